package com.daltalix.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daltalix.ui.Loop;
import com.daltalix.ui.ui.view.RoundProgressBar;
import com.daltalix.ui.util.AppScanManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import adstub.AdServerStub;
import flapcatcopters.hbook.us.R;

@RunWith(RobolectricTestRunner.class)
public class ScoreDeepTaskActivityTest {

	/** An app on the device with a launcher activity; returns that activity. */
	public static ComponentName installApp(Application app, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		return main;
	}

	/** The shown row (group or step) whose texts include the given one. */
	static View row(ExpandableListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			for (int id : new int[] { R.id.tv_deep_sign_parent_title, R.id.tv_deep_sign_introduce }) {
				TextView t = (TextView) row.findViewById(id);
				if (t != null && t.getText().toString().contains(text)) {
					return row;
				}
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	@After
	public void serverBack() throws Exception {
		ScoreWallActivityTest.serverDown(false);
	}

	@Test
	public void deepTasksListStepsAndSignLaunchesOrDownloads() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		String uid = AppScanManager.getInstance().getUid(app);
		AdServerStub.markScored(uid, 1002);
		AdServerStub.markScored(uid, 1004);
		AdServerStub.markScored(uid, 1006); // no sign-in steps: no deep task
		ComponentName ledger = installApp(app, "com.adstub.offer.ledger");
		AppControl.getInstance().addScore(app, 30);

		ScoreWallActivity wall = Robolectric.buildActivity(ScoreWallActivity.class).setup().get();
		wall.findViewById(R.id.tv_scorewall_deep_runnable).performClick();
		Intent open = shadowOf(wall).getNextStartedActivity();
		assertEquals(ScoreDeepTaskActivity.class.getName(), open.getComponent().getClassName());

		// the server out of reach first: the error text, a tap on it loads the list
		ScoreWallActivityTest.serverDown(true);
		ActivityController<ScoreDeepTaskActivity> screen = Robolectric.buildActivity(ScoreDeepTaskActivity.class, open).setup();
		ScoreDeepTaskActivity deep = screen.get();
		final TextView error = (TextView) deep.findViewById(R.id.tv_error);
		assertTrue(Loop.until(() -> error.getVisibility() == View.VISIBLE, 5000));
		ScoreWallActivityTest.serverDown(false);
		error.performClick();
		final ExpandableListView list = (ExpandableListView) deep.findViewById(R.id.elv_deep_task);
		assertTrue(Loop.until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0, 5000));
		assertEquals("30", ((TextView) deep.findViewById(R.id.tv_deep_task_score)).getText().toString());
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(1));
		row(list, "天天记账");
		row(list, "像素赛车");
		row(list, "1天后跑完一局获得25个金币");

		// installed: the step's button reads 运行 and starts the app
		View ledgerStep = row(list, "今天记一笔账获得15个金币");
		assertEquals("运行", ((TextView) ledgerStep.findViewById(R.id.btn_deep_sign_down)).getText().toString());
		ledgerStep.findViewById(R.id.btn_deep_sign_down).performClick();
		assertEquals(ledger, shadowOf(app).getNextStartedActivity().getComponent());

		// not installed: today's step downloads the app, progress in the row, then the installer
		AdServerStub.setApkDelayMs(300);
		View raceStep = row(list, "今天跑完一局获得20个金币");
		final RoundProgressBar progress = (RoundProgressBar) raceStep.findViewById(R.id.progress_deep_down_precent);
		raceStep.findViewById(R.id.btn_deep_sign_down).performClick();
		try {
			assertTrue(Loop.until(() -> progress.getVisibility() == View.VISIBLE && progress.getProgress() > 0, 8000));
		} finally {
			AdServerStub.setApkDelayMs(0);
		}
		assertTrue(Loop.until(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		}, 10000));
		screen.pause().stop().destroy();
	}

	@Test
	public void noInstalledOfferShowsTheNoTaskText() throws Exception {
		ScoreDeepTaskActivity deep = Robolectric.buildActivity(ScoreDeepTaskActivity.class).setup().get();
		final TextView none = (TextView) deep.findViewById(R.id.tv_no_task);
		assertTrue(Loop.until(() -> none.getVisibility() == View.VISIBLE, 5000));
		assertEquals(deep.getString(R.string.ge_deep_task_none), none.getText().toString());
		assertEquals(View.GONE, deep.findViewById(R.id.elv_deep_task).getVisibility());
	}
}
