/*
 * Serves as the singleton through which a host app sets up the ad system, requests each ad format,
 * keeps a points balance and releases everything. getInstance must come first, since it captures
 * the application context; init then checks the ids, starts AppScanManager and ResourceHelper,
 * binds the download service if none is held and registers an install receiver. Each load or show
 * method builds a RequestVo with a parser, URL, returned data type 0 and a numeric ads type, then
 * passes it to the inherited requestData with a callback object that receives the result. Much of
 * the state is static and shared with those callbacks and helpers. release undoes init and drops
 * the singleton.
 */
package com.daltalix.ui.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.ImageApiProvider.ImageApiFactory;
import com.daltalix.ui.business.drawable.DevListenerHolder;
import com.daltalix.ui.dao.IUpdatePoints;
import com.daltalix.ui.dao.factory.DataParserFactory;
import com.daltalix.ui.dao.util.DevListener;
import com.daltalix.ui.ui.util.ListenerHub;
import com.daltalix.ui.ui.view.InteractiveAdsView;
import com.daltalix.ui.ui.view.MiniAdsView;
import com.daltalix.ui.ui.view.TableScreenPopup;
import com.daltalix.ui.util.AdsConfigHelper;
import com.daltalix.ui.util.AnimationFactory;
import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.DevInstallGetter;
import com.daltalix.ui.util.DevJiFenService;
import com.daltalix.ui.util.DevScoreUtil;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceHelper;
import com.daltalix.ui.util.ResourceUtil;
import com.daltalix.ui.util.ThreadPoolManager;
import com.daltalix.ui.vo.AdsParamsVo;
import com.daltalix.ui.vo.DevAdsVo;
import com.daltalix.ui.vo.RequestVo;
import com.welrerio.ge.service.DownService;

import java.util.List;

//-----------------Represents the data center of the ad flow--------------------
public class AdsManager extends DataRequester
{
	private final String tag="AdsManager";
	/**
	 * Reset to 0 by every init.
	 */
	public static int adsCounter;
	public static String adsPlatformId="10000";
	/**
	 * init starts the download service only while this is null; unbindDownService sets it back to
	 * null.
	 */
	public static DownService downService = null;
	static AppScanManager devInitializer = null;
	public static ServiceConnection serviceConnection = null;
	public static boolean popEnabled=true;
	public static boolean debugMode=false;
	public static boolean autoLoad=true;
	public static boolean autoRefresh=true;
	public static boolean listEnabled=true;
	public static int loadState=0;
	static AdsConfigHelper pointsUpdater=null;
	public static DevListenerHolder listenerHolder=null;
	public static ListenerHub listenerHub=null;
	/**
	 * Taken from the first getInstance call only; later contexts are ignored until release clears
	 * instance.
	 */
	static Context appContext =null;
	private static AdsManager instance =null;
	static AsyncImageApi imageApi=null;
	/**
	 * Null until init, and the points methods and setDefaultScore dereference it, so they need
	 * init to have run.
	 */
	DevScoreUtil scoreStore=null;
	MiniAdsView miniView=null;
	InteractiveAdsView interactiveView=null;
	private DevInstallGetter installReceiver=null;
	/**
	 * 0 means setItemNum was never called, and showBanner then uses 5.
	 */
	private int itemNum=0;
	private int animType=0;
	private int alternateItemNum=0;
	private int alternateAnimType=0;
	private AdsParamsVo adsParams=null;
	private AdsParamsVo interactiveParams=null;
	/**
	 * showPopAds needs this non-null, with a loaded image on its first entry.
	 */
	List<DevAdsVo> popAdsList=null;
	private TableScreenPopup popupView=null;
	/**
	 * Set only by the two-argument getInstance, and only when the passed context is non-null.
	 */
	private static Context sharedContext=null;
	
	private AdsManager(){
	}
	
