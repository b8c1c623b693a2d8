package com.daltalix.ui.business;

import android.content.Context;

import com.daltalix.ui.business.loader.ImageLoaderProvider;
import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.dao.DataParser;
import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceUtil;
import com.daltalix.ui.vo.RequestVo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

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
			ResourceUtil.init(context);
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

		private static final int CONNECT_TIMEOUT = 15000;
		private static final int READ_TIMEOUT = 20000;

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
				ResourceUtil.init(vo.getContext());
				List<String[]> params = new ArrayList<String[]>();
				if (vo.getItemNum() > 0) {
					params.add(new String[] { "num", String.valueOf(vo.getItemNum()) });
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
				ResourceUtil.init(context);
				List<String[]> params = new ArrayList<String[]>();
				if (keys != null && values != null) {
					for (int i = 0; i < keys.length && i < values.length; i++) {
						params.add(new String[] { keys[i], values[i] });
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
		 * One POST: the given parameters first, then each common parameter the caller did not
		 * set itself. Returns the body of a 200 answer; anything else throws.
		 */
		private String post(Context context, String url, List<String[]> params) throws Exception {
			addCommonParams(context, params);
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.size(); i++) {
				String[] pair = params.get(i);
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
			}
			byte[] data = form.toString().getBytes("UTF-8");
			LogUtil.d(tag, "POST " + url + " " + form);

			HttpURLConnection conn = null;
			InputStream in = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(data);
					out.flush();
				} finally {
					out.close();
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					throw new Exception("http status " + code);
				}
				in = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				return new String(bos.toByteArray(), "UTF-8");
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						// already read
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void addCommonParams(Context context, List<String[]> params) {
			AppScanManager scanner = AppScanManager.getInstance();
			addIfAbsent(params, "uid", scanner.getUid(context));
			addIfAbsent(params, "appid", AdsManager.adsPlatformId);
			addIfAbsent(params, "channel", scanner.getChannel(context));
			addIfAbsent(params, "playerid", DevConstants.PLAYER_ID);
			addIfAbsent(params, "sdkversion", DevConstants.DEV_SDK_VERSIONCODE);
		}

		private static void addIfAbsent(List<String[]> params, String key, String value) {
			for (int i = 0; i < params.size(); i++) {
				if (key.equals(params.get(i)[0])) {
					return;
				}
			}
			params.add(new String[] { key, value });
		}
	}
}
