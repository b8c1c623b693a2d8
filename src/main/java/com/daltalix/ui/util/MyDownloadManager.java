/*
 * Lazily created singleton that starts APK downloads for ads and tracks their ids and progress
 * listeners. download records the soft id and listener, then either hands an ad that can earn a
 * score to AdClickHandler.handleScore, or uses DevConstants.SOFT_INSTALLING as a per-package guard
 * before building a DownBean and passing it to AdsManager.downService. Download events go to a
 * DownloadEventListener, which can call installApk to open the system installer for the finished
 * file.
 */
package com.daltalix.ui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.vo.DevAdsVo;
import com.welrerio.ge.bean.DownBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadManager {

	private static MyDownloadManager instance = null;

	protected MyDownloadManager() {

	}

	public static MyDownloadManager getInstance() {
		if (instance == null) {
			synchronized (MyDownloadManager.class) {
				instance = new MyDownloadManager();
			}
		}
		return instance;
	}

	/**
	 * Computed when the instance is built, from the external storage root plus "/download/".
	 */
	String downloadDir = Environment.getExternalStorageDirectory()
			+ "/download/";

	/**
	 * Used as a set: each soft id string is both key and value.
	 */
	Map downloadingIds = new HashMap();

	/**
	 * Listeners are added only for ids not yet present in downloadingIds.
	 */
	List listeners = new ArrayList();

	private MyPregressUpdateListener progressListener = null;

	/**
	 * Title is "<softID>_<softName>", so id 42 and name "Demo" give title "42_Demo" and save file
	 * "42_Demo.apk".
	 */
	private void startDownload(Context context, DevAdsVo adsVo) {
		DownBean downBean = new DownBean();
		downBean.setDataType("1");
		downBean.setId(String.valueOf(adsVo.getSoftID()));
		LogUtil.debug("MyDownLoadManager",
				"softDID=" + downBean.getId());
		downBean.setPackageName(adsVo.getSoftPack());
		downBean.setPostfix(".apk");
		downBean.setSavePath(downloadDir);
		downBean.setTitle(adsVo.getSoftID() + "_" + adsVo.getSoftName());
		downBean.setLink(adsVo.getSoftDown());
		LogUtil.debug("MyDownLoadManager",
				adsVo.getSoftDown() + "\t" + downBean.getId());
		downBean.setSaveFileName(downBean.getTitle() + downBean.getPostfix());
		// Attaching the manager as the tag lets download callbacks find it from the bean.
		downBean.setTag(this);
		AdsManager.downService.setListener(new DownloadEventListener(
				this, context));
		AdsManager.downService.down(downBean);
	}

	/**
	 * ACTION_VIEW with the package-archive MIME type opens the system installer; NEW_TASK is
	 * needed when context is not an Activity.
	 */
	private void openApp(Context context, File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

	}

	/** 供下载监听器调用，打开安装界面 */
	static void installApk(MyDownloadManager manager, Context context, File file) {
		manager.openApp(context, file);
	}

	/**
	 * Only the first call for a soft id registers its listener; later calls for that id still run
	 * the score or download branch.
	 */
	public void download(Context context, DevAdsVo adsVo,
			MyPregressUpdateListener pregressListener) {
		String softID = String.valueOf(adsVo.getSoftID());
		if (!downloadingIds.containsKey(softID)) {
			listeners.add(pregressListener);
			downloadingIds.put(softID, softID);
		}

		LogUtil.debug("MyDownLoadManager",
				"是否可以获取积分:" + adsVo.isCanGetScore());
		if (adsVo.isCanGetScore()) {
			AdClickHandler handler = new AdClickHandler(context,
					new DownloadEventListener(this, context));
			handler.handleScore(adsVo);
		} else {
			// Score-capable ads skip this guard here; others are downloaded once per package until
			// the SOFT_INSTALLING entry is removed.
			if (DevConstants.SOFT_INSTALLING.containsKey(adsVo
					.getSoftPack())) {
				ResourceUtil.showToastOnMain(context, adsVo
						.getSoftName() + "正在下载中..");
			} else {
				DevConstants.SOFT_INSTALLING.put(
						adsVo.getSoftPack(), adsVo); 
				startDownload(context, adsVo);
			}
		}
	}

	public void addListener(MyPregressUpdateListener listener, DevAdsVo adsVo) {
		String softID = String.valueOf(adsVo.getSoftID());
		if (!downloadingIds.containsKey(softID)) {
			listeners.add(listener);
			downloadingIds.put(softID, softID);
		}
	}

	/**
	 * Removes the listener and frees the soft id so a later download or addListener can register
	 * again.
	 */
	public void removeListener(MyPregressUpdateListener listener, String softID) {
		listeners.remove(listener);
		if (downloadingIds.containsKey(softID)) {
			downloadingIds.remove(softID);
		}

	}

	public interface MyPregressUpdateListener {

		public void onDownloadPregress(String id, float progress, String speed);

		public void onDownloadFinish(String id, String fileName, String filePath);

		public void onDownloadError(String id, String error);
	}

}
