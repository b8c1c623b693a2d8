/*
 * Adapts download library callbacks to AdClickHandler. A failed download is logged, its package is
 * removed from SOFT_INSTALLING and the download is cleaned up. Each progress update records the
 * download id and posts a ProgressUpdateTask to AdClickHandler.handler. Completion is handled only
 * on successful MD5 verification: the file is handled, the download is cleaned up, and message 1
 * is sent after a delay. The remaining callbacks are empty.
 */
package com.daltalix.ui.util;

import android.os.Message;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.Task;
import com.welrerio.ge.listener.DownLoadListener;
import com.welrerio.ge.util.Downloader;

import java.io.File;

class DownloadListenerAdapter implements DownLoadListener {
	/**
	 * Handler whose adsVo, downloadDir and notification these callbacks read and write.
	 */
	final AdClickHandler loader;

	DownloadListenerAdapter(AdClickHandler adClickHandler) {
		loader = adClickHandler;
	}

	@Override
	public void onAppDownFirst(Downloader arg0) {
	}

	@Override
	public void onDownCanceled(Downloader arg0, Task arg1) {
	}

	@Override
	public void onDownError(Downloader downloader, int state, int code) {
		try {
			AdClickHandler.logMessage(loader, "" + downloader.getDownBean()
					.getTitle() + " 下载失败，错误类型为: " + code + "\n");
			// 下载失败时移除安装相关信息
			if (loader.adsVo != null
					&& DevConstants.SOFT_INSTALLING.get(loader.adsVo
							.getSoftPack()) != null) {
				DevConstants.SOFT_INSTALLING.remove(loader.adsVo
						.getSoftPack());
			}

			DownBean bean = downloader.getDownBean();
			AdClickHandler.cleanupDownload(loader,
					bean);
		} catch (Exception e) {
			LogUtil.error("DevLoader", e);
		}
	}

	@Override
	public void onDownProgressChange(Downloader downloader, int speed,
			int current, int total) {
		DownBean downBean = downloader.getDownBean();
		// The id string is parsed to an Integer so the list matches by value.
		int id = Integer.valueOf(downBean.getId());
		if (!DevConstants.NOTIFY_ID_LIST.contains(id)) {
			DevConstants.NOTIFY_ID_LIST.add(id);
		}
		/* 构造用以更新界面的工作 */
		AdClickHandler.handler.post(new ProgressUpdateTask(this, downBean, current,
				total, speed));
	}

	@Override
	public void onDownQueueOffer(Task arg0) {
	}

	@Override
	public void onDownStart(Downloader arg0) {
	}

	@Override
	public void onHijackedIsGood(Downloader arg0) {
	}

	@Override
	public void onRequestHijacked(Downloader arg0) {
	}

	@Override
	public void onVerifyMd5(Downloader arg0) {
	}

	@Override
	public void onVerifyMd5Fail(Downloader arg0) {
	}

	@Override
	public void onVerifyMd5Success(Downloader downloader) {
		try {
			DownBean downBean = downloader.getDownBean();
			AdClickHandler.logMessage(loader, "" + downBean.getTitle()
					+ " 下载完成\n");
			String fileName = downBean.getTitle() + downBean.getPostfix();
			AdClickHandler.logMessage(loader, "finish--" + fileName);
			// The file name is the title plus the postfix, for example "12_Demo" and ".apk" give
			// "12_Demo.apk", inside loader.downloadDir.
			File file = new File(loader.downloadDir, fileName);
			AdClickHandler.handleDownloadedFile(loader, file, downBean);
			AdClickHandler.cleanupDownload(loader, downBean);
			// 下载完成之后 5分钟移除下载相关的信息
			Message msg = Message.obtain();
			msg.what = 1;
			// 1000 * 60 * 5 is 300000 ms; in LoaderHandler, message 1 removes the package from
			// SOFT_INSTALLING unless it is in SOFT_INSTALLED_MAP.
			AdClickHandler.handler.sendMessageDelayed(msg, 1000 * 60 * 5);
		} catch (Exception e) {
			LogUtil.error("DevLoader", e);
		}
	}

}
