/*
 * Click listener for a scroll wall row's download button; it passes its ad to
 * ScrollWallAdapter.openDetail, just as the row click does.
 */
package com.daltalix.ui.ui.ads;

import android.view.View;

import com.daltalix.ui.vo.DevAdsVo;

class DownloadClickListener implements View.OnClickListener
{
	final ScrollWallAdapter adapter;

	private final DevAdsVo ad;

	DownloadClickListener(ScrollWallAdapter adapter, DevAdsVo ad)
	{
		this.adapter = adapter;
		this.ad = ad;
	}

	@Override
	public void onClick(View v)
	{
		adapter.openDetail(ad);
	}
}
