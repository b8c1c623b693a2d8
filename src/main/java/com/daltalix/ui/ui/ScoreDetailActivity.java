/*
 * Shows one ad, passed in the intent as the serializable extra "ad", and lets the user download or
 * open its app. onCreate builds the screen from views looked up by resource name through
 * ResourceHelper, then runs initData, initViews, bindAppInfo, registerDownloadListener,
 * bindClickListeners and loadDetail in that order. loadDetail shows the looping loading animation
 * and hands ScoreDetailLoadRunnable, which holds this activity, to the thread pool; the
 * package-visible populateViews and showErrorView both leave that state. Both action buttons share
 * startDownloadOrLaunch, and onDestroy undoes the receiver and download listener registrations.
 */
package com.daltalix.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.base.log.ExceptionLogger;
import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.DataBaseApi;
import com.daltalix.ui.business.ImageApiProvider.DataBaseProvider;
import com.daltalix.ui.business.loader.ImageLoaderProvider;
import com.daltalix.ui.ui.ads.SignAdapter;
import com.daltalix.ui.ui.view.RoundProgressBar;
import com.daltalix.ui.util.DevInstallGetter;
import com.daltalix.ui.util.DevScoreUtil;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.MyDownloadManager;
import com.daltalix.ui.util.MyDownloadManager.MyPregressUpdateListener;
import com.daltalix.ui.util.ResourceHelper;
import com.daltalix.ui.util.ScreenUtil;
import com.daltalix.ui.util.TextStyles;
import com.daltalix.ui.util.ThreadPoolManager;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;

public class ScoreDetailActivity extends Activity implements OnClickListener {

	Context context = null;
	private View rootView = null;
	private RelativeLayout loadingLayout = null;
	private RelativeLayout introduceLayout = null;
	private RelativeLayout topContentLayout = null;
	private RelativeLayout contentLayout = null;
	private RelativeLayout contentInfoLayout = null;
	private RelativeLayout bottomLayout = null;
	private LinearLayout dividerLeft;
	private LinearLayout dividerRight = null;
	private ScrollView contentScroll = null;
	private ImageView iconView;
	private TextView scoreText = null;
	private TextView titleText = null;
	private TextView downCountText = null;
	private TextView typeText = null;
	private TextView appSizeText = null;
	private TextView introduceText = null;
	/**
	 * Package-visible, like downloadProgress, downButton and startButton below, so other classes
	 * in this package that hold the activity can reach it directly.
	 */
	TextView downSpeedText = null;
	private TextView companyText = null;
	private TextView errorText = null;
	private TextView scrollTitleText = null;
	private TextView remindText = null;
	private TextView safeText = null;
	private ImageView moreImage = null;
	private Button backButton = null;
	/**
	 * Exactly two slots, filled in initViews; loadDiyImages stops at this length however many
	 * image URLs the ad has.
	 */
	private ImageView [] detailImages= new ImageView[2];
	RoundProgressBar downloadProgress = null;
	Button downButton = null;
	Button startButton = null;
	private ListView signStepList = null;
	private SignAdapter signStepAdapter = null;
	DataBaseApi dataBaseApi = null;
	Handler handler = null;
	/**
	 * Raw list of sign steps; populateViews reads its size with no null check, so it has to be
	 * assigned before populateViews runs, and releaseResources clears and nulls it.
	 */
	List  signSteps = null;
	/**
	 * Null when the "ad" extra is absent; bindAppInfo returns early then, while populateViews,
	 * startDownloadOrLaunch and releaseResources read it directly.
	 */
	DevAdsVo adsVo = null;
	private AsyncImageApi imageApi = null;
	private ScoreResultReceiver  resultReceiver = null;
	private ResourceHelper resourceHelper = null;
	