	/**
	 * Only the first call, or the first after release, creates the instance and image API. Every
	 * call makes sure a DevListenerHolder and ListenerHub.instance exist.
	 */
	public static AdsManager getInstance(Context context){
		if(instance == null){
			imageApi = ImageApiFactory.getImageApi(context);
			appContext=context;
			instance = new AdsManager();
		}
		if (listenerHolder==null) {
			listenerHolder = new DevListenerHolder();
		}
		if(ListenerHub.instance == null){
			ListenerHub.instance = new ListenerHub();
		}
		return instance;
	}
	
	public static AdsManager getInstance(Context context,Context sharedCtx){
		if (sharedCtx!=null) {
			sharedContext=sharedCtx;
		}
		return getInstance(context);
    }
  	
	
	/**
	 * 初始化
	 * 
	 * @param appId
	 *            应用ID
	 * @param channelId
	 *            渠道ID
	 * @return the instance
	 */
	public AdsManager init(String appId, String channelId) {
		// trim().length()<1 rejects null, empty and blank ids: "  " trims to length 0 and throws.
		if (appId == null || appId.trim().length()<1) {
			throw new IllegalArgumentException("userID can not be initialized with null");
		}
		if (channelId==null || channelId.trim().length()<1) {
			throw new IllegalArgumentException("channelID can not be initialized with null");
		}
		
		devInitializer = AppScanManager.getInstance();
		devInitializer.init(appContext, appId, channelId);
		
		// Set before the resources' callback starts the config request, whose answer is saved
		// through it.
		scoreStore = DevScoreUtil.getInstance(appContext);
		ResourceHelper rh = ResourceHelper.getInstance(appContext);
   	 	// AdsResourceInit receives this manager and both ids, so work that needs them can go on
   	 	// once resources are ready.
   	 	rh.initResources(appContext,new AdsResourceInit(this, appId, channelId));
		adsCounter = 0;

		// Replaces any holder from before, so a listener given to setDevListener before init is
		// lost; set it after init.
		listenerHolder = new DevListenerHolder();
		
		if (downService == null) {
			// DownServiceStarter runs on the thread pool, so init returns before the service is
			// ready.
			registerDevCallback();
		}
		// A new install receiver is registered on every init, after the one before is unregistered.
		unregisterInstallReceiver(appContext);
		registerPackageReceiver();
		return this;
	}
	
	public AdsManager setPopEnabled(boolean value){
		popEnabled=value;
		return this;
	}
	
	/**
	 * Negative scores are rejected. DEFAULTSCORE is always updated, but the stored balance is
	 * seeded only once, guarded by the isFirstInit flag in the "spname" preferences. For example,
	 * setDefaultScore(100) on first use stores 100 and clears the flag, and a later
	 * setDefaultScore(50) only changes DEFAULTSCORE. scoreStore must exist, so init comes first.
	 */
	public void setDefaultScore(int score) {
		if(score < 0) throw new IllegalArgumentException("defaultScore can not be initialized smaller then 0");
		DevConstants.DEFAULTSCORE =score;
		SharedPreferences sp=appContext.getSharedPreferences("spname", Context.MODE_PRIVATE);
		boolean isFirstInit=sp.getBoolean("isFirstInit", true);
		if(isFirstInit){
			scoreStore.setScore(appContext, score);	
			sp.edit().putBoolean("isFirstInit", false).commit();
		}
	}
	
	/**
	 * Null color, text size or animation type fall back to black, white, 10 and 1, while width and
	 * height are stored as given, even null. The result is published to
	 * AnimationFactory.miniAdsParams, and a live banner view re-reads its animation type.
	 */
	public void setBannerStyle(Integer backColor, Integer texColor,
			Integer texSize, Integer paramWidth, Integer paramHeight,
			Integer animiType) {
		if(this.adsParams==null){
			this.adsParams = new AdsParamsVo();
		}
		if(backColor==null){
			backColor=Color.BLACK;
		}
		if(texColor==null){
			texColor=Color.WHITE;
		}
		if(texSize==null){
			texSize=10;
		}
		if(animiType==null) {
			animiType=1;
		}
		this.adsParams.setAdsBgColor(backColor);
		this.adsParams.setAdsForegoundColor(texColor);
		this.adsParams.setAdsHeight(paramHeight);
		this.adsParams.setAdsTypeFaceSize(texSize);
		this.adsParams.setAdsWidth(paramWidth);
		this.adsParams.setAdsAnimType(animiType);
		AnimationFactory.miniAdsParams=this.adsParams;
		if (this.miniView!=null) {
			this.miniView.setAnimiType();
		}
	}
	
