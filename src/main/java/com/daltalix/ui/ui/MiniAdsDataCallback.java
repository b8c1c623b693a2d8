/*
 * Receives the mini ad list. When the list is non-null, it builds a MiniAdsView in the request's
 * context, keeps it as the manager's miniView and makes it the only child of the request's
 * LinearLayout. Failures are only logged.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.ui.view.MiniAdsView;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.RequestVo;

import java.util.List;

class MiniAdsDataCallback implements
		com.daltalix.ui.dao.DataCallback {
	final AdsManager manager;
	private final RequestVo requestVo;

	MiniAdsDataCallback(AdsManager adsManager, RequestVo vo) {
		manager = adsManager;
		requestVo = vo;
	}

	public void showMiniAds(List cacheAdsVos) {
		if (cacheAdsVos != null) {
			LogUtil.d("AdsManager", "迷你广告加载成功");
			manager.miniView = new MiniAdsView(
					requestVo.getContext(), cacheAdsVos);
			// The old children are removed first, so repeated loads replace the view instead of
			// stacking.
			requestVo.getLinearLayout().removeAllViews();
			requestVo.getLinearLayout().addView(
					manager.miniView);
		}
	}

	@Override
	public void processDataFail(Object obj) {
		LogUtil.d("AdsManager", "loadMiniAds FAIL");
	}

	@Override
	public void processDataSuccess(Object obj) {
		// A success object that is not a List throws ClassCastException here.
		List cacheAdsVos = (List) obj;
		showMiniAds(cacheAdsVos);
	}
}
