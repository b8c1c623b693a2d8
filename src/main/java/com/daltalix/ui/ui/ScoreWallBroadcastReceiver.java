/*
 * Turns score wall broadcasts into handler messages. A task count becomes message 2, a score
 * change becomes message 3 with the current score, and a score success or error becomes message 1,
 * which reloads the current page. A sign success becomes message 4, which lowers the task count.
 * The score-success and sign-success actions also reload the score before sending.
 */
package com.daltalix.ui.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.daltalix.ui.util.DevScoreUtil;

class ScoreWallBroadcastReceiver extends BroadcastReceiver {
	ScoreWallBroadcastReceiver(ScoreWallActivity scoreWallActivity) {
		activity = scoreWallActivity;
	}

	final ScoreWallActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The message is always sent. An unknown action, or a task broadcast without a deepTask
		// extra, goes out as what 0 with arg1 0, which ScoreWallHandler treats as a page load for
		// position 0.
		Message message = Message.obtain();
		if (action != null && action.equals("cn.android.get.task")) {
			String deepTask = intent.getStringExtra("deepTask");
			if (deepTask != null) {
				message.what = 2;
				message.obj = deepTask;
			}
		} else if (action != null
				&& action.equals("cn.android.change.score")) {
			message.what = 3;
			message.arg1 = DevScoreUtil.getInstance(context).getScore(context);
		} else if (action != null
				&& action.equals("cn.android.get_score_success")) {
			// Reloads the score, then refreshes the current page.
			activity.loadScore();
			message.what = 1;
			message.arg1 = ScoreWallActivity.currentPosition;
		} else if (action != null
				&& action.equals("cn.android.get_score_error")) {
			message.what = 1;
			message.arg1 = ScoreWallActivity.currentPosition;
		} else if (action != null
				&& action.equals("cn.android.vip.signsuccess")) {
			/*
			 * 深度签到， 一个一个的
			 */
			activity.loadScore();
			message.what = 4;
		}
		activity.handler.sendMessage(message);
	}
}
