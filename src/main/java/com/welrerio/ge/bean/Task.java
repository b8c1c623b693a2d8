package com.welrerio.ge.bean;

/**
 * 下载服务的任务：1 下载，2 取消，3 重新下载
 */
public class Task {

	public static final int TYPE_DOWN = 1;
	public static final int TYPE_CANCEL = 2;
	public static final int TYPE_DOWN_AGAIN = 3;

	private int type;
	private DownBean downBean;

	public Task(int type, DownBean downBean) {
		super();
		this.type = type;
		this.downBean = downBean;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public DownBean getDownBean() {
		return downBean;
	}

	/**
	 * 任务相等只看下载条目：队列去重，以及取消任务在下载队列中找到对应的下载任务
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Task)) {
			return false;
		}
		Task other = (Task) o;
		return downBean == null ? other.downBean == null : downBean
				.equals(other.downBean);
	}

	@Override
	public int hashCode() {
		return downBean == null ? 0 : downBean.hashCode();
	}

}
