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
			AdClickHandler tag = (AdClickHandler) downBean
					.getTag();
			float progress = (float) currentBytes / totalBytes;
			String speedText = new StringBuilder(
					String.valueOf(speed / 1024)).append("KB/S").toString();
			String sizeText = new StringBuilder(String.valueOf(AdClickHandler
					.formatSize(currentBytes))).append("/")
					.append(AdClickHandler.formatSize(totalBytes))
					.toString();
			AdClickHandler.logMessage(outer.loader,
					new StringBuilder(String.valueOf(outer.loader.adsVo
							.getSoftPack())).append("\t").append(progress)
							.append("\t").append(speedText).append("\t")
							.append(sizeText).append("\t")
							.append(downBean.getId()).toString());
			outer.loader.notification = tag.notification;
			if (outer.loader.notification != null) {
				outer.loader.notification.contentView.setTextViewText(
						ResourceUtil.getStaticIntField(AdClickHandler.context,
								"id", "genotidownTitle"),
						new StringBuilder(String
								.valueOf(tag.adsVo.getSoftName())).append(" ")
								.append((int) (progress * 100)).append("%")
								.toString());
				outer.loader.notification.contentView.setProgressBar(
						ResourceUtil.getStaticIntField(AdClickHandler.context,
								"id", "genotidownProgress"), 100,
						(int) (progress * 100), false);
				AdClickHandler.notificationManager.notify(((AdClickHandler) downBean
						.getTag()).adsVo.getSoftID(),
						outer.loader.notification);
			}
		} catch (Exception e) {
			LogUtil.error("Devloader", e);
		}
	}
}
