/*
 * Puts a row into its downloading look: the button is hidden, and the speed text and progress bar
 * are shown and given the latest values.
 */
package com.daltalix.ui.ui.ads;

import android.view.View;

//设置进度条的相关属性..
class UpdateProgressRunnable implements Runnable {
	final DownloadProgressListener listener;
	private final int progress;
	private final String speed;

	UpdateProgressRunnable(DownloadProgressListener listener, String speed, int progress) {
		super();
		this.listener = listener;
		this.speed = speed;
		this.progress = progress;
	}

	@Override
	public void run() {
		// Visibility is changed only when it differs, and each view is skipped when it is null.
		if(listener.button != null && listener.button.getVisibility() == View.VISIBLE){
			listener.button.setVisibility(View.GONE);
		}
		
		if(listener.speedView != null){
			if(listener.speedView.getVisibility() == View.GONE){
				listener.speedView.setVisibility(View.VISIBLE);
			}
			listener.speedView.setText(speed);
		}
		
		if(listener.progressBar != null){
			if(listener.progressBar.getVisibility() == View.GONE){
				listener.progressBar.setVisibility(View.VISIBLE);
			}
			listener.progressBar.setProgress(progress);
		}
	}
}
