package com.daltalix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.daltalix.ui.business.ImageApiProvider;
import com.daltalix.ui.ui.AppControl;
import com.daltalix.ui.ui.MyApplication;
import com.daltalix.ui.util.DevConstants;
import com.welrerio.ge.service.DownService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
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
		// The installed-ads database handed out last belongs to the previous test's process.
		try {
			Field database = ImageApiProvider.DataBaseProvider.class.getDeclaredField("instance");
			database.setAccessible(true);
			database.set(null, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// The binder is handed over before the service's creation idles the main looper: a bind the
		// previous test's pool thread made late is answered then, and must not get a null binder.
		ServiceController<DownService> service = Robolectric.buildService(DownService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DownService.class),
				service.get().onBind(new Intent(this, DownService.class)));
		service.create();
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
