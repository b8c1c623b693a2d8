/*
 * Shows a full-screen activity that lists apps in three expandable groups: apps to install and
 * try, apps to open again for points, and apps downloaded before. A title bar can also show the
 * current score. onCreate runs initialize, which builds the helpers, the handler, the empty group
 * lists and an adapter, and then createContentView, which builds the views, registers with
 * ListenerHub and calls startLoading. startLoading posts message 2 and runs DevFunsStartTask on
 * ThreadPoolManager. DevFunsHandler, DevFunsStartTask, DevFunsStartRetryTask and DevAppsCallback
 * all receive this activity, which leaves them its package-private fields and methods. Install
 * callbacks move entries between groups and post message 3, and finish clears every list and the
 * static map of unscored apps.
 */
package com.daltalix.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.DataBaseApi;
import com.daltalix.ui.business.drawable.BitmapHelper;
import com.daltalix.ui.business.ImageApiProvider.DataBaseProvider;
import com.daltalix.ui.business.ImageApiProvider.DataLoader;
import com.daltalix.ui.business.ImageApiProvider.ImageApiFactory;
import com.daltalix.ui.dao.util.DevScoreWallListListener;
import com.daltalix.ui.dao.util.VersionLongClickListener;
import com.daltalix.ui.ui.ads.DevAdsExpandableAdapter;
import com.daltalix.ui.ui.util.ListenerHub;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.DevScoreUtil;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceUtil;
import com.daltalix.ui.util.ScreenUtil;
import com.daltalix.ui.util.ThreadPoolManager;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.ArrayList;
import java.util.List;

public class DevFuns extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, DevScoreWallListListener{
	
	/**
	 * 积分墙标题栏文字，为空时使用默认标题
	 */
	public static String titleText = null;
	/**
	 * 积分墙主题
	 */
	public static String themeStyle = null;

	/**
	 * Holds the current score. It is hidden when AdsManager.listEnabled or AdsManager.autoRefresh
	 * is false.
	 */
	TextView pointsView;
	
	Context context = null;
	/**
	 * Created in initialize. Until then, and if it stays null, sendMessage does nothing.
	 */
	DevFunsHandler handler = null;
	
	/**
	 * Covers the list area below the title bar and starts as GONE. It holds only the retry text.
	 */
	RelativeLayout emptyLayout = null;
	
	private TextView errorText = null;
	
	ExpandableListView listView = null;
	/*
	 * 作为第一维度数组：
		titles：标题（如：安装试玩、再次体验、已下载的），
		groups：存放所对应的具体的应用
			（如：安装试玩新应用，再次体验新应用，已下载新应用）
	 * 
	 */
	List titles = null;
	/**
	 * Index 0, 1 and 2 line up with the three titles. onPackageInstalled uses whichGroup and
	 * destination directly as indexes into this list.
	 */
	List<List> groups = null;
	
	ProgressBar progressBar = null;
	private int retryCount = 0;
	
	private boolean loaded = false;
	DevAdsExpandableAdapter adapter  = null;
    
	private boolean enabled = true;
	
