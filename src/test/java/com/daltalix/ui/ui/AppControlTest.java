package com.daltalix.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.daltalix.ui.Loop;
import com.daltalix.ui.dao.IUpdatePoints;
import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.DevInstallGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import adstub.AdServerStub;

/** The SDK facade as the host app calls it: init, local and server points, release. */
@RunWith(RobolectricTestRunner.class)
public class AppControlTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppControl control = AppControl.getInstance();

	/** What an IUpdatePoints was told last. */
	static class Points implements IUpdatePoints {
		Integer score;
		String fail;

		@Override
		public void getUpdatePointsFail(String msg) {
			fail = msg;
		}

		@Override
		public void getUpdatePointsSuc(int s) {
			score = s;
		}
	}

	private boolean installReceiverRegistered() {
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:a.b"));
		for (Object r : shadowOf(app).getReceiversForIntent(added)) {
			if (r instanceof DevInstallGetter) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void initLoadsConfigBindsDownServiceRegistersReceiverAndRefusesBlankIds() throws Exception {
		// MyApplication.onCreate ran AppControl.init with the manifest's ids
		final SharedPreferences sp = app.getSharedPreferences("spname", Context.MODE_PRIVATE);
		assertTrue(Loop.until(() -> sp.contains("scoreParam"), 5000));
		assertEquals("金币", sp.getString("buttonunit", null));
		assertEquals(1.0f, sp.getFloat("scoreParam", 0f), 0f);
		assertEquals(4, DevConstants.DEV_RUNTIME);
		assertEquals("10000", AdsManager.adsPlatformId);
		assertEquals("mobile_test", DevConstants.PLAYER_ID);
		assertTrue(Loop.until(() -> AdsManager.downService != null, 5000));
		assertTrue(shadowOf(app).getBoundServiceConnections().contains(AdsManager.serviceConnection));
		assertTrue(installReceiverRegistered());

		assertThrows(IllegalArgumentException.class, () -> control.init(app, "  ", "dev"));
		assertThrows(IllegalArgumentException.class, () -> control.init(app, "10000", ""));
		assertThrows(IllegalArgumentException.class, () -> control.init(app, null, "dev", "p1"));
	}

	@Test
	public void localPointsDefaultOnceAddAndSpendNeverBelowZero() throws Exception {
		control.setScoreConfiguration(app, 50);
		assertEquals(50, control.getScore(app));
		control.setScoreConfiguration(app, 80); // not the first run: the balance stays
		assertEquals(50, control.getScore(app));
		control.addScore(app, 30);
		assertEquals(80, control.getScore(app));
		control.spendScore(app, 20);
		assertEquals(60, control.getScore(app));
		control.spendScore(app, 1000); // not enough: the balance goes to 0, never below
		assertEquals(0, control.getScore(app));
		assertThrows(IllegalArgumentException.class, () -> control.setScoreConfiguration(app, -1));
	}

	@Test
	public void serverPointsSyncSpendAndRefusal() throws Exception {
		String uid = AppScanManager.getInstance().getUid(app);
		AdServerStub.setPoints(uid, 500);
		final Points sync = new Points();
		control.getPoints(app, false, sync);
		assertTrue(Loop.until(() -> sync.score != null || sync.fail != null, 5000));
		assertEquals(Integer.valueOf(500), sync.score);
		assertEquals(500, control.getScore(app));

		final Points spend = new Points();
		control.spendPoints(app, 120, spend);
		assertTrue(Loop.until(() -> spend.score != null || spend.fail != null, 5000));
		assertEquals(Integer.valueOf(380), spend.score);
		assertEquals(380, AdServerStub.getPoints(uid));
		assertEquals(380, control.getScore(app));

		final Points refused = new Points();
		control.spendPoints(app, 1000, refused); // 380 - 1000 < 0: the server refuses
		assertTrue(Loop.until(() -> refused.score != null || refused.fail != null, 5000));
		assertNull(refused.score);
		assertEquals("积分不足", refused.fail);
		assertEquals(380, AdServerStub.getPoints(uid));
		assertEquals(380, control.getScore(app));

		// a lower server balance lowers the local store only when the flag asks for it
		AdServerStub.setPoints(uid, 100);
		final Points keep = new Points();
		control.getPoints(app, false, keep);
		assertTrue(Loop.until(() -> keep.score != null || keep.fail != null, 5000));
		assertEquals(Integer.valueOf(380), keep.score);
		final Points lower = new Points();
		control.getPoints(app, true, lower);
		assertTrue(Loop.until(() -> lower.score != null || lower.fail != null, 5000));
		assertEquals(Integer.valueOf(100), lower.score);
		assertEquals(100, control.getScore(app));
	}

	@Test
	public void closeUnregistersUnbindsClearsAndInitWorksAgain() throws Exception {
		assertTrue(Loop.until(() -> AdsManager.downService != null, 5000));
		ShadowApplication shadowApp = shadowOf(app);
		android.content.ServiceConnection connection = AdsManager.serviceConnection;
		assertTrue(shadowApp.getBoundServiceConnections().contains(connection));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(77, new Notification());
		DevConstants.NOTIFY_ID_LIST.add(Integer.valueOf(77));
		DevConstants.SOFT_INSTALLING.put("a.b", "a.b");

		control.close(app);
		assertFalse(installReceiverRegistered());
		assertTrue(shadowApp.getUnboundServiceConnections().contains(connection));
		assertNull(AdsManager.serviceConnection);
		assertNull(AdsManager.downService);
		assertNull(DevConstants.NOTIFY_ID_LIST);
		assertNull(DevConstants.SOFT_INSTALLING);
		assertEquals(0, shadowOf(nm).size());

		control.init(app, "10000", "dev"); // the SDK starts again after a release
		assertTrue(Loop.until(() -> AdsManager.downService != null, 5000));
		assertTrue(installReceiverRegistered());
	}
}
