package com.welrerio.ge.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 下载服务用的HTTP请求
 */
public class HTTPTools {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;
	private static final String DEFAULT_CHARSET = "UTF-8";

	private static HTTPTools instance = null;

	private HTTPTools() {
	}

	public static synchronized HTTPTools getInstance() {
		if (instance == null) {
			instance = new HTTPTools();
		}
		return instance;
	}

	/**
	 * 以表单方式POST参数，返回响应正文
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            表单参数，可为null
	 * @param charset
	 *            参数与响应的编码，null为UTF-8
	 */
	public String sendPostRegData(String url, Map<String, String> params,
			String charset) throws IOException {
		if (charset == null) {
			charset = DEFAULT_CHARSET;
		}
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Iterator<Map.Entry<String, String>> it = params.entrySet()
					.iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), charset));
				body.append('=');
				String value = entry.getValue();
				body.append(URLEncoder.encode(value == null ? "" : value,
						charset));
			}
		}
		byte[] data = body.toString().getBytes(charset);

		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + charset);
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
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int len;
				while ((len = in.read(b)) != -1) {
					buffer.write(b, 0, len);
				}
				return new String(buffer.toByteArray(), charset);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

}
