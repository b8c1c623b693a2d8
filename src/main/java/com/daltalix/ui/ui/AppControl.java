package com.daltalix.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.daltalix.ui.dao.IUpdatePoints;
import com.daltalix.ui.dao.util.DevListener;

public class AppControl {

	public static final int ADS_ANIMI_UP = 0x00000000;
	public static final int ADS_ANIMI_LEFT = 0x00000001;
	public static final int ADS_ANIMI_FADE = 0x00000002;
	public static final int ADS_ANIMI_ROTATION = 0x00000003;
	
	private static volatile AppControl instance = null;

	protected AppControl() {
	}

	/**
	 * Lazily creates the shared instance. The null check is repeated inside the synchronized block,
	 * so two threads that both see null still build one instance.
	 */
	public static AppControl getInstance() {
		if (instance == null) {
			synchronized (AppControl.class) {
				if (instance == null) {
					instance = new AppControl();
				}
			}
		}
		return instance;
	}

	private void showDetailAd(Context context) {
		AdsManager.getInstance(context).loadPopAds(context);
	}

	/**
	 * 将广告条添加到指定容器中，并显示广告（默认10条）。
	 * 
	 * @param context
	 *            调用广告的上下文
	 * @param layout
	 *            承载广告条的容器
	 */
	public void showMini(Context context, LinearLayout layout) {
		// Fixes the banner at 10 items and resets every style value to null, overriding any
		// earlier setMiniConfiguration call.
		AdsManager.getInstance(context).setItemNum(10);
		AdsManager.getInstance(context).setBannerStyle(null, null,null, null, null, null);
		AdsManager.getInstance(context).showBanner(context, layout);
	}

	/**
	 * 设置广告的行数和添加自定义样式的广告条
	 * 
	 * @param context
	 *            上下文
	 * @param adsnum
	 *            启动单条广告的数量
	 * @param bgcolor
	 *            广告条 背景色
	 * @param focuscolor
	 *            广告条焦点背景颜色
	 * @param textcolor
	 *            字体颜色
	 * @param focustextcolor
	 *            焦点字体颜色
	 * @param textSize
	 *            字体大小
	 * @param roateColor
	 *            旋转 圆点颜色
	 */
	public void setMiniConfiguration(Context context,int adsnum, Integer bgcolor, Integer focuscolor,Integer textcolor, Integer textSize, Integer roateColor,Integer focustextcolor) {
		
		AdsManager.getInstance(context).setItemNum(adsnum);
		AdsManager.getInstance(context).setBannerStyle(bgcolor, focuscolor,
				textcolor, textSize, roateColor,focustextcolor);
	}

	/**
	 * 显示应用列表，listType小于0时按1处理
	 * 
	 * @param context
	 *            上下文
	 * @param listType
	 *            广告列表的类型
	 */
	public void showAdList(Context context, int listType) {
		
		// A negative listType is passed on as 1; zero and positive values go through unchanged.
		listType = listType < 0 ? 1 : listType;
		AdsManager.getInstance(context).loadInteractiveAds(context, listType);
	}

	/**
	 * 关闭广告系统资源
	 * 
	 * @param context
	 *            上下文
	 */
	public void close(Context context) {
		
		AdsManager.getInstance(context).release();
	}

	/**
	 * 消费积分
	 * 
	 * @param context
	 *            上下文
	 * @param points
	 *            要兑换的积分数量
	 * @param updatePointsNotifier
	 *            积分更新后的通知对象
	 */
	public void spendPoints(Context context, int points,IUpdatePoints updatePointsNotifier) {

		AdsManager.getInstance(context).updatePoints(points, updatePointsNotifier);
	}

    /**
     * 展示积分墙页面接口
     * @param context
     * @param isCurrencyAD 是否显示虚拟货币广告
     */
	public void showPointOffer(Context context,boolean isCurrencyAD){
		
		// The isCurrencyAD flag is stored as the auto-refresh setting. DevFuns hides the points
		// text and coin icon when AdsManager.autoRefresh is false.
		AdsManager.getInstance(context).setAutoRefresh(isCurrencyAD);
		AdsManager.getInstance(context).openScoreWall();
	}
	
	/**
	 * 消费积分（无回调）
	 * 
	 * @param context  上下文
	 * @param points  积分值
	 */
	public void spendScore(Context context, int points){

		// Only delegates to isScoreEnough; the result is discarded and no callback is given.
		AdsManager.getInstance(context).isScoreEnough(points);
	}
	
	
	/**
	 * 刷新积分
	 * @param context
	 * @param updateView
	 */
	public void getPoints(Context context,boolean updateView,IUpdatePoints updatePointsNotifier){
		
		AdsManager.getInstance(context).updateScore(updateView, updatePointsNotifier);
	}
	