	public void setInteractiveSize(Integer paramWidth, Integer paramHeight,
			Integer animiType) {
		if(this.interactiveParams==null){
			this.interactiveParams = new AdsParamsVo();
		}
		// A null animation type defaults to 1, as in setBannerStyle.
		if (animiType==null) {
			animiType=1;
		}
		// Width and height are stored as given, even null; the result is published statically to
		// AnimationFactory for the views to read.
		this.interactiveParams.setAdsWidth(paramWidth);
		this.interactiveParams.setAdsHeight(paramHeight);
		this.interactiveParams.setAdsAnimType(animiType);
		AnimationFactory.interactiveAdsParams=this.interactiveParams;
		if (interactiveView!=null) {
			this.interactiveView.setAnimiType();
		}
	}
	/*设置玩家id*/
	public void setPlayerId(String playerId) {
		// A null id is stored as an empty string, so readers of PLAYER_ID never get null.
		if(playerId == null) DevConstants.PLAYER_ID = "";
		else DevConstants.PLAYER_ID = playerId;
	}
	
	public AdsManager setDevListener(DevListener listener) {
		// Goes to the holder created by the most recent init or getInstance, which is why the
		// listener must be set after init.
		listenerHolder.setListener(listener);
		return this;
	}
	
	public void updateScore(boolean isSubtract,IUpdatePoints updatePoints) {
		pointsUpdater = AdsConfigHelper.getInstance();
		pointsUpdater.syncPoints(appContext,isSubtract,updatePoints);
	}
	
	public void updatePoints(int diyScore, IUpdatePoints updatePoints) {
		pointsUpdater = AdsConfigHelper.getInstance();
		// The custom score is divided by DevScoreUtil's score parameter and subtracted from the
		// current balance. For example, a balance of 200, diyScore 50 and a parameter of 10 submit
		// 200 - 5 = 195.
		int score=(int) (getPoints()-(diyScore/DevScoreUtil.getInstance(appContext).getScoreParam(appContext)));
		pointsUpdater.submitPoints(appContext,score,updatePoints);
	}
	
	public AdsManager setAutoLoad(boolean value){
		autoLoad=value;
		return this;
	}
	
	public AdsManager setAutoRefresh(boolean value){
		autoRefresh=value;
		return this;
	}
	/**
	 * 打开积分墙界面
	 */
	public void openScoreWall() {
		Intent scoreWall = new Intent(appContext, ScoreWallActivity.class);
		// appContext need not be an Activity, and starting an activity from a non-Activity context
		// requires FLAG_ACTIVITY_NEW_TASK.
		scoreWall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(scoreWall);
	}
	
	/**
	 * 加载弹屏广告
	 * @param activityContext 当前调用的Activity上下文
	 */
	public void loadPopAds(Context activityContext) {
		RequestVo reqVo = new RequestVo();
		reqVo.setContext(activityContext);
		reqVo.setDataParser(DataParserFactory.getSingleCustomAdsParser());
		reqVo.setRequestUrl(ResourceUtil.getBaseUrl() + ResourceUtil.getSingleCustomAdsPath());
		reqVo.setReturnedDataType(0);
		reqVo.setAdsType(5);
		// SingleCustomAdsDataCallback receives the parsed result along with the activity context.
		requestData(reqVo, new SingleCustomAdsDataCallback(this,activityContext));
	}
	

