/*
 * Receives an ad list, stores it as the manager's popAdsList and runs an AdsImagePreloader, built
 * from this callback, on the shared thread pool. Failures are only logged.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ThreadPoolManager;

import java.util.List;

class TableScreenAdsDataCallback implements
		DataCallback {
	TableScreenAdsDataCallback(AdsManager adsManager) {
		manager = adsManager;
	}

	final AdsManager manager;

	public void showTableScreenAds(List cacheAdsVos) {
		LogUtil.d("AdsManager", "插屏广告加载成功");
		// The list is stored before the preloader is queued, and it replaces any list from an
		// earlier load.
		manager.popAdsList = cacheAdsVos;
		AdsImagePreloader preloader = new AdsImagePreloader(
				this);
		ThreadPoolManager.getInstance().execute(preloader);
	}

	@Override
	public void processDataFail(Object o) {
		LogUtil.d("AdsManager", "loadTableScreenAds fail");
	}

	@Override
	public void processDataSuccess(Object o) {
		// No null check is made, so a null result is stored as popAdsList before the preloader
		// runs.
		List cacheAdsVos = (List) o;
		showTableScreenAds(cacheAdsVos);
	}
}
