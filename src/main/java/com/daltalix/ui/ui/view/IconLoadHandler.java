/*
 * Sets an image view's bitmap on this handler's looper, reading the message object as a
 * two-element list with the view at index 0 and the bitmap at index 1.
 */
package com.daltalix.ui.ui.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.util.List;

class IconLoadHandler extends Handler {

	final InteractiveAdsView adsView;

	IconLoadHandler(InteractiveAdsView adsView, Looper looper) {
		super(looper);
		this.adsView = adsView;
	}

	@Override
	public void handleMessage(Message msg) {
		List list = (List) msg.obj;

		Bitmap bitmap = (Bitmap) list.get(1);
		((ImageView) list.get(0)).setImageBitmap(bitmap);
	}
}
