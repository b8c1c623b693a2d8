/*
 * Loads an ad's image synchronously on whatever thread runs it, stores the bitmap on the ad
 * object, then sends the view and bitmap to the ads view's refresh handler.
 */
package com.daltalix.ui.ui.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.daltalix.ui.vo.DevAdsVo;

import java.util.ArrayList;
import java.util.List;

class IconLoadRunnable implements Runnable {

	final InteractiveAdsView adsView;

	private final DevAdsVo adVo;
	private final ImageView iconView;

	IconLoadRunnable(InteractiveAdsView adsView, DevAdsVo adVo, ImageView iconView) {
		this.adsView = adsView;
		this.adVo = adVo;
		this.iconView = iconView;
	}

	@Override
	public void run() {
		Bitmap bitmap = adsView.imageLoader.loadImageSync(adVo.getIteractiveBgUrl());
		adVo.setSoftIcon(bitmap);
		Message msg = Message.obtain();
		// The view goes at index 0 and the bitmap at index 1; a null bitmap is still stored and
		// sent.
		List list = new ArrayList();
		list.add(0, iconView);
		list.add(1, bitmap);
		msg.obj = list;
		adsView.refreshHandler.sendMessage(msg);
	}
}
