package com.daltalix.ui.vo;

import java.io.Serializable;

/**
 * One sign-in step of a deep task (a row under an app on the deep-task screen, or a step on the
 * detail screen).
 */
public class DevDeepSignVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int signid;
	// 1 means the step can be signed now.
	private int signMark;
	private int signStatus;
	private String signMsg;
	private int signEgg;
	// Days until the step: "0" is today.
	private String signDay;
	private int signInterval;
	// How the points are earned, shown before "获得".
	private String getScoreType;

	public int getSignid() {
		return signid;
	}

	public void setSignid(int signid) {
		this.signid = signid;
	}

	public int getSignMark() {
		return signMark;
	}

	public void setSignMark(int signMark) {
		this.signMark = signMark;
	}

	public int getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

	public String getSignMsg() {
		return signMsg;
	}

	public void setSignMsg(String signMsg) {
		this.signMsg = signMsg;
	}

	public int getSignEgg() {
		return signEgg;
	}

	public void setSignEgg(int signEgg) {
		this.signEgg = signEgg;
	}

	public String getSignDay() {
		return signDay;
	}

	public void setSignDay(String signDay) {
		this.signDay = signDay;
	}

	public int getSignInterval() {
		return signInterval;
	}

	public void setSignInterval(int signInterval) {
		this.signInterval = signInterval;
	}

	public String getGetScoreType() {
		return getScoreType;
	}

	public void setGetScoreType(String getScoreType) {
		this.getScoreType = getScoreType;
	}
}
