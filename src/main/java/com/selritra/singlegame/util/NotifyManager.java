/*
 * Shows a custom game push notification built from a JSON message. showGamePushNotify reads title,
 * content, img and url, then downloads the image in the background. When the image arrives, it
 * fills a RemoteViews layout with both texts and the bitmap and posts it. Tapping the notification
 * opens the url in a browser activity named by class.
 */
package com.selritra.singlegame.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import com.selritra.singlegame.log.MyLog;
import com.selritra.singlegame.task.Task;

import flapcatcopters.hbook.us.R;

import org.json.JSONException;
import org.json.JSONObject;

//通知显示工具类
public class NotifyManager {

	private static final String TAG = "NotifyUtil";
	/**
	 * Static and replaced on every getInstance call, so the notification uses whichever context
	 * was passed last.
	 */
	private static Context mContext;
	private static NotifyManager mNotifyManager;
	/**
	 * Every game notification is posted with this one id, so each new notify call replaces the one
	 * shown before.
	 */
	private static int GAME_NOTIFY_ID = 0; // 游戏推送通知的id
	private static final String GAME_KEY_CONTENT = "content";
	private static final String GAME_KEY_IMG = "img";
	private static final String GAME_KEY_TITLE = "title";
	private static final String GAME_KEY_URL = "url";

	private NotifyManager() {

	}

	public static NotifyManager getInstance(Context context) {
		mContext = context;
		if (mNotifyManager == null) {
			mNotifyManager = new NotifyManager();
		}
		return mNotifyManager;
	}

	public void showGamePushNotify(String message) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(message);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// optString returns an empty string for a missing key, so absent fields show as blank text
		// instead of failing.
		final String title = jsonObj.optString(GAME_KEY_TITLE);
		final String content = jsonObj.optString(GAME_KEY_CONTENT);
		String image = jsonObj.optString(GAME_KEY_IMG);
		final String url = jsonObj.optString(GAME_KEY_URL);

		MyLog.d(TAG,"title="+title+", content="+content+", image="+image+", url="+url);

		/**
		 * 下载图片
		 */
		Task.ImageDownloadTask task = new Task.ImageDownloadTask(new Task.OnImageDownloadListener() {

			@Override
			public void onImageDownloadSucess(Bitmap bitmap) {
				MyLog.d(TAG,"onImageDownloadSucess="+bitmap);
				// 创建通知显示视图
				RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notify_view);
				// 设置推送消息文字显示
				mRemoteViews.setTextViewText(R.id.tv_gametitle, title);
				mRemoteViews.setTextViewText(R.id.tv_gamecontent, content);
				mRemoteViews.setImageViewBitmap(R.id.iv_game, bitmap);

				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url)); 
                                // The intent names the browser activity class explicitly instead
                                // of letting the system choose a handler.
                                intent.setClassName("com.android.browser",  "com.android.browser.BrowserActivity");
				PendingIntent pi = PendingIntent.getActivity(mContext, 0,intent, 0);

				// 创建一个notification
				long when = System.currentTimeMillis();
				Notification notification = new Notification(R.drawable.ic_lancher, "自定义", when);
				// 将mRemoteViews设置给notification
				notification.contentView = mRemoteViews;
				//设置通知点击事件
				notification.contentIntent = pi;
				//设置通知声音
				notification.defaults = Notification.DEFAULT_SOUND;
				// 获取NotificationManager
				// 显示nitification
				NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(GAME_NOTIFY_ID, notification);
			}
		});
		task.execute(image);

	}

}
