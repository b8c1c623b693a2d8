/*
 * Handles score wall messages on the handler's thread. Page loads and refreshes go to
 * onPageMessage, with the refresh flag true for code 1. Codes 2 and 3 update the task count and
 * score texts, and code 4 lowers the task count by one.
 */
package com.daltalix.ui.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.daltalix.ui.util.DevScoreUtil;

class ScoreWallHandler extends Handler {
	final ScoreWallActivity activity;

	ScoreWallHandler(ScoreWallActivity scoreWallActivity) {
		activity = scoreWallActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.onPageMessage(msg, false);
			break;
		case 1:
			// 刷新消息
			activity.onPageMessage(msg, true);
			break;
		case 2:
			String num = (String) msg.obj;
			if (num != null && activity.deepTaskNumText != null)
				activity.deepTaskNumText.setText(num);
			break;

		case 3:
			/* 更新积分显示 */
			int score = msg.arg1;
			// A negative score is ignored, and the score is shown only while
			// AdsManager.autoRefresh is set.
			if (score >= 0 && activity.scoreText != null
					&& AdsManager.autoRefresh) {
				float scoreParam = DevScoreUtil.getInstance(activity.context)
						.getScoreParam(activity.context);
				// The raw score is scaled by the stored rate and truncated, e.g. 250 × 0.5 gives
				// "125" and 3 × 0.5 gives "1".
				String stringScore = String.valueOf((int) (score * scoreParam));
				activity.scoreText.setText(stringScore);
				activity.scoreText.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			String deeptaskNumCache = activity.deepTaskNumText.getText()
					.toString();
			// Blank text is left unchanged. Otherwise the number drops by one and is floored at
			// zero, so "1" becomes "0" and "0" stays "0".
			if (deeptaskNumCache != null && deeptaskNumCache.trim().length() > 0) {
				int numCache = Integer.valueOf(deeptaskNumCache);
				int newdeeptaskNum = numCache - 1;
				if (newdeeptaskNum < 0) {
					newdeeptaskNum = 0;
				}
				activity.deepTaskNumText.setText(String
						.valueOf(newdeeptaskNum));
			}
			break;
		default:
			break;
		}
	}
}
