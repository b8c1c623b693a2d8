package com.daltalix.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalix.ui.Loop;
import com.daltalix.ui.business.ImageApiProvider.DataBaseProvider;
import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.vo.DevAdsVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adstub.AdServerStub;
import flapcatcopters.hbook.us.R;

/**
 * The rules the screens sort offers by, on one device: the server has scored 1004 (sign-ins left),
 * 1006 (none) and 1007 (off line, sign-ins left); 1003 is on the device without the server knowing;
 * 1005 is recorded installed whose install score was not given (score id 777).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

	private Application app;

	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
		String uid = AppScanManager.getInstance().getUid(app);
		for (int appid : new int[] { 1004, 1006, 1007 }) {
			AdServerStub.markScored(uid, appid);
		}
		ScoreDeepTaskActivityTest.installApp(app, "com.adstub.offer.browser");
		DevAdsVo unscored = new DevAdsVo();
		unscored.setSoftID(1005);
		unscored.setSoftPack("com.adstub.offer.dictionary");
		unscored.setInstalled(1);
		unscored.setSoftScoreState(0);
		unscored.setScoreType(0);
		unscored.setSoftGetScoreId(777);
		DataBaseProvider.getInstance(app).insertAd(unscored);
	}

	static String ids(ExpandableListAdapter adapter, int group) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			sb.append(((DevAdsVo) adapter.getChild(group, i)).getSoftID()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void devFunsGroupsToDownloadSignAgainAndDownloaded() throws Exception {
		final DevFuns funs = DevFunsTest.open();
		assertTrue(Loop.until(() -> funs.listView.getExpandableListAdapter() != null, 5000));
		ExpandableListAdapter adapter = funs.listView.getExpandableListAdapter();
		// not installed: newest first; server-installed with sign-ins (on line or not); installed
		// here, the unscored one first and kept as it was, the others as installed
		assertEquals("1002 1001", ids(adapter, 0));
		assertEquals("1004 1007", ids(adapter, 1));
		assertEquals("1005 1003 1006", ids(adapter, 2));
		assertEquals(2, ((DevAdsVo) adapter.getChild(2, 0)).getSignmark());
		assertEquals(3, ((DevAdsVo) adapter.getChild(2, 1)).getSignmark());
		assertTrue(DevFunsTest.rowText(funs, 2, 1).contains("已安装"));
	}

	@Test
	public void wallMarksInstallAndSignStatesTasksFirstAndCountStopsAtZero() throws Exception {
		// a second app whose install score was not given, no longer on the wall
		DevAdsVo gone = new DevAdsVo();
		gone.setSoftID(1099);
		gone.setSoftPack("com.adstub.offer.gone");
		gone.setInstalled(1);
		gone.setSoftScoreState(0);
		gone.setScoreType(0);
		gone.setSoftGetScoreId(778);
		DataBaseProvider.getInstance(app).insertAd(gone);
		ScoreWallActivity wall = Robolectric.buildActivity(ScoreWallActivity.class).setup().get();
		final ListView list = (ListView) wall.findViewById(R.id.lv_content);
		final TextView num = (TextView) wall.findViewById(R.id.tv_deep_task_num);
		assertTrue(Loop.until(() -> list.getVisibility() == View.VISIBLE && "2".equals(num.getText().toString()), 5000));
		// marks: 1 a sign-in due, 2 to download, 3 installed (opened), 4 installed but not scored
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			DevAdsVo vo = (DevAdsVo) list.getItemAtPosition(i);
			order.append(vo.getSoftID()).append(':').append(vo.getSignmark()).append(' ');
		}
		assertEquals("1007:1 1005:4 1004:1 1002:2 1001:2 1003:3 1006:3", order.toString().trim());
		assertEquals(777, ((DevAdsVo) list.getItemAtPosition(1)).getSoftGetScoreId());
		assertEquals("打开", ((TextView) list.getAdapter().getView(5, null, list)
				.findViewById(R.id.btn_ge_down)).getText().toString());

		// each sign-in done lowers the deep-task count, never below zero
		for (String expected : new String[] { "1", "0", "0" }) {
			app.sendBroadcast(new Intent("cn.android.vip.signsuccess"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(expected, num.getText().toString());
		}

		// pulled to refresh, 1005 still waits for its install score
		ScoreWallActivityTest.pullDown(wall.findViewById(R.id.pull_view));
		assertTrue(Loop.until(() -> AdServerStub.requestCount("integral_wall.php") == 2
				&& list.getVisibility() == View.VISIBLE && list.getCount() == 7, 5000));
		DevAdsVo unscored = (DevAdsVo) list.getItemAtPosition(1);
		assertEquals("1005 4 777", unscored.getSoftID() + " " + unscored.getSignmark() + " " + unscored.getSoftGetScoreId());
	}
}
