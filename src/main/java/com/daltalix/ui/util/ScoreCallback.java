package com.daltalix.ui.util;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.vo.DevAdsVo;

/**
 * Answer of the normal score request (score.php). The ad type picks the follow-up in
 * handleScoreResponse: 1 score wall, 2 turnplate, 3 the other ads.
 */
class ScoreCallback implements DataCallback {

	final InstallScoreThread owner;
	private final DevAdsVo adVo;

	ScoreCallback(InstallScoreThread installscorethread, DevAdsVo adVo) {
		owner = installscorethread;
		this.adVo = adVo;
	}

	@Override
	public void processDataFail(Object message) {
		LogUtil.d("DevInstallGetterTask", "获取积分请求失败:" + message);
	}

	@Override
	public void processDataSuccess(Object message) {
		String response = message == null ? null : message.toString();
		int totalScore = DevScoreUtil.getInstance(owner.getContext()).getScore(owner.getContext());
		boolean added = owner.handleScoreResponse(response, adVo.getAd_type(), totalScore, adVo.getSoftPack());
		LogUtil.d("DevInstallGetterTask", "获取积分结果:" + added);
	}

}
