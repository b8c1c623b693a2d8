package com.daltalix.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.ui.business.DataBaseApi;
import com.daltalix.ui.business.ImageApiProvider.DataBaseProvider;
import com.daltalix.ui.ui.ads.DeepSignAdapter;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.DevScoreUtil;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceHelper;
import com.daltalix.ui.util.TextStyles;
import com.daltalix.ui.util.ThreadPoolManager;
import com.daltalix.ui.vo.DevAdsVo;
import com.daltalix.ui.vo.DevDeepSignVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deep (sign-in) tasks from attendance_list.php: one group per app, one child per sign step.
 * A step's button launches the installed app to sign, or downloads it first (DeepSignAdapter).
 * The list is loaded off the main thread; DeepTaskHandler applies the results.
 */
public class ScoreDeepTaskActivity extends Activity implements OnClickListener {

	Context context = null;
	Handler handler = null;
	TextView deepTaskScoreText = null;
	private View rootView = null;
	private ResourceHelper resourceHelper = null;
	private DataBaseApi dataBaseApi = null;
	private ImageView backImage = null;
	private ExpandableListView listView = null;
	private RelativeLayout loadingLayout = null;
	private TextView errorText = null;
	private TextView noTaskText = null;
	private DeepSignAdapter adapter = null;
	/** The adapter's list; changed only on the main thread, in updateAdapter. */
	private List deepTasks = new ArrayList();
	/** The last parsed list, handed from the loader's thread to updateAdapter. */
	private volatile List loadedTasks = null;

	private void initViews() {
		RelativeLayout topLayout = (RelativeLayout) resourceHelper.findView(rootView, "ra_deep_task_top");
		topLayout.setBackgroundColor(resourceHelper.getColor("ge_blue_mormal"));

		backImage = (ImageView) resourceHelper.findView(rootView, "iv_deep_task_back");
		backImage.setContentDescription(resourceHelper.getString("app_name"));
		backImage.setBackgroundDrawable(resourceHelper.getDrawable("ge_ab_back"));

		TextView titleText = (TextView) resourceHelper.findView(rootView, "tv_deep_task_title");
		titleText.setText(resourceHelper.getString("ge_deep_task"));
		TextStyles.getInstance().styleTextHeading(context, titleText);

		ImageView scoreIcon = (ImageView) resourceHelper.findView(rootView, "iv_deep_task_jifen");
		scoreIcon.setContentDescription(resourceHelper.getString("app_name"));
		scoreIcon.setBackgroundDrawable(resourceHelper.getDrawable("ge_ab_jifen"));

		deepTaskScoreText = (TextView) resourceHelper.findView(rootView, "tv_deep_task_score");
		TextStyles.getInstance().styleTextGold(context, deepTaskScoreText);

		listView = (ExpandableListView) resourceHelper.findView(rootView, "elv_deep_task");
		listView.setBackgroundColor(resourceHelper.getColor("ge_gray_litle"));
		// The adapter draws its own arrow in each group row.
		listView.setGroupIndicator(null);
		listView.setDivider(null);
		listView.setChildDivider(null);

		errorText = (TextView) resourceHelper.findView(rootView, "tv_error");
		errorText.setBackgroundColor(resourceHelper.getColor("ge_gray_litle"));
		errorText.setText(resourceHelper.getString("ge_ad_load_error"));
		TextStyles.getInstance().styleTextLarge(context, errorText);

		noTaskText = (TextView) resourceHelper.findView(rootView, "tv_no_task");
		noTaskText.setBackgroundColor(resourceHelper.getColor("ge_gray_litle"));
		noTaskText.setText(resourceHelper.getString("ge_deep_task_none"));
		TextStyles.getInstance().styleTextLarge(context, noTaskText);

		loadingLayout = (RelativeLayout) resourceHelper.findView(rootView, "ra_loading");
		loadingLayout.setBackgroundColor(resourceHelper.getColor("ge_gray_litle"));
		// 加载中动画，与积分墙相同的五帧
		ImageView loadingImage = (ImageView) resourceHelper.findView(loadingLayout, "iv_loading");
		AnimationDrawable loadingAnimation = new AnimationDrawable();
		loadingAnimation.addFrame(resourceHelper.getDrawable("ge_loading"), 150);
		loadingAnimation.addFrame(resourceHelper.getDrawable("ge_loading1"), 150);
		loadingAnimation.addFrame(resourceHelper.getDrawable("ge_loading2"), 150);
		loadingAnimation.addFrame(resourceHelper.getDrawable("ge_loading3"), 150);
		loadingAnimation.addFrame(resourceHelper.getDrawable("ge_loading4"), 150);
		loadingAnimation.setOneShot(false);
		loadingImage.setBackgroundDrawable(loadingAnimation);
		loadingAnimation.start();

		backImage.setOnClickListener(this);
		errorText.setOnClickListener(this);
	}

	/**
	 * 记录签到后未能获得积分的应用（数据库中积分类型为签到、积分状态为未获得），
	 * 供签到列表的回调使用。Runs on the loader's thread before the request.
	 */
	final void recordUnsignedApps() {
		try {
			List<DevAdsVo> unsigned = dataBaseApi.select("score_state=? and score_type=?", new String[] { "0", "1" });
			// The record is rebuilt on every load, so it mirrors the database at request time.
			if (DevConstants.SOFT_CANT_GET_SIGN == null) {
				DevConstants.SOFT_CANT_GET_SIGN = new HashMap();
			} else {
				DevConstants.SOFT_CANT_GET_SIGN.clear();
			}
			if (unsigned != null) {
				for (int i = 0; i < unsigned.size(); i++) {
					DevAdsVo vo = unsigned.get(i);
					LogUtil.d("ScoreDeepTaskActivity", "签到未获得积分的应用：" + vo.getSoftPack());
					DevConstants.SOFT_CANT_GET_SIGN.put(vo.getSoftPack(), vo);
				}
			}
		} catch (Exception e) {
			LogUtil.error("ScoreDeepTaskActivity", e);
		}
	}

