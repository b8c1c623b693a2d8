package com.daltalix.ui.util;

import com.daltalix.ui.ui.util.ListenerHub;

/**
 * Runs on the main looper after a turnplate offer was refused points. The thread has already
 * dropped the app from DevTurnplate.ads; this has the turnplates rebuild their items.
 */
class RemoveFromTurnplateTask implements Runnable {
	final InstallScoreThread owner;
	private final String packageName;

	RemoveFromTurnplateTask(InstallScoreThread installscorethread, String packageName) {
		owner = installscorethread;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		LogUtil.d("DevInstallGetterTask", packageName + " 未获得积分，从轮盘移除");
		if (ListenerHub.instance != null) {
			ListenerHub.instance.notifyRouletteListeners(packageName);
		}
	}
}
