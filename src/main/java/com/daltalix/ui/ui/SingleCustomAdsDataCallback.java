/*
 * Receives a list of single custom ads and passes it to a new SingleCustomAdsDialog built with the
 * context given at construction. Failures are only logged.
 */
package com.daltalix.ui.ui;

import android.content.Context;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.ui.view.SingleCustomAdsDialog;
import com.daltalix.ui.util.LogUtil;

import java.util.List;

class SingleCustomAdsDataCallback implements
		DataCallback {
	final AdsManager manager;

	public void showSingleCustomAds(List cacheAdsVos) {
		// size() runs outside the try, so a null list throws here instead of being caught below.
		LogUtil.d("AdsManager", "自定义广告(单项)加载成功"+",大小："+cacheAdsVos.size());
		// Any exception from building the dialog is caught and not logged.
		try {
			new SingleCustomAdsDialog(context,
					cacheAdsVos);
		} catch (Exception e) {
		}
	}

	@Override
	public void processDataFail(Object o) {
		LogUtil.d("AdsManager", "loadSingleCustomAds fail");
	}

	@Override
	public void processDataSuccess(Object o) {
		List cacheAdsVos = (List) o;
		showSingleCustomAds(cacheAdsVos);
	}

	private final Context context;

	SingleCustomAdsDataCallback(AdsManager adsManager, Context context) {
		manager = adsManager;
		this.context = context;
	}
}
