package com.daltalix.ui.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltalix.ui.util.DevInstallGetter;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ThreadPoolManager;

/**
 * Refreshes the detail screen when a score request has been answered: on success the buttons
 * switch to the run label if this screen's app is installed, and on success or error the detail
 * is loaded again so the sign steps and score show the server's new state.
 */
class ScoreResultReceiver extends BroadcastReceiver {
	final ScoreDetailActivity activity;

	ScoreResultReceiver(ScoreDetailActivity scoreDetailActivity) {
		activity = scoreDetailActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The screen was opened without an ad, so there is nothing to refresh.
		if (action == null || activity.adsVo == null) {
			return;
		}
		LogUtil.d("ScoreDetailActivity", "score result:" + action);
		if (action.equals("cn.android.get_score_success")) {
			// An installed app is launched by the next tap, so both buttons read "运行".
			if (DevInstallGetter.isInstall(activity.context, activity.adsVo)) {
				activity.handler.sendEmptyMessage(3);
			}
			ThreadPoolManager.getInstance().execute(new ScoreDetailLoadRunnable(activity));
		} else if (action.equals("cn.android.get_score_error")) {
			ThreadPoolManager.getInstance().execute(new ScoreDetailLoadRunnable(activity));
		}
	}
}
