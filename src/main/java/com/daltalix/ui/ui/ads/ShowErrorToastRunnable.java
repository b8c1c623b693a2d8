/*
 * Shows a short download-failed toast with the listener's context; it runs on the adapter's
 * handler.
 */
package com.daltalix.ui.ui.ads;

import android.widget.Toast;

class ShowErrorToastRunnable implements Runnable {
	final DownloadProgressListener listener;
	
	ShowErrorToastRunnable(DownloadProgressListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		Toast.makeText(listener.context, "下载失败，请稍后再试.", Toast.LENGTH_SHORT).show();
	}
}
