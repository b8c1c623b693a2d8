package com.daltalix.ui.util;

import android.content.Intent;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.vo.DevAdsVo;

/**
 * Answer of the sign-in score request (sign_score.php). Sign-in offers come from the score wall,
 * so the response is handled as type 1; a granted sign also tells the wall, which lowers its
 * deep-task count.
 */
class SignScoreCallback implements DataCallback {

	final InstallScoreThread owner;
	private final DevAdsVo adVo;

	SignScoreCallback(InstallScoreThread installscorethread, DevAdsVo adVo) {
		owner = installscorethread;
		this.adVo = adVo;
	}

	@Override
	public void processDataFail(Object message) {
		LogUtil.d("DevInstallGetterTask", "签到获取积分请求失败:" + message);
	}

	@Override
	public void processDataSuccess(Object message) {
		String response = message == null ? null : message.toString();
		int totalScore = DevScoreUtil.getInstance(owner.getContext()).getScore(owner.getContext());
		if (owner.handleScoreResponse(response, DevConstants.DEV_AD_SCOREWALL, totalScore, adVo.getSoftPack())) {
			LogUtil.d("DevInstallGetterTask", "签到成功 signid:" + adVo.getSignid());
			owner.getContext().sendBroadcast(new Intent("cn.android.vip.signsuccess"));
		}
	}

}
