package com.daltalix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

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
		dropStatics();
		AppControl.getInstance().close(this);
		DevConstants.SOFT_INSTALLING = new HashMap();
		DevConstants.SOFT_INSTALLED_MAP = new HashMap();
		DevConstants.SOFT_CANT_GET_SCORE = new HashMap();
		DevConstants.SOFT_CANT_GET_SIGN = new HashMap();
		DevConstants.NOTIFY_ID_LIST = new ArrayList();
		DevConstants.DEV_RUNTIME = 20;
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

	/**
	 * Singletons that keep the previous test's Context (or what was built on it: prefs, database,
	 * storage paths, listeners, the wall's lists). A real process starts without them; left in place, the SDK would
	 * keep working on the previous test's application, and its release would stop at the receiver
	 * that application no longer has.
	 */
	private static final String[][] STATICS = {
			{ "com.daltalix.ui.ui.AdsManager", "instance", "appContext", "sharedContext", "imageApi", "downService",
					"serviceConnection", "devInitializer", "pointsUpdater", "listenerHolder", "listenerHub" },
			{ "com.daltalix.ui.ui.util.ListenerHub", "instance" },
			{ "com.daltalix.ui.ui.ScoreWallActivity", "taskList", "appList", "gameList" },
			{ "com.daltalix.ui.util.AppScanManager", "instance" },
			{ "com.daltalix.ui.util.AdsConfigHelper", "instance" },
			{ "com.daltalix.ui.util.DevScoreUtil", "instance", "scoreDirPath" },
			{ "com.daltalix.ui.util.DevFileUtil", "instance", "fileHelper", "cacheHelper" },
			{ "com.daltalix.ui.util.MyDownloadManager", "instance" },
			{ "com.daltalix.ui.util.ResourceHelper", "instance" },
			{ "com.daltalix.ui.util.ResourceUtil", "appContext", "baseUrl" },
			{ "com.daltalix.ui.util.UiMessageHandler", "instance" },
			{ "com.daltalix.ui.business.loader.ImageLoaderProvider", "instance" },
			{ "com.daltalix.ui.business.ImageApiProvider$DataBaseProvider", "instance" },
			{ "com.selritra.singlegame.util.NotifyManager", "mContext", "mNotifyManager" },
			{ "com.selritra.singlegame.util.SpManager", "spManager", "mContext" } };

	private static void dropStatics() {
		for (String[] entry : STATICS) {
			for (int i = 1; i < entry.length; i++) {
				try {
					Field f = Class.forName(entry[0]).getDeclaredField(entry[i]);
					f.setAccessible(true);
					f.set(null, null);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(entry[0] + "." + entry[i], e);
				}
			}
		}
	}
}
