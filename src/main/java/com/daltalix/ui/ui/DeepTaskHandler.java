/*
 * Maps message codes from the deep task screen's workers to UI calls on the handler's thread. Code
 * 0 shows the score in arg1, 1 loads sign data, 2 refreshes the adapter, 3 shows the error, 4
 * shows the no-task state, and other codes are ignored.
 */
package com.daltalix.ui.ui;

import android.os.Handler;
import android.os.Message;

class DeepTaskHandler extends Handler {
	final ScoreDeepTaskActivity activity;

	DeepTaskHandler(ScoreDeepTaskActivity scoreDeepTaskActivity) {
		activity = scoreDeepTaskActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			int score = msg.arg1;
			activity.deepTaskScoreText.setText(String.valueOf(score));
			break;
		case 1:
			activity.loadSignData();
			break;
		case 2:
			activity.updateAdapter();
			break;
		case 3:
			activity.showError();
			break;
		case 4:
			activity.showNoTask();
			break;
		default:
			break;
		}
	}
}
