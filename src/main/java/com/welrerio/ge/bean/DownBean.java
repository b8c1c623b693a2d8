package com.welrerio.ge.bean;

/**
 * 一个下载条目：下载地址、保存位置及附带的调用方对象
 */
public class DownBean {

	private String id;
	private String dataType;
	private String title;
	private String packageName;
	private String link;
	private String savePath;
	private String saveFileName;
	private String postfix;
	private Object tag;

	public DownBean() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public String getPostfix() {
		return postfix;
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * 同一id、同一数据类型即为同一下载
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DownBean)) {
			return false;
		}
		DownBean other = (DownBean) o;
		return (id == null ? other.id == null : id.equals(other.id))
				&& (dataType == null ? other.dataType == null : dataType
						.equals(other.dataType));
	}

	@Override
	public int hashCode() {
		int result = id == null ? 0 : id.hashCode();
		result = 31 * result + (dataType == null ? 0 : dataType.hashCode());
		return result;
	}

}
