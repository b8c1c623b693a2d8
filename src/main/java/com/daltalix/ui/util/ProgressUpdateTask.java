/*
 * Runnable holding one download progress snapshot, posted by DownloadListenerAdapter. run computes
 * the fraction done and text for speed and size, logs them, and updates the ad's notification
 * title and progress bar, reposting it under the soft id. For example, 512000 of 1024000 bytes
 * gives 0.5 and "50%", and a speed of 2048 gives "2KB/S". The bean's tag must be an
 * AdClickHandler; otherwise the cast fails and the exception is only logged.
 */
package com.daltalix.ui.util;

import com.welrerio.ge.bean.DownBean;

class ProgressUpdateTask implements Runnable {
	final DownloadListenerAdapter outer;
	private final DownBean downBean;
	private final int currentBytes;
	private final int totalBytes;
	private final int speed;

	ProgressUpdateTask(DownloadListenerAdapter adapter, DownBean bean,
			int current, int total, int speedValue) {
		outer = adapter;
		downBean = bean;
		currentBytes = current;
		totalBytes = total;
		speed = speedValue;
	}

	@Override
	public void run() {
		try {
			AdClickHandler owner = (AdClickHandler) downBean
					.getTag();
			float progress = (float) currentBytes / totalBytes;
			// Integer division drops the remainder, so 1500 gives "1KB/S".
			String speedText = speed / 1024 + "KB/S";
			String sizeText = AdClickHandler.formatSize(currentBytes) + "/"
					+ AdClickHandler.formatSize(totalBytes);
			AdClickHandler.logMessage(outer.loader, outer.loader.adsVo.getSoftPack() + "\t" + progress
					+ "\t" + speedText + "\t" + sizeText + "\t" + downBean.getId());
			// The adapter's handler takes the tag owner's notification, so both refer to the same
			// object.
			outer.loader.notification = owner.notification;
			if (outer.loader.notification != null) {
				outer.loader.notification.contentView.setTextViewText(
						ResourceUtil.getStaticIntField(AdClickHandler.context,
								"id", "genotidownTitle"),
						owner.adsVo.getSoftName() + " " + (int) (progress * 100) + "%");
				outer.loader.notification.contentView.setProgressBar(
						ResourceUtil.getStaticIntField(AdClickHandler.context,
								"id", "genotidownProgress"), 100,
						(int) (progress * 100), false);
				// The soft id serves as the notification id, so each update replaces the previous
				// one for that app.
				AdClickHandler.notificationManager.notify(owner.adsVo.getSoftID(),
						outer.loader.notification);
			}
		} catch (Exception e) {
			LogUtil.error("Devloader", e);
		}
	}
}