	/**
	 * Needs context already set, since the providers are obtained with it. The receiver is
	 * registered for the two score result actions here and unregistered only in releaseResources.
	 */
	private void initData() {
		handler = new ScoreDetailHandler(this);
		dataBaseApi = DataBaseProvider.getInstance(context);
		imageApi = ImageLoaderProvider.getInstance(context);
		adsVo = (DevAdsVo) getIntent().getSerializableExtra("ad");
		resultReceiver = new ScoreResultReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.android.get_score_success");
		filter.addAction("cn.android.get_score_error");
		registerReceiver(resultReceiver, filter);
	}

	/**
	 * Each view is fetched by resource name and cast to the type this class expects; a named view
	 * of another type makes the cast throw ClassCastException.
	 */
	private void initViews() {
		RelativeLayout topItem = (RelativeLayout) resourceHelper.findView(rootView, "ra_detail_top_item");
		topItem.setBackgroundColor(resourceHelper.getColor("ge_blue_mormal"));
		
		contentScroll = (ScrollView) resourceHelper.findView(rootView, "sv_content");
		
		topContentLayout = (RelativeLayout) resourceHelper.findView(contentScroll, "ra_detail_top_content");
		topContentLayout.setBackgroundColor(resourceHelper.getColor("ge_blue_mormal"));
		
		contentLayout = (RelativeLayout) resourceHelper.findView(contentScroll, "ra_detail_content");
		contentLayout.setBackgroundDrawable(resourceHelper.getDrawable("ge_bg"));

		contentInfoLayout = (RelativeLayout) resourceHelper.findView(contentScroll, "ra_detail_content_info");
		contentInfoLayout.setBackgroundDrawable(resourceHelper.getDrawable("ge_bg"));

		loadingLayout = (RelativeLayout) resourceHelper.findView(rootView, "ra_loading");
		
		introduceLayout = (RelativeLayout) resourceHelper.findView(rootView, "ra_detail_introduce");
		introduceLayout.setBackgroundDrawable(resourceHelper.getDrawable("ge_bg"));
		
		bottomLayout = (RelativeLayout) resourceHelper.findView(contentScroll, "ra_detail_bottom");
		bottomLayout.setBackgroundDrawable(resourceHelper.getDrawable("ge_bg"));
		
		downloadProgress = (RoundProgressBar) resourceHelper.findView(rootView, "progress_down_precent");

		downButton = (Button) resourceHelper.findView(rootView, "btn_detail_down");
		downButton.setBackgroundDrawable(resourceHelper.getDrawable("ge_green_button_style"));
		TextStyles.getInstance().styleTextTiny(context,downButton);

		startButton = (Button) resourceHelper.findView(rootView, "btn_start_down");
		startButton.setBackgroundDrawable(resourceHelper.getDrawable("ge_green_button_style"));
		TextStyles.getInstance().styleButtonMedium(context,startButton);
		
		backButton = (Button) resourceHelper.findView(rootView, "btn_detail_back");
		Drawable icon = resourceHelper.getDrawable("ge_ab_back");
		// setCompoundDrawables draws only drawables whose bounds are already set; using the
		// minimum width for both sides makes the back icon square.
		icon.setBounds(0,0,icon.getMinimumWidth(),icon.getMinimumWidth());		
		backButton.setCompoundDrawables(icon, null, null, null);		
		TextStyles.getInstance().styleTextHint(context,backButton);

		iconView = (ImageView) resourceHelper.findView(rootView, "iv_detail_logo");
		iconView.setImageDrawable(resourceHelper.getDrawable("ge_icon"));
		
		moreImage = (ImageView) resourceHelper.findView(contentScroll, "iv_detail_more");
		moreImage.setBackgroundDrawable(resourceHelper.getDrawable("ge_iv_more"));

		detailImages[0] = (ImageView) resourceHelper.findView(rootView, "iv_detail_img_one");
		detailImages[0].setBackgroundDrawable(resourceHelper.getDrawable("ge_loading"));

		detailImages[1] = (ImageView) resourceHelper.findView(rootView, "iv_detail_img_two");
		detailImages[1].setBackgroundDrawable(resourceHelper.getDrawable("ge_loading"));

		scrollTitleText = (TextView) resourceHelper.findView(contentScroll, "tv_detail_title");
		TextStyles.getInstance().styleTextTitle(context,scrollTitleText);

		errorText = (TextView) resourceHelper.findView(rootView, "tv_error");
		errorText.setText(resourceHelper.getString("ge_ad_load_error"));
		TextStyles.getInstance().styleTextLarge(context,errorText);

		titleText = (TextView) resourceHelper.findView(rootView, "tv_detail_title");
		
		downCountText = (TextView) resourceHelper.findView(rootView, "tv_detail_down_count");
		TextStyles.getInstance().styleTextHint(context,downCountText);
		
		scoreText = (TextView) resourceHelper.findView(rootView, "tv_detail_score");
		TextStyles.getInstance().styleTextGoldMedium(context,scoreText);

		appSizeText = (TextView) resourceHelper.findView(rootView, "tv_detail_app_size");
		TextStyles.getInstance().styleTextHint(context,appSizeText);

		typeText = (TextView) resourceHelper.findView(rootView, "tv_detail_type");		
		TextStyles.getInstance().styleTextHint(context,typeText);

		companyText = (TextView) resourceHelper.findView(rootView, "tv_app_company");
		TextStyles.getInstance().styleTextHint(context,companyText);

		introduceText = (TextView) resourceHelper.findView(rootView, "tv_detail_introduce");
		TextStyles.getInstance().styleTextSubtitle(context,introduceText);

		downSpeedText = (TextView) resourceHelper.findView(rootView, "tv_detail_down_speed");
		TextStyles.getInstance().styleTextSmall(context,downSpeedText);

		remindText = (TextView) resourceHelper.findView(contentScroll, "tv_detail_remind");
		TextStyles.getInstance().styleTextHint(context,remindText);
		remindText.setText(resourceHelper.getString("ge_deep_task_remind"));

		safeText = (TextView) resourceHelper.findView(contentScroll, "tv_detail_360");
		safeText.setText(resourceHelper.getString("ge_safe"));

		Drawable icon2 = resourceHelper.getDrawable("ge_iv_360safe");
		icon2.setBounds(0,0,icon2.getMinimumWidth(),icon2.getMinimumWidth());		
		safeText.setCompoundDrawables(icon2, null, null, null);		
		TextStyles.getInstance().styleTextHint(context,safeText);

		TextView xxText = (TextView) resourceHelper.findView(contentScroll, "tv_xx");
		TextStyles.getInstance().styleTextHint(context,xxText);

		dividerLeft = (LinearLayout) resourceHelper.findView(contentScroll, "la_detail_devider");
		dividerLeft.setBackgroundDrawable(resourceHelper.getDrawable("ge_detail_line"));
		
		dividerRight = (LinearLayout) resourceHelper.findView(contentScroll, "la_detail_devider_right");
		dividerRight.setBackgroundDrawable(resourceHelper.getDrawable("ge_detail_line"));
		
		signStepList = (ListView) resourceHelper.findView(rootView, "lv_detail_sign_step");

		// Five frames at 150 ms each give a 750 ms cycle, and setOneShot(false) makes it loop; it
		// is started here, before loadDetail first shows loadingLayout.
		ImageView loadingImage = (ImageView) ResourceHelper.getInstance(context).findView(loadingLayout, "iv_loading");
		AnimationDrawable loadingAnimationDrawable = new AnimationDrawable();
		loadingAnimationDrawable.addFrame(ResourceHelper.getInstance(context).getDrawable("ge_loading"), 150);
		loadingAnimationDrawable.addFrame(ResourceHelper.getInstance(context).getDrawable("ge_loading1"), 150);
		loadingAnimationDrawable.addFrame(ResourceHelper.getInstance(context).getDrawable("ge_loading2"), 150);
		loadingAnimationDrawable.addFrame(ResourceHelper.getInstance(context).getDrawable("ge_loading3"), 150);
		loadingAnimationDrawable.addFrame(ResourceHelper.getInstance(context).getDrawable("ge_loading4"), 150);
		loadingAnimationDrawable.setOneShot(false);
		loadingImage.setBackgroundDrawable(loadingAnimationDrawable);
		loadingAnimationDrawable.start();
	}

