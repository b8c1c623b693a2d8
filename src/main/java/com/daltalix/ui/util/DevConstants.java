/*
 * Shared constants and mutable static state for the ad download and score features. String
 * constants name preference entries and the keys of ad fields in server responses, and the int
 * codes tag the ad type. The static maps and list are shared across classes: MyDownloadManager
 * adds ads to SOFT_INSTALLING by package name, DevInstallGetter and the download callbacks read
 * and remove those entries, and progress callbacks record notification ids in NOTIFY_ID_LIST.
 */
package com.daltalix.ui.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: DevConstants
 * @Description: 常量类
 * 
 */
public class DevConstants {
	public final static String DEV_SDK_VERSIONCODE = "15";
	public final static String DEV_SDK_VERSIONNAME = "2.1";
	public final static String SCOREENCRYPTIONSAVE = "encrypscore";
	/**
	 * Mutable, unlike the string keys around it, so any class can change this default at runtime.
	 */
	public static int DEFAULTSCORE = 0;
	public final static String SAVENAME = "spname";
	public final static String SCORESAVE = "score";
	public final static String TEST_UID = "10000";

	public final static String SPTESTID = "testID";

	public final static String CHANNERL = "DEV_CHANNELCODE";

	public static int DEV_RUNTIME = 20;

	public static String PLAYER_ID = "";

	/**
	 * Keyed by package name with a DevAdsVo value; an entry marks a download in progress and
	 * blocks a second download of the same package.
	 */
	public static Map SOFT_INSTALLING = new HashMap();// 正在安装的应用

	/**
	 * Keys are package names; LoaderHandler keeps a package in SOFT_INSTALLING only while it
	 * appears here.
	 */
	public static Map SOFT_INSTALLED_MAP = new HashMap();// 已经安装了的软件

	public static Map SOFT_CANT_GET_SCORE = new HashMap();

	public static Map SOFT_CANT_GET_SIGN = new HashMap();

	public static final String SPNOTIID = "geNotifyID";

	/**
	 * Holds boxed Integer download ids; callers check contains first so each id is stored once.
	 */
	public static List NOTIFY_ID_LIST = new ArrayList();

	public final static String ISENCRYPTIONCODE = "isencryptionsocre";

	public final static String SPSCOREPARAM = "scoreParam";

	public final static String SPBUTTONUNIT = "buttonunit";

	/**
	 * 服务器端数据状态标识
	 **/
	// 返回广告二进制数据的key值
	public final static String APPNAME = "title";// 广告标题
	public final static String APPID = "appid";// 广告id
	public final static String APPVERNAME = "versionname";
	public final static String APPVERCODE = "versioncode";
	public final static String APPICONURL = "logo";
	public final static String APPPACKNAME = "packagename";
	public final static String APPSIZE = "softsize";
	public final static String APPURLTYPE = "linktype";
	public final static String APPBTNACTION = "sendtype";// 广告按钮事件标识标识
	public final static String APPDOWNURL = "download";
	public final static String APPCONTENT = "content";
	public final static String APPINFOIMAGEONE = "img1";
	public final static String APPINFOIMAGETWO = "img2";
	public final static String APPSIGNDAYS = "signday";
	public final static String APPINSTALL = "install";
	public final static String APPEGG = "egg";// 彩蛋
	public final static String APPONLINESTATUS = "onlinestatus";
	public final static String APPSIGNMESS = "signmsg";
	public final static String APPSIGNTYPE = "signcontrol";
	public final static String APPSIGN_IS_SIGN_APP = "signstatus";
	public final static String APPSIGNID = "signid";
	public static final String APPSIGNMARK = "signmark";
	public static final String APPSIGN_INTERVAL = "signinterval";

	public static final String APPSOFTINFOIMAGE = "appimage";
	public static final String APPSOFTINFOIMAGETYPE = "imgtype";
	public static final String APPSOFTBARIMAGE = "adpic";
	public static final String APPSOFTRECOM = "recommend";
	
	/**
	 * Ad type codes; each value is distinct, so they can be compared with ==.
	 */
	public final static int DEV_AD_SCOREWALL = 0x001;// 积分墙
	public final static int DEV_AD_ROULETTE = 0x002;// 大转盘
	public final static int DEV_AD_OTHER = 0x003;// 其他
	public final static int DEV_AD_MINIADS = 0x004;
	public final static int DEV_ADS_CUSTOMER_SINGLE= 0x005;// 应用列表自定义
	public final static int DEV_ADS_CUSTOMER_MUTIPLE= 0x006;// 应用列表自定义
	public final static int DEV_ADS_INTERACTIVE= 0x007;// 应用列表互动
	
}
