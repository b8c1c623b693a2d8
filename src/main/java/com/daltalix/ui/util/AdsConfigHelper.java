package com.daltalix.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.daltalix.ui.business.ImageApiProvider.DataLoader;
import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.dao.IUpdatePoints;

import org.json.JSONObject;

/**
 * Keeps the local points store in step with the points the ad server holds for this device.
 * Both requests run on the shared thread pool; the local store is updated and the answer reaches
 * IUpdatePoints on the main thread.
 * <ul>
 * <li>points_sync.php returns the server balance: {"status":1,"score":N}.</li>
 * <li>points_submit.php stores a new balance (param "score") and returns it the same way.</li>
 * <li>A refusal is {"status":0,"message":"…"}.</li>
 * </ul>
 */
public class AdsConfigHelper {

	private static final String tag = "AdsConfigHelper";

	static final String SYNC_PATH = "points_sync.php";
	static final String SUBMIT_PATH = "points_submit.php";

	private static AdsConfigHelper instance = null;

	private Context context = null;
	private Handler mainHandler = null;

	private AdsConfigHelper() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized AdsConfigHelper getInstance() {
		if (instance == null) {
			instance = new AdsConfigHelper();
		}
		return instance;
	}

	/**
	 * Keeps the application context for requests made without one.
	 */
	public void init(Context ctx) {
		if (ctx == null) {
			return;
		}
		Context app = ctx.getApplicationContext();
		context = app != null ? app : ctx;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isNetworkAvailable(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			LogUtil.e(tag, e);
			return false;
		}
	}

	/**
	 * Fetches the server balance. When isSubtract is true the local store takes the server
	 * balance even if that is lower (points spent elsewhere are taken off); otherwise the local
	 * store is only raised to it, never lowered. The callback gets the local balance afterwards.
	 */
	public void syncPoints(Context ctx, boolean isSubtract, IUpdatePoints updatePoints) {
		Context c = contextOf(ctx);
		ThreadPoolManager.getInstance().execute(
				new PointsRequest(c, SYNC_PATH, null, null, isSubtract, updatePoints));
	}

	/**
	 * Sends the new balance to the server; once it is accepted the local store is set to the
	 * balance the server answers with.
	 */
	public void submitPoints(Context ctx, int score, IUpdatePoints updatePoints) {
		Context c = contextOf(ctx);
		String[] keys = { "score" };
		String[] values = { String.valueOf(score) };
		ThreadPoolManager.getInstance().execute(
				new PointsRequest(c, SUBMIT_PATH, keys, values, true, updatePoints));
	}

	private Context contextOf(Context ctx) {
		if (ctx == null) {
			return context;
		}
		if (context == null) {
			init(ctx);
		}
		return ctx;
	}

	/**
	 * Brings the local store to the server balance and tells updatePoints, on the main thread:
	 * the store (preferences + file) breaks when two pool threads read and write it at once, as
	 * two answers arriving together would.
	 */
	private void answerSuccess(final Context ctx, final int serverScore, final boolean mayLower,
			final IUpdatePoints updatePoints) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				DevScoreUtil scoreUtil = DevScoreUtil.getInstance(ctx);
				if (mayLower || serverScore > scoreUtil.getScore(ctx)) {
					scoreUtil.setScore(ctx, serverScore);
				}
				if (updatePoints != null) {
					updatePoints.getUpdatePointsSuc(scoreUtil.getScore(ctx));
				}
			}
		});
	}

	private void answerFail(final IUpdatePoints updatePoints, final String message) {
		LogUtil.d(tag, "积分更新失败:" + message);
		if (updatePoints == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				updatePoints.getUpdatePointsFail(message);
			}
		});
	}

	/**
	 * One points request: posts through DataLoader on a pool thread and reads the answer.
	 */
	private class PointsRequest implements Runnable, DataCallback {
		private final Context ctx;
		private final String path;
		private final String[] keys;
		private final String[] values;
		private final boolean mayLower;
		private final IUpdatePoints updatePoints;

		PointsRequest(Context ctx, String path, String[] keys, String[] values, boolean mayLower,
				IUpdatePoints updatePoints) {
			this.ctx = ctx;
			this.path = path;
			this.keys = keys;
			this.values = values;
			this.mayLower = mayLower;
			this.updatePoints = updatePoints;
		}

		@Override
		public void run() {
			if (ctx == null) {
				answerFail(updatePoints, "AdsConfigHelper is not initialised");
				return;
			}
			if (!isNetworkAvailable(ctx)) {
				answerFail(updatePoints, "网络不可用");
				return;
			}
			String baseUrl = ResourceUtil.getBaseUrl();
			if (baseUrl == null) {
				answerFail(updatePoints, "no ad server address");
				return;
			}
			DataLoader.getInstance().loadDataNormal(ctx, baseUrl + path, keys, values, this);
		}

		@Override
		public void processDataFail(Object data) {
			answerFail(updatePoints, data == null ? "连接服务器失败" : data.toString());
		}

		@Override
		public void processDataSuccess(Object data) {
			String response = data == null ? null : data.toString();
			if (response == null || response.trim().length() <= 0) {
				answerFail(updatePoints, "连接服务器失败");
				return;
			}
			LogUtil.d(tag, path + ":" + response);
			try {
				JSONObject json = new JSONObject(response);
				if (json.getInt("status") != 1) {
					answerFail(updatePoints, json.optString("message", "积分更新失败"));
					return;
				}
				answerSuccess(ctx, json.getInt("score"), mayLower, updatePoints);
			} catch (Exception e) {
				LogUtil.e(tag, e);
				answerFail(updatePoints, "服务器返回数据错误");
			}
		}
	}
}
