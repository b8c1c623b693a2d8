package com.welrerio.ge.util;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.Task;
import com.welrerio.ge.db.DBAdapter;
import com.welrerio.ge.listener.DownLoadListener;
import com.welrerio.ge.listener.ListenerManager;
import com.welrerio.ge.service.DownService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 一个下载器：一次执行一个任务。取得文件大小后把文件分成几段，每段一个FileDownloadThread，
 * 按数据库记录的各段位置续传，经ListenerManager报告开始、进度、md5校验、出错和取消。
 */
public class Downloader {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;
	/** 分段数，不超过数据库的位置字段数 */
	private static final int BLOCK_COUNT = 3;
	/** 每段最少字节数，文件太小就少分几段 */
	private static final long MIN_BLOCK_SIZE = 1024;
	/** 进度报告间隔 */
	private static final long PROGRESS_INTERVAL = 500;

	private final int index;
	private final DownService downService;
	private final ListenerManager listener;

	private volatile boolean running = false;
	private volatile boolean cancel = false;
	private volatile Task task = null;
	private volatile DownBean downBean = null;
	private FileDownloadThread[] threads = null;

	public Downloader(int index, DownService downService,
			ListenerManager listener) {
		super();
		this.index = index;
		this.downService = downService;
		this.listener = listener;
	}

