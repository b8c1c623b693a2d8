package com.daltalix.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalix.ui.Loop;
import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.util.DevScoreUtil;
import com.daltalix.ui.util.ResourceUtil;
import com.daltalix.ui.vo.DevAdsVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import adstub.AdServerStub;
import flapcatcopters.hbook.us.R;

@RunWith(RobolectricTestRunner.class)
public class ScoreWallActivityTest {

	/** Points the SDK at a closed port (the server unreachable) or back at the stand-in. */
	static void serverDown(boolean down) throws Exception {
		Field f = ResourceUtil.class.getDeclaredField("baseUrl");
		f.setAccessible(true);
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		f.set(null, down ? "http://127.0.0.1:" + closed.getLocalPort() + "/" : null);
	}

	/** Waits for config.php to be applied, so a currency rate set afterwards stays. */
	static void awaitConfig(final Application app) throws Exception {
		assertTrue(Loop.until(() -> app.getSharedPreferences("spname", 0).contains("scoreParam"), 5000));
	}

	/** Lets scrolls and animations run: the clock moves on and the window is drawn. */
	static void settle(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			root.draw(canvas);
		}
	}

	static MotionEvent touch(int action, int x, int y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** A finger drags the list down from its top, drifting a pixel sideways a move as fingers do, and lets go. */
	static void pullDown(View pull) {
		pull.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
		for (int y = 260; y <= 1000; y += 60) {
			pull.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 + (y - 200) / 60, y));
		}
		pull.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 113, 1000));
	}

	@After
	public void serverBack() throws Exception {
		serverDown(false);
	}

	@Test
	public void wallFillsTabsCountsTasksRefreshesAndRetries() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final String uid = AppScanManager.getInstance().getUid(app);
		awaitConfig(app);
		DevScoreUtil.getInstance(app).saveScoreParam(app, 0.5f);
		AppControl.getInstance().addScore(app, 150);
		AdServerStub.markScored(uid, 1004);

		AppControl.getInstance().showPointOffer(app, true);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ScoreWallActivity.class.getName(), started.getComponent().getClassName());
		final ScoreWallActivity wall = Robolectric.buildActivity(ScoreWallActivity.class, started).setup().get();
		final TextView num = (TextView) wall.findViewById(R.id.tv_deep_task_num);
		ViewGroup pull = (ViewGroup) wall.findViewById(R.id.pull_view);
		ViewGroup pages = (ViewGroup) pull.getChildAt(2);
		final ListView[] lists = new ListView[3];
		final TextView[] errors = new TextView[3];
		for (int i = 0; i < 3; i++) {
			lists[i] = (ListView) pages.getChildAt(i).findViewById(R.id.lv_content);
			errors[i] = (TextView) pages.getChildAt(i).findViewById(R.id.tv_error);
		}
		// all six offers on line, the installed one with a sign-in to do first; the deep-task count
		assertTrue(Loop.until(() -> lists[0].getVisibility() == View.VISIBLE && lists[0].getCount() == 6, 5000));
		assertEquals("1", num.getText().toString());
		final TextView score = (TextView) wall.findViewById(R.id.tv_scorewall_score);
		assertEquals("75", score.getText().toString());
		// a score change told by broadcast shows the balance as it is now
		AppControl.getInstance().addScore(app, 50);
		app.sendBroadcast(new Intent("cn.android.change.score"));
		assertTrue(Loop.until(() -> "100".equals(score.getText().toString()), 5000));

		// a tap on a row opens the detail of that offer
		settle(wall);
		lists[0].performItemClick(lists[0].getChildAt(2), 2, lists[0].getItemIdAtPosition(2));
		Intent detail = shadowOf(wall).getNextStartedActivity();
		assertEquals(ScoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((DevAdsVo) lists[0].getItemAtPosition(2)).getSoftID(), ((DevAdsVo) detail.getSerializableExtra("ad")).getSoftID());

		// the games tab: apk_class 2 only
		wall.findViewById(R.id.btn3).performClick();
		settle(wall);
		assertEquals(View.VISIBLE, lists[2].getVisibility());
		assertEquals(3, lists[2].getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(2, ((DevAdsVo) lists[2].getItemAtPosition(i)).getSoftType());
		}

		// pull to refresh asks the server again: a second installed offer shows in the count
		AdServerStub.markScored(uid, 1001);
		pullDown(pull);
		assertTrue(Loop.until(() -> AdServerStub.requestCount("integral_wall.php") == 2 && "2".equals(num.getText().toString()), 5000));
		assertTrue(Loop.until(() -> lists[2].getVisibility() == View.VISIBLE && lists[2].getCount() == 3, 5000));

		// the server out of reach: the error text; a tap on it once the server is back reloads
		serverDown(true);
		pullDown(pull);
		assertTrue(Loop.until(() -> errors[2].getVisibility() == View.VISIBLE, 5000));
		assertEquals(app.getString(R.string.ge_ad_load_error), errors[2].getText().toString());
		serverDown(false);
		errors[2].performClick();
		assertTrue(Loop.until(() -> lists[2].getVisibility() == View.VISIBLE && lists[2].getCount() == 3, 5000));

		wall.findViewById(R.id.iv_scorewall_back).performClick();
		assertTrue(wall.isFinishing());
	}
}
