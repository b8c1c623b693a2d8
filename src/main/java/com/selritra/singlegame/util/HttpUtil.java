package com.selritra.singlegame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selritra.singlegame.log.MyLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//网络请求工具类
public class HttpUtil {

	private static final String TAG = "HttpUtil";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	/**
	 * GET请求图片，失败返回null
	 */
	public static Bitmap doGetBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MyLog.d(TAG, "doGetBitmap " + url + " code=" + conn.getResponseCode());
				return null;
			}
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			MyLog.e(TAG, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					MyLog.e(TAG, e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
