/*
 * Runnable posted to the UI handler by InstallScoreThread when a tracked app is left too early; it
 * shows a long toast naming the score unit text from DevScoreUtil.
 */
package com.daltalix.ui.util;

import android.widget.Toast;

class RunTimeToast implements Runnable {
	final InstallScoreThread owner;

	RunTimeToast(InstallScoreThread installscorethread) {
		owner = installscorethread;
	}

	@Override
	public void run() {
		DevScoreUtil scoreUtil = DevScoreUtil.getInstance(owner.getContext());
		String scoreScal = scoreUtil.getButtonUnit(owner.getContext());
		Toast.makeText(owner.getContext(), "您没有到达规定的运行时间，获取" + scoreScal + "失败.", Toast.LENGTH_LONG).show();
	}
}
