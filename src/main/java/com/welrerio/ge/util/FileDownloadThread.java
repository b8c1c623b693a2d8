package com.welrerio.ge.util;

import com.selritra.singlegame.log.MyLog;
import com.welrerio.ge.db.DBAdapter;
import com.welrerio.ge.listener.DownLoadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载文件的一段：用HTTP Range请求 [startPos + 已下载, endPos]，写入文件中该段的位置， 并经
 * DBAdapter记录该段已下载的字节数（断点续传）
 */
public class FileDownloadThread extends Thread {

	private static final String TAG = "FileDownloadThread";

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;
	private static final int BUFFER_SIZE = 8192;
	/** 累计到这么多字节或隔这么久，记录一次进度 */
	private static final long RECORD_BYTES = 64 * 1024;
	private static final long RECORD_INTERVAL = 1000;

	private final URL url;
	private final String host;
	private final File file;
	private final long startPos;
	/** 该段最后一个字节的位置，小于0表示读到结束 */
	private final long endPos;
	private final int blockIndex;
	private final DBAdapter db;
	private final String newsId;
	private final String dataType;

	/** 本段已下载的字节数（含之前记录的） */
	private volatile long downloadSize;
	private volatile boolean cancle = false;
	private volatile boolean finished = false;
	private volatile int errorType = 0;
	private volatile int errorCode = 0;

	/**
	 * @param url
	 *            下载地址
	 * @param host
	 *            请求头Host，按ip下载时为原域名；null则不设
	 * @param file
	 *            保存文件
	 * @param startPos
	 *            该段在文件中的起始位置
	 * @param endPos
	 *            该段最后一个字节位置，小于0表示到结束
	 * @param downloaded
	 *            该段已记录下载的字节数
	 * @param blockIndex
	 *            段序号，对应数据库中的位置字段
	 */
	public FileDownloadThread(URL url, String host, File file, long startPos,
			long endPos, long downloaded, int blockIndex, DBAdapter db,
			String newsId, String dataType) {
		super("FileDownloadThread-" + newsId + "-" + blockIndex);
		this.url = url;
		this.host = host;
		this.file = file;
		this.startPos = startPos;
		this.endPos = endPos;
		this.downloadSize = downloaded;
		this.blockIndex = blockIndex;
		this.db = db;
		this.newsId = newsId;
		this.dataType = dataType;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile raf = null;
		long[] record = new long[] { 0L };
		try {
			long from = startPos + downloadSize;
			if (endPos >= 0 && from > endPos) {
				finished = true;
				return;
			}
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (host != null) {
				conn.setRequestProperty("Host", host);
			}
			conn.setRequestProperty("Range", "bytes=" + from + "-"
					+ (endPos >= 0 ? String.valueOf(endPos) : ""));
			int code = conn.getResponseCode();
			// 服务器不支持Range时只有从头开始的段可用
			if (code != HttpURLConnection.HTTP_PARTIAL
					&& !(code == HttpURLConnection.HTTP_OK && from == 0)) {
				errorType = DownLoadListener.DOWN_ERROR_TYPE_404;
				errorCode = code;
				MyLog.d(TAG, "block " + blockIndex + " response " + code);
				return;
			}
			in = conn.getInputStream();
			raf = new RandomAccessFile(file, "rw");
			raf.seek(from);
			byte[] buffer = new byte[BUFFER_SIZE];
			long lastRecord = System.currentTimeMillis();
			while (!cancle) {
				int want = BUFFER_SIZE;
				if (endPos >= 0) {
					long left = endPos - (startPos + downloadSize) + 1;
					if (left <= 0) {
						break;
					}
					if (left < want) {
						want = (int) left;
					}
				}
				int len = in.read(buffer, 0, want);
				if (len == -1) {
					break;
				}
				raf.write(buffer, 0, len);
				downloadSize += len;
				record[0] += len;
				long now = System.currentTimeMillis();
				if (record[0] >= RECORD_BYTES || now - lastRecord >= RECORD_INTERVAL) {
					db.updateThreadData(record, newsId, dataType, blockIndex, this);
					lastRecord = now;
				}
			}
			if (!cancle) {
				if (endPos >= 0 && startPos + downloadSize <= endPos) {
					// 连接提前结束，该段未下完
					errorType = DownLoadListener.DOWN_REQUEST_ERROR_NET_DISCONNECTED;
					errorCode = code;
				} else {
					finished = true;
				}
			}
		} catch (SocketTimeoutException e) {
			errorType = DownLoadListener.DOWN_REQUEST_ERRPR_TIME_OUT;
			MyLog.e(TAG, e);
		} catch (IOException e) {
			errorType = DownLoadListener.DOWN_REQUEST_ERROR_NET_DISCONNECTED;
			MyLog.e(TAG, e);
		} finally {
			// 已写入文件但还未记录的字节
			if (record[0] > 0) {
				db.updateThreadData(record, newsId, dataType, blockIndex, this);
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					MyLog.e(TAG, e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					MyLog.e(TAG, e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public void cancle() {
		cancle = true;
	}

	public boolean isCancle() {
		return cancle;
	}

	public boolean isFinished() {
		return finished;
	}

	/** 出错类型（DownLoadListener的错误类型），0为无错 */
	public int getErrorType() {
		return errorType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

}