	/**
	 * 积分获取接口
	 * @param context 上下文
	 * @return 返回积分值
	 */
	public int getScore(Context context){
		
		return AdsManager.getInstance(context).getPoints();
	}
	
	/**
	 * 添加积分
	 * @param context 上下文
	 * @param points 添加额度
	 */
	public void addScore(Context context,int points){
		
		AdsManager.getInstance(context).hasReceivedScore(points);
	}
	
	/**
	 * 设置积分消费的回调
	 * @param context 上下文
	 * @param listener 积分消费的回调接口
	 */
	public void setAppListener(Context context, DevListener listener){
		
		AdsManager.getInstance(context).setDevListener(listener);
	}
	
	/**
	 * 设置初始积分
	 * @param context 上下文
	 * @param initAmount 初始积分
	 */
	public void setScoreConfiguration(Context context,int initAmount){
		AdsManager.getInstance(context).setDefaultScore(initAmount);
	}
	
	/**
	 * 设置下载提示开关
	 * @param context  上下文
	 * @param autoLoad 开关
	 */
	public void setDownToast(Context context, boolean autoLoad){
		
		AdsManager.getInstance(context).setAutoLoad(autoLoad);
	}
	
	/**
	 * 根据参数初始化平台，用户ID默认为mobile_test
	 * @param context 上下文
	 * @param appID 应用ID
	 * @param gid  广告渠道ID
	 */
	public void init(Context context, String appID, String gid){
		
		// This overload always sets the player id to "mobile_test", so it replaces any id set
		// before it.
		AdsManager.getInstance(context).init(appID, gid);
		AdsManager.getInstance(context).setPlayerId("mobile_test");
	}
	/**
	 * 根据参数初始化平台
	 * @param context 上下文
	 * @param appid 应用ID
	 * @param accountid 用户ID
	 * @param gid  广告渠道ID
	 */
	public void init(Context context, String appid, String gid, String accountid){
		
		// The player id is set after init, so the id passed here wins over any default applied
		// during init.
		AdsManager.getInstance(context).init(appid, gid);
		AdsManager.getInstance(context).setPlayerId(accountid);
	}
	
	/**
	 * 设置用户ID
	 * @param context
	 * @param userId
	 */
	public void setPlayerId(Context context,String userId){
		
		AdsManager.getInstance(context).setPlayerId(userId);
	}

	public void setTestMode(Context context, boolean flag){
		
		AdsManager.getInstance(context).setPopEnabled(flag);
	}
	
	/**
	 * 展示插屏类型广告条
	 * @param context
	 * @param layout
	 */
	public void showInter(Context context, LinearLayout layout){
		
		// Fixes 10 items and resets all three interstitial style values to null, overriding
		// setInterConfiguration.
		AdsManager.getInstance(context).setAlternateItemNum(10);
        AdsManager.getInstance(context).setInteractiveSize(null, null, null);
		AdsManager.getInstance(context).showFloatAds(context, layout);
	}
	
	/**
	 * 配置插屏广告展现风格
	 * @param context 上下文
	 * @param num 显示广告的数量
	 * @param adsbgColor 背景底色
	 * @param adsppcolor 高亮背景颜色
	 * @param animi      飞入动画
	 */
	public void setInterConfiguration(Context context,int num,Integer adsbgColor,Integer adsppcolor,Integer animi){
		
		AdsManager.getInstance(context).setAlternateItemNum(num);
        AdsManager.getInstance(context).setInteractiveSize(adsbgColor, adsppcolor, animi);
	}
	
	/**
	 * 弹框广告
	 * @param activity  上下文 activity
	 * @param timeout 未使用，固定传入60000毫秒
	 */
	public void showPopAd(Activity activity,long timeout){
		
		// The timeout argument is ignored and 60*1000 = 60000 ms is always passed. The activity is
		// given as both arguments of getInstance.
		AdsManager.getInstance(activity,activity).showPopAds(activity, 60*1000);
	}
	
	/**
	 * 请求弹框广告
	 * */
	public void loadPopAd(Context context){
		
		AdsManager.getInstance(context).loadSplashAds(context);
	}
	
	/**
	 * 关闭弹框广告
	 * @param context 上下文
	 */
	public void closePopAd(Context context){
		
		AdsManager.getInstance(context).closePopAds();
	}
}
