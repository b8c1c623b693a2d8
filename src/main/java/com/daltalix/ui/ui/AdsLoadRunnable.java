/*
 * Requests the ad configuration from the base URL plus the config path, with no keys or values.
 * The response goes to an AdsConfigDataCallback, which reaches the AdsManager through this
 * runnable.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.business.ImageApiProvider.DataLoader;
import com.daltalix.ui.util.ResourceUtil;

class AdsLoadRunnable implements Runnable {
	AdsLoadRunnable(AdsManager adsManager) {
		manager = adsManager;
	}

	final AdsManager manager;

	@Override
	public void run() {
		String url = ResourceUtil.getBaseUrl() + ResourceUtil.getConfigPath();
		DataLoader.getInstance().loadDataNormal(
				AdsManager.appContext, url, null, null,
				new AdsConfigDataCallback(this));
	}

}
