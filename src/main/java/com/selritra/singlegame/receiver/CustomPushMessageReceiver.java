/*
 * Handles push-service broadcasts by their action. A message action turns its custom-content extra
 * into a game notification. A receive action logs the method, code and content returned by
 * bind-style calls. A notification-click action only logs the intent and its extra.
 */
package com.selritra.singlegame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selritra.singlegame.log.MyLog;
import com.selritra.singlegame.util.NotifyManager;

public class CustomPushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "CustomPushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.d(TAG, "onReceive");
		// 处理服务器推送过来的消息
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {

			// 获取消息内容
			intent.getExtras().getString("message_string");

			MyLog.d(TAG, "EXTRA_EXTRA = "
					+ intent.getStringExtra("extra_extra_custom_content"));

			// The custom-content extra is passed on as a raw JSON string; NotifyManager parses it
			// and returns without a notification if it is not valid JSON.
			String gameParams = intent
					.getStringExtra("extra_extra_custom_content");
			// 显示自定义通知
			NotifyManager.getInstance(context).showGamePushNotify(gameParams);

		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			// 处理绑定等方法的返回数据
			String method = intent.getStringExtra("method");

			// 获取返回码/错误码
			int errorCode = intent.getIntExtra(
					"error_msg", 0);

			// content stays empty when the byte-array extra is absent, so the log line below never
			// prints null for it.
			String content = "";
			if (intent.getByteArrayExtra("content") != null) {

				// 返回内容
				content = new String(intent
						.getByteArrayExtra("content"));
			}
			MyLog.d(TAG, "onMessage: method : " + method);
			MyLog.d(TAG, "onMessage: result : " + errorCode);
			MyLog.d(TAG, "onMessage: content : " + content);

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			MyLog.d(TAG, "intent=" + intent.toUri(0));
			MyLog.d(TAG, "EXTRA_EXTRA = "
					+ intent.getStringExtra("extra_extra_custom_content"));

		}

	}

}
