package com.daltalix.ui.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.daltalix.ui.Loop;
import com.daltalix.ui.ui.MainActivity;
import com.daltalix.ui.ui.ScoreDeepTaskActivityTest;
import com.daltalix.ui.ui.util.ListenerHub;
import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.vo.DevAdsVo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import adstub.AdServerStub;
import flapcatcopters.hbook.us.R;

@RunWith(RobolectricTestRunner.class)
public class DevTurnplateTest {

	/** The roulette MainActivity's button puts on screen, once its ads are loaded. */
	static DevTurnplate open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_turnplate).performClick();
		final DevTurnplate plate = (DevTurnplate) ((FrameLayout) main.findViewById(R.id.fl_turnplate)).getChildAt(0);
		assertTrue(Loop.until(() -> plate.itemCount > 0 && items(plate) != null, 8000));
		return plate;
	}

	static Object field(DevTurnplate plate, String name) throws Exception {
		Field f = DevTurnplate.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(plate);
	}

	static TurnplateItem[] items(DevTurnplate plate) throws Exception {
		return (TurnplateItem[]) field(plate, "items");
	}

	static void draw(DevTurnplate plate) {
		plate.draw(new Canvas(Bitmap.createBitmap(plate.screenWidth, plate.screenHeight, Bitmap.Config.ARGB_8888)));
	}

	/** A finger down and up again, with a frame drawn in between as the screen would. */
	static void tap(DevTurnplate plate, float x, float y) {
		long t = SystemClock.uptimeMillis();
		plate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		draw(plate);
		plate.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		draw(plate);
	}

	@Test
	public void rouletteShowsUninstalledAdsAndATapGetsTheApp() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		AdServerStub.markScored(AppScanManager.getInstance().getUid(app), 1004);
		ScoreDeepTaskActivityTest.installApp(app, "com.adstub.offer.ledger"); // 1002
		DevTurnplate plate = open();
		assertEquals(4, DevTurnplate.ads.size());
		String[] names = { "星空消消乐", "极速浏览器", "口袋词典", "快乐农场" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((DevAdsVo) DevTurnplate.ads.get(i)).getSoftName());
			assertNotNull(((DevAdsVo) DevTurnplate.ads.get(i)).getSoftIcon());
		}

		// a tap on the button opens the wheel; a tap on the first item gets its app
		draw(plate);
		int iconWidth = (Integer) field(plate, "iconWidth");
		tap(plate, iconWidth, plate.targetY + (Integer) field(plate, "iconHeight"));
		TurnplateItem first = items(plate)[0];
		assertEquals("星空消消乐", first.adVo.getSoftName());
		tap(plate, first.startX, first.startY);
		assertTrue(Loop.until(() -> "星空消消乐开始下载".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(1, AdServerStub.requestCount("check_soft.php"));
		assertTrue(Loop.until(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		}, 10000));
	}

	@Test
	public void aDragMovesTheButtonAndTheOpenWheelTakesAnAdAddedToIt() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		AdServerStub.markScored(AppScanManager.getInstance().getUid(app), 1004);
		ScoreDeepTaskActivityTest.installApp(app, "com.adstub.offer.ledger"); // four ads, all drawn on the test's canvas
		DevTurnplate plate = open();
		draw(plate);
		int iconWidth = (Integer) field(plate, "iconWidth");
		int iconHeight = (Integer) field(plate, "iconHeight");
		// the button dragged up by more than its height and let go there moves; the wheel stays shut
		long t = SystemClock.uptimeMillis();
		int start = plate.targetY;
		float x = iconWidth, y = start + iconHeight;
		plate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		plate.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 80, 0));
		plate.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 80, 0));
		draw(plate);
		assertFalse((Boolean) field(plate, "isRotate"));
		assertEquals(start - 80, plate.targetY);

		// a tap opens it; an ad moved into the list while it is open shows once it is rebuilt
		tap(plate, iconWidth, plate.targetY + iconHeight);
		assertTrue((Boolean) field(plate, "isRotate"));
		int before = DevTurnplate.ads.size();
		DevAdsVo extra = new DevAdsVo();
		extra.setSoftName("T7");
		extra.setSoftIcon(((DevAdsVo) DevTurnplate.ads.get(0)).getSoftIcon());
		DevTurnplate.ads.add(extra);
		ListenerHub.instance.notifyRouletteListeners("com.example.t7");
		draw(plate); // a frame before the rebuild runs
		assertTrue(Loop.until(() -> items(plate).length == before + 1, 2000));
		assertSame(extra, items(plate)[before].adVo);
	}

	@Test
	public void turnplateKeepsEightAndSkipsInstalled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DevTurnplate plate = open();
		ScoreDeepTaskActivityTest.installApp(app, "com.example.t2");
		JSONObject data = new JSONObject();
		for (int i = 1; i <= 12; i++) {
			JSONObject ad = new JSONObject();
			ad.put("appid", 2000 + i).put("packagename", "com.example.t" + i).put("install", i == 1 ? 1 : 0)
					.put("logo", AdServerStub.url("img/icon_" + i + ".png")).put("title", "T" + i)
					.put("download", AdServerStub.url("apk/1001.apk")).put("egg", 10).put("recommend", "r")
					.put("sendtype", "下载");
			data.put(String.valueOf(i), ad);
		}
		DevTurnplate.ads = new ArrayList();
		DevTurnplate.pendingAds = new ArrayList();
		new TurnplateDataCallback(new LoadTurnplateTask(plate))
				.processDataSuccess(new JSONObject().put("status", 1).put("data", data).toString());
		assertEquals(8, plate.itemCount);
		assertEquals("T3", ((DevAdsVo) DevTurnplate.ads.get(0)).getSoftName());
		assertEquals(2, DevTurnplate.pendingAds.size());
		assertEquals("T11", ((DevAdsVo) DevTurnplate.pendingAds.get(0)).getSoftName());
	}
}
