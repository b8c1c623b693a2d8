/*
 * Handles the reply to the server check that fetchScoreId starts when an ad has no score id. A
 * non-blank reply goes through parseScoreId; a non-zero id is stored on the ad, marks it able to
 * earn points and starts requestScore, while 0 ends the flow. Failures are ignored.
 */
package com.daltalix.ui.util;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.vo.DevAdsVo;

class SoftPermissionCallback implements DataCallback {

	final InstallScoreThread owner;
	private final DevAdsVo adVo;

	SoftPermissionCallback(InstallScoreThread installscorethread, DevAdsVo adVo) {
		owner = installscorethread;
		this.adVo = adVo;
	}

	@Override
	public void processDataFail(Object message) {
	}
	@Override
	public void processDataSuccess(Object message) {
		if (message != null) {
			String response = message.toString();
			if (response != null && response.trim().length() > 0) {
				LogUtil.d("DevLoder", "检测软件下载权限:" + response);
				int scoreId = owner.parseScoreId(response);

				if (scoreId == 0) {
					LogUtil.d("DevLoder", "scoreId为0，不允许下载");
				} else {
					adVo.setSoftGetScoreId(scoreId);
					adVo.setCanGetScore(true);
					owner.requestScore(adVo);
				}
			}

		}
	}

}
