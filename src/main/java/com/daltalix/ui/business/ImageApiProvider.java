package com.daltalix.ui.business;

import android.content.Context;

import com.daltalix.ui.business.loader.ImageLoaderProvider;
import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.dao.DataParser;
import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.RequestVo;
import com.welrerio.ge.util.HTTPTools;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the SDK gets its image loader, its database and its data loader.
 */
public class ImageApiProvider {

	private ImageApiProvider() {
	}

	/**
	 * Hands out the shared image loader.
	 */
	public static class ImageApiFactory {

		public static AsyncImageApi getImageApi(Context context) {
			return ImageLoaderProvider.getInstance(context);
		}
	}

	/**
	 * Hands out the shared database of installed ads.
	 */
	public static class DataBaseProvider {

		private static DataBaseApi instance = null;

		public static synchronized DataBaseApi getInstance(Context context) {
			if (instance == null) {
				Context app = context.getApplicationContext();
				instance = new DevScoreDataBase(app != null ? app : context);
			}
			return instance;
		}
	}

	/**
	 * Talks to the ad server: every request is an HTTP POST (form-urlencoded) of the caller's
	 * keys and values plus the common parameters, answered with a JSON text.
	 */
	public static class DataLoader {

		private static final String tag = "DataLoader";

		private static DataLoader instance = null;

		private DataLoader() {
		}

		public static synchronized DataLoader getInstance() {
			if (instance == null) {
				instance = new DataLoader();
			}
			return instance;
		}

		/**
		 * Posts the request to vo's URL and parses the answer with vo's parser, on the calling
		 * thread. Returns the parser's result, or null on any failure.
		 */
		public Object loadData(RequestVo vo) {
			try {
				Map<String, String> params = new LinkedHashMap<String, String>();
				if (vo.getItemNum() > 0) {
					params.put("num", String.valueOf(vo.getItemNum()));
				}
				String body = post(vo.getContext(), vo.getRequestUrl(), params);
				DataParser parser = vo.getDataParser();
				return parser.parse(body, vo);
			} catch (Exception e) {
				LogUtil.d(tag, "loadData " + vo.getRequestUrl() + " failed: " + e);
				return null;
			}
		}

		/**
		 * Posts keys/values (either may be null) plus the common parameters to url on the calling
		 * thread, then gives the answer text to callback.processDataSuccess, or the error message
		 * to callback.processDataFail.
		 */
		public void loadDataNormal(Context context, String url, String[] keys, String[] values,
				DataCallback callback) {
			load(context, url, keys, values, callback);
		}

		/**
		 * Same request as {@link #loadDataNormal}, used for the mosaic, turnplate and score
		 * commands.
		 */
		public void loadDataMosaicUrl(Context context, String url, String[] keys, String[] values,
				DataCallback callback) {
			load(context, url, keys, values, callback);
		}

		private void load(Context context, String url, String[] keys, String[] values,
				DataCallback callback) {
			String body = null;
			String failMessage = null;
			try {
				Map<String, String> params = new LinkedHashMap<String, String>();
				if (keys != null && values != null) {
					for (int i = 0; i < keys.length && i < values.length; i++) {
						params.put(keys[i], values[i]);
					}
				}
				body = post(context, url, params);
			} catch (Exception e) {
				failMessage = e.getMessage() == null ? e.toString() : e.getMessage();
				LogUtil.d(tag, "request " + url + " failed: " + failMessage);
			}
			if (callback == null) {
				return;
			}
			if (body != null) {
				callback.processDataSuccess(body);
			} else {
				callback.processDataFail(failMessage);
			}
		}

		/**
		 * One POST through the download engine's HTTPTools: the given parameters first, then each
		 * common parameter the caller did not set itself. Returns the body of a 200 answer;
		 * anything else throws.
		 */
		private String post(Context context, String url, Map<String, String> params) throws Exception {
			AppScanManager scanner = AppScanManager.getInstance();
			addIfAbsent(params, "uid", scanner.getUid(context));
			addIfAbsent(params, "appid", AdsManager.adsPlatformId);
			addIfAbsent(params, "channel", scanner.getChannel(context));
			addIfAbsent(params, "playerid", DevConstants.PLAYER_ID);
			addIfAbsent(params, "sdkversion", DevConstants.DEV_SDK_VERSIONCODE);
			LogUtil.d(tag, "POST " + url + " " + params);
			return HTTPTools.getInstance().sendPostRegData(url, params, "UTF-8");
		}

		private static void addIfAbsent(Map<String, String> params, String key, String value) {
			if (!params.containsKey(key)) {
				params.put(key, value);
			}
		}
	}
}
