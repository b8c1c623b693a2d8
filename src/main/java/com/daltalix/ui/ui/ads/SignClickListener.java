/*
 * Forwards a click on a deep sign row's button to DeepSignAdapter.handleSignClick. It passes the
 * ad, sign step and progress listener captured when the row was bound, so the click acts on that
 * row's data and its download reports to that row's listener.
 */
package com.daltalix.ui.ui.ads;

import android.view.View;

import com.daltalix.ui.vo.DevAdsVo;
import com.daltalix.ui.vo.DevDeepSignVo;

/**
 * 签到按钮的点击事件监听器
 */
class SignClickListener implements View.OnClickListener {
	
	private final DevDeepSignVo signVo;
	final DeepSignAdapter adapter;
	private final DevAdsVo adsVo;
	private final DownloadProgressListener progressListener;
	
	SignClickListener(DeepSignAdapter adapter, DevAdsVo adsVo, DevDeepSignVo signVo, DownloadProgressListener progressListener) {
		super();
		this.adapter = adapter;
		this.adsVo = adsVo;
		this.signVo = signVo;
		this.progressListener = progressListener;
	}

	@Override
	public void onClick(View v) {
		adapter.handleSignClick(adsVo, signVo, progressListener);
		
	}
}
