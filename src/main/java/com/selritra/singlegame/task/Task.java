/*
 * Downloads one image off the UI thread and hands the bitmap to a listener back on the UI thread.
 * The URL is first fully percent-encoded, then its separators and existing escapes are restored,
 * so only other characters such as spaces stay escaped.
 */
package com.selritra.singlegame.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selritra.singlegame.log.MyLog;
import com.selritra.singlegame.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Task {

	private static final String TAG = "myTask";	

	// 图片下载任务
	public static class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

		OnImageDownloadListener listener;

		public ImageDownloadTask(OnImageDownloadListener listener) {
			this.listener = listener;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = null;
			try {
				url = URLEncoder.encode(params[0], "utf-8").replaceAll("\\+","%20");
				MyLog.d(TAG, "url=" + url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// 还原 URL 的分隔符与原有的转义
			url = url.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=")
					.replaceAll("%26", "&").replaceAll("%25", "%");
			MyLog.d(TAG, "url=" + url);
			Bitmap bitmap = HttpUtil.doGetBitmap(url);
			MyLog.d(TAG, "bitmap="+bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The listener receives whatever the download returned, with no null check in between.
			listener.onImageDownloadSucess(result);
		}

	}

	public interface OnImageDownloadListener {
		void onImageDownloadSucess(Bitmap bitmap);
	}


}
