package com.daltalix.ui.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltalix.ui.ui.AdsManager;

/**
 * The SDK's handler on the main looper. Background threads post their UI work to it
 * (InstallScoreThread's tasks) and send it messages:
 * <ul>
 * <li>2: a score request was refused; the bundle holds the server's text as "failMsg".</li>
 * <li>3: the pop ad's show time is over (AdsDelayThread), so the pop ad is closed.</li>
 * </ul>
 */
public class UiMessageHandler extends Handler {

	private static final String tag = "UiMessageHandler";

	/** 积分获取失败 */
	static final int MSG_SCORE_FAILED = 2;
	/** 关闭插屏广告 */
	private static final int MSG_CLOSE_POP_ADS = 3;

	private static UiMessageHandler instance = null;

	private Context context = null;

	private UiMessageHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	/**
	 * The first call creates the handler; a later call only fills in the context if the first had
	 * none.
	 */
	public static synchronized UiMessageHandler getInstance(Context context) {
		Context app = context == null ? null : context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (instance == null) {
			instance = new UiMessageHandler(app);
		} else if (instance.context == null) {
			instance.context = app;
		}
		return instance;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SCORE_FAILED:
			// The developer's listener is told by AdsManager.listenerHolder; the toast comes from
			// SoftFailToast. Here the refusal is only recorded in the log.
			Bundle data = msg.getData();
			String failMsg = data == null ? null : data.getString("failMsg");
			LogUtil.d(tag, "获取积分失败:" + failMsg);
			break;
		case MSG_CLOSE_POP_ADS:
			if (context == null) {
				LogUtil.d(tag, "no context, pop ad not closed");
				break;
			}
			LogUtil.d(tag, "插屏广告展示时间到，关闭");
			AdsManager.getInstance(context).closePopAds();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
