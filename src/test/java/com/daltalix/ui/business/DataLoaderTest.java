package com.daltalix.ui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daltalix.ui.business.ImageApiProvider.DataLoader;
import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.dao.DataParser;
import com.daltalix.ui.dao.factory.DataParserFactory;
import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.util.ResourceUtil;
import com.daltalix.ui.vo.RequestVo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

import adstub.AdServerStub;

/** The SDK's one way to the ad server: a form POST with the common params, answered as JSON text. */
@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** What a DataCallback was handed. */
	static class Answer implements DataCallback {
		Object success;
		Object fail;
		int calls;

		@Override
		public void processDataFail(Object data) {
			fail = data;
			calls++;
		}

		@Override
		public void processDataSuccess(Object data) {
			success = data;
			calls++;
		}
	}

	private RequestVo request(String url, DataParser parser) {
		RequestVo vo = new RequestVo();
		vo.setContext(context);
		vo.setRequestUrl(url);
		vo.setDataParser(parser);
		return vo;
	}

	@Test
	public void requestsCarryTheirParamsAndReturnTheAnswer() throws Exception {
		String uid = AppScanManager.getInstance().getUid(context);
		AdServerStub.markScored(uid, 1001);
		// loadData: the item count goes as num, the device as uid; the parser gets the answer text.
		RequestVo vo = request(ResourceUtil.getBaseUrl() + ResourceUtil.getMiniAdsPath(), new DataParser() {
			@Override
			public Object parse(Object text, RequestVo r) throws org.json.JSONException {
				return new JSONObject(text.toString());
			}
		});
		vo.setItemNum(2);
		JSONObject ads = (JSONObject) DataLoader.getInstance().loadData(vo);
		assertEquals(1, ads.getInt("status"));
		assertEquals(2, ads.getJSONObject("data").length());
		assertEquals("the offer this device was scored for is left out", 1002,
				ads.getJSONObject("data").getJSONObject("1").getInt("appid"));

		// loadDataNormal: the config text (UTF-8) reaches processDataSuccess.
		Answer config = new Answer();
		DataLoader.getInstance().loadDataNormal(context, ResourceUtil.getBaseUrl() + ResourceUtil.getConfigPath(),
				null, null, config);
		assertEquals(1, config.calls);
		JSONObject json = new JSONObject((String) config.success);
		assertEquals(1, json.getInt("status"));
		assertEquals("金币", json.getString("currencyName"));
		assertEquals(4, json.getInt("openTime"));

		// The caller's keys and values are posted too.
		Answer submit = new Answer();
		DataLoader.getInstance().loadDataNormal(context, ResourceUtil.getBaseUrl() + "points_submit.php",
				new String[] { "score" }, new String[] { "37" }, submit);
		assertNotNull(submit.success);
		assertEquals(37, AdServerStub.getPoints(uid));
	}

	@Test
	public void failedRequestsGiveNullOrProcessDataFail() throws Exception {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		String nowhere = "http://127.0.0.1:" + port + "/";

		// No server: loadData gives null, loadDataNormal calls processDataFail with the reason.
		assertNull(DataLoader.getInstance().loadData(request(nowhere + "mini_ads.php",
				DataParserFactory.getMiniAdsParser())));
		Answer refused = new Answer();
		DataLoader.getInstance().loadDataNormal(context, nowhere + "config.php", null, null, refused);
		assertEquals(1, refused.calls);
		assertNull(refused.success);
		assertNotNull(refused.fail);

		// An answer other than 200 fails the same way.
		Answer unknown = new Answer();
		DataLoader.getInstance().loadDataNormal(context, ResourceUtil.getBaseUrl() + "nothing.php", null, null,
				unknown);
		assertNull(unknown.success);
		assertTrue(String.valueOf(unknown.fail).contains("404"));

		// A parser that cannot read the answer: null.
		assertNull(DataLoader.getInstance().loadData(request(ResourceUtil.getBaseUrl() + ResourceUtil.getConfigPath(),
				DataParserFactory.getSingleCustomAdsParser())));
	}
}