	/**
	 * Parses the attendance list: "status" "1", and "data" an object keyed "1".."n", each an app
	 * with its sign steps in "appsign". Posts 2 with a list, 4 when there is no task, 3 on a
	 * response that cannot be read.
	 */
	final void parseSignResponse(String result) {
		try {
			LogUtil.d("ScoreDeepTaskActivity", "result:" + result);
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if (status == null || !status.trim().equals("1")) {
				handler.sendEmptyMessage(4);
				return;
			}
			String unit = DevScoreUtil.getInstance(context).getButtonUnit(context);
			JSONObject data = new JSONObject(jsonObject.getString("data"));
			List tasks = new ArrayList();
			int count = data.length();
			for (int i = 1; i <= count; i++) {
				JSONObject app = new JSONObject(data.getString(String.valueOf(i)));
				DevAdsVo vo = new DevAdsVo();
				vo.setSoftID(app.getInt(DevConstants.APPID));
				vo.setSoftName(app.getString(DevConstants.APPNAME));
				vo.setSoftPack(app.getString(DevConstants.APPPACKNAME));
				vo.setSoftIconUrl(app.getString(DevConstants.APPICONURL));
				vo.setSoftDown(app.getString(DevConstants.APPDOWNURL));
				vo.setSoftBtnActi(app.getString(DevConstants.APPBTNACTION));
				vo.setSoftBtnUnit(unit);

				// 之前签到未获得积分的应用：沿用记录中的获取积分id，记录只用一次
				if (DevConstants.SOFT_CANT_GET_SIGN != null
						&& DevConstants.SOFT_CANT_GET_SIGN.containsKey(vo.getSoftPack())) {
					DevAdsVo record = (DevAdsVo) DevConstants.SOFT_CANT_GET_SIGN.remove(vo.getSoftPack());
					vo.setSoftGetScoreId(record.getSoftGetScoreId());
					vo.setSoftScoreState(0);
				}

				JSONArray signs = new JSONArray(app.getString("appsign"));
				List<DevDeepSignVo> steps = new ArrayList<DevDeepSignVo>();
				for (int j = 0; j < signs.length(); j++) {
					JSONObject sign = signs.getJSONObject(j);
					DevDeepSignVo step = new DevDeepSignVo();
					step.setSignid(sign.getInt(DevConstants.APPSIGNID));
					step.setSignMark(sign.getInt(DevConstants.APPSIGNMARK));
					step.setSignEgg(sign.getInt("appsign_egg"));
					step.setSignDay(sign.getString(DevConstants.APPSIGNDAYS));
					step.setSignMsg(sign.has("appsignmsg") ? sign.getString("appsignmsg") : "");
					step.setGetScoreType(sign.has("gettype") ? sign.getString("gettype") : "");
					step.setSignInterval(sign.has(DevConstants.APPSIGN_INTERVAL) ? sign.getInt(DevConstants.APPSIGN_INTERVAL) : -1);
					step.setSignStatus(sign.has("appsign_status") ? sign.getInt("appsign_status") : 0);
					steps.add(step);
				}
				// An app without steps has nothing to sign, so it gets no group.
				if (steps.size() > 0) {
					vo.setDeepSignList(steps);
					tasks.add(vo);
				}
			}
			if (tasks.size() > 0) {
				loadedTasks = tasks;
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(4);
			}
		} catch (Exception e) {
			LogUtil.e("ScoreDeepTaskActivity", e);
			handler.sendEmptyMessage(3);
		}
	}

	final void loadSignData() {
		showLoading();
		ThreadPoolManager.getInstance().execute(new AttendanceListTask(this));
	}

	private void loadScore() {
		ThreadPoolManager.getInstance().execute(new DeepTaskScoreLoader(this));
	}

	/**
	 * Shows the list parsed last; every group is expanded so the steps are seen without a tap.
	 */
	final void updateAdapter() {
		List tasks = loadedTasks;
		if (tasks == null) {
			return;
		}
		deepTasks.clear();
		deepTasks.addAll(tasks);
		if (adapter == null) {
			adapter = new DeepSignAdapter(context, deepTasks, handler);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		for (int i = 0; i < deepTasks.size(); i++) {
			listView.expandGroup(i);
		}
		listView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		noTaskText.setVisibility(View.GONE);
	}

	final void showError() {
		errorText.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		noTaskText.setVisibility(View.GONE);
	}

	final void showNoTask() {
		noTaskText.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.GONE);
		noTaskText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == backImage) {
			finish();
		} else if (v == errorText) {
			// 重新加载签到列表
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resourceHelper = ResourceHelper.getInstance(this);
		rootView = resourceHelper.getLayout(this, "mobile7_ge_deep_task");
		rootView.setBackgroundColor(resourceHelper.getColor("ge_gray_litle"));
		setContentView(rootView);
		context = this;
		handler = new DeepTaskHandler(this);
		dataBaseApi = DataBaseProvider.getInstance(context);
		initViews();
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
		// The score may have grown while a signed app was open.
		loadScore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the rows' download listeners from the download manager.
		if (adapter != null) {
			adapter.flushPendingListeners();
		}
	}
}
