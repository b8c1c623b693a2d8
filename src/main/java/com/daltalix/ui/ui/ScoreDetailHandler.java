/*
 * Applies detail-screen updates by message code on the handler's thread. Code 0 populates the
 * views and 1 shows the error view, both sent by ScoreDetailDataCallback. Code 2 shows download
 * progress and 4 restores the button after a failed download, both sent by
 * DownloadProgressListener. Code 3 relabels both buttons.
 */
package com.daltalix.ui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.daltalix.ui.util.LogUtil;

class ScoreDetailHandler extends Handler {

	public ScoreDetailHandler(ScoreDetailActivity scoreDetailActivity) {
		activity = scoreDetailActivity;
	}

	final ScoreDetailActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.populateViews();
			break;
		case 1:
			activity.showErrorView();
			break;
		case 2:
			try {
				/* 处理界面组件 */
				if (activity.downSpeedText.getVisibility() == View.GONE) {
					activity.downSpeedText.setVisibility(View.VISIBLE);
				}
				if (activity.downloadProgress.getVisibility() == View.GONE)
					activity.downloadProgress.setVisibility(View.VISIBLE);
				// The button is made INVISIBLE, not GONE, so it keeps its layout space; case 4
				// checks for INVISIBLE to bring it back.
				if (activity.downButton.getVisibility() == View.VISIBLE)
					activity.downButton.setVisibility(View.INVISIBLE);

				// A message without data yields an empty Bundle, so progress reads as 0 and speed
				// as null.
				Bundle dataMsg = msg.getData();
				String speed = dataMsg.getString("speed");
				int progress = dataMsg.getInt("progress");
				/* 设置进度条百分比 */
				LogUtil.d("ScoreDetailActivity", "progress:" + progress);
				activity.downloadProgress.setProgress(progress);
				/* 设置下载速度 */
				activity.downSpeedText.setText(speed);
			} catch (Exception e) {
				// A failure while updating the views is logged, and the message is dropped.
				LogUtil.e("ScoreDetailActivity", e);
			}
			break;
		case 3:
			activity.downButton.setText("运行");
			activity.startButton.setText("运行");
			break;
		case 4:
			if (activity.downButton.getVisibility() == View.INVISIBLE) {
				activity.downButton.setVisibility(View.VISIBLE);
			}
			if (activity.downSpeedText.getVisibility() == View.VISIBLE) {
				activity.downSpeedText.setVisibility(View.GONE);
			}
			if (activity.downloadProgress.getVisibility() == View.VISIBLE) {
				activity.downloadProgress.setVisibility(View.GONE);
			}
			break;
		}
	}
}
