/*
 * Shows a swipeable wall of three pages, recommendations, apps and games, under a tab bar, both
 * inside a pull-to-refresh view. A page change from ScrollLayout selects the page and its tab and
 * posts a message carrying the page index in arg1, the field onPageMessage switches on to load
 * that page. The first page loads at creation and the score is fetched on the thread pool. Five
 * broadcast actions are received while the activity lives, and onDestroy unregisters them and
 * empties the static lists this class shares.
 */
package com.daltalix.ui.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceHelper;
import com.daltalix.ui.util.TextStyles;
import com.daltalix.ui.util.ThreadPoolManager;
import com.daltalix.ui.ui.view.MyHorizontalScrollView;
import com.daltalix.ui.ui.view.PullToRefreshView;
import com.daltalix.ui.ui.view.ScrollLayout;
import com.daltalix.ui.ui.view.ScrollLayout.ZDYOnScreenChangeListener;
import com.daltalix.ui.ui.view.ScrollWallContent;

import java.util.ArrayList;
import java.util.List;

public class ScoreWallActivity extends Activity implements OnClickListener, OnLongClickListener, OnTouchListener, ZDYOnScreenChangeListener{
	
	/**
	 * Static, so the selected page and the lists below are shared by every instance and by any
	 * code reading them through the class.
	 */
	public static int currentPosition = 0;
	public static boolean loadedFlag = false;	
	/**
	 * Created once when the class loads; releaseResources clears and nulls all three, so after any
	 * instance is destroyed they stay null until something reassigns them.
	 */
	public static List taskList = new ArrayList();
	public static List appList = new ArrayList();
	public static List gameList = new ArrayList();

	Context context = null;
	Handler handler = null;
	private BroadcastReceiver receiver = null;
	private View rootView = null;
	PullToRefreshView pullView = null;
	private MyHorizontalScrollView tabScroll = null;
	private ScrollLayout scrollLayout = null;
	private ScrollWallContent recommendContent = null;
	private ScrollWallContent appContent = null;
	private ScrollWallContent gameContent = null;
	private TextView deepTaskText = null;
	TextView deepTaskNumText= null;
	TextView scoreText= null;
	private ImageView backImage= null;
	private Resources resources = null;
	private ResourceHelper resourceHelper = null;
	/**
	 * One listener instance, created with the activity, is handed to all three pages.
	 */
	private onLoadFinishListener loadFinishListener = new ScoreWallLoadListener(this);

	public interface onLoadFinishListener {

		public void onLoadingFinish();
	}
	
