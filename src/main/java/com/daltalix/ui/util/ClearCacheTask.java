package com.daltalix.ui.util;

import com.daltalix.ui.ui.util.ListenerHub;

/**
 * Runs on the main looper after a turnplate offer earned points. The thread has already swapped
 * the app out of DevTurnplate.ads; this tells the developer's listener, shows the award, tells the
 * SDK's screens and has the turnplates rebuild their items from the new list.
 */
class ClearCacheTask implements Runnable {
	final InstallScoreThread owner;
	private final int score;
	private final String packageName;

	ClearCacheTask(InstallScoreThread installscorethread, int score, String packageName) {
		owner = installscorethread;
		this.score = score;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		new ScoreUpdateTask(owner, score).run();
		if (ListenerHub.instance != null) {
			ListenerHub.instance.notifyRouletteListeners(packageName);
		}
		LogUtil.d("DevInstallGetterTask", packageName + " 已从轮盘移除，积分已增加:" + score);
	}
}
