/*
 * When the pull-to-refresh header is pulled, sends message 1 with the current page position so
 * that ScoreWallHandler reloads that page as a refresh.
 */
package com.daltalix.ui.ui;

import android.os.Message;

import com.daltalix.ui.ui.view.PullToRefreshView;

class ScoreWallHeaderRefreshListener implements
		com.daltalix.ui.ui.view.PullToRefreshView.OnHeaderRefreshListener {
	final ScoreWallActivity activity;

	ScoreWallHeaderRefreshListener(ScoreWallActivity scoreWallActivity) {
		activity = scoreWallActivity;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		Message msg = Message.obtain();
		msg.what = 1;
		msg.arg1 = ScoreWallActivity.currentPosition;
		activity.handler.sendMessage(msg);
	}
}
