package com.daltalix.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalix.ui.Loop;
import com.daltalix.ui.ui.MainActivity;
import com.daltalix.ui.vo.DevAdsVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import adstub.AdServerStub;
import flapcatcopters.hbook.us.R;

/**
 * A tap on MainActivity's banner checks the offer with the stand-in, downloads its APK through
 * DownService with a progress notification and opens the installer for the finished file.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickDownloadTest {

	private static final String PACK = "com.adstub.offer.starmatch"; // offer 1001, first in the banner

	@After
	public void fullSpeed() {
		AdServerStub.setApkDelayMs(0);
	}

	@Test
	public void bannerTapDownloadsWithNotificationAndOpensInstaller() throws Exception {
		AdServerStub.setApkDelayMs(300);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LinearLayout banner = (LinearLayout) activity.findViewById(R.id.ll_mini);
		assertTrue(Loop.until(() -> banner.getChildCount() > 0, 10000));
		banner.getChildAt(0).performClick();

		final NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification[] shown = { null };
		assertTrue("progress shown in the notification", Loop.until(() -> {
			List<Notification> all = shadowOf(nm).getAllNotifications();
			if (all.isEmpty()) {
				return false;
			}
			shown[0] = all.get(0);
			View v = shown[0].contentView.apply(activity, new FrameLayout(activity));
			String title = ((TextView) v.findViewById(R.id.genotidownTitle)).getText().toString();
			return title.matches("星空消消乐 [1-9][0-9]*%");
		}, 10000));
		assertEquals(R.layout.genotidown, shown[0].contentView.getLayoutId());
		DevAdsVo vo = (DevAdsVo) DevConstants.SOFT_INSTALLING.get(PACK);
		assertTrue(vo.isCanGetScore());
		assertEquals(AdServerStub.SCORE_ID_BASE + 1001, vo.getSoftGetScoreId());

		// a second tap while downloading downloads nothing more
		banner.getChildAt(0).performClick();
		assertTrue(Loop.until(() -> "星空消消乐正在下载中..".equals(ShadowToast.getTextOfLatestToast()), 3000));

		final Intent[] started = { null };
		assertTrue("installer opened", Loop.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		File apk = new File(started[0].getData().getPath());
		assertEquals(AdServerStub.apkBytes(1001).length, apk.length());
		assertTrue("notification ended", Loop.until(() -> shadowOf(nm).getAllNotifications().isEmpty(), 3000));
		assertEquals(1, AdServerStub.requestCount("check_soft.php"));
	}
}
