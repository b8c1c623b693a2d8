package com.daltalix.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalix.ui.Loop;
import com.daltalix.ui.ui.view.RoundProgressBar;
import com.daltalix.ui.util.ResourceUtil;
import com.daltalix.ui.vo.DevAdsVo;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import adstub.AdServerStub;
import flapcatcopters.hbook.us.R;

@RunWith(RobolectricTestRunner.class)
public class ScoreDetailActivityTest {

	/** Opens the wall, waits for its first tab and taps the row of the named offer. */
	static Intent tapWallRow(String title) throws Exception {
		final ScoreWallActivity wall = Robolectric.buildActivity(ScoreWallActivity.class).setup().get();
		final ListView list = (ListView) wall.findViewById(R.id.lv_content);
		assertTrue(Loop.until(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0, 5000));
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(((DevAdsVo) list.getItemAtPosition(i)).getSoftName())) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.ra_ge_layout).performClick();
				return shadowOf(wall).getNextStartedActivity();
			}
		}
		throw new AssertionError(title + " not on the wall");
	}

	@After
	public void serverBack() throws Exception {
		ScoreWallActivityTest.serverDown(false);
	}

	@Test
	public void detailFillsDownloadsWithProgressLaunchesAndRetries() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Intent open = tapWallRow("天天记账");
		assertEquals(ScoreDetailActivity.class.getName(), open.getComponent().getClassName());

		// detail.php out of reach: the error text, which loads again once the server is back
		ScoreWallActivityTest.serverDown(true);
		final ScoreDetailActivity detail = Robolectric.buildActivity(ScoreDetailActivity.class, open).setup().get();
		final TextView error = (TextView) detail.findViewById(R.id.tv_error);
		assertTrue(Loop.until(() -> error.getVisibility() == View.VISIBLE, 5000));
		assertEquals(app.getString(R.string.ge_ad_load_error), error.getText().toString());
		ScoreWallActivityTest.serverDown(false);
		error.performClick();
		final ListView steps = (ListView) detail.findViewById(R.id.lv_detail_sign_step);
		assertTrue(Loop.until(() -> steps.getAdapter() != null, 5000));
		assertEquals(View.GONE, error.getVisibility());
		assertEquals("天天软件", ((TextView) detail.findViewById(R.id.tv_app_company)).getText().toString());
		assertEquals("理财工具", ((TextView) detail.findViewById(R.id.tv_detail_type)).getText().toString());
		assertEquals("送80金币", ((TextView) detail.findViewById(R.id.tv_detail_score)).getText().toString());
		// the install step, then the one sign-in
		assertEquals(2, steps.getCount());
		assertEquals("第2天记一笔账，获得15金币", ((TextView) steps.getAdapter().getView(1, null, steps)
				.findViewById(R.id.tv_sign_msg)).getText().toString());

		// download: the score check, progress on the round bar, then the installer
		AdServerStub.setApkDelayMs(300);
		final RoundProgressBar progress = (RoundProgressBar) detail.findViewById(R.id.progress_down_precent);
		detail.findViewById(R.id.btn_detail_down).performClick();
		try {
			assertTrue(Loop.until(() -> progress.getVisibility() == View.VISIBLE && progress.getProgress() > 0
					&& progress.getProgress() < 100, 8000));
		} finally {
			AdServerStub.setApkDelayMs(0);
		}
		assertEquals(1, AdServerStub.requestCount("check_soft.php"));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_detail_down).getVisibility());
		assertTrue(Loop.until(() -> "下載成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, progress.getVisibility());
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// installed: the same button starts the app
		ComponentName main = ScoreDeepTaskActivityTest.installApp(app, "com.adstub.offer.ledger");
		detail.findViewById(R.id.btn_start_down).performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		detail.findViewById(R.id.btn_detail_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void rotatedDetailShowsItsDownloadAndBackTwiceClosesIt() throws Exception {
		ActivityController<ScoreDetailActivity> screen = Robolectric.buildActivity(ScoreDetailActivity.class,
				tapWallRow("星空消消乐")).setup();
		assertTrue(Loop.until(() -> screen.get().findViewById(R.id.lv_detail_sign_step).getVisibility() == View.VISIBLE, 5000));
		screen.recreate();
		final ScoreDetailActivity rotated = screen.get();
		assertTrue(Loop.until(() -> rotated.findViewById(R.id.lv_detail_sign_step).getVisibility() == View.VISIBLE, 5000));

		// the rotated screen, not the one it replaced, follows the download
		AdServerStub.setApkDelayMs(300);
		final RoundProgressBar progress = (RoundProgressBar) rotated.findViewById(R.id.progress_down_precent);
		rotated.findViewById(R.id.btn_detail_down).performClick();
		try {
			assertTrue(Loop.until(() -> progress.getVisibility() == View.VISIBLE && progress.getProgress() > 0, 8000));
		} finally {
			AdServerStub.setApkDelayMs(0);
		}
		assertTrue(Loop.until(() -> "下載成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// back tapped twice before the screen is gone
		rotated.findViewById(R.id.btn_detail_back).performClick();
		rotated.findViewById(R.id.btn_detail_back).performClick();
		screen.pause().stop().destroy();
	}

	@Test
	public void detailWithNoSignStepsLeavesTheLoadingView() throws Exception {
		Intent open = tapWallRow("天天记账");
		// the stand-in always sends the install step, so this detail.php answer comes from a server of its own
		String body = "{\"status\":\"1\",\"data\":{\"apk_class\":1,\"down_num\":\"9\",\"apk_type\":\"理财工具\","
				+ "\"logo\":\"\",\"title\":\"天天记账\",\"download\":\"\",\"packagename\":\"com.adstub.offer.ledger\","
				+ "\"recommend\":\"记账\",\"company_name\":\"天天软件\",\"appimage\":[],\"appsign\":[]}}";
		HttpServer noSteps = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noSteps.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		noSteps.start();
		try {
			Field base = ResourceUtil.class.getDeclaredField("baseUrl");
			base.setAccessible(true);
			base.set(null, "http://127.0.0.1:" + noSteps.getAddress().getPort() + "/");
			final ScoreDetailActivity detail = Robolectric.buildActivity(ScoreDetailActivity.class, open).setup().get();
			assertTrue(Loop.until(() -> detail.findViewById(R.id.ra_loading).getVisibility() == View.GONE, 5000));
			assertEquals("天天软件", ((TextView) detail.findViewById(R.id.tv_app_company)).getText().toString());
		} finally {
			noSteps.stop(0);
		}
	}
}
