/*
 * Forwards a tap on the horizontal action bar to the score wall activity, which switches to the
 * page at the tapped index.
 */
package com.daltalix.ui.ui;

class ScoreWallActionBarListener implements
		com.daltalix.ui.ui.view.MyHorizontalScrollView.MyActionBarOnclickListener {
	final ScoreWallActivity activity;

	ScoreWallActionBarListener(ScoreWallActivity scoreWallActivity) {
		activity = scoreWallActivity;
	}

	@Override
	public void onclickCallback(int index) {

		activity.selectPage(index);
	}
}
