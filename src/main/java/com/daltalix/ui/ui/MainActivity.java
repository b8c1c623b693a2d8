package com.daltalix.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalix.ui.dao.util.DevListener;
import com.daltalix.ui.ui.view.DevTurnplate;
import com.daltalix.ui.vo.DevAdsVo;
import com.selritra.singlegame.util.Constant;
import com.selritra.singlegame.util.SpManager;

import java.util.List;

import flapcatcopters.hbook.us.R;

/**
 * The host app's start screen: shows the points, a banner strip and an interactive strip, and has
 * one control for each of the SDK's other jobs.
 */
public class MainActivity extends Activity implements OnClickListener, DevListener {

	private TextView pointsText;
	private TextView statusText;
	private FrameLayout turnplateLayout;
	/** Set once the SDK was let go; a later start in the same process initialises it again. */
	private static boolean sdkReleased = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		pointsText = (TextView) findViewById(R.id.tv_points);
		statusText = (TextView) findViewById(R.id.tv_status);
		turnplateLayout = (FrameLayout) findViewById(R.id.fl_turnplate);
		int[] buttons = { R.id.btn_score_wall, R.id.btn_app_list, R.id.btn_pop_ad, R.id.btn_detail_ad,
				R.id.btn_dev_funs, R.id.btn_turnplate, R.id.btn_spend, R.id.btn_refresh };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		if (sdkReleased) {
			((MyApplication) getApplication()).initSdk();
			sdkReleased = false;
		}
		AppControl control = AppControl.getInstance();
		control.setAppListener(this, this);
		control.showMini(this, (LinearLayout) findViewById(R.id.ll_mini));
		control.showInter(this, (LinearLayout) findViewById(R.id.ll_inter));
		control.loadPopAd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showPoints();
	}

	void showPoints() {
		pointsText.setText(getString(R.string.main_points, AppControl.getInstance().getScore(this)));
	}

	@Override
	public void onClick(View v) {
		AppControl control = AppControl.getInstance();
		int id = v.getId();
		if (id == R.id.btn_score_wall) {
			control.showPointOffer(this, true);
		} else if (id == R.id.btn_app_list) {
			control.showAdList(this, 1);
		} else if (id == R.id.btn_pop_ad) {
			SpManager sp = SpManager.getInstance(this);
			int count = sp.getAdCount();
			List<DevAdsVo> popAds = AdsManager.getInstance(this).popAdsList;
			if (popAds == null || popAds.isEmpty() || popAds.get(0).getSoftPopImages() == null) {
				// Nothing loaded yet to show, so nothing is counted.
				return;
			}
			if (count < Constant.MAX_AD_COUNT) {
				sp.saveAdCount(count + 1);
				control.showPopAd(this, 0);
			} else {
				statusText.setText(getString(R.string.main_pop_limit, count));
			}
		} else if (id == R.id.btn_detail_ad) {
			AdsManager.getInstance(this).loadPopAds(this);
		} else if (id == R.id.btn_dev_funs) {
			// DevFuns draws its title bar in the theme the host picks (green when none is picked).
			DevFuns.themeStyle = "green";
			startActivity(new Intent(this, DevFuns.class));
		} else if (id == R.id.btn_turnplate) {
			turnplateLayout.removeAllViews();
			turnplateLayout.addView(new DevTurnplate(this, false));
		} else if (id == R.id.btn_spend) {
			control.spendPoints(this, 10, new MainPointsSilentCallback(this));
		} else if (id == R.id.btn_refresh) {
			control.getPoints(this, false, new MainPointsLogCallback(this));
		}
	}

	@Override
	public void onDevFailed(String message) {
		statusText.setText(getString(R.string.main_dev_failed, message));
	}

	@Override
	public void onDevSucceed(int points) {
		statusText.setText(getString(R.string.main_dev_succeed, points));
		showPoints();
	}

	@Override
	protected void onDestroy() {
		// Only a finished screen lets the SDK go; one rebuilt after a rotation keeps it.
		if (isFinishing()) {
			AppControl.getInstance().close(this);
			sdkReleased = true;
		}
		super.onDestroy();
	}
}
