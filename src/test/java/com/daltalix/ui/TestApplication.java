package com.daltalix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.daltalix.ui.ui.AppControl;
import com.daltalix.ui.ui.MyApplication;
import com.daltalix.ui.util.DevConstants;
import com.welrerio.ge.service.DownService;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;

import adstub.AdServerStub;

/**
 * MyApplication as Robolectric hosts it: each test is a fresh app process (the statics a previous
 * test left are released and reset), the stand-in ad server is up before the SDK starts, and binding
 * DownService hands over a real service's binder (Robolectric's own bindService gives none).
 */
public class TestApplication extends MyApplication {

	@Override
	public void onCreate() {
		AdServerStub.start();
		AdServerStub.reset();
		AppControl.getInstance().close(this);
		DevConstants.SOFT_INSTALLING = new HashMap();
		DevConstants.SOFT_INSTALLED_MAP = new HashMap();
		DevConstants.SOFT_CANT_GET_SCORE = new HashMap();
		DevConstants.SOFT_CANT_GET_SIGN = new HashMap();
		DevConstants.NOTIFY_ID_LIST = new ArrayList();
		DownService service = Robolectric.setupService(DownService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DownService.class),
				service.onBind(new Intent(this, DownService.class)));
		super.onCreate();
	}

	/**
	 * Robolectric ends each test with onTerminate: the SDK is let go here, while its install receiver
	 * is still registered on this app. Released only in the next test's onCreate, unregistering it
	 * throws and AdsManager keeps this app as its context.
	 */
	@Override
	public void onTerminate() {
		AppControl.getInstance().close(this);
		super.onTerminate();
	}
}
