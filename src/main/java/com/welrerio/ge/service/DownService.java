package com.welrerio.ge.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selritra.singlegame.log.MyLog;
import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.Task;
import com.welrerio.ge.listener.DownLoadListener;
import com.welrerio.ge.listener.ListenerManager;
import com.welrerio.ge.util.Downloader;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 下载服务：任务进入下载/取消队列，由DownDispatcher分配给下载器
 */
public class DownService extends Service {

	private static final String TAG = "DownService";

	/** 默认同时下载的任务数 */
	private static final int DEFAULT_DOWNLOADER_COUNT = 3;

	/** 被劫持时备用的下载ip（"http://ip"），由IpListFetcher从服务器更新 */
	public static String[] marketIpList = null;

	final ConcurrentLinkedQueue<Task> downQueue = new ConcurrentLinkedQueue<Task>();
	final ConcurrentLinkedQueue<Task> cancelQueue = new ConcurrentLinkedQueue<Task>();
	Downloader[] downloaderArray = new Downloader[DEFAULT_DOWNLOADER_COUNT];

	ListenerManager listener = new ListenerManager();

	private DownDispatcher dispatcher = null;
	private final DownServiceBinder binder = new DownServiceBinder();

	public class DownServiceBinder extends Binder {

		/**
		 * @param downloaderCount
		 *            同时下载的任务数
		 */
		public DownService getDownService(int downloaderCount) {
			setDownloaderCount(downloaderCount);
			return DownService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		L("onCreate");
		dispatcher = new DownDispatcher(this);
		dispatcher.start();
		new Thread(new IpListFetcher(this), "IpListFetcher").start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		L("onDestroy");
		if (dispatcher != null) {
			dispatcher.stopAll();
		}
		super.onDestroy();
	}

	/**
	 * 下载器数组的大小；正在运行的下载器保留在新数组中
	 */
	private synchronized void setDownloaderCount(int count) {
		if (count <= 0 || count == downloaderArray.length) {
			return;
		}
		Downloader[] array = new Downloader[Math.max(count,
				runningCount())];
		int j = 0;
		for (int i = 0; i < downloaderArray.length; i++) {
			if (downloaderArray[i] != null && downloaderArray[i].isRunning()) {
				array[j++] = downloaderArray[i];
			}
		}
		downloaderArray = array;
	}

	private int runningCount() {
		int count = 0;
		for (int i = 0; i < downloaderArray.length; i++) {
			if (downloaderArray[i] != null && downloaderArray[i].isRunning()) {
				count++;
			}
		}
		return count;
	}

	public void setListener(DownLoadListener downLoadListener) {
		listener.setListener(downLoadListener);
	}

	/**
	 * 加入下载队列
	 */
	public void down(DownBean downBean) {
		Task task = new Task(Task.TYPE_DOWN, downBean);
		L(downBean.getId() + " 加入下载队列");
		listener.onDownQueueOffer(task);
		dispatcher.enqueue(task);
	}

	/**
	 * 取消所有等待中和下载中的任务
	 */
	public void cancelDownAll() {
		L("取消所有下载");
		dispatcher.stopAll();
	}

	/**
	 * 正在下载该id的下载器索引，没有则-1
	 */
	public int getDownLoaderIndexById(String id) {
		Downloader[] array = downloaderArray;
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null && array[i].isRunning()
					&& array[i].getDownBean() != null
					&& array[i].getDownBean().getId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	public void L(String msg) {
		MyLog.d(TAG, msg);
	}

	public void L(Throwable throwable) {
		MyLog.e(TAG, throwable);
	}

}
