/*
 * Requests the app detail from detail.php under the base URL, passing the ad's soft ID as appid. A
 * ScoreDetailDataCallback writes the result back into this runnable's activity.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.business.ImageApiProvider.DataLoader;
import com.daltalix.ui.util.ResourceUtil;

class ScoreDetailLoadRunnable implements Runnable {
	ScoreDetailLoadRunnable(ScoreDetailActivity scoreDetailActivity) {
		activity = scoreDetailActivity;
	}

	final ScoreDetailActivity activity;

	@Override
	public void run() {
		String[] keys = { "appid" };
		// adsVo must already be set; the ID is sent as text, e.g. 42 becomes "42".
		String[] values = { activity.adsVo.getSoftID() + "" };
		String url = ResourceUtil.getBaseUrl() + "detail.php";

		DataLoader.getInstance().loadDataNormal(activity.context, url, keys, values,
				new ScoreDetailDataCallback(this));

	}

}
