package com.daltalix.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.daltalix.ui.Loop;
import com.daltalix.ui.ui.util.ListenerHub;
import com.daltalix.ui.util.DevJiFenService;
import com.daltalix.ui.util.InstallPointsTest;
import com.daltalix.ui.vo.DevAdsVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import flapcatcopters.hbook.us.R;

@RunWith(RobolectricTestRunner.class)
public class DevFunsTest {

	private static final String FARM = "com.adstub.offer.farm"; // offer 1006 (90 points), first to download

	/** Opens DevFuns as MainActivity's button does. */
	static DevFuns open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_dev_funs).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DevFuns.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DevFuns.class, intent).setup().get();
	}

	/** The text a group's child row shows: the app name, or a notice row's text. */
	static String rowText(DevFuns funs, int group, int child) {
		ExpandableListAdapter adapter = funs.listView.getExpandableListAdapter();
		View row = adapter.getChildView(group, child, false, null, funs.listView);
		return texts(row);
	}

	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
			}
		}
		return sb.toString().trim();
	}

	private ServiceController<DevJiFenService> scoreService;

	@After
	public void serverBack() throws Exception {
		ScoreWallActivityTest.serverDown(false);
		if (scoreService != null) {
			scoreService.destroy(); // its watcher thread would outlive the test
		}
	}

	@Test
	public void groupsFillWithNoticesPointsRetryAndAnInstallFromARowTap() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		AppControl.getInstance().addScore(app, 25);

		// the mosaic list out of reach: the error text; a tap on it loads again
		ScoreWallActivityTest.serverDown(true);
		final DevFuns funs = open();
		assertTrue(Loop.until(() -> funs.emptyLayout.getVisibility() == View.VISIBLE, 10000));
		TextView error = (TextView) funs.emptyLayout.getChildAt(0);
		assertEquals("加载数据失败，点我重新加载", error.getText().toString());
		ScoreWallActivityTest.serverDown(false);
		error.performClick();
		assertTrue(Loop.until(() -> funs.listView.getVisibility() == View.VISIBLE
				&& funs.listView.getExpandableListAdapter() != null
				&& funs.listView.getExpandableListAdapter().getChildrenCount(0) == 6, 10000));
		assertEquals("25", funs.pointsView.getText().toString());

		// a fresh device: every on-line offer is to download; the two empty groups get the notice
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ExpandableListAdapter adapter = funs.listView.getExpandableListAdapter();
		assertEquals("安装试玩获取金币", texts(adapter.getGroupView(0, true, null, funs.listView)));
		assertEquals("90金币 快乐农场 种菜养鸡，经营你的小农场", rowText(funs, 0, 0));
		for (int g = 1; g <= 2; g++) {
			assertEquals(1, adapter.getChildrenCount(g));
			assertEquals("暂无可以体验的应用", rowText(funs, g, 0));
		}

		// a tap on a download row gets the app; once installed it moves to "曾下载过的", replacing
		// the notice, and once it has stayed on top its points (90) reach the title
		View farmRow = adapter.getChildView(0, 0, false, null, funs.listView);
		InstallPointsTest.tapAndInstall(funs, farmRow.findViewById(2), FARM);
		assertTrue(Loop.until(() -> adapter.getChildrenCount(0) == 5, 10000));
		assertEquals(1, adapter.getChildrenCount(2));
		assertEquals(FARM, ((DevAdsVo) adapter.getChild(2, 0)).getSoftPack());
		// a download row bound onto the installed row's view reads as one built afresh
		View installedRow = adapter.getChildView(2, 0, false, null, funs.listView);
		assertTrue(texts(installedRow).startsWith("已安装 快乐农场"));
		assertEquals(rowText(funs, 0, 0), texts(adapter.getChildView(0, 0, false, installedRow, funs.listView)));
		scoreService = InstallPointsTest.runRequestedScoreService();
		InstallPointsTest.onTop(FARM);
		assertTrue(Loop.until(() -> "115".equals(funs.pointsView.getText().toString()), 10000));
	}

	@Test
	public void opensWithoutAThemeAndLeavesTheListenersWhenClosed() throws Exception {
		DevFuns.themeStyle = null; // a host that picks no theme
		ActivityController<DevFuns> screen = Robolectric.buildActivity(DevFuns.class).setup();
		final DevFuns funs = screen.get();
		assertNotNull(funs.findViewById(90900).getBackground());
		assertTrue(Loop.until(() -> funs.progressBar.getVisibility() == View.GONE, 10000));

		screen.pause().stop().destroy();
		Field listeners = ListenerHub.class.getDeclaredField("scoreWallListeners");
		listeners.setAccessible(true);
		assertFalse(((List<?>) listeners.get(ListenerHub.instance)).contains(funs));
	}
}