	/**
	 * 展示弹屏广告
	 * @param activityContext
	 * @param delay 延迟展示时间
	 */
	public void showPopAds(final Activity activityContext,long delay) {
		// Only the first entry's image is checked; TableScreenAdsParser loads the image for its
		// first entry only. A delay above 0 starts AdsDelayThread; otherwise the popup is only
		// constructed here.
		if(this.popAdsList!=null&&this.popAdsList.get(0).getSoftPopImages()!=null){
			popupView = new TableScreenPopup(activityContext, this.popAdsList);
			LogUtil.debug("AdsManager", "开始展示插屏广告...");
			if(delay>0){
				LogUtil.debug("AdsManager", "插屏广告展示时间:"+delay+"毫秒");
				new AdsDelayThread(this,delay).start();
			}
		}
	}

	/**
	 * 关闭弹屏广告
	 */
	public void closePopAds() {
		// The null check makes repeat calls do nothing, and clearing the field lets a later
		// showPopAds build a new popup.
		if(popupView!=null){
			this.popupView.dismiss();
			this.popupView=null;
			LogUtil.debug("AdsManager", "关闭插屏广告");
		}
	}
	
	
	
	
	// ads category switch
	public void showBanner(Context paramContext,LinearLayout adsView) {
		// Falls back to 5 items and an empty AdsParamsVo when setItemNum or setBannerStyle was not
		// called.
		if(itemNum==0)	itemNum=5;
		if (this.adsParams==null) {
			this.adsParams = new AdsParamsVo();
		}
		showBannerAds(paramContext, adsView, itemNum, animType, this.adsParams);
	}
	
	public void loadInteractiveAds(Context activityContext, int takeNum) {
		loadInteractiveAds(activityContext, takeNum, true);
	}
	//自定义图标广告
	public void loadInteractiveAds(Context activityContext, int takeNum, boolean paramBoolean) {
		// takeNum is passed through as the item count, without the 1 to 15 clamp used by
		// setItemNum.
		RequestVo localRequestVo = new RequestVo();
		localRequestVo.setContext(activityContext);
		localRequestVo.setDataParser(DataParserFactory.getMoreCustomAdsParser());
		localRequestVo.setRequestUrl(ResourceUtil.getBaseUrl() + ResourceUtil.getMoreCustomAdsPath());
		localRequestVo.setReturnedDataType(0);
		localRequestVo.setAdsType(6);
		localRequestVo.setItemNum(takeNum);
		requestData(localRequestVo, new MoreCustomAdsDataCallback(this, activityContext));
	}
	
	public void showFloatAds(Context paramContext, LinearLayout adsView) {
		// Falls back to 5 items and empty parameters, then publishes the parameters statically
		// before the request so the views read the same values.
		if (alternateItemNum==0) {
			alternateItemNum=5;
		}
		if (interactiveParams==null) {
			interactiveParams = new AdsParamsVo();
		}
		AnimationFactory.interactiveAdsParams=this.interactiveParams;
		showFloatAds(paramContext, adsView, alternateItemNum, this.alternateAnimType, this.interactiveParams);
	}
	
	public void loadSplashAds(Context context) {
		RequestVo requestVo = new RequestVo();
		requestVo.setContext(context);
		requestVo.setDataParser(DataParserFactory.getTableScreenAdsParser());
		requestVo.setRequestUrl(ResourceUtil.getBaseUrl() + ResourceUtil.getTableScreenAdsPath());
		requestVo.setAdsType(1);
		requestVo.setReturnedDataType(0);
		// The parsed list goes to TableScreenAdsDataCallback; TableScreenAdsParser loads the first
		// ad's image during parsing.
		super.requestData(requestVo, new TableScreenAdsDataCallback(this));
		
	}
	
	
	public boolean hasReceivedScore(int points) {
		// Passes the points to scoreStore.addScore and returns its boolean unchanged.
		return this.scoreStore.addScore(appContext, points);
	}
	
	public boolean isScoreEnough(int points) {
		// Passes the points to scoreStore.subtractScore and returns its boolean unchanged.
		return this.scoreStore.subtractScore(appContext, points);
	}
	public int getPoints() {
		return this.scoreStore.getScore(appContext);
	}
	
