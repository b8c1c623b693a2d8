/*
 * One tab of the score wall: a frame that shows a list, a loading animation or a retryable error
 * text, with exactly one of them visible after each switch. tabIndex picks which of
 * ScoreWallActivity's static lists the tab shows: tasks, apps or games. loadContent shows existing
 * data, or clears every shared list and runs a ScrollWallLoadTask on the thread pool. The other
 * package-level methods gather package names, record failed score rows and refresh the adapter.
 * needReload is static, so setting it affects every instance.
 */
package com.daltalix.ui.ui.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.ui.business.DataBaseApi;
import com.daltalix.ui.business.ImageApiProvider.DataBaseProvider;
import com.daltalix.ui.ui.ScoreWallActivity;
import com.daltalix.ui.ui.ScoreWallActivity.onLoadFinishListener;
import com.daltalix.ui.ui.ads.ScrollWallAdapter;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceHelper;
import com.daltalix.ui.util.TextStyles;
import com.daltalix.ui.util.ThreadPoolManager;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScrollWallContent extends FrameLayout implements View.OnClickListener {

	/**
	 * Shared by all tabs. When true, loadContent clears every list before checking, and
	 * refreshList calls the finish listener.
	 */
	public static boolean needReload = false;

	Context context = null;

	/**
	 * Created only by the three-argument constructor; refreshList sends it message 1 when the
	 * tab's list is missing or empty.
	 */
	Handler handler = null;

	private RelativeLayout contentLayout = null;

	ListView listView = null;

	RelativeLayout loadingLayout = null;

	TextView errorText = null;

	private ScrollWallAdapter adapter = null;

	/**
	 * Package names of database rows whose install state is "1"; filled by loadInstalledPackages.
	 */
	List installedPackages = new ArrayList();

	/**
	 * Package names of non-system apps on the device; filled by loadUserPackages.
	 */
	List userPackages = new ArrayList();

	/**
	 * 0, 1 and 2 select the task, app and game lists. Any other value selects none, so loadContent
	 * always requests data and refreshList always sends message 1.
	 */
	int tabIndex = 0;

	private DataBaseApi dataBaseApi = null;
	
	
	   
	/**
	 * 加载完闭后的监听事件
	 */
	private onLoadFinishListener loadFinishListener= null;

	public ScrollWallContent(Context context, int pos , onLoadFinishListener loadFinishListener) {
		super(context);
		this.context = context;
		this.handler = new ScrollWallHandler(this, context);
		dataBaseApi = DataBaseProvider.getInstance(context);
		tabIndex = pos;

		this.loadFinishListener = loadFinishListener;
		initViews();
	}

	/**
	 * Only sets up the frame itself; the child views, handler and database access stay null with
	 * this constructor.
	 */
	public ScrollWallContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates the content layout and finds its children by resource name, then builds a
	 * five-frame loading animation at 150 ms per frame, looping every 750 ms. The tab starts in
	 * the loading state.
	 */
	private void initViews() {
		ResourceHelper rh = ResourceHelper.getInstance(context);

		contentLayout = (RelativeLayout) rh.getLayout(context, "mobile7_ge_layout_content");
		contentLayout.setBackgroundColor(rh.getColor("ge_gray_litle"));

		this.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		listView = (ListView) rh.findView(contentLayout, "lv_content");
		listView.setBackgroundColor(rh.getColor("ge_gray_litle"));
		listView.setDivider(null);
		listView.setOnItemClickListener(new ScrollWallItemSelectedListener(this));

		loadingLayout = (RelativeLayout) rh.findView(contentLayout, "ra_loading");
		errorText = (TextView) rh.findView(contentLayout, "tv_error");
		errorText.setBackgroundColor(rh.getColor("ge_gray_litle"));
		errorText.setText(rh.getString("ge_ad_load_error"));

		TextStyles.getInstance().styleTextLarge(context, errorText);

		// 数据加载中效果显示
		ImageView ivLoading = (ImageView) rh.findView(loadingLayout, "iv_loading");
		AnimationDrawable loadingBg = new AnimationDrawable();
		loadingBg.addFrame(rh.getDrawable("ge_loading"), 150);
		loadingBg.addFrame(rh.getDrawable("ge_loading1"), 150);
		loadingBg.addFrame(rh.getDrawable("ge_loading2"), 150);
		loadingBg.addFrame(rh.getDrawable("ge_loading3"), 150);
		loadingBg.addFrame(rh.getDrawable("ge_loading4"), 150);
		loadingBg.setOneShot(false);
		ivLoading.setBackgroundDrawable(loadingBg);
		loadingBg.start();

		errorText.setVisibility(View.GONE);

		listView.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.VISIBLE);

		bindListeners();
	}

	private void bindListeners() {
		this.errorText.setOnClickListener(this);
	}

	/**
	 * Selects rows with score_state "0" and score_type "0" and stores each in the static map keyed
	 * by package name. Any exception is logged and the loop stops.
	 */
	final void recordFailedScoreApps() {
		try {
			List localList = dataBaseApi.select("score_state=? and score_type=?", new String[] { "0", "0" });
			if ((localList != null) && (localList.size() > 0)) {
				for (int i = 0;; i++) {
					if (i >= localList.size()) {
						return;
					}
					DevAdsVo localDevAdsVo = (DevAdsVo) localList.get(i);
					String appName = localDevAdsVo.getSoftPack();
					LogUtil.debug("DevFuns", "未能成功获取积分的应用是：" + appName + " scoreId:"
							+ localDevAdsVo.getSoftGetScoreId());
					// A new map is made only when there is none; a package already held is
					// replaced by this row.
					if (DevConstants.SOFT_CANT_GET_SCORE != null) {
						DevConstants.SOFT_CANT_GET_SCORE.put(appName, localDevAdsVo);
					} else {
						DevConstants.SOFT_CANT_GET_SCORE = new HashMap();
						DevConstants.SOFT_CANT_GET_SCORE.put(appName, localDevAdsVo);
					}
				}
			}
			return;
		} catch (Exception e) {
			LogUtil.error("DevFuns", e);
		}
	}

	/**
	 * Appends to userPackages without clearing it, so clearLists has to run first to avoid
	 * duplicates.
	 */
	final void loadUserPackages() {
		List<PackageInfo> localList = context.getPackageManager().getInstalledPackages(0);
		if (localList == null) {
			return;
		}
		for (int i = 0;; i++) {
			if (i >= localList.size()) {
				return;
			}
			PackageInfo packageInfo = localList.get(i);
			// Only packages installed by the user are kept.
			if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) == 0) {
				// 只记录非系统应用
				userPackages.add(packageInfo.packageName);
			}
		}
	}

	/**
	 * Appends one name per matching row, keeping duplicates; a null result from the database
	 * leaves the list unchanged.
	 */
	final void loadInstalledPackages() {

		String where = "intall_state=?";
		String[] whereArgs = new String[] { "1" };
		List packages = dataBaseApi.select(where, whereArgs);
		if ((packages == null)) {
			return;
		}
		int size = packages.size();
		for (int i = 0; i < size; i++) {
			String softPack = ((DevAdsVo) packages.get(i)).getSoftPack();
			installedPackages.add(softPack);
		}
	}

	private void showLoading() {
		this.listView.setVisibility(View.GONE);
		this.errorText.setVisibility(View.GONE);
		this.loadingLayout.setVisibility(View.VISIBLE);
	}

	final void showList() {
		this.listView.setVisibility(View.VISIBLE);
		this.loadingLayout.setVisibility(View.GONE);
		this.errorText.setVisibility(View.GONE);
	}

	/**
	 * Shows the loading state before the background task starts, so the old list or error is
	 * hidden while data loads.
	 */
	private void requestWallData() {
		showLoading();
		ThreadPoolManager.getInstance().execute(new ScrollWallLoadTask(this));
	}

	/**
	 * The adapter is built once, around the list object itself. clearLists empties these lists in
	 * place, so a reload that refills them shows up through notifyDataSetChanged without a new
	 * adapter.
	 */
	final void refreshList() {// 获取到了应用等列表后刷新列表
		List localList = null;
		if (tabIndex == 0) {
			localList = ScoreWallActivity.taskList;
		} else if (tabIndex == 1) {
			localList = ScoreWallActivity.appList;
		} else if (tabIndex == 2) {
			localList = ScoreWallActivity.gameList;
		}
		if ((localList != null) && (localList.size() > 0)) {
			if (this.adapter == null) {
				this.adapter = new ScrollWallAdapter(context, localList);
				this.listView.setAdapter(this.adapter);
			}
			this.adapter.notifyDataSetChanged();

			// The finish listener is called only during a reload.
			if(loadFinishListener != null && needReload){
				loadFinishListener.onLoadingFinish();
				
			}

		} else {
			// Sent whenever the chosen list is null or empty.
			this.handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Clears all three tabs' shared lists, not only this tab's, and empties them in place so
	 * existing adapters keep pointing at the same objects. A list that is null is created instead.
	 */
	final void clearLists() {
		if (ScoreWallActivity.taskList != null) {
			ScoreWallActivity.taskList.clear();
		} else {
			ScoreWallActivity.taskList = new ArrayList();
		}

		if (ScoreWallActivity.gameList != null) {
			ScoreWallActivity.gameList.clear();
		} else {
			ScoreWallActivity.gameList = new ArrayList();
		}

		if (ScoreWallActivity.appList != null) {
			ScoreWallActivity.appList.clear();
		} else {
			ScoreWallActivity.appList = new ArrayList();
		}

		if (this.userPackages != null) {
			this.userPackages.clear();
		} else {
			this.userPackages = new ArrayList();
		}

		if (this.installedPackages != null) {
			this.installedPackages.clear();
		} else {
			this.installedPackages = new ArrayList();
		}
	}

	/**
	 * The list is read before any clearing. With needReload set, a list of 5 is emptied in place,
	 * the size check then sees 0, and a fresh request is made. A null list also leads to a
	 * request.
	 */
	public void loadContent() {
		LogUtil.debug("View", "apk_class:" + tabIndex);
		List localList = null;
		if (tabIndex == 0) {
			localList = ScoreWallActivity.taskList;
		} else if (tabIndex == 1) {
			localList = ScoreWallActivity.appList;
		} else if (tabIndex == 2) {
			localList = ScoreWallActivity.gameList;
		}
		if(this.needReload){
			this.clearLists();
		}
		if ((localList != null) && (localList.size() > 0)) {
			LogUtil.debug("ScrollWallContent", "listSize:" + localList.size());
			if (this.adapter == null) {
				this.adapter = new ScrollWallAdapter(context, localList);
				this.listView.setAdapter(this.adapter);
			}
			this.adapter.notifyDataSetChanged();
			showList();
		} else {
			this.clearLists();
			requestWallData();
		}
	}

	/**
	 * Tapping the error text retries the load.
	 */
	@Override
	public void onClick(View v) {
		if (v == this.errorText) {
			showLoading();
			requestWallData();
		}

	}

}
