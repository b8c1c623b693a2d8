/*
 * Runs five minutes after a finished download. If the ad's package is still not in the installed
 * map, it removes the package from the shared installing set.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.util.DevConstants;

class DelayedInstallCleanupRunnable implements Runnable {
	DelayedInstallCleanupRunnable(
			DownloadProgressListener downloadProgressListener) {
		listener = downloadProgressListener;
	}

	final DownloadProgressListener listener;

	@Override
	public void run() {
		if (listener.activity.adsVo == null)
			return;
		// Nothing is removed when the installed map is null.
		if (DevConstants.SOFT_INSTALLED_MAP != null
				&& !DevConstants.SOFT_INSTALLED_MAP
						.containsKey(listener.activity.adsVo.getSoftPack())) {

			DevConstants.SOFT_INSTALLING
					.remove(listener.activity.adsVo.getSoftPack());
		}
	}
}
