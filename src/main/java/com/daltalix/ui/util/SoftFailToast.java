package com.daltalix.ui.util;

import android.widget.Toast;

/**
 * Posted to the main looper when the server refuses points; shows the server's message.
 */
class SoftFailToast implements Runnable {
	final InstallScoreThread owner;
	private final String failMsg;

	SoftFailToast(InstallScoreThread installscorethread, String failMsg) {
		owner = installscorethread;
		this.failMsg = failMsg;
	}

	@Override
	public void run() {
		Toast.makeText(owner.getContext(), failMsg, Toast.LENGTH_LONG).show();
	}
}
