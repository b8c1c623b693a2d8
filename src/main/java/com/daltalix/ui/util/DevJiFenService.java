/*
 * Unbound service whose only job is to run one InstallScoreThread at maximum priority while the
 * service lives and tell it to stop when the service is destroyed. onCreate runs once per service
 * instance, so repeated start requests do not create more threads.
 */
package com.daltalix.ui.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DevJiFenService extends Service {

	InstallScoreThread scoreThread = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.debug("DevJiFenService", "启动服务");
		if (scoreThread == null) {
			scoreThread = new InstallScoreThread(this);
			scoreThread.setPriority(Thread.MAX_PRIORITY);
			scoreThread.start();
		}
	}

	@Override
	public void onDestroy() {
		if (scoreThread != null) {
			scoreThread.stopListening();
		}
		LogUtil.debug("DevJiFenService", "注销服务");
		super.onDestroy();
	}

}
