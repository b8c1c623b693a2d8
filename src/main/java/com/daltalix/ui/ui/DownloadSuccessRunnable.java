/*
 * Runs on the UI thread when the shown ad's download finishes. It shows a success toast, clears
 * the speed text, hides the progress bar, shows the download button again and unregisters the
 * activity's progress listener.
 */
package com.daltalix.ui.ui;

import android.view.View;
import android.widget.Toast;

import com.daltalix.ui.util.MyDownloadManager;

class DownloadSuccessRunnable implements Runnable {
	DownloadSuccessRunnable(DownloadProgressListener downloadProgressListener,
			String softId) {
		listener = downloadProgressListener;
		this.softId = softId;
	}

	final DownloadProgressListener listener;
	/**
	 * This is the ID from the finish event, used to remove the listener registered for that one
	 * download.
	 */
	private final String softId;

	@Override
	public void run() {
		/* 提示下载成功 */
		Toast.makeText(listener.activity.context, "下載成功", Toast.LENGTH_SHORT)
				.show();
		/* 处理界面组件 */
		listener.activity.downSpeedText.setText("");
		listener.activity.downloadProgress.setVisibility(View.GONE);
		listener.activity.downButton.setVisibility(View.VISIBLE);
		/* 移除下载进度监听器 */
		MyDownloadManager.getInstance().removeListener(listener.activity.progressListener, softId);
	}

}
