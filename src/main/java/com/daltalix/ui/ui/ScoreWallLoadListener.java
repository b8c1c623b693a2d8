/*
 * Called when a score wall page finishes loading; it resets the activity's pull-to-refresh header.
 */
package com.daltalix.ui.ui;

class ScoreWallLoadListener implements ScoreWallActivity.onLoadFinishListener {
	final ScoreWallActivity activity;

	ScoreWallLoadListener(ScoreWallActivity scoreWallActivity) {
		activity = scoreWallActivity;
	}

	@Override
	public void onLoadingFinish() {
		activity.pullView.resetHeader();
	}
}