	public void release() {
		releaseResources(appContext);
	}
	//广告数目
	public void setItemNum(int counts) {
		// Clamps to 1 to 15: 20 becomes 15, 0 becomes 1 and 7 stays 7.
		if(counts>15){
			counts=15;
		}else if(counts<1){
			counts=1;
		}
		itemNum = counts;
	}
	
	public void setAlternateItemNum(int counts) {
		// Same 1 to 15 clamp as setItemNum, applied to the float ad count.
		if(counts>15){
			counts=15;
		}else if(counts<1){
			counts=1;
		}
		alternateItemNum = counts;
	}
	//---private region
	private void showBannerAds(Context paramContext, LinearLayout adsView, int itemNum, int animType, AdsParamsVo adsVo) {
		// The container is shown before data arrives.
		adsView.setVisibility(View.VISIBLE);
		RequestVo localRequestVo = new RequestVo();
		localRequestVo.setContext(paramContext);
		localRequestVo.setDataParser(DataParserFactory.getMiniAdsParser());
		localRequestVo.setRequestUrl(ResourceUtil.getBaseUrl() + ResourceUtil.getMiniAdsPath());
		localRequestVo.setReturnedDataType(0);
		localRequestVo.setLinearLayout(adsView);
		localRequestVo.setAdsType(4);
		localRequestVo.setAdsParams(adsVo);
		localRequestVo.setItemNum(itemNum);
		localRequestVo.setAdsAnimiType(animType);
		// The animation type is also stored statically for AnimationFactory.
		AnimationFactory.miniAnimType = animType;
		// The callback gets the whole request, including the target layout and style, so it can
		// fill the layout.
		super.requestData(localRequestVo, new MiniAdsDataCallback(this, localRequestVo));
	}
	private void showFloatAds(Context paramContext, LinearLayout adsView, int itemNum, int animType, AdsParamsVo adsVo) {
		adsView.setVisibility(View.VISIBLE);
		RequestVo localRequestVo = new RequestVo();
		localRequestVo.setContext(paramContext);
		localRequestVo.setDataParser(DataParserFactory.getInteractiveAdsParser());
		localRequestVo.setRequestUrl(ResourceUtil.getBaseUrl() + ResourceUtil.getInteractiveAdsPath());
		localRequestVo.setReturnedDataType(0);
		localRequestVo.setLinearLayout(adsView);
		localRequestVo.setAdsType(7);
		localRequestVo.setAdsParams(adsVo);
		localRequestVo.setItemNum(itemNum);
		localRequestVo.setAdsAnimiType(animType);
		super.requestData(localRequestVo, new InteractiveAdsCallback(this, localRequestVo));
	}
	
	/**
	 * Steps run in this order: cancel and unbind downloads, unregister the receiver, stop the
	 * service, clear the static collections, then shut down the pool and drop the singleton. An
	 * exception in any step skips the rest and is only logged.
	 */
	private void releaseResources(Context paramContext) {
		try {
			LogUtil.debug(tag, "释放资源");
			unbindDownService(paramContext);
			unregisterInstallReceiver(paramContext);
			stopJiFenService();
			clearStaticLists();
			clearCaches();
		}catch (Exception e) {
			LogUtil.printException(tag, e);
		}
	}

	
	private void unregisterInstallReceiver(Context paramContext) {
		// The null check is needed because unregistering a receiver that isn't registered throws
		// IllegalArgumentException.
		if (installReceiver != null) {
			paramContext.unregisterReceiver(this.installReceiver);
			installReceiver=null;
		}
	}

	private void unbindDownService(Context paramContext) {
		try {
			if (downService != null) {
				// Pending downloads are cancelled before the reference is dropped.
				downService.cancelDownAll();
				// unbindService never calls onServiceDisconnected, so the reference is dropped
				// here; otherwise the next init sees a service and does not bind again.
				downService = null;
			}
			// 解除下载服务绑定
			if (this.serviceConnection != null) {
				LogUtil.debug("GENotifiDownLoader",
						"unbindService");
				// unbindService throws IllegalArgumentException for a connection that isn't bound;
				// that is caught below and only logged.
				paramContext.unbindService(this.serviceConnection);
				this.serviceConnection = null;
			} else {
				LogUtil.debug("GENotifiDownLoader",
						"conn is null >>" + serviceConnection);
			}
		} catch (Exception e) {
			LogUtil.error("GENotifiDownLoader",
					"conn is null >>" + serviceConnection);
		}
	}