	/*
	 * 存放安装过的软件的包名的
	 */
	List installedPacks = new ArrayList();
	/**
	 * Filled by collectUserPackages with the package names of every installed app that lacks
	 * FLAG_SYSTEM.
	 */
	List userPackages = new ArrayList();
	DevScoreUtil scoreUtil = null;
	private AsyncImageApi imageApi = null;
	private ScreenUtil screenUtil = null;
	private DataBaseApi dataBaseApi = null;
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);

    }

    /**
     * context must be set before initialize, because DevScoreUtil.getInstance and getButtonUnit
     * receive it. If the first pass throws, the error is logged and both steps run once more, and
     * an exception from that second pass is not caught.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            context = this;
            initialize();
            setContentView(createContentView(context));
        } catch (Exception e) {
            LogUtil.error("DevFuns", e);
            initialize();
            setContentView(createContentView(context));
        }
    }

    /**
     * The listener registered in createContentView is removed here. finish then runs clearData,
     * which is safe to repeat because of its null checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ListenerHub.instance != null) {
            ListenerHub.instance.removeScoreWallListener(this);
        }
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Only the first back press finishes the activity, not auto-repeats. Every key returns
         // false, so the key is still reported as unhandled.
         if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
              this.finish();
         }
         return false;
    }

	@Override
	public void onClick(View v) {
		// Only the error text triggers a retry. The return button has its own FinishClickListener.
		if (v == errorText) {
			reload();
		}
	}

	/**
	 * 应用安装后应用赚取积分或者应用的类别发生移动后，此方法被回调，据此来更新界面
	 */
	@Override
	public void onPackageInstalled(final String pkg, int whichGroup, int destination, boolean getScore) {
		
		// Message 4 is posted on every callback, before any group is checked or changed.
		sendMessage(4);
		try {
			// Group 1 with a score reloads everything from the server. Without a score, the
			// matching app moves to the destination group. Group 1 skips the null and
			// destination==-1 checks used by the last branch, so any failure is only caught and
			// logged.
			if (whichGroup == 1) {
				if (getScore) {
					LogUtil.info("DevFuns", "如果是签到分类的应用签到成功，重新请求一次服务器");
					reload();
				} else {
					for (int i = 0; i < groups.get(whichGroup).size(); i++) {
						
					DevAdsVo vo = ((DevAdsVo)groups.get(whichGroup).get(i));
					if (vo.getSoftPack().equals(pkg)) {
						// Destination 1 clears the sign mark, and destination 2 resets the sign
						// type and sets the mark to 3. Any other destination only marks the app
						// installed before it moves.
						switch (destination) {
						case 1:
							vo.setSignmark(0);
							break;
						case 2:
							vo.setSignType(0);
							vo.setSignmark(3);
							break;
						}
					vo.setInstalled(1);
					//目标分类0号的softID是-1时，先清空该分类
				if (((DevAdsVo)groups.get(destination).get(0)).getSoftID() == -1) {
					// If the target group's first entry has softID -1, it is cleared before the
					// moved entry is appended, so that entry does not stay beside real ones.
					groups.get(destination).clear();
				}
					groups.get(destination).add(vo);
					groups.get(whichGroup).remove(vo);
					
					sendMessage(3);
				}
			  }
			}
		} else if (whichGroup == 2) {
			// Matching entries in group 2 get sign mark 3 and stay in place. Message 3 is posted
			// once even if no package matches. When the data is not ready, the branch does
			// nothing.
			if (titles !=null && titles.size()>0 && groups!=null) {
                  LogUtil.info("DevFuns", "应用安装之后回调此接口 包名：" + pkg + ",此应用重新获取积分成功");
                  for(int i=0; i<groups.get(whichGroup).size(); i++){
                	  DevAdsVo vo = ((DevAdsVo)groups.get(whichGroup).get(i));
                      if(((DevAdsVo)groups.get(whichGroup).get(i)).getSoftPack().equals(pkg)){
                    		  vo.setSignmark(3);
                      }
                  }
                  sendMessage(3);
                  return ;
			}
		}else if(null == titles || titles.size()<=0 || null == groups || -1 == destination){
			//数据未就绪或没有目标分类时不处理
		}else{
		
			LogUtil.info("DevFuns", "应用安装之后回调此接口 包名：" + pkg + ",原先是哪个分类："+whichGroup
				+",要被转移到："+destination+"分类");
			// This branch handles every whichGroup other than 1 or 2, such as 0. For example, pkg
			// in group 0 with destination 2 gets sign type 0 and sign mark 3, is marked installed,
			// and is moved to group 2.
			for (int i = 0; i < groups.get(whichGroup).size(); i++) {
				
				DevAdsVo vo = ((DevAdsVo)groups.get(whichGroup).get(i));
					if (vo.getSoftPack().equals(pkg)) {
						switch (destination) {
						case 1:
							vo.setSignmark(0);
							break;
						case 2:
							vo.setSignType(0);
							vo.setSignmark(3);
							break;
						}
						
						vo.setInstalled(1);
						
				//目标分类0号的softID是-1时，先清空该分类
				if (((DevAdsVo)groups.get(destination).get(0)).getSoftID() == -1) {
							groups.get(destination).clear();
						}
							
							groups.get(destination).add(vo);
							groups.get(whichGroup).remove(vo);
							
							sendMessage(3);
						}
					}
			}
		}catch (Exception e) {
			LogUtil.error("DevFuns", e);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When idle, the list is redrawn. While touching or flinging, the scroll state (1 or 2) is
		// stored in adapter.scrollState.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			//此状态值等于0，表示处于静止状态
			if (adapter != null) {
				
				adapter.notifyDataSetChanged();
			}
		}else {
			//当正在触摸和惯性滑动的时候，状态值分别是 1和2
			if (adapter != null) {
				//记录当前滚动状态
				adapter.scrollState = scrollState;
			}
		}
	}
    
	/**
	 * Relies on initialize having set screenUtil, imageApi, scoreUtil and handler. Besides
	 * building the views, it registers this activity with ListenerHub and starts the background
	 * load.
	 */
	private RelativeLayout createContentView(Context mContext){
		RelativeLayout bgLayout = new RelativeLayout(mContext);
		bgLayout.setBackgroundColor(Color.rgb(214, 214, 214));
		bgLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		// The title bar is 55 dip high, converted to pixels for the current screen.
		int titleHeight = screenUtil.dipToPx(mContext,55);		
		
		//标题条
		RelativeLayout titlePanel = new RelativeLayout(mContext);
		// These ids anchor the RelativeLayout rules: the list and the empty layout sit BELOW
		// 90900, and the coin icon sits LEFT_OF 90902.
		titlePanel.setId(90900);
		// Unknown themes, and none set, fall back to green.
		titlePanel.setBackgroundDrawable("blue".equals(themeStyle)?imageApi.loadDrawable("ge_blue.9.png"):
										"red".equals(themeStyle)?imageApi.loadDrawable("ge_red.9.png"):
										"black".equals(themeStyle)?imageApi.loadDrawable("ge_black.9.png"):
										"green".equals(themeStyle)?imageApi.loadDrawable("ge_green.9.png"):imageApi.loadDrawable("ge_green.9.png"));
		RelativeLayout.LayoutParams titlePanelRllp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,titleHeight);
		titlePanel.setLayoutParams(titlePanelRllp);			
		bgLayout.addView(titlePanel);
		//返回按钮
		ImageView returnBtn = new ImageView(mContext);
		
		Drawable normal      = imageApi.loadDrawable("ge_ret.png");
		Drawable pressed     = imageApi.loadDrawable("ge_ret_pressed.png");
		// BitmapHelper combines the pressed and normal images into the one drawable set on the
		// button.
		pressed              = BitmapHelper.createStateDrawable(pressed, normal);
		returnBtn.setImageDrawable(pressed);
		returnBtn.setId(90901);
		returnBtn.setPadding(20, 20, 20, 20);
		// 52 by 52 is in raw pixels, not dip, and the 20 pixel padding on each side shrinks the
		// image area inside it.
		LayoutParams returnFllp =
			new LayoutParams(52,52);
		returnFllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		returnBtn.setLayoutParams(returnFllp);
		titlePanel.addView(returnBtn);
		//返回处理
		returnBtn.setOnClickListener(new FinishClickListener(this));
		//添加标题条之间的分割线
		ImageView dividerImg = new ImageView(mContext);
		
		LayoutParams dividerRllp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		dividerRllp.addRule(RelativeLayout.RIGHT_OF,returnBtn.getId());
		dividerRllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		dividerImg.setLayoutParams(dividerRllp);
		titlePanel.addView(dividerImg);

		dividerImg.setImageDrawable(imageApi.loadDrawable("ge_line.png"));
		
		
		//标题
		TextView titleText = new TextView(mContext);
		// The local TextView hides the static field of the same name, so the class name is needed
		// to read the configured title.
		if (DevFuns.titleText != null) {
			titleText.setText(DevFuns.titleText);
		}else {
			titleText.setText("热门应用推荐");
		}
		
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(18);
		LayoutParams titleRllp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);	
		titleRllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);	
		titleText.setLayoutParams(titleRllp);
		//标题栏中间的文字显示
		titlePanel.addView(titleText);
		titleText.setOnLongClickListener(new VersionLongClickListener(this));
		pointsView = new TextView(mContext);
		pointsView.setId(90902);
		// When the list is enabled the score is read from DevScoreUtil when the view is built. The
		// colour and size set again below apply in both branches.
		if (AdsManager.listEnabled) {
			int currentPoints = scoreUtil.getScore(mContext);
			pointsView.setText(String.valueOf(currentPoints));
			pointsView.setTextColor(Color.WHITE);
			pointsView.setTextSize(14);
		}else {
			pointsView.setVisibility(View.GONE);
		}
		pointsView.setTextColor(Color.WHITE);
		pointsView.setTextSize(14);
		
		LayoutParams pointsViewRllp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		pointsViewRllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		pointsViewRllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pointsViewRllp.rightMargin = screenUtil.dipToPx(mContext,20);
		pointsView.setLayoutParams(pointsViewRllp);
		//积分区域
		titlePanel.addView(pointsView);
		//金币图标
		ImageView moneyImg = new ImageView(mContext); 
		Bitmap moneyBitmap = imageApi.loadBitmap("ge_money.png");
		moneyImg.setImageBitmap(moneyBitmap);
		
		// The coin icon's layout size equals the bitmap's pixel size.
		LayoutParams moneyRllp = new LayoutParams(moneyBitmap.getWidth(), moneyBitmap.getHeight());		
		moneyRllp.rightMargin = screenUtil.dipToPx(mContext,5);	
		moneyRllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		moneyRllp.addRule(RelativeLayout.LEFT_OF, pointsView.getId());
		moneyImg.setLayoutParams(moneyRllp);
		
		titlePanel.addView(moneyImg);		
		
		if (!AdsManager.listEnabled) {
			moneyImg.setVisibility(View.GONE);
		}
		
		//控制积分和金币图标的显示和隐藏
		if (!AdsManager.autoRefresh) {
			
			// autoRefresh false hides both views even when listEnabled is true.
			// AppControl.showPointOffer passes its isCurrencyAD flag to setAutoRefresh before it
			// opens the wall.
			pointsView.setVisibility(View.GONE);
			moneyImg.setVisibility(View.GONE);
		}
		
		
		//应用列表
		listView = new ExpandableListView(mContext);
		listView.setVisibility(View.VISIBLE);		
		listView.setId(90903);
		listView.setCacheColorHint(Color.WHITE);		
		listView.setDivider(null);
		listView.setChildDivider(null);	
		//设置左边的小箭头不显示
		listView.setGroupIndicator(null);
		listView.setFadingEdgeLength(screenUtil.dipToPx(mContext,15));
		listView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
		listView.setVerticalScrollBarEnabled(false);
		LayoutParams listViewLP = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		listViewLP.addRule(RelativeLayout.BELOW,titlePanel.getId());
		
		bgLayout.addView(listView,listViewLP);
		//设置应用列表的点击事件
		listView.setOnItemClickListener(new MoreButtonItemClickListener(this));

		// Replaces the adapter from initialize. Both wrap the same titles and groups lists.
		adapter = new DevAdsExpandableAdapter(mContext, titles, groups);
		
		//加载失败时显示的页面
		emptyLayout = new RelativeLayout(mContext);
		emptyLayout.setVisibility(View.GONE);
		emptyLayout.setId(90904);
		LayoutParams emptyLP = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		emptyLP.addRule(RelativeLayout.BELOW,titlePanel.getId());
		bgLayout.addView(emptyLayout,emptyLP);		
		
		//错误信息提示
		errorText = new TextView(mContext);
		errorText.setText("加载数据失败，点我重新加载");
		errorText.setTextColor(Color.WHITE);
		errorText.setTextSize(14);
		errorText.setGravity(Gravity.CENTER);
		LayoutParams resultViewRLLP 
								= new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);		
		resultViewRLLP.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		emptyLayout.addView(errorText,resultViewRLLP);

		//监听就绪，等待点击
		errorText.setOnClickListener(this);
		
		
		//进度条
		progressBar = new ProgressBar(mContext);
		progressBar.setId(90904);
		LayoutParams progressLP 
								= new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		progressLP.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		bgLayout.addView(progressBar,progressLP);	
		
		//注册积分墙监听器
		if (ListenerHub.instance != null) {
			
			// Registering here lets onPackageInstalled receive install callbacks. onDestroy
			// removes the registration.
			ListenerHub.instance.addScoreWallListener(this);
		}
		
		// Message 2 is posted and the start task is queued while the view tree is still being
		// built, before setContentView receives it.
		startLoading();
		
		return bgLayout;
	}
	//初始化工具对象和数据
	private void initialize(){
		// scoreUtil must exist before initLists, which reads the score unit from it.
		imageApi = ImageApiFactory.getImageApi(this);
		dataBaseApi = DataBaseProvider.getInstance(this);
		screenUtil = ScreenUtil.getInstance();//单例方法，取得单例对象
		scoreUtil = DevScoreUtil.getInstance(context);
		//创建消息处理器
		handler = new DevFunsHandler(this);
		
		initLists();
		
		//创建列表适配器
		adapter = new DevAdsExpandableAdapter(context,titles,groups);
	}
	
	/**
	 * Codes used here: 2 before a load or retry, 3 after a group changes, and 4 when an install
	 * callback arrives. DevFunsHandler decides what each code does.
	 */
	void sendMessage(int action){
		
		if (handler != null) {
			
			Message message = handler.obtainMessage();
			message.what = action;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 初始化多维数组
	 */
	private void initLists(){

		if (titles !=null) {
			titles = null;
		}
		if (groups != null) {
			groups = null;
		}
		
		//获取当前积分单位
		String unit = scoreUtil.getButtonUnit(context);
		
		titles = new ArrayList();
		titles.add("安装试玩获取"+unit);
		titles.add("再次体验获取"+unit);
		titles.add("曾下载过的");
		
		// Exactly three empty groups are added, matching the three titles by index.
		groups = new ArrayList();
		groups.add(new ArrayList());
		groups.add(new ArrayList());
		groups.add(new ArrayList());
		//用户安装的所有包名的集合
		userPackages = new ArrayList();
		
		//数据库中记录为已安装的包名的集合
		installedPacks = new ArrayList();
	}
	
	private void startLoading(){
		sendMessage(2);
	DevFunsStartTask startTask = new DevFunsStartTask(this);
		ThreadPoolManager.getInstance().execute(startTask);
	}
	
	/**
	 * 遍历手机中所有非系统应用的包名并存至userPackages
	 */
    final void collectUserPackages(){
        // Flags 0 asks for basic package info only. The loop appends and never clears, so
        // initLists must reset the list before another pass.
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        if (packageInfos!=null) {
            PackageInfo tmp;
            for (int i=0; i < packageInfos.size(); i++) {
                tmp = packageInfos.get(i);
                if ((tmp.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                	//判断标识是否不是系统自带的
                    userPackages.add(tmp.packageName);
                }
            }
        }
    }
    /**
     * 读取数据库中已安装的记录到installedPacks
     */
    final void collectInstalledPacks(){
		// Selects rows whose intall_state column equals "1" and appends each package name,
		// duplicates included.
		List<DevAdsVo> installed = dataBaseApi.select(
				"intall_state=?",
				new String[] { "1" });
		if (installed!=null) {
            int length = installed.size();
            for(int i=0; i < length; i++){
                String softPack = installed.get(i).getSoftPack();
                installedPacks.add(softPack);
            }
        }
    }
 /**
  * 加载马赛克广告数据
  */
    final void loadMosaicData() {
        
        // String.valueOf turns a null base URL into the text "null". The mosaic path is appended
        // to the base, and the response goes to a DevAppsCallback bound to this activity.
        StringBuilder ub = new StringBuilder(String.valueOf(ResourceUtil.getBaseUrl()));
        ub.append(ResourceUtil.getMosaicPath());
        String url = ub.toString();
        DataLoader dl = DataLoader.getInstance();
        dl.loadDataMosaicUrl(this, url, null, null, new DevAppsCallback(this));
}
    /**
    * 收集未能获取积分的应用
    */
   final void collectUnscoredApps(){
       try{
	       // Each row with score_state "0" is copied into a new vo holding only the package and
	       // the id. Entries are keyed by package, so a repeated package keeps the last row, and
	       // any exception is logged rather than thrown.
	       List<DevAdsVo> unscored = dataBaseApi.select("score_state=?", new String[]{"0"});
	       if (null!=unscored&&unscored.size()>0) {
	           for(int i=0; i < unscored.size(); i++){
	        	   DevAdsVo vo = new DevAdsVo();
	               String pkg = unscored.get(i).getSoftPack();
	               String appid = String.valueOf(unscored.get(i).getSoftID());
	               vo.setSoftPack(pkg);
	               vo.setSoftGetScoreId(Integer.valueOf(appid));
	               LogUtil.info("DevFuns", "未能成功获取积分的应用是：" + pkg + " appid:" + appid);
	               if(null!= DevConstants.SOFT_CANT_GET_SCORE){
		               //将未能获得积分的应用保存在内存中
		               DevConstants.SOFT_CANT_GET_SCORE.put(pkg, vo);
	               }
	           }
	       }
       }catch(Exception e){
    	   LogUtil.error("DevFuns", e);
       }
   }
	
	/**
	 * Clears and then nulls the lists. The adapter reference is dropped too, so it must be rebuilt
	 * before further use.
	 */
	private void clearData(){
		
		if (groups !=null) {
			
			groups.clear();
			groups = null;
		}
		
		if (titles !=null) {
			
			titles.clear();
			titles = null;
		}
		
		if ( null != adapter) {
			
			adapter = null;
		}
		
		
		if (installedPacks != null) {
			
			installedPacks.clear();
			installedPacks = null;
		}
		
		if (userPackages != null) {
			userPackages.clear();
			userPackages = null;
		}
		// This map is static, so clearing it here also empties it for any other code that reads
		// DevConstants.
		if(DevConstants.SOFT_CANT_GET_SCORE != null && DevConstants.SOFT_CANT_GET_SCORE.size()>0){
			DevConstants.SOFT_CANT_GET_SCORE.clear();
		}
	}
	
	/**
	 * Every path that closes the activity, including back, onDestroy and finish calls from
	 * outside, runs clearData first.
	 */
	@Override
	public void finish() {
		clearData();
		super.finish();
	}
	
	/**
	 * Builds fresh empty groups and a new adapter, posts message 2 and runs the retry task. It is
	 * reached from a tap on the error text and after a sign-in score in group 1.
	 */
	private void reload(){
		//重试
		initLists();
		adapter = new DevAdsExpandableAdapter(context,titles,groups);
		sendMessage(2);
			
	DevFunsStartRetryTask retryTask = new DevFunsStartRetryTask(this);
		    ThreadPoolManager.getInstance().execute(retryTask);				
	}

}
