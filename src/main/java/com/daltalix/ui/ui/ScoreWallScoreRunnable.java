/*
 * Reads the current score through DevScoreUtil and sends it as message 3 in arg1. ScoreWallHandler
 * then scales and shows the score when it is zero or more.
 */
package com.daltalix.ui.ui;

import android.os.Message;

import com.daltalix.ui.util.DevScoreUtil;

class ScoreWallScoreRunnable implements Runnable {
	final ScoreWallActivity activity;

	ScoreWallScoreRunnable(ScoreWallActivity scoreWallActivity) {
		activity = scoreWallActivity;
	}

	@Override
	public void run() {
		int score = DevScoreUtil.getInstance(activity.context).getScore(
				activity.context);
		Message ms = Message.obtain();
		ms.what = 3;
		ms.arg1 = score;
		activity.handler.sendMessage(ms);
	}
}
