package com.daltalix.ui.util;

import android.content.Intent;
import android.widget.Toast;

import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.vo.DevAdsVo;

/**
 * Runs on the main looper after a score-wall offer earned points: tells the developer's listener,
 * shows the award, tells the SDK's screens and the score-wall lists and drops the app from the
 * waiting records.
 */
class ScoreAddedTask implements Runnable {
	final InstallScoreThread owner;
	private final DevScoreUtil scoreUtil;
	private final int score;
	private final DevAdsVo adVo;
	private final String packageName;

	ScoreAddedTask(InstallScoreThread installscorethread, DevScoreUtil scoreUtil, int score, DevAdsVo adVo,
			String packageName) {
		owner = installscorethread;
		this.scoreUtil = scoreUtil;
		this.score = score;
		this.adVo = adVo;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		if (AdsManager.listenerHolder != null) {
			AdsManager.listenerHolder.onScoreSucceed(score);
		}
		String unit = scoreUtil.getButtonUnit(owner.getContext());
		String name = adVo == null || adVo.getSoftName() == null ? "" : adVo.getSoftName();
		Toast.makeText(owner.getContext(), name + " 获得" + score + unit, Toast.LENGTH_LONG).show();
		owner.getContext().sendBroadcast(new Intent("cn.android.get_score_success"));
		InstallScoreTask.notifyScoreWall(adVo, true);
		if (DevConstants.SOFT_INSTALLED_MAP != null) {
			DevConstants.SOFT_INSTALLED_MAP.remove(packageName);
		}
		if (DevConstants.SOFT_INSTALLING != null) {
			DevConstants.SOFT_INSTALLING.remove(packageName);
		}
		LogUtil.d("DevInstallGetterTask", packageName + " 积分已增加:" + score);
	}
}
