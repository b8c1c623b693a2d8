/*
 * Click listener for an ad row in the expandable list: it sets the ad's type to 1, then passes the
 * ad to the adapter's onAdClicked.
 */
package com.daltalix.ui.ui.ads;

import android.view.View;

import com.daltalix.ui.vo.DevAdsVo;

class AdClickListener implements View.OnClickListener
{
	final DevAdsExpandableAdapter adapter;

	private final DevAdsVo ad;

	AdClickListener(DevAdsExpandableAdapter adapter, DevAdsVo ad)
	{
		this.adapter = adapter;
		this.ad = ad;
	}

	@Override
	public void onClick(View v)
	{
		ad.setAd_type(1);
		adapter.onAdClicked(ad);
	}
}