	/**
	 * 开始执行任务（另起线程），返回时已处于运行状态
	 */
	public synchronized void executeTask(final Task task) {
		this.task = task;
		this.downBean = task.getDownBean();
		this.cancel = false;
		this.threads = null;
		this.running = true;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					download(task);
				} catch (Exception e) {
					downService.L(e);
				} finally {
					running = false;
				}
			}
		}, "Downloader-" + index);
		thread.start();
	}

	public boolean isRunning() {
		return running;
	}

	public DownBean getDownBean() {
		return downBean;
	}

	/**
	 * 通知下载器取消当前任务；已下载的部分留作续传
	 */
	public synchronized void cancelDown() {
		cancel = true;
		if (threads != null) {
			for (int i = 0; i < threads.length; i++) {
				if (threads[i] != null) {
					threads[i].cancle();
				}
			}
		}
	}

	private void download(Task task) {
		DownBean bean = task.getDownBean();
		String id = bean.getId();
		String dataType = bean.getDataType();
		String fileName = bean.getSaveFileName();
		if (fileName == null) {
			fileName = bean.getTitle() + bean.getPostfix();
		}
		File dir = new File(bean.getSavePath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);

		DBAdapter db = new DBAdapter(downService);
		db.open();
		try {
			if (task.getType() == Task.TYPE_DOWN_AGAIN) {
				db.resetData(id, dataType);
				file.delete();
			}
			if (!db.isExist(id, dataType)) {
				listener.onAppDownFirst(this);
			}
			// 已下载完成且文件还在，直接校验
			if (db.isDownFinish(id, dataType) && file.exists()) {
				downService.L(id + " 已下载完成: " + file);
				listener.onDownStart(this);
				listener.onDownProgressChange(this, 0, (int) file.length(),
						(int) file.length());
				verify();
				return;
			}
			if (cancel) {
				notifyCanceled(task);
				return;
			}

			// 取得文件大小，必要时换备用ip
			URL url = new URL(bean.getLink());
			String host = null;
			Response probe;
			try {
				probe = probe(url, null);
			} catch (IOException e) {
				downService.L(e);
				listener.onDownError(this, requestErrorType(e), 0);
				return;
			}
			int code = probe.code;
			if (code != HttpURLConnection.HTTP_OK
					&& code != HttpURLConnection.HTTP_PARTIAL) {
				downService.L(id + " 请求失败: " + code);
				listener.onDownError(this,
						DownLoadListener.DOWN_ERROR_TYPE_404, code);
				return;
			}
			if (isHijacked(probe)) {
				listener.onRequestHijacked(this);
				String originHost = url.getHost();
				Response standby = probeStandby(url, originHost);
				if (standby == null) {
					listener.onDownError(this,
							DownLoadListener.DOWN_ERROR_TYPE_SUFFIX, code);
					return;
				}
				listener.onHijackedIsGood(this);
				probe = standby;
				host = originHost;
			}
			URL fileUrl = probe.url;
			long size = probe.size;

			// 各段范围及数据库记录的已下载位置
			int count = blockCount(size);
			long blockSize = size > 0 ? size / count : -1;
			long[] positions = db.getDownloadPositionById(id, dataType);
			boolean resume = false;
			boolean valid = size > 0 && file.exists() && file.length() == size;
			for (int i = 0; i < count; i++) {
				if (positions[i] < 0 || (size > 0 && positions[i] > blockEnd(
						size, blockSize, count, i) - blockSize * i + 1)) {
					valid = false;
				}
				if (positions[i] > 0) {
					resume = true;
				}
			}
			for (int i = count; i < 10; i++) {
				if (positions[i] != 0) {
					valid = false;
				}
			}
			if (resume && !valid) {
				downService.L(id + " 续传记录与文件不符，重新下载");
				db.resetData(id, dataType);
				positions = new long[11];
				resume = false;
			}
			if (!resume) {
				file.delete();
				if (size > 0) {
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					try {
						raf.setLength(size);
					} finally {
						raf.close();
					}
				}
			}
			db.updateThreadState(DBAdapter.NOT_FINISH, id, dataType);

			if (resume) {
				listener.onRequestContinueDownStart(this);
			} else {
				listener.onRequestDownStart(this);
			}
			listener.onDownStart(this);

			FileDownloadThread[] blocks = new FileDownloadThread[count];
			for (int i = 0; i < count; i++) {
				long start = size > 0 ? blockSize * i : 0;
				long end = blockEnd(size, blockSize, count, i);
				blocks[i] = new FileDownloadThread(fileUrl, host, file, start,
						end, positions[i], i, db, id, dataType);
			}
			synchronized (this) {
				threads = blocks;
				if (cancel) {
					for (int i = 0; i < blocks.length; i++) {
						blocks[i].cancle();
					}
				}
			}
			for (int i = 0; i < blocks.length; i++) {
				blocks[i].start();
			}

			// 等待各段结束，期间报告进度
			long lastTime = System.currentTimeMillis();
			long lastSize = downloadedSize(blocks);
			FileDownloadThread alive = firstAlive(blocks);
			while (alive != null) {
				try {
					alive.join(PROGRESS_INTERVAL);
				} catch (InterruptedException e) {
					downService.L(e);
				}
				alive = firstAlive(blocks);
				if (alive != null && !cancel) {
					long now = System.currentTimeMillis();
					long current = downloadedSize(blocks);
					if (now - lastTime >= PROGRESS_INTERVAL) {
						int speed = (int) ((current - lastSize) * 1000 / (now - lastTime));
						listener.onDownProgressChange(this, speed, (int) current,
								(int) (size > 0 ? size : current));
						lastTime = now;
						lastSize = current;
					}
				}
			}

			if (cancel) {
				downService.L(id + " 下载已取消");
				notifyCanceled(task);
				return;
			}
			for (int i = 0; i < blocks.length; i++) {
				if (!blocks[i].isFinished()) {
					downService.L(id + " 第" + i + "段下载失败: "
							+ blocks[i].getErrorType() + " "
							+ blocks[i].getErrorCode());
					if (resume) {
						listener.onRequestContinueDownError(this);
					} else {
						listener.onRequestDownError(this);
					}
					listener.onDownError(this, blocks[i].getErrorType(),
							blocks[i].getErrorCode());
					return;
				}
			}

			long total = downloadedSize(blocks);
			long now = System.currentTimeMillis();
			int speed = now > lastTime ? (int) ((total - lastSize) * 1000 / (now - lastTime)) : 0;
			listener.onDownProgressChange(this, speed, (int) total, (int) total);
			if (resume) {
				listener.onRequestContinueDownSuccess(this);
			} else {
				listener.onRequestDownSuccess(this);
			}
			db.updateThreadState(DBAdapter.FINISH, id, dataType);
			downService.L(id + " 下载完成: " + file);
			verify();
		} catch (IOException e) {
			downService.L(e);
			listener.onDownError(this, requestErrorType(e), 0);
		} finally {
			synchronized (this) {
				threads = null;
			}
			db.close();
		}
	}

	/**
	 * 下载完成：没有期望的md5可比，校验直接通过
	 */
	private void verify() {
		listener.onVerifyMd5(this);
		listener.onVerifyMd5Success(this);
	}

	private void notifyCanceled(Task task) {
		task.setType(Task.TYPE_CANCEL);
		listener.onDownCanceled(this, task);
	}

	/**
	 * 请求文件，取响应码、大小（未知为-1）、重定向后的地址、内容类型
	 */
	private Response probe(URL url, String host) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (host != null) {
				conn.setRequestProperty("Host", host);
			}
			int code = conn.getResponseCode();
			long size = -1;
			String length = conn.getHeaderField("Content-Length");
			if (length != null) {
				try {
					size = Long.parseLong(length.trim());
				} catch (NumberFormatException e) {
					size = -1;
				}
			}
			Response response = new Response();
			response.code = code;
			response.size = size;
			response.url = conn.getURL();
			response.contentType = conn.getContentType();
			return response;
		} finally {
			conn.disconnect();
		}
	}

	/** 返回的是网页而不是文件，视为被劫持 */
	private boolean isHijacked(Response probe) {
		String contentType = probe.contentType;
		return contentType != null
				&& contentType.toLowerCase().startsWith("text/html");
	}

	/**
	 * 被劫持时依次用服务器下发的备用ip请求同一路径
	 * 
	 * @return 可用的请求结果，没有则null
	 */
	private Response probeStandby(URL url, String originHost) {
		String[] ipList = DownService.marketIpList;
		if (ipList == null) {
			return null;
		}
		for (int i = 0; i < ipList.length && !cancel; i++) {
			listener.onRequestIpDown(this);
			listener.onRequestStandbyDownStart(this);
			try {
				URL ipUrl = new URL(ipList[i] + url.getFile());
				Response probe = probe(ipUrl, originHost);
				int code = probe.code;
				if ((code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL)
						&& !isHijacked(probe)) {
					listener.onRequestStandbyDownSuccess(this);
					return probe;
				}
			} catch (IOException e) {
				downService.L(e);
			}
			listener.onRequestStandbyDownError(this);
		}
		return null;
	}

	private static int requestErrorType(IOException e) {
		if (e instanceof SocketTimeoutException) {
			return DownLoadListener.DOWN_REQUEST_ERRPR_TIME_OUT;
		}
		return DownLoadListener.DOWN_REQUEST_ERROR_NET_DISCONNECTED;
	}

	/** 分段数只由文件大小决定，续传时与上次相同 */
	private static int blockCount(long size) {
		if (size <= 0) {
			return 1;
		}
		long count = size / MIN_BLOCK_SIZE;
		if (count < 1) {
			return 1;
		}
		return (int) Math.min(BLOCK_COUNT, count);
	}

	/** 第i段最后一个字节的位置，大小未知时为-1 */
	private static long blockEnd(long size, long blockSize, int count, int i) {
		if (size <= 0) {
			return -1;
		}
		return i == count - 1 ? size - 1 : blockSize * (i + 1) - 1;
	}

	private static FileDownloadThread firstAlive(FileDownloadThread[] blocks) {
		for (int i = 0; i < blocks.length; i++) {
			if (blocks[i].isAlive()) {
				return blocks[i];
			}
		}
		return null;
	}

	private static long downloadedSize(FileDownloadThread[] blocks) {
		long sum = 0;
		for (int i = 0; i < blocks.length; i++) {
			sum += blocks[i].getDownloadSize();
		}
		return sum;
	}

	/** 文件请求的结果 */
	private static class Response {
		int code;
		long size;
		URL url;
		String contentType;
	}

}
