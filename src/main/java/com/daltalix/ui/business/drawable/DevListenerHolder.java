package com.daltalix.ui.business.drawable;

import android.os.Handler;
import android.os.Looper;

import com.daltalix.ui.dao.util.DevListener;
import com.daltalix.ui.util.LogUtil;

/**
 * Holds the developer's DevListener (AppControl.setAppListener) and tells it the outcome of a
 * score request. The listener is always called on the main thread: a call made on another thread
 * is posted there.
 */
public class DevListenerHolder {

	private static final String tag = "DevListenerHolder";

	private DevListener listener = null;
	private final Handler mainHandler;

	public DevListenerHolder() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public void setListener(DevListener listener) {
		this.listener = listener;
	}

	/**
	 * Points were granted for an offer; score is the number awarded. Called by the score tasks,
	 * which run on the main looper.
	 */
	public void onScoreSucceed(int score) {
		LogUtil.d(tag, "获取积分成功:" + score + (listener == null ? "，未设置监听" : ""));
		if (listener != null) {
			listener.onDevSucceed(score);
		}
	}

	/**
	 * A score request was refused; message is the server's text. Called from the install-score
	 * thread, so the listener is told on the main looper.
	 */
	public void onScoreFailed(final String message) {
		final DevListener l = listener;
		LogUtil.d(tag, "获取积分失败:" + message + (l == null ? "，未设置监听" : ""));
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onDevFailed(message);
			}
		});
	}
}
