/*
 * Click listener that passes its ad to ScrollWallAdapter.openDetail, which starts the detail
 * screen for that ad.
 */
package com.daltalix.ui.ui.ads;

import android.view.View;

import com.daltalix.ui.vo.DevAdsVo;

class DetailClickListener implements View.OnClickListener
{
	final ScrollWallAdapter adapter;

	private final DevAdsVo ad;

	DetailClickListener(ScrollWallAdapter adapter, DevAdsVo ad)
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
