/*
 * Receives a list of custom ads and passes it to a new AdsListDialog built with the context given
 * at construction. Failures are only logged.
 */
package com.daltalix.ui.ui;

import android.content.Context;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.ui.view.AdsListDialog;
import com.daltalix.ui.util.LogUtil;

import java.util.List;

class MoreCustomAdsDataCallback implements
		DataCallback {
	final AdsManager manager;
	private final Context context;

	MoreCustomAdsDataCallback(AdsManager adsManager, Context context) {
		manager = adsManager;
		this.context = context;
	}

	public void showMoreCustomAds(List cacheAdsVos) {
		LogUtil.d("AdsManager", "自定义广告(多项)加载成功");
		new AdsListDialog(context, cacheAdsVos);
	}

	@Override
	public void processDataFail(Object obj) {

		LogUtil.d("AdsManager", "loadMoreCustomAds fail");
	}

	@Override
	public void processDataSuccess(Object obj) {
		// Unlike the mini ads callback, there is no null check here, so a null list reaches the
		// dialog as is.
		List cacheAdsVos = (List) obj;
		showMoreCustomAds(cacheAdsVos);
	}
}
