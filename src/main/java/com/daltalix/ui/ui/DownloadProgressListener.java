/*
 * Listens to download events for the detail screen, keeps only those whose soft ID matches the
 * shown ad, and forwards them to the activity's handler. Progress becomes message 2 carrying a
 * percentage and the speed. An error posts DownloadFailRunnable and then message 4. A finish posts
 * DownloadSuccessRunnable plus a delayed install cleanup.
 */
package com.daltalix.ui.ui;

import android.os.Bundle;
import android.os.Message;

import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.MyDownloadManager.MyPregressUpdateListener;

class DownloadProgressListener implements MyPregressUpdateListener {
	final ScoreDetailActivity activity;

	@Override
	public void onDownloadError(final String softId, String errorMessage) {
		// The ad's numeric ID is compared as a string, so events for other downloads are ignored;
		// adsVo must be set before any event arrives.
		String adSoftId = String.valueOf(activity.adsVo.getSoftID());
		if (softId != null && softId.equals(adSoftId)) {
			LogUtil.d("ScoreDetailActivity", errorMessage);
			activity.handler.post(new DownloadFailRunnable(this));
			Message msg = Message.obtain();
			msg.what = 4;
			activity.handler.sendMessage(msg);
		}
	}

	@Override
	public void onDownloadFinish(String softId, String softPath,
			String filePath) {
		String adSoftId = String.valueOf(activity.adsVo.getSoftID());
		if (softId != null && softId.equals(adSoftId)) {
			activity.handler.post(new DownloadSuccessRunnable(this, softId));
			// 五分钟后，如果没有安装成功，从正在安装集合中移除此应用
			activity.handler.postDelayed(new DelayedInstallCleanupRunnable(
					this), 300000L);
		}
	}

	DownloadProgressListener(ScoreDetailActivity scoreDetailActivity) {
		activity = scoreDetailActivity;
	}

	@Override
	public void onDownloadPregress(String softId, float progress, String speed) {
		String adSoftId = String.valueOf(activity.adsVo.getSoftID());
		LogUtil.d("ScoreDetailActivity", "软件ID：" + adSoftId);
		LogUtil.d("ScoreDetailActivity", "下载的软件ID：" + softId);
		if (softId != null && softId.equals(adSoftId)) {
			Message msg = Message.obtain();
			msg.what = 2;
			Bundle data = new Bundle();
			// The fraction becomes a whole percent by truncation, e.g. 0.375 × 100 = 37.5 becomes
			// 37.
			data.putInt("progress", (int) (progress * 100));
			data.putString("speed", speed);
			msg.setData(data);
			activity.handler.sendMessage(msg);
		}
	}
}
