package com.daltalix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.daltalix.ui.ui.MyApplication;
import com.welrerio.ge.service.DownService;

import org.robolectric.Robolectric;

import adstub.AdServerStub;

/**
 * MyApplication as Robolectric hosts it: the stand-in ad server is up before the SDK starts, and
 * binding DownService hands over a real service's binder (Robolectric's own bindService gives none).
 */
public class TestApplication extends MyApplication {

	@Override
	public void onCreate() {
		AdServerStub.start();
		DownService service = Robolectric.setupService(DownService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DownService.class),
				service.onBind(new Intent(this, DownService.class)));
		super.onCreate();
	}
}