	/**
	 * Returns without touching the views when the ad, its name or its button label is missing, so
	 * the buttons keep their layout text; otherwise both buttons get the same label.
	 */
	private void bindAppInfo() {	
		if(null==adsVo || adsVo.getSoftName()==null || adsVo.getSoftBtnActi()==null)
			return;
		
		// signType 0 together with signmark 3 puts the fixed label 运行 (run) on both buttons; any
		// other pair, e.g. signType 1 with signmark 3, uses the ad's own button label.
		if(adsVo.getSignType()==0 && adsVo.getSignmark()==3) {
			downButton.setText("运行");
			startButton.setText("运行");
		} else {
			downButton.setText(adsVo.getSoftBtnActi()==null?"注册":adsVo.getSoftBtnActi());		
			startButton.setText(adsVo.getSoftBtnActi()==null?"注册":adsVo.getSoftBtnActi());
		}
		
		backButton.setText(adsVo.getSoftName());
		
		ImageLoaderProvider imageLoader  = ImageLoaderProvider.getInstance(context);
		imageLoader.displayImage(adsVo.getSoftIconUrl(), iconView, imageLoader.getDrawable("list_defaultlogo"));
	}
	
	/**
	 * progressListener is a field initializer, so it already exists here. Registration takes the
	 * whole DevAdsVo, while releaseResources removes the listener by the ad's SoftID as a string.
	 */
	private void registerDownloadListener() {
		MyDownloadManager.getInstance().addListener(progressListener, adsVo);
	}
	
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		errorText.setOnClickListener(this);
	}

	/**
	 * Called from onCreate and again on each errorText tap; showing the loading view first hides
	 * any error text before the background load begins.
	 */
	private void loadDetail() {
		showLoadingView();
		ScoreDetailLoadRunnable r = new ScoreDetailLoadRunnable(this);
		ThreadPoolManager.getInstance().execute(r);
	}

	/**
	 * Runs from onDestroy, once for each screen, also when the system destroys it without finish().
	 */
	private void releaseResources() {
		if(signSteps!=null) {
			signSteps.clear();
			signSteps = null;
		}
		if(signStepAdapter!=null)
			signStepAdapter = null;
		
		// Pairs with the registerReceiver call in initData; unregistering a receiver that is not
		// registered makes Android throw IllegalArgumentException.
		if (resultReceiver!=null)
			unregisterReceiver(resultReceiver);
		
		MyDownloadManager.getInstance().removeListener(progressListener,String.valueOf(adsVo.getSoftID()));
	}
	
	/**
	 * Every text field is hidden with GONE when its value is null, empty or the literal string
	 * "null", and filled otherwise; an empty recommendation hides the whole introduceLayout. Then
	 * the extra images load, the sign step list is sized and shown, loadingLayout is hidden and
	 * the adapter is bound or refreshed.
	 */
	final void populateViews() {
		String buttonUnit = DevScoreUtil.getInstance(context).getButtonUnit(context);
		// Sizes starting with "0." are hidden too, so "0.8" hides the field while "12.5" shows as
		// 12.5M.
		if(adsVo.getSoftSize()==null || adsVo.getSoftSize().equals("null")
				|| adsVo.getSoftSize().equals("")||adsVo.getSoftSize().startsWith("0.")) {
			appSizeText.setVisibility(View.GONE);
		} else {
			appSizeText.setText(adsVo.getSoftSize()+ "M");
		}

		if(adsVo.getSoftProperty() ==null || adsVo.getSoftProperty().equals("")||adsVo.getSoftProperty().equals("null")) {
			typeText.setVisibility(View.GONE);
		} else {
			typeText.setText(adsVo.getSoftProperty());
		}
		
		if(adsVo.getSoftName() ==null || adsVo.getSoftName().equals("")||adsVo.getSoftName().equals("null")) {
			titleText.setVisibility(View.GONE);
		} else {
			titleText.setText(adsVo.getSoftName());
		}

		// Same test as for titleText, inverted: only a real name overwrites the back button label
		// set in bindAppInfo.
		if(adsVo.getSoftName() !=null  && !adsVo.getSoftName().equals("")&&!adsVo.getSoftName().equals("null")) {
			backButton.setText(adsVo.getSoftName());
		}
		
		if(adsVo.getSoftDownCount() ==null || adsVo.getSoftDownCount().equals("")||adsVo.getSoftDownCount().equals("null")) {
			downCountText.setVisibility(View.GONE);
		} else {
			downCountText.setText(adsVo.getSoftDownCount() + "人下载");
		}
		
		// Any score starting with "0" is hidden, including "0" itself. Integer.valueOf needs a
		// whole number, so "12.5" throws NumberFormatException out of this method. The score is
		// scaled by the score parameter and cut to an int: "30" with a factor of 2 gives the text
		// 送60 followed by the button unit.
		if(adsVo.getSoftScore() !=null  && !adsVo.getSoftScore().equals("")&&!adsVo.getSoftScore().startsWith("0")&&!adsVo.getSoftScore().equals("null")){
			int score = (int) (Integer.valueOf(adsVo.getSoftScore())*DevScoreUtil.getInstance(context).getScoreParam(context));
			scoreText.setText("送"+score+buttonUnit);
		}else{
			scoreText.setVisibility(View.GONE);
		}
		
		if(adsVo.getSoftRecomment() ==null || adsVo.getSoftRecomment().equals("")||adsVo.getSoftRecomment().equals("null")) {
			introduceLayout.setVisibility(View.GONE);
		} else {
			introduceText.setText(adsVo.getSoftRecomment());
		}

		if(adsVo.getSoftCompany() ==null || adsVo.getSoftCompany().equals("")||adsVo.getSoftCompany().equals("null")) {
			companyText.setVisibility(View.GONE);
		} else {
			companyText.setText(adsVo.getSoftCompany());
		}

		loadDiyImages();		

		// 签到步骤列表按条数撑开高度
		int height = signSteps.size() == 1 ? ScreenUtil.dipToPx(context, 30.0F) : signSteps.size()*ScreenUtil.dipToPx(context, 30.0F);
		// height is 30 dp per step converted to pixels: one step gives 30 dp, four steps 120 dp
		// and an empty list 0, since the single-step branch yields the same value as the product.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT
				, height);
		params.bottomMargin = ScreenUtil.dipToPx(context, 5.0F);
		signStepList.setLayoutParams(params);
		signStepList.invalidate();
		signStepList.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);

		// Created only on the first call, with the current signSteps list; later calls, such as
		// after a retry through errorText, reuse it and only notify it.
		if (signStepAdapter==null) {
			signStepAdapter = new SignAdapter(context, signSteps);
			signStepList.setAdapter(signStepAdapter);
		}
		signStepAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills at most two slots: three URLs fill both and ignore the third, one URL fills only the
	 * first and leaves the second on its ge_loading background. The cast of imageApi holds because
	 * ImageLoaderProvider.getInstance returns that type, as bindAppInfo's assignment shows.
	 */
	private void loadDiyImages() {
		String[] diyImages = adsVo.getSoftDiyImageUrl();
		if(diyImages == null || diyImages.length<=0) {
			return;
		}

		for(int i=0;i<diyImages.length && i<detailImages.length;i++) {
			String imageUrl = diyImages[i];
			ImageView v = detailImages[i];
			imageApi.displayImage(imageUrl, v, ((ImageLoaderProvider) imageApi).getDrawable("list_defaultlogo"));
		}		
	}
	
	/**
	 * showErrorView and showLoadingView switch errorText and loadingLayout in opposite directions,
	 * so exactly one of them is visible after either call.
	 */
	final void showErrorView() {
		errorText.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}

	private void showLoadingView() {
		errorText.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks the ad first: AdsManager.loadState becomes 1, ad_type 1, scoreType 0. One sign test
	 * decides both branches; it passes for signType 1 with signmark 1, or signmark 2, 4 or 5 with
	 * any signType, so signType 0 with signmark 1 fails. An installed app is launched, after
	 * starting SoftInstallRunnable if the test passes; otherwise the result goes to setCanGetScore
	 * and the download starts.
	 */
	private void startDownloadOrLaunch() {
		AdsManager.loadState=1;
		adsVo.setAd_type(1);
		adsVo.setScoreType(0);
		
		// 已安装则直接启动，否则开始下载
		if (DevInstallGetter.isInstall(context, adsVo)) {
			LogUtil.log("DevFuns", "此软件已安装，直接进入");
			try {
				if ((adsVo.getSignType() == 1 && adsVo.getSignmark() == 1)
						|| adsVo.getSignmark() == 4 
						|| adsVo.getSignmark() == 5
						|| adsVo.getSignmark() == 2){
					LogUtil.log("ScoreDetailActivity", "此应用可获取积分");
					// Runs on its own new Thread rather than on ThreadPoolManager, and starts
					// before the launch, so it runs even if starting the app fails below.
					Thread t = new Thread(new SoftInstallRunnable(this));
					t.start();
				} else {
					LogUtil.log("DevFuns", "此软件还不到签到时间，不去服务器请求");
				}
				Intent appIntent = new Intent();
				// getLaunchIntentForPackage returns null when the package has no launch activity;
				// an exception from starting it is caught below and only logged.
				appIntent = context.getPackageManager().getLaunchIntentForPackage(adsVo.getSoftPack()); 
				context.startActivity(appIntent);
			} catch (Exception e) {
				LogUtil.logError("ScoreDetailActivity", e);
			} 
		} else {
			if ((adsVo.getSignType() == 1 && adsVo.getSignmark() == 1)
				|| adsVo.getSignmark() == 4 
				|| adsVo.getSignmark() == 5
				|| adsVo.getSignmark() == 2){
				adsVo.setCanGetScore(true);
			} else {
				adsVo.setCanGetScore(false);
			}
			MyDownloadManager.getInstance().download(context,adsVo, progressListener);
		}
	}

	/**
	 * Built during construction with this activity, before onCreate, so registerDownloadListener,
	 * startDownloadOrLaunch and releaseResources all use the same instance.
	 */
	MyPregressUpdateListener progressListener = new DownloadProgressListener(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == downButton) {
			try {
				startDownloadOrLaunch();
			} catch (Exception e) {
				ExceptionLogger.log("ScoreDetailActivity-->onClick()-->downLoad:", e);
			}
		} else if (v == startButton) {
			try {
				startDownloadOrLaunch();
				contentScroll.scrollTo(0, 0);
			} catch (Exception e) {
				ExceptionLogger.log("ScoreDetailActivity-->onClick()-->downLoad:", e);
			}
		} else if (v == errorText) {
			try {
				loadDetail();
			} catch (Exception e) {
				ExceptionLogger.log("ScoreDetailActivity-->onClick()-->loadDetail:", e);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resourceHelper = ResourceHelper.getInstance(this);
		rootView = resourceHelper.getLayout(this, "mobile7_ge_detail");
		rootView.setBackgroundColor(resourceHelper.getColor("ge_gray_litle"));
		setContentView(rootView);

		context = this;
		initData();
		initViews();
		bindAppInfo();
		registerDownloadListener();
		bindClickListeners();
		loadDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
	}
}
