package com.daltalix.ui.ui;

import android.app.Application;

import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.ResourceUtil;

/**
 * Initialises the SDK with the app id and channel from the manifest settings, then refreshes the
 * points from the ad server.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		initSdk();
	}

	void initSdk() {
		AppControl.getInstance().init(this, ResourceUtil.getMetaData(this, "DEV_APPID"),
				ResourceUtil.getMetaData(this, DevConstants.CHANNERL));
		AppControl.getInstance().getPoints(this, false, new AppPointsSilentCallback(this));
	}
}
