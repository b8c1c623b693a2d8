package com.daltalix.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltalix.ui.Loop;
import com.daltalix.ui.ui.view.AdsListDialog;
import com.daltalix.ui.ui.view.InteractiveAdsView;
import com.daltalix.ui.ui.view.MiniAdsView;
import com.daltalix.ui.ui.view.SingleCustomAdsDialog;
import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.vo.DevAdsVo;
import com.selritra.singlegame.util.Constant;
import com.selritra.singlegame.util.SpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import adstub.AdServerStub;
import flapcatcopters.hbook.us.R;

/** MainActivity's strips and ad buttons, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	/** The stub's on-line offers in its order, each as the given key's value. */
	private static List<String> online(String key) {
		List<String> values = new ArrayList<String>();
		for (Map<String, String> o : AdServerStub.offers()) {
			if ("1".equals(o.get("onlinestatus"))) {
				values.add(o.get(key));
			}
		}
		return values;
	}

	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void bannerAndInteractiveStripsFilledFromServer() throws Exception {
		final LinearLayout mini = (LinearLayout) activity.findViewById(R.id.ll_mini);
		final LinearLayout inter = (LinearLayout) activity.findViewById(R.id.ll_inter);
		assertTrue(Loop.until(() -> mini.getChildCount() > 0 && inter.getChildCount() > 0, 5000));

		MiniAdsView banner = (MiniAdsView) mini.getChildAt(0);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < banner.getChildCount(); i++) {
			shown.add(((TextView) ((ViewGroup) banner.getChildAt(i)).getChildAt(0)).getText().toString().trim());
		}
		assertEquals(online("recommend"), shown);

		final InteractiveAdsView strip = (InteractiveAdsView) inter.getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles.add(((DevAdsVo) strip.getChildAt(i).getTag()).getSoftName());
		}
		assertEquals(online("title"), titles);
		assertTrue("strip images loaded", Loop.until(() -> {
			for (int i = 0; i < strip.getChildCount(); i++) {
				if (((ImageView) strip.getChildAt(i)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		}, 5000));
		// no animation type given: the strip slides in from the right, as the banner does
		assertTrue(strip.getInAnimation() instanceof TranslateAnimation);

		// a count set for the interactive strip is what the next strip shows
		AppControl.getInstance().setInterConfiguration(activity, 2, null, null, null);
		AdsManager.getInstance(activity).showFloatAds(activity, inter);
		assertTrue(Loop.until(() -> inter.getChildAt(0) != strip && ((ViewGroup) inter.getChildAt(0)).getChildCount() == 2, 5000));
	}

	@Test
	public void appListShowsServerOffers() throws Exception {
		AppControl.getInstance().showAdList(activity, 3);
		assertTrue(Loop.until(() -> ShadowDialog.getLatestDialog() instanceof AdsListDialog, 5000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts(adapter.getView(i, null, list), rows);
		}
		assertEquals(3, adapter.getCount());
		for (String title : online("title").subList(0, 3)) {
			assertTrue(rows + " has " + title, rows.toString().contains(title));
		}
	}

	@Test
	public void popAdShowsClosesAndIsCappedByMainActivity() throws Exception {
		// MainActivity.onCreate called loadPopAd; wait for the pop images to be preloaded
		final AdsManager manager = AdsManager.getInstance(activity);
		assertTrue(Loop.until(() -> {
			if (manager.popAdsList == null || manager.popAdsList.isEmpty()) {
				return false;
			}
			for (DevAdsVo vo : manager.popAdsList) {
				if (vo.getSoftPopImages() == null) {
					return false;
				}
			}
			return true;
		}, 5000));
		View popButton = activity.findViewById(R.id.btn_pop_ad);
		TextView status = (TextView) activity.findViewById(R.id.tv_status);
		PopupWindow last = null;
		for (int shown = 1; shown <= Constant.MAX_AD_COUNT; shown++) {
			popButton.performClick();
			PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
			assertNotNull(popup);
			assertTrue(popup != last && popup.isShowing());
			ImageView image = (ImageView) popup.getContentView().findViewById(R.id.iv_table_screen);
			assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
			AppControl.getInstance().closePopAd(activity);
			assertFalse(popup.isShowing());
			assertEquals(shown, SpManager.getInstance(activity).getAdCount());
			last = popup;
		}
		popButton.performClick(); // over the cap: no pop ad, the status says so
		assertSame(last, shadowOf(activity.getApplication()).getLatestPopupWindow());
		assertEquals(activity.getString(R.string.main_pop_limit, Constant.MAX_AD_COUNT), status.getText().toString());
	}

	@Test
	public void detailButtonShowsFirstUnscoredOffer() throws Exception {
		AdServerStub.markScored(AppScanManager.getInstance().getUid(activity), 1001);
		activity.findViewById(R.id.btn_detail_ad).performClick();
		assertTrue(Loop.until(() -> ShadowDialog.getLatestDialog() instanceof SingleCustomAdsDialog, 5000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		StringBuilder shown = new StringBuilder();
		texts(dialog.getWindow().getDecorView(), shown);
		assertTrue(shown.toString(), shown.toString().contains("天天记账 V3.0.1"));
		assertTrue(shown.toString(), shown.toString().contains("6.8M"));

		// an image type other than 1 or 2 shows the screenshot row
		DevAdsVo other = new DevAdsVo();
		other.setSoftName("口袋词典");
		other.setSoftIconUrl(AdServerStub.url("img/icon_1003.png"));
		other.setSoftDiyImageUrl(new String[] { AdServerStub.url("img/shot1_1003.png"), AdServerStub.url("img/shot2_1003.png") });
		other.setImageType("0");
		new SingleCustomAdsDataCallback(AdsManager.getInstance(activity), activity).processDataSuccess(Collections.singletonList(other));
		final Dialog second = ShadowDialog.getLatestDialog();
		assertTrue(second != dialog && second.isShowing());
		final Object placeholder = ((ImageView) second.findViewById(50503)).getDrawable();
		assertTrue(Loop.until(() -> ((ImageView) second.findViewById(50503)).getDrawable() != placeholder, 5000));
	}

	@Test
	public void rotationKeepsTheSdkAndARelaunchStartsItAgain() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Loop.until(() -> AdsManager.serviceConnection != null, 5000));
		android.content.ServiceConnection bound = AdsManager.serviceConnection;
		screen.recreate();
		assertSame("a rotated screen keeps the SDK", bound, AdsManager.serviceConnection);

		screen.get().finish();
		screen.pause().stop().destroy();
		assertNull("a finished screen lets it go", AdsManager.serviceConnection);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Loop.until(() -> AdsManager.downService != null, 5000));
		assertTrue(((TextView) again.findViewById(R.id.tv_points)).getText().toString().startsWith("Points: "));
	}
}