	/**
	 * unregisterReceiver goes through context, the same activity that registered it; System.gc()
	 * only asks the VM to collect.
	 */
	private void releaseResources() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		if (appList != null) {
			appList.clear();
			appList = null;
		}
		if (gameList != null) {
			gameList.clear();
			gameList = null;
		}
		if (taskList != null) {
			taskList.clear();
			taskList = null;
		}
		System.gc();
	}

	/**
	 * Records the index even when that page is already shown, and snaps the layout only when it
	 * differs from the current screen.
	 */
	final void selectPage(int selectedPage) {
		ScoreWallActivity.currentPosition = selectedPage;
		if (selectedPage != scrollLayout.getCurrentScreen()) {
			scrollLayout.snapToScreen(selectedPage);
			LogUtil.log("ScoreWall", "position :　"+selectedPage);
		}
	}

	/**
	 * Sets the static needReload flag before loading, so the page reads the new value; arg1 0, 1
	 * and 2 match the order the pages are added in initPages, and any other value only changes the
	 * flag.
	 */
	final void onPageMessage(Message msg, boolean needReload) {
		ScrollWallContent.needReload = needReload;
		switch (msg.arg1) {
		case 0 :
			recommendContent.loadContent();
			break;
		case 1 :
			appContent.loadContent();
			break;
		case 2 :
			gameContent.loadContent();
			break;
		}
	}
	
	/**
	 * pullView is initialised before initTabs and initPages because both add their views to it,
	 * the tab bar first; bindListeners runs last since it needs the scrollLayout made in
	 * initPages. scoreText is hidden when AdsManager.autoRefresh is false but still gets its
	 * long-click listener.
	 */
	private void initViews() {
		RelativeLayout topLayout = (RelativeLayout) resourceHelper.findView(rootView, "ra_scorewall_top");
		topLayout.setBackgroundColor(resourceHelper.getColor("ge_blue_mormal"));

		ImageView icon = (ImageView) resourceHelper.findView(rootView, "iv_scorewall_jifen");
		icon.setContentDescription(resourceHelper.getString("app_name"));
		icon.setBackgroundDrawable(resourceHelper.getDrawable("ge_ab_jifen"));
		
		ImageView promptIcon = (ImageView) resourceHelper.findView(rootView, "iv_deep_task_prompt");
		promptIcon.setBackgroundDrawable(resourceHelper.getDrawable("ge_ab_prompt"));
		
		deepTaskText = (TextView) resourceHelper.findView(rootView, "tv_scorewall_deep_runnable");
		deepTaskText.setText(resourceHelper.getString("ge_deep_task"));
		TextStyles.getInstance().styleTextHeading(context,deepTaskText);

		deepTaskNumText = (TextView) resourceHelper.findView(rootView, "tv_deep_task_num");
		TextStyles.getInstance().styleTextTiny(this,deepTaskNumText);

		scoreText = (TextView) resourceHelper.findView(rootView, "tv_scorewall_score");
		TextStyles.getInstance().styleTextGold(this,scoreText);
		
		backImage = (ImageView) resourceHelper.findView(rootView, "iv_scorewall_back");
		backImage.setContentDescription(resourceHelper.getString("app_name"));
		backImage.setBackgroundDrawable(resourceHelper.getDrawable("ge_ab_close"));
		
		if (!AdsManager.autoRefresh) {
			scoreText.setVisibility(View.GONE);
		}

		pullView = (PullToRefreshView) resourceHelper.findView(rootView, "pull_view");
		pullView.setBackgroundColor(resourceHelper.getColor("ge_blue_mormal"));
		pullView.initialize(context);
		pullView.setOnHeaderRefreshListener(new ScoreWallHeaderRefreshListener(this));
		initTabs();
		initPages();
		bindListeners();
	}

	/**
	 * Registered in onCreate and undone in releaseResources; context is this activity at both
	 * times.
	 */
	private void registerReceiver() {
		receiver = new ScoreWallBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.android.get.task");
		filter.addAction("cn.android.change.score");
		filter.addAction("cn.android.get_score_success");
		filter.addAction("cn.android.get_score_error");
		filter.addAction("cn.android.vip.signsuccess");
		context.registerReceiver(receiver, filter);
	}

	private void initPages() {
		scrollLayout = new ScrollLayout(context);
		int color = resourceHelper.getColor("ge_gray_litle");
		scrollLayout.setBackgroundColor(color);
		
		// Each page gets its index 0, 1 or 2, the numbers onPageMessage switches on; only the
		// recommend page is loaded here, the other two only through onPageMessage.
		recommendContent = new ScrollWallContent(context, 0, loadFinishListener);
		scrollLayout.addView(recommendContent);		
		
		appContent = new ScrollWallContent(context, 1, loadFinishListener);
		scrollLayout.addView(appContent);
		
		gameContent = new ScrollWallContent(context, 2, loadFinishListener);
		scrollLayout.addView(gameContent);
		
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		pullView.addView(scrollLayout, lparam);
		
		selectPage(0);
		recommendContent.loadContent();
	}

	private void initTabs() {
		tabScroll = new MyHorizontalScrollView(context);
		List<String> data = new ArrayList<String>();
		// Tab order (today's recommendations, popular apps, popular games) matches the page
		// indexes.
		data.add("今日推荐");
		data.add("热门应用");
		data.add("热门游戏");
		tabScroll.setData(data, new ScoreWallActionBarListener(this));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pullView.addView(tabScroll, layoutParams);

		// Starting the score load here means it begins inside initViews, before registerReceiver
		// runs in onCreate.
		loadScore();
	}
	
	final void loadScore() {
		ScoreWallScoreRunnable loadRunnable = new ScoreWallScoreRunnable(this);
		ThreadPoolManager.getInstance().execute(loadRunnable);
	}
	
	private void bindListeners() {
		scrollLayout.setOnScreenChangeListener(this);
		scrollLayout.setOnTouchListener(this);
		deepTaskText.setOnClickListener(this);
		backImage.setOnClickListener(this);
		scoreText.setOnLongClickListener(this);
	}

	/**
	 * duration, isTouch and velocityX are ignored; only the new index is used, for the page, the
	 * tab and the message's arg1.
	 */
	@Override
	public void OnScreenChange(int currentIndex, int duration,
			Boolean isTouch, int velocityX) {
		selectPage(currentIndex);
		tabScroll.selectTab(currentIndex,false);
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = currentIndex;
		handler.sendMessage(msg);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onClick(View view) {
		if (view == deepTaskText) {
			startActivity(new Intent(context,ScoreDeepTaskActivity.class));
		} else if (view == backImage) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resourceHelper = ResourceHelper.getInstance(this);
		rootView = resourceHelper.getLayout(this, "mobile7_ge_scorewall");
		rootView.setBackgroundColor(resourceHelper.getColor("ge_gray_litle"));
		setContentView(rootView);
		context = this;
		handler = new ScoreWallHandler(this);
		initViews();
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	@Override
	public boolean onLongClick(View view) {
		if (view == scoreText) {
			String uid=AppScanManager.getInstance().getUid(context);
			String myChannel = AppScanManager.getInstance().getChannel(context);
			String payChannel = AppScanManager.getInstance().getPayChannel();
			Toast.makeText(context, "uid:"+uid+"\t myChannel:"+myChannel+"\t payChannel:"+payChannel+"\tmyVersionName:2.1\tmyVersionCode:15", Toast.LENGTH_LONG).show();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
