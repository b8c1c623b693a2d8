/*
 * Handler bound to the main looper that cleans up install tracking for an AdClickHandler's current
 * ad. Message 1 removes the ad's package from DevConstants.SOFT_INSTALLING unless that package is
 * in SOFT_INSTALLED_MAP, so only packages not yet installed are dropped; other codes are ignored.
 */
package com.daltalix.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {
	final AdClickHandler loader;

	public LoaderHandler(AdClickHandler adClickHandler, Context context) {
		// Using the main looper makes handleMessage run on the main thread whatever thread built
		// or posts to this handler.
		super(context.getMainLooper());
		loader = adClickHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:// 清空安装中的数据
			if (loader.adsVo != null
					&& DevConstants.SOFT_INSTALLED_MAP != null
					&& loader.adsVo != null
					&& !DevConstants.SOFT_INSTALLED_MAP
							.containsKey(loader.adsVo
									.getSoftPack())) {
				DevConstants.SOFT_INSTALLING.remove(loader.adsVo
						.getSoftPack());
			}
			break;
		default:
			break;
		}
	}
}
