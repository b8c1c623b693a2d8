package com.daltalix.ui.vo;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad (an app offered by the SDK). It goes to the detail screen as a Serializable extra, so
 * the bitmaps are transient.
 */
public class DevAdsVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int softID = -1; // ad id; -1 marks a notice row with no app
	private String softName;
	private String softPack; // package name
	private String softVersion;
	private String softSize; // size in MB, as the server sends it
	private String softDown; // download link
	private String softIconUrl;
	private String softComm; // one-line recommendation
	private String softIntroduce;
	private String softRecomment;
	private String softCompany;
	private String softBtnActi; // button caption (sendtype)
	private String softBtnUnit;
	private String softScore; // points (egg) as text
	private String softDownCount;
	private int softType; // apk_class: 1 app, 2 game
	private String softProperty; // apk_type label
	private int softUrlType; // linktype: 1 click handler, 2 browser, other score wall
	private String iteractiveBgUrl; // image of an interactive ad (adpic)
	private String imageType;
	private String[] softDiyImageUrl; // screenshots
	private String softPopImageUrl;
	private transient Bitmap softIcon;
	private transient Bitmap softPopImages;
	private AdsParamsVo params; // style of a banner or interactive ad
	private int installed; // 1 when installed
	private int softScoreState; // 1 when the points were given
	private int softGetScoreId = -1; // score id from the server; -1 while there is none yet
	private boolean canGetScore;
	private int scoreType; // 0 install, 1 sign-in
	private int ad_type; // where it was clicked: 1 wall or detail, 2 roulette, 3 banner, interactive or pop ad
	private int signType; // signcontrol
	private int signmark;
	private String signid;
	private String signMess;
	private int signStatus;
	private String signDays;
	private int signinterval;
	private List<DevDeepSignVo> deepSignList = new ArrayList<DevDeepSignVo>(); // sign-in steps of a deep task

	public int getSoftID() {
		return softID;
	}

	public void setSoftID(int softID) {
		this.softID = softID;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getSoftPack() {
		return softPack;
	}

	public void setSoftPack(String softPack) {
		this.softPack = softPack;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}

	public String getSoftSize() {
		return softSize;
	}

	public void setSoftSize(String softSize) {
		this.softSize = softSize;
	}

	public String getSoftDown() {
		return softDown;
	}

	public void setSoftDown(String softDown) {
		this.softDown = softDown;
	}

	public String getSoftIconUrl() {
		return softIconUrl;
	}

	public void setSoftIconUrl(String softIconUrl) {
		this.softIconUrl = softIconUrl;
	}

	public String getSoftComm() {
		return softComm;
	}

	public void setSoftComm(String softComm) {
		this.softComm = softComm;
	}

	public String getSoftIntroduce() {
		return softIntroduce;
	}

	public void setSoftIntroduce(String softIntroduce) {
		this.softIntroduce = softIntroduce;
	}

	public String getSoftRecomment() {
		return softRecomment;
	}

	public void setSoftRecomment(String softRecomment) {
		this.softRecomment = softRecomment;
	}

	public String getSoftCompany() {
		return softCompany;
	}

	public void setSoftCompany(String softCompany) {
		this.softCompany = softCompany;
	}

	public String getSoftBtnActi() {
		return softBtnActi;
	}

	public void setSoftBtnActi(String softBtnActi) {
		this.softBtnActi = softBtnActi;
	}

	public void setSoftBtnUnit(String softBtnUnit) {
		this.softBtnUnit = softBtnUnit;
	}

	public String getSoftScore() {
		return softScore;
	}

	public void setSoftScore(String softScore) {
		this.softScore = softScore;
	}

	public String getSoftDownCount() {
		return softDownCount;
	}

	public void setSoftDownCount(String softDownCount) {
		this.softDownCount = softDownCount;
	}

	public int getSoftType() {
		return softType;
	}

	public void setSoftType(int softType) {
		this.softType = softType;
	}

	public String getSoftProperty() {
		return softProperty;
	}

	public void setSoftProperty(String softProperty) {
		this.softProperty = softProperty;
	}

	public int getSoftUrlType() {
		return softUrlType;
	}

	public void setSoftUrlType(int softUrlType) {
		this.softUrlType = softUrlType;
	}

	public String getIteractiveBgUrl() {
		return iteractiveBgUrl;
	}

	public void setIteractiveBgUrl(String iteractiveBgUrl) {
		this.iteractiveBgUrl = iteractiveBgUrl;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public String[] getSoftDiyImageUrl() {
		return softDiyImageUrl;
	}

	public void setSoftDiyImageUrl(String[] softDiyImageUrl) {
		this.softDiyImageUrl = softDiyImageUrl;
	}

	public String getSoftPopImageUrl() {
		return softPopImageUrl;
	}

	public void setSoftPopImageUrl(String softPopImageUrl) {
		this.softPopImageUrl = softPopImageUrl;
	}

	public Bitmap getSoftIcon() {
		return softIcon;
	}

	public void setSoftIcon(Bitmap softIcon) {
		this.softIcon = softIcon;
	}

	public Bitmap getSoftPopImages() {
		return softPopImages;
	}

	public void setSoftPopImages(Bitmap softPopImages) {
		this.softPopImages = softPopImages;
	}

	public AdsParamsVo getParams() {
		return params;
	}

	public void setParams(AdsParamsVo params) {
		this.params = params;
	}

	public int getInstalled() {
		return installed;
	}

	public void setInstalled(int installed) {
		this.installed = installed;
	}

	public int getSoftScoreState() {
		return softScoreState;
	}

	public void setSoftScoreState(int softScoreState) {
		this.softScoreState = softScoreState;
	}

	public int getSoftGetScoreId() {
		return softGetScoreId;
	}

	public void setSoftGetScoreId(int softGetScoreId) {
		this.softGetScoreId = softGetScoreId;
	}

	public boolean isCanGetScore() {
		return canGetScore;
	}

	public void setCanGetScore(boolean canGetScore) {
		this.canGetScore = canGetScore;
	}

	public int getScoreType() {
		return scoreType;
	}

	public void setScoreType(int scoreType) {
		this.scoreType = scoreType;
	}

	public int getAd_type() {
		return ad_type;
	}

	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}

	public int getSignType() {
		return signType;
	}

	public void setSignType(int signType) {
		this.signType = signType;
	}

	public int getSignmark() {
		return signmark;
	}

	public void setSignmark(int signmark) {
		this.signmark = signmark;
	}

	public String getSignid() {
		return signid;
	}

	public void setSignid(String signid) {
		this.signid = signid;
	}

	public String getSignMess() {
		return signMess;
	}

	public void setSignMess(String signMess) {
		this.signMess = signMess;
	}

	public int getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

	public void setSignDays(String signDays) {
		this.signDays = signDays;
	}

	public int getSigninterval() {
		return signinterval;
	}

	public void setSigninterval(int signinterval) {
		this.signinterval = signinterval;
	}

	public List<DevDeepSignVo> getDeepSignList() {
		return deepSignList;
	}

	public void setDeepSignList(List<DevDeepSignVo> deepSignList) {
		this.deepSignList = deepSignList;
	}
}
