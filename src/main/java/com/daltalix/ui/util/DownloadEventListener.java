package com.daltalix.ui.util;

import android.content.Context;

import com.daltalix.ui.util.MyDownloadManager.MyPregressUpdateListener;
import com.daltalix.ui.vo.DevAdsVo;
import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.Task;
import com.welrerio.ge.listener.DownLoadListener;
import com.welrerio.ge.util.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Download listener of MyDownloadManager's downloads (the offer detail and deep-task screens): hands
 * progress, finish and error to the progress listeners registered with the manager, each of which
 * picks the events of its own soft id, and opens the installer for a finished file.
 */
class DownloadEventListener implements DownLoadListener {
	final MyDownloadManager manager;
	private final Context context;

	DownloadEventListener(MyDownloadManager myDownloadManager, Context context) {
		manager = myDownloadManager;
		this.context = context;
	}

	/** A copy, so screens may add or remove listeners while events are handed out. */
	private List listeners() {
		return new ArrayList(manager.listeners);
	}

	@Override
	public void onDownProgressChange(Downloader downloader, int speed, int current, int total) {
		DownBean downBean = downloader.getDownBean();
		float progress = total > 0 ? (float) current / total : 0f;
		String speedText = speed / 1024 + "KB/S";
		Iterator it = listeners().iterator();
		while (it.hasNext()) {
			((MyPregressUpdateListener) it.next()).onDownloadPregress(downBean.getId(), progress, speedText);
		}
	}

	@Override
	public void onVerifyMd5Success(Downloader downloader) {
		try {
			DownBean downBean = downloader.getDownBean();
			String fileName = downBean.getTitle() + downBean.getPostfix();
			File file = new File(manager.downloadDir, fileName);
			LogUtil.debug("MyDownLoadManager", downBean.getTitle() + " 下载完成 " + file);
			Iterator it = listeners().iterator();
			while (it.hasNext()) {
				((MyPregressUpdateListener) it.next()).onDownloadFinish(downBean.getId(), fileName,
						file.getAbsolutePath());
			}
			MyDownloadManager.installApk(manager, context, file);
		} catch (Exception e) {
			LogUtil.error("MyDownLoadManager", e);
		}
	}

	@Override
	public void onDownError(Downloader downloader, int errorType, int errorCode) {
		DownBean downBean = downloader.getDownBean();
		String message = downBean.getTitle() + " 下载失败，错误类型为: " + errorType + "/" + errorCode;
		LogUtil.debug("MyDownLoadManager", message);
		// 下载失败时移除安装相关信息，以便重新下载
		removeInstalling(downBean.getId());
		Iterator it = listeners().iterator();
		while (it.hasNext()) {
			((MyPregressUpdateListener) it.next()).onDownloadError(downBean.getId(), message);
		}
	}

	private void removeInstalling(String softId) {
		if (DevConstants.SOFT_INSTALLING == null) {
			return;
		}
		Iterator it = DevConstants.SOFT_INSTALLING.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			DevAdsVo vo = (DevAdsVo) entry.getValue();
			if (vo != null && String.valueOf(vo.getSoftID()).equals(softId)) {
				it.remove();
			}
		}
	}

	@Override
	public void onDownQueueOffer(Task task) {
	}

	@Override
	public void onDownStart(Downloader downloader) {
		LogUtil.debug("MyDownLoadManager", "开始下载 " + downloader.getDownBean().getTitle());
	}

	@Override
	public void onVerifyMd5(Downloader downloader) {
	}

	@Override
	public void onAppDownFirst(Downloader downloader) {
	}

	@Override
	public void onHijackedIsGood(Downloader downloader) {
	}

	@Override
	public void onRequestHijacked(Downloader downloader) {
	}

	@Override
	public void onDownCanceled(Downloader downloader, Task task) {
		LogUtil.debug("MyDownLoadManager", "下载已取消");
	}

	@Override
	public void onVerifyMd5Fail(Downloader downloader) {
	}
}
