/*
 * Background job that fetches an ad's icon synchronously from its icon URL and stores the bitmap
 * on the ad. The adapter checks for that bitmap before it queues another load.
 */
package com.daltalix.ui.ui.ads;

import android.graphics.Bitmap;

import com.daltalix.ui.business.loader.ImageLoaderProvider;
import com.daltalix.ui.vo.DevAdsVo;

class IconLoadTask implements Runnable
{
	final DevAdsExpandableAdapter adapter;

	private final ImageLoaderProvider imageLoader;

	private final DevAdsVo ad;

	IconLoadTask(DevAdsExpandableAdapter adapter, ImageLoaderProvider imageLoader, DevAdsVo ad)
	{
		this.adapter = adapter;
		this.imageLoader = imageLoader;
		this.ad = ad;
	}

	@Override
	public void run()
	{
		Bitmap bitmap = imageLoader.loadImageSync(ad.getSoftIconUrl());
		ad.setSoftIcon(bitmap);
	}
}
