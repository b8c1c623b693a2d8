/*
 * Runs on the detail screen's handler when the shown ad's download fails. It shows a failure toast
 * and, unless the package is already in the installed map, drops the package from the installing
 * set.
 */
package com.daltalix.ui.ui;

import android.widget.Toast;

import com.daltalix.ui.util.DevConstants;

class DownloadFailRunnable implements Runnable {
	DownloadFailRunnable(DownloadProgressListener downloadProgressListener) {
		listener = downloadProgressListener;
	}

	final DownloadProgressListener listener;

	@Override
	public void run() {
		Toast.makeText(listener.activity.context, "下载失败，请稍后再试.",
				Toast.LENGTH_SHORT).show();
		// The toast above appears even when there is no ad; only the cleanup is skipped.
		if (listener.activity.adsVo == null)
			return;
		if (DevConstants.SOFT_INSTALLED_MAP != null
				&& !DevConstants.SOFT_INSTALLED_MAP
						.containsKey(listener.activity.adsVo.getSoftPack())) {
			DevConstants.SOFT_INSTALLING
					.remove(listener.activity.adsVo.getSoftPack());
		}
	}
}
