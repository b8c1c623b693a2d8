/*
 * Callback for the server check of whether a downloaded app may earn a score. A non-blank result
 * is parsed into a score id through AdClickHandler; a nonzero id is stored on the ad and reported
 * as result 0 with true, and zero is reported as result 1 with false. Null, blank or failed
 * responses report nothing.
 */
package com.daltalix.ui.util;

import com.daltalix.ui.dao.DataCallback;

/**
 * 获取服务器端是否可以给积分的回掉类
 * 
 * 
 */
class ScoreCheckCallback implements DataCallback {
	final ScoreLoader loader;

	ScoreCheckCallback(ScoreLoader scoreLoader) {
		loader = scoreLoader;
	}

	@Override
	public void processDataFail(Object data) {

	}

	@Override
	public void processDataSuccess(Object data) {
		if (data != null) {
			String result = data.toString();
			if (result != null && result.trim().length() > 0) {
				LogUtil.debug("DevLoder",
						"检测软件下载权限:" + result);
				int scoreId = AdClickHandler.parseScoreId(
						loader.clickHandler, result);// 软件对应的积分ID
				if (scoreId != 0) {
					loader.clickHandler.adsVo.setSoftGetScoreId(scoreId);
					LogUtil.debug("DevLoder", "应用可以获取积分的id:"
							+ scoreId);
					AdClickHandler.handleScoreResult(loader.clickHandler,
							0, true);
				} else {
					AdClickHandler.handleScoreResult(loader.clickHandler,
							1, false);
				}
			}
		}

	}

}