	/**
	 * 注册下载监听
	 */
	final void registerNotifyCallback() {
		// Runs AdsLoadRunnable on the shared thread pool, so the caller does not wait for it.
		AdsLoadRunnable localAdsLoadRunnable = new AdsLoadRunnable(this);
		ThreadPoolManager.getInstance().execute(localAdsLoadRunnable);
	}
	/**
	 * 配置下载回调
	 */
	private static void registerDevCallback() {
		DownServiceStarter localDownServiceStarter = new DownServiceStarter();
		ThreadPoolManager.getInstance().execute(localDownServiceStarter);
	}

	/**
	 * 初始化安装广播接收者
	 */
	private void registerPackageReceiver() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		// Package broadcasts carry a package: URI, so without this scheme the filter matches no
		// PACKAGE_ADDED intent.
		localIntentFilter.addDataScheme("package");
		localIntentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		installReceiver = new DevInstallGetter();
		// Registered on appContext, the same context that init and release pass to
		// unregisterInstallReceiver.
		appContext.registerReceiver(this.installReceiver, localIntentFilter);
	}
	
	private void clearCaches() {
		// Shuts down the shared ThreadPoolManager pool before the fields are cleared.
		ThreadPoolManager.getInstance().shutdown();
		if (popAdsList!=null) {
			popAdsList.clear();
			popAdsList=null;
		}
		if (adsParams!=null) {
			adsParams=null;
		}
		if (interactiveParams!=null) {
			interactiveParams=null;
		}
		// With instance cleared, the next getInstance builds a new manager and takes the context
		// passed to it then.
		if (instance != null) {
			instance=null;
		}
	}
	
	private void stopJiFenService() {
		Intent stopIntent = new Intent(appContext, DevJiFenService.class);
		appContext.stopService(stopIntent);
	}

	/**
	 * 清除静态的变量
	 */
	private void clearStaticLists() {

		// Each collection is cleared and set to null only when it is non-empty; an empty one is
		// left in place, so code that reads these must allow for both null and empty.
		if (DevConstants.SOFT_INSTALLING != null
				&& DevConstants.SOFT_INSTALLING.size() > 0) {
			DevConstants.SOFT_INSTALLING.clear();
			DevConstants.SOFT_INSTALLING = null;
		}

		if (DevConstants.SOFT_INSTALLED_MAP != null
				&& DevConstants.SOFT_INSTALLED_MAP.size() > 0) {
			DevConstants.SOFT_INSTALLED_MAP.clear();
			DevConstants.SOFT_INSTALLED_MAP = null;
		}

		if (DevConstants.SOFT_CANT_GET_SCORE != null
				&& DevConstants.SOFT_CANT_GET_SCORE.size() > 0) {
			DevConstants.SOFT_CANT_GET_SCORE.clear();
			DevConstants.SOFT_CANT_GET_SCORE = null;
		}

		if (DevConstants.NOTIFY_ID_LIST != null
				&& DevConstants.NOTIFY_ID_LIST.size() > 0) {
			NotificationManager notificationManager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Every notification id in the list is cancelled before the list itself is cleared.
			for (int i = 0; i < DevConstants.NOTIFY_ID_LIST.size(); i++) {
				notificationManager
						.cancel(((Integer) DevConstants.NOTIFY_ID_LIST.get(i)).intValue());
			}
			DevConstants.NOTIFY_ID_LIST.clear();
			DevConstants.NOTIFY_ID_LIST = null;
		}
	}
	
	public static interface IResource{
		  public abstract void resourceInitCallback();
	}
	
}
