package com.selritra.singlegame.util;

public class Constant {
	public static final String UMENG_EVENT_ID = "laucher"; //umeng 事件id
	public static final String UMENG_EVENT_KEY = "game"; //umeng 事件键
	/**
	 * This is compared against the stored display count, which SpManager.getAdCount reports as 0
	 * when it is unset.
	 */
	public static final int MAX_AD_COUNT = 3; //限制广告展示的最多次数
	
}
