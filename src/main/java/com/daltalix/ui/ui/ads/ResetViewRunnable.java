/*
 * Returns a row to its idle look after a download finishes: speed text cleared, progress bar gone,
 * button visible; any null view is skipped.
 */
package com.daltalix.ui.ui.ads;

import android.view.View;

class ResetViewRunnable implements Runnable {
	final DownloadProgressListener listener;
	
	ResetViewRunnable(DownloadProgressListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		if(listener.speedView != null){	//重置进度条等
			listener.speedView.setText("");
		}
		
		if(listener.progressBar != null){
			listener.progressBar.setVisibility(View.GONE);
		}
		
		if(listener.button != null){
			listener.button.setVisibility(View.VISIBLE);
		}
	}
}
