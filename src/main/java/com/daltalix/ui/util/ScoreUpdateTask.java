package com.daltalix.ui.util;

import android.content.Intent;
import android.widget.Toast;

import com.daltalix.ui.ui.AdsManager;

/**
 * Runs on the main looper after an offer from the other ad forms (banner, interactive, list, pop)
 * earned points: tells the developer's listener, shows the award and tells the SDK's screens.
 */
class ScoreUpdateTask implements Runnable {
	final InstallScoreThread owner;
	private final int score;

	ScoreUpdateTask(InstallScoreThread installscorethread, int score) {
		owner = installscorethread;
		this.score = score;
	}

	@Override
	public void run() {
		if (AdsManager.listenerHolder != null) {
			AdsManager.listenerHolder.onScoreSucceed(score);
		}
		String unit = DevScoreUtil.getInstance(owner.getContext()).getButtonUnit(owner.getContext());
		Toast.makeText(owner.getContext(), "获得" + score + unit, Toast.LENGTH_LONG).show();
		owner.getContext().sendBroadcast(new Intent("cn.android.get_score_success"));
		LogUtil.d("DevInstallGetterTask", "积分已增加:" + score);
	}
}
