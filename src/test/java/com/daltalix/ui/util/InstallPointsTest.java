package com.daltalix.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalix.ui.Loop;
import com.daltalix.ui.business.ImageApiProvider;
import com.daltalix.ui.ui.MainActivity;
import com.daltalix.ui.ui.ScoreDeepTaskActivityTest;
import com.daltalix.ui.vo.DevAdsVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstub.AdServerStub;
import flapcatcopters.hbook.us.R;

/**
 * An app installed through a banner tap in MainActivity earns its points once it has stayed
 * on top for 75% of the server's openTime (the stand-in says 4 s); MainActivity shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallPointsTest {

	private static final String PACK = "com.adstub.offer.starmatch"; // offer 1001 (100 points), first in the banner

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;
	private final List<ServiceController<DevJiFenService>> services = new ArrayList<ServiceController<DevJiFenService>>();

	/** Its watcher thread would outlive the test. */
	@After
	public void stopServices() {
		for (ServiceController<DevJiFenService> s : services) {
			s.destroy();
		}
	}

	@Test
	public void installedOfferKeptOnTopEarnsPointsOnceAndASecondInstallIsRefused() throws Exception {
		startMainActivity();
		final TextView status = (TextView) activity.findViewById(R.id.tv_status);
		TextView points = (TextView) activity.findViewById(R.id.tv_points);
		tapBannerAndInstall();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("the installed app is opened", PACK, opened.getComponent().getPackageName());
		services.add(runRequestedScoreService());
		onTop(PACK);
		assertTrue(Loop.until(() -> "Points added: 100".equals(status.getText().toString()), 10000));
		assertEquals("Points: 100", points.getText().toString());
		assertEquals(100, DevScoreUtil.getInstance(app).getScore(app));
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "cn.android.get_score_success".equals(i.getAction())));
		List<DevAdsVo> records = ImageApiProvider.DataBaseProvider.getInstance(app).select("appid=?",
				new String[] { "1001" });
		assertEquals(1, records.size());
		assertEquals("record marked scored", 1, records.get(0).getSoftScoreState());
		assertTrue(AdServerStub.isScored(uid(), 1001));
		assertEquals(1, AdServerStub.requestCount("score.php"));

		// removed and installed again from the same banner: the stand-in refuses, the listener hears it
		shadowOf(app.getPackageManager()).removePackage(PACK);
		onTop(app.getPackageName());
		tapBannerAndInstall();
		services.add(runRequestedScoreService());
		onTop(PACK);
		assertTrue(Loop.until(() -> status.getText().toString().startsWith("No points: "), 10000));
		assertEquals("No points: 此设备已获取过该应用的积分", status.getText().toString());
		assertEquals(100, DevScoreUtil.getInstance(app).getScore(app));
		assertEquals(2, AdServerStub.requestCount("score.php"));
	}

	@Test
	public void leavingTooEarlyOrAnAppNotFromTheSdkEarnsNothing() throws Exception {
		startMainActivity();
		// not downloaded through the SDK: no watcher is started
		installPackage("com.adstub.offer.ledger");
		assertNull(nextScoreServiceIntent());

		// downloaded through the SDK but left after two seconds (the watcher polls once a second)
		tapBannerAndInstall();
		services.add(runRequestedScoreService());
		onTop(PACK);
		Thread.sleep(2000);
		onTop(app.getPackageName());
		assertTrue(Loop.until(() -> "您没有到达规定的运行时间，获取金币失败.".equals(ShadowToast.getTextOfLatestToast()), 3000));
		Loop.until(() -> false, 3000); // past 75% of openTime
		assertEquals(0, AdServerStub.requestCount("score.php"));
		assertEquals(0, DevScoreUtil.getInstance(app).getScore(app));
	}

	private void startMainActivity() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LinearLayout banner = (LinearLayout) activity.findViewById(R.id.ll_mini);
		assertTrue(Loop.until(() -> banner.getChildCount() > 0, 10000));
	}

	/** A tap on the banner's first offer; once the installer opens, the user installs the app. */
	private void tapBannerAndInstall() throws Exception {
		tapAndInstall(activity, ((LinearLayout) activity.findViewById(R.id.ll_mini)).getChildAt(0), PACK);
	}

	/** A tap on an ad in the activity; once the installer opens, the user installs the app. */
	public static void tapAndInstall(Activity activity, View ad, String pack) throws Exception {
		ad.performClick();
		assertTrue("installer opened", Loop.until(() -> {
			Intent i;
			while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
				if ("application/vnd.android.package-archive".equals(i.getType())) {
					return true;
				}
			}
			return false;
		}, 10000));
		installPackage(pack);
	}

	/** What the system does on an install: the package with its launcher activity, then PACKAGE_ADDED. */
	private static void installPackage(String pack) {
		Application app = RuntimeEnvironment.getApplication();
		ScoreDeepTaskActivityTest.installApp(app, pack);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pack)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Robolectric only records startService; the test creates the service as the system would. */
	public static ServiceController<DevJiFenService> runRequestedScoreService() throws Exception {
		final Intent[] started = { null };
		assertTrue(Loop.until(() -> (started[0] = nextScoreServiceIntent()) != null, 3000));
		return Robolectric.buildService(DevJiFenService.class, started[0]).create();
	}

	private static Intent nextScoreServiceIntent() {
		Application app = RuntimeEnvironment.getApplication();
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (DevJiFenService.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	/** The app the watcher finds on top. */
	public static void onTop(String pack) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pack, pack + ".MainActivity");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	private String uid() {
		return AppScanManager.getInstance().getUid(app);
	}
}
