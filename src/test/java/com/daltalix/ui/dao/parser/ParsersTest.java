package com.daltalix.ui.dao.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.daltalix.ui.business.ImageApiProvider.DataLoader;
import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.dao.DataParser;
import com.daltalix.ui.dao.factory.DataParserFactory;
import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.util.ResourceUtil;
import com.daltalix.ui.vo.AdsParamsVo;
import com.daltalix.ui.vo.DevAdsVo;
import com.daltalix.ui.vo.RequestVo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import adstub.AdServerStub;

/** Each parser on the ad server's real answers, on a broken answer and on a "nothing for you" answer. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The answer text of a path, as the SDK receives it. */
	private String fetch(String path) {
		final String[] text = new String[1];
		DataLoader.getInstance().loadDataNormal(context, ResourceUtil.getBaseUrl() + path, null, null,
				new DataCallback() {
					@Override
					public void processDataFail(Object data) {
						fail("request failed: " + data);
					}

					@Override
					public void processDataSuccess(Object data) {
						text[0] = (String) data;
					}
				});
		return text[0];
	}

	private RequestVo request(int itemNum) {
		RequestVo vo = new RequestVo();
		vo.setContext(context);
		vo.setReturnedDataType(0);
		vo.setItemNum(itemNum);
		return vo;
	}

	/** The answer with key removed from its entry "n". */
	private static String without(String answer, String n, String key) throws JSONException {
		JSONObject json = new JSONObject(answer);
		json.getJSONObject("data").getJSONObject(n).remove(key);
		return json.toString();
	}

	private static void assertParseFails(DataParser parser, String text, RequestVo vo,
			Class<? extends Exception> type) {
		try {
			parser.parse(text, vo);
			fail("parsed " + text);
		} catch (Exception e) {
			assertEquals(type, e.getClass());
		}
	}

	/** Every online offer scored on this device: the server then has nothing to show. */
	private void scoreAll() {
		String uid = AppScanManager.getInstance().getUid(context);
		for (int appid = 1001; appid <= 1007; appid++) {
			AdServerStub.markScored(uid, appid);
		}
	}

	@Test
	public void appDetailParserReadsTheSingleAd() throws Exception {
		DataParser parser = DataParserFactory.getSingleCustomAdsParser();
		String answer = fetch(ResourceUtil.getSingleCustomAdsPath());
		List<?> ads = (List<?>) parser.parse(answer, request(0));
		assertEquals(1, ads.size());
		DevAdsVo ad = (DevAdsVo) ads.get(0);
		assertEquals(1001, ad.getSoftID());
		assertEquals("星空消消乐", ad.getSoftName());
		assertEquals("com.adstub.offer.starmatch", ad.getSoftPack());
		assertEquals(AdServerStub.url("apk/1001.apk"), ad.getSoftDown());
		assertEquals("12.5", ad.getSoftSize());
		assertArrayEquals(new String[] { AdServerStub.url("img/shot1_1001.png"), AdServerStub.url("img/shot2_1001.png") },
				ad.getSoftDiyImageUrl());
		assertEquals("not installed yet", 2, ad.getSignmark());

		assertParseFails(parser, without(answer, "1", "packagename"), request(0), JSONException.class);
		assertParseFails(parser, without(answer, "1", "appimage"), request(0), JSONException.class);
		scoreAll();
		// status 0: the parser's own (undeclared) exception, so the request fails.
		assertParseFails(parser, fetch(ResourceUtil.getSingleCustomAdsPath()), request(0), Exception.class);
	}

	@Test
	public void tableScreenParserReadsThePopAdsAndLoadsTheFirstImage() throws Exception {
		DataParser parser = DataParserFactory.getTableScreenAdsParser();
		String answer = fetch(ResourceUtil.getTableScreenAdsPath());
		List<?> ads = (List<?>) parser.parse(answer, request(0));
		assertEquals(6, ads.size());
		for (int i = 0; i < ads.size(); i++) {
			assertEquals(1001 + i, ((DevAdsVo) ads.get(i)).getSoftID());
		}
		DevAdsVo first = (DevAdsVo) ads.get(0);
		assertEquals(AdServerStub.url("img/pop_1001.png"), first.getSoftPopImageUrl());
		assertNotNull("the first pop image is loaded", first.getSoftPopImages());
		assertNull(((DevAdsVo) ads.get(1)).getSoftPopImages());

		assertParseFails(parser, without(answer, "2", "appimage"), request(0), JSONException.class);
		scoreAll();
		assertTrue(((List<?>) parser.parse(fetch(ResourceUtil.getTableScreenAdsPath()), request(0))).isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void adsListParserKeepsTheItemCountAndTheRequestParams() throws Exception {
		DataParser parser = DataParserFactory.getMiniAdsParser();
		String answer = fetch(ResourceUtil.getMiniAdsPath());
		AdsParamsVo params = new AdsParamsVo();
		RequestVo three = request(3);
		three.setAdsParams(params);
		List<DevAdsVo> ads = (List<DevAdsVo>) parser.parse(answer, three);
		assertEquals(3, ads.size());
		for (int i = 0; i < ads.size(); i++) {
			assertEquals(1001 + i, ads.get(i).getSoftID());
			assertSame(params, ads.get(i).getParams());
		}
		DevAdsVo browser = ads.get(2);
		assertEquals("link type 2 opens the link", 2, browser.getSoftUrlType());
		assertEquals(AdServerStub.url("img/bar_1003.png"), browser.getIteractiveBgUrl());
		assertEquals(6, ((List<?>) parser.parse(answer, request(0))).size());
		assertEquals(6, ((List<?>) parser.parse(answer, request(15))).size());

		// Optional keys: a download ad showing its icon.
		String bare = without(without(answer, "1", "linktype"), "1", "adpic");
		DevAdsVo plain = ((List<DevAdsVo>) parser.parse(bare, request(1))).get(0);
		assertEquals(1, plain.getSoftUrlType());
		assertEquals(AdServerStub.url("img/icon_1001.png"), plain.getIteractiveBgUrl());

		assertParseFails(parser, without(answer, "1", "title"), request(0), JSONException.class);
		scoreAll();
		assertNull(parser.parse(fetch(ResourceUtil.getMiniAdsPath()), request(0)));
	}
}
