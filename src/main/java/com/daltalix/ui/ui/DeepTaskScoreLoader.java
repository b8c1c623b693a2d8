/*
 * Reads the current score through DevScoreUtil and sends it as message 0, with the score in arg1,
 * which DeepTaskHandler writes into the score text.
 */
package com.daltalix.ui.ui;

import android.os.Message;

import com.daltalix.ui.util.DevScoreUtil;

class DeepTaskScoreLoader implements Runnable {
	final ScoreDeepTaskActivity activity;

	DeepTaskScoreLoader(ScoreDeepTaskActivity scoreDeepTaskActivity) {
		activity = scoreDeepTaskActivity;
	}

	@Override
	public void run() {
		int score = DevScoreUtil.getInstance(activity.context).getScore(
				activity.context);
		Message ms = Message.obtain();
		ms.arg1 = score;
		ms.what = 0;
		activity.handler.sendMessage(ms);

	}

}
