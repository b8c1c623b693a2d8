package com.daltalix.ui.ui;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.LogUtil;

/**
 * Initialises the SDK with the app id and channel from the manifest settings, then refreshes the
 * points from the ad server.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle settings = info.metaData;
			// aapt stores a numeric meta-data value as an int, so the ids are read as plain values.
			AppControl.getInstance().init(this, String.valueOf(settings.get("DEV_APPID")),
					String.valueOf(settings.get(DevConstants.CHANNERL)));
			AppControl.getInstance().getPoints(this, false, new AppPointsSilentCallback(this));
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("MyApplication", e);
		}
	}
}
