/*
 * Polls the foreground app once a second and, when a package listed in
 * DevConstants.SOFT_INSTALLED_MAP stays on top long enough, asks the server for that offer's
 * points. run counts the seconds the same tracked package remains on top, and tryGetScore picks
 * the request path from the ad type and score type, passing this thread to each reply callback.
 * handleScoreResponse and parseScoreId turn server JSON into score changes, turnplate list
 * updates, database updates and toasts. State is shared through the static maps in DevConstants
 * and DevTurnplate.ads/pendingAds; api is set only at the start of run, so the thread must be
 * started before the database steps work.
 */
package com.daltalix.ui.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.daltalix.ui.business.DataBaseApi;
import com.daltalix.ui.business.ImageApiProvider;
import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.ui.view.DevTurnplate;
import com.daltalix.ui.vo.DevAdsVo;

import org.json.JSONObject;

public class InstallScoreThread extends Thread {
	/**
	 * Sentinel reply text; handleScoreResponse treats a response equal to it like an empty one,
	 * just as parseScoreId does for the literal "Null".
	 */
	private String responseData = "Null";
	/**
	 * Package seen on top at the previous poll, compared with topPackage to tell whether the same
	 * app stayed open for another second.
	 */
	private String lastTopPackage = "";
	// 当前栈顶应用包名
	String topPackage = "";

	/** 当前应用是否显示过在栈顶 **/
	private boolean foregroundSeen = false;
	/**
	 * Set together with foregroundSeen on the first poll that finds a non-empty top package and
	 * not cleared afterwards; tryGetScore is only reached once it is true.
	 */
	private boolean scoreArmed = false;
	// 已发出获取积分请求
	private boolean scoreRequested = false;
	private Context context = null;
	/**
	 * volatile so that a false written from another thread, as by stopListening, is seen by the
	 * polling loop.
	 */
	private volatile boolean running = true; // 线程启动与停止标志
	private DataBaseApi api = null; // 数据库管理对象

	/**
	 * Seconds the same tracked package has stayed on top; each poll adds one, and switching apps
	 * resets it to 0.
	 */
	private int openSeconds = 0;

	public InstallScoreThread(Context context) {
		this.context = context;
	}

	/** 解析服务器返回的字符串，返回可获取积分的id **/
	int parseScoreId(String response) {
		JSONObject jsonObj = null;
		int value = 0;
		try {
			// A null or "Null" reply is routed to the catch through an exception, so the method
			// logs it and returns 0, which SoftPermissionCallback reads as not allowed.
			if (response == null || response.equals("Null")) {
				throw new Exception("服务器返回的字符串为空 >content:" + response);
			}
			jsonObj = new JSONObject(response);
			int status = jsonObj.getInt("status");
			LogUtil.d("DevLoader", "此软件安装状态" + status);
			// Status 1 means this device has not installed the app yet, so the reply's did becomes
			// the score id; any other status shows the server message, or a default text, as a
			// toast and leaves 0.
			if (status == 1) {
				LogUtil.d("DevLoader", "未安装");
				value = jsonObj.getInt("did");
			} else {
				String msg = "此设备已安装过此应用";
				if (jsonObj.has("message")) {
					msg = jsonObj.getString("message");
				}
				ResourceUtil.showToastOnMain(context, msg);
			}
		} catch (Exception e) {
			LogUtil.e("DevLoader", e);
		}

		return value;
	}

	private void grantScoreByType(DevAdsVo adVo) {
		// Score type 0 goes through the normal score id path and 1 through the sign-in request;
		// other values send nothing.
		switch (adVo.getScoreType()) {
		case 0:
			LogUtil.d("DevInstallGetter", "普通获取积分");
			fetchScoreId(adVo);
			break;
		case 1:
			LogUtil.d("DevInstallGetter", "签到获取积分");
			requestSignScore(adVo);
			break;
		}
	}

	private void notifyScoreAdded(String packageName, DevScoreUtil scoreUtil, int score) {
		LogUtil.d("DevInstallGetterTask", AdsManager.listenerHolder == null ? "空" : "不为空");
		DevAdsVo tmp = (DevAdsVo) DevConstants.SOFT_INSTALLED_MAP.get(packageName);
		// Returns without notifying when api has been cleared, as stopListening does.
		if (String.valueOf(tmp.getSoftGetScoreId()) == null || api == null) {
			return;
		}
		if (DevConstants.SOFT_INSTALLED_MAP != null && DevConstants.SOFT_INSTALLING != null) {
			LogUtil.d("DevInstallGetterTask", "增加积分成功");
			// ScoreAddedTask runs on the UI handler with the scaled score and the installed ad
			// record.
			UiMessageHandler.getInstance(context).post(new ScoreAddedTask(this, scoreUtil, score, tmp, packageName));
		}
		LogUtil.d("DevInstallGetterTask", "更改此应用在数据库的积分获取状态，并清除此软件在已下载软件的缓存");
	}

	/**
	 * 处理服务器获取积分应答
	 * */
	final boolean handleScoreResponse(String response, int type, int totalScore, String packageName) {
		boolean res = false;
		try {
			totalScore++;
			// Blank replies or the sentinel text are turned into an exception, so the catch logs
			// them and the method returns false without touching any record.
			if (response.equals(responseData) || response.trim().length() <= 0 || response == null) {
				throw new Exception("服务器返回数据为空 content:" + response);
			}
			System.out.println("获取积分返回字符串：" + response);
			JSONObject jsonObj = new JSONObject(response);
			int status = jsonObj.getInt("status");// status获取
			// tmp is the installed record for this package; both branches below update it, so a
			// package missing from SOFT_INSTALLED_MAP ends in the catch.
			DevAdsVo tmp = (DevAdsVo) DevConstants.SOFT_INSTALLED_MAP.get(packageName);
			switch (status) {
			case 1:
				DevScoreUtil scoreUtil = DevScoreUtil.getInstance(context);
				LogUtil.d("DevInstallGetterTask", "当前积分:" + scoreUtil.getScore(context));
				/** 当前获取是多少积分 **/
				int egg = jsonObj.getInt("egg");
				// The server's egg count is scaled by the stored score parameter and truncated for
				// logging and listeners, while addScore is passed the raw egg: egg 10 with a
				// parameter of 1.5 passes 10 to addScore and reports 15.
				int addedScore = (int) (egg * scoreUtil.getScoreParam(context));
				LogUtil.d("DevInstallGetterTask", "要增加的积分:" + addedScore);
				// When addScore fails no listener is told, but the record is still marked done and
				// the loop still stops below.
				if (scoreUtil.addScore(context, egg)) {
					LogUtil.d("DevInstallGetterTask", "增加积分后的积分:" + scoreUtil.getScore(context));
					// Scorewall offers notify their listeners, roulette offers are swapped out of
					// the turnplate and other offers clear their cache entry; each path gets the
					// scaled score.
					switch (type) {
					case DevConstants.DEV_AD_SCOREWALL:
						notifyScoreAdded(packageName, scoreUtil, addedScore);
						break;

					case DevConstants.DEV_AD_ROULETTE:
						swapOutOfTurnplate(packageName, addedScore);
						break;

					case DevConstants.DEV_AD_OTHER:
						clearInstalledAndNotify(packageName, addedScore);
						break;
					default:
						break;
					}
				}
				tmp.setSoftScoreState(1);
				tmp.setInstalled(1);
				// Persists score state 1 and installed 1 for this ad; the logged value is whatever
				// update returns.
				LogUtil.d("DevInstallGetterTask", "修改此应用获取积分状态为成功:" + api.update(tmp));
				// A successful reply stops the service and clears running, so the loop ends after
				// its current pass.
				context.stopService(new Intent(context, DevJiFenService.class));
				running = false;
				res = true;
				break;
			default:
				// Any status other than 1 is a refusal; its message field is required, and a
				// missing one throws to the catch, returning false.
				String failMsg = jsonObj.getString("message");

				switch (type) {
				case DevConstants.DEV_AD_SCOREWALL:
					getContext().sendBroadcast(new Intent("cn.android.get_score_error"));
					break;
				default:
					break;
				}

				// Toasts need the main thread, so SoftFailToast is posted to a handler on the main
				// looper.
				new Handler(getContext().getMainLooper()).post(new SoftFailToast(this, failMsg));
				LogUtil.d("DevInstallGetterTask", "获取积分失败" + failMsg);
				/** 调用回调方法通知使用此sdk的开发者积分增加失败 **/
				if (AdsManager.listenerHolder != null) {
					AdsManager.listenerHolder.onScoreFailed(failMsg);
					Message resAddScore = Message.obtain();
					resAddScore.what = UiMessageHandler.MSG_SCORE_FAILED;
					Bundle bundle = new Bundle();
					bundle.putString("failMsg", failMsg);
					resAddScore.setData(bundle);
					UiMessageHandler.getInstance(getContext()).sendMessage(resAddScore);
				}
				if (DevConstants.SOFT_INSTALLED_MAP != null && DevConstants.SOFT_INSTALLING != null) {
					// Type 2 failures drop the ad from the turnplate and move the first pending ad
					// into it.
					if (type == DevConstants.DEV_AD_ROULETTE && DevTurnplate.ads != null && DevTurnplate.ads.size() > 0) {
						DevTurnplate.ads.remove(tmp);

						if (DevTurnplate.pendingAds != null && DevTurnplate.pendingAds.size() > 0) {
							DevTurnplate.ads.add(DevTurnplate.pendingAds.get(0));
							DevTurnplate.pendingAds.remove(0);
						}
						UiMessageHandler.getInstance(getContext()).post(new RemoveFromTurnplateTask(this, packageName));
					}

					// Even on failure the record is marked state 1 and dropped from
					// SOFT_INSTALLED_MAP, so the loop will not request points for this package
					// again.
					tmp.setSoftScoreState(1);
					api.update(tmp);
					DevConstants.SOFT_INSTALLED_MAP.remove(packageName);
				}

				context.stopService(new Intent(context, DevJiFenService.class));
				running = false;
				res = false;
				break;
			}
			// Once no installs are pending, the stored notify id is reset.
			if (DevConstants.SOFT_INSTALLING.size() == 0) {
				resetNotifyId();
			}
		} catch (Exception e) {
			LogUtil.e("DevInstallGetterTask", e);
			return false;
		}
		return res;
	}

	/** 处理获取积分。 **/
	private void fetchScoreId(DevAdsVo adVo) {
		String scoreId = String.valueOf(adVo.getSoftGetScoreId());
		LogUtil.d("DevInstallGetterTask", "appscoreId:" + scoreId);
		// An id of -1 means no score id is known: the server is asked with the ad's appid through
		// the check command and SoftPermissionCallback carries on; any other id is used directly.
		if (scoreId == null || scoreId.trim().length() <= 0 || scoreId.equals("-1")) {
			String url = ResourceUtil.getBaseUrl() + ResourceUtil.getCheckSoftCommand();
			String[] key = { "appid" };
			String[] value = { String.valueOf(adVo.getSoftID()) };
			ImageApiProvider.DataLoader.getInstance().loadDataMosaicUrl(context, url, key, value, new SoftPermissionCallback(this, adVo));
		} else {
			adVo.setSoftGetScoreId(Integer.valueOf(scoreId));
			requestScore(adVo);
		}
	}

	/** 修改软件的获取积分状态 **/
	private void swapOutOfTurnplate(String packageName, int score) {
		// Used for roulette offers after points are granted: marks the record done, removes it
		// from the turnplate, promotes the first pending ad into its place and schedules
		// ClearCacheTask; with api null only the state change happens.
		DevAdsVo tmp = (DevAdsVo) DevConstants.SOFT_INSTALLED_MAP.get(packageName);
		tmp.setSoftScoreState(1);
		if (String.valueOf(tmp.getSoftGetScoreId()) == null || api == null) {
			return;
		}
		if (DevConstants.SOFT_INSTALLED_MAP != null && DevConstants.SOFT_INSTALLING != null) {
			if (DevTurnplate.ads != null) {
				DevAdsVo adVo = (DevAdsVo) DevConstants.SOFT_INSTALLED_MAP.get(packageName);
				DevTurnplate.ads.remove(adVo);
				// Promoting from pendingAds keeps the turnplate at the same size while pending ads
				// remain, always taking index 0 first.
				if (DevTurnplate.pendingAds != null && DevTurnplate.pendingAds.size() > 0) {
					DevTurnplate.ads.add(DevTurnplate.pendingAds.get(0));
					DevTurnplate.pendingAds.remove(0);
				}
				/** 启动清除缓存任务 **/
				UiMessageHandler.getInstance(getContext()).post(new ClearCacheTask(this, score, packageName));
				DevConstants.SOFT_INSTALLED_MAP.remove(packageName);
			}

		}
		LogUtil.d("DevInstallGetterTask", "更改此应用在数据库的积分获取状态，并清除此软件在已下载软件的缓存");
	}

	/**
	 * 签到获取积分。
	 * */
	private void requestSignScore(DevAdsVo adVo) {
		// The logged sign mark is read through topPackage, which tryGetScore has just found in
		// SOFT_INSTALLED_MAP.
		LogUtil.d("DevInstallGetterTask", "签到获取积分） signmard:"
				+ ((DevAdsVo) DevConstants.SOFT_INSTALLED_MAP.get(topPackage)).getSignmark());
		String url = ResourceUtil.getBaseUrl() + ResourceUtil.getSignScoreCommand();
		String[] keys = { "did", "do", "signid", "signinterval" };
		// Sign-in requests send the ad's soft id as did, do=1, its sign id and its sign interval;
		// SignScoreCallback handles the reply.
		String[] value = { String.valueOf(adVo.getSoftID()), "1", adVo.getSignid(), String.valueOf(adVo.getSigninterval()) };
		ImageApiProvider.DataLoader.getInstance().loadDataMosaicUrl(context, url, keys, value, new SignScoreCallback(this, adVo));
	}

	private void updateTopPackage() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first running task is asked for, and its top activity's package becomes
		// topPackage for this poll; an empty task list throws into run's catch.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		topPackage = cn.getPackageName();
	}

	/** 处理获取积分。 **/
	final void requestScore(DevAdsVo adVo) {
		String scoreId = String.valueOf(adVo.getSoftGetScoreId());

		LogUtil.d("DevInstallGetterTask", "正常获取积分id:" + scoreId);
		String url = ResourceUtil.getBaseUrl() + ResourceUtil.getScoreCommand();
		String[] keys = { "did", "do" };
		// Unlike sign-in, the normal request sends the score id rather than the soft id as did,
		// with do=1; ScoreCallback handles the reply.
		String[] value = { scoreId, "1" };
		ImageApiProvider.DataLoader.getInstance().loadDataMosaicUrl(context, url, keys, value, new ScoreCallback(this, adVo));
	}

	private void resetNotifyId() {
		SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// commit writes synchronously, so the value is stored before the method returns.
		edit.putInt("geNotifyID", 49999);
		edit.commit();
	}

	public Context getContext() {
		return context;
	}

	// 清除缓存（已下载过但没有获取积分的应用列表）
	public void clearInstalledAndNotify(String packageName, int score) {
		// Path for DEV_AD_OTHER offers: marks the record done, drops it from SOFT_INSTALLED_MAP
		// only when api and DevTurnplate.ads are both set, and always posts ScoreUpdateTask with
		// the scaled score.
		DevAdsVo tmp = (DevAdsVo) DevConstants.SOFT_INSTALLED_MAP.get(packageName);
		tmp.setSoftScoreState(1);
		if (String.valueOf(tmp.getSoftGetScoreId()) != null && api != null) {
			if (DevConstants.SOFT_INSTALLED_MAP != null && DevConstants.SOFT_INSTALLING != null) {
				if (DevTurnplate.ads != null) {
					DevConstants.SOFT_INSTALLED_MAP.remove(packageName);
				}

			}
			LogUtil.d("DevInstallGetterTask", "更改此应用在数据库的积分获取状态，并清除此软件在已下载软件的缓存");
		}
		UiMessageHandler.getInstance(getContext()).post(new ScoreUpdateTask(this, score));
	}

	public void stopListening() {
		// The loop exits after its current pass; clearing api makes notifyScoreAdded and
		// swapOutOfTurnplate return early.
		running = false;
		if (api != null) {
			api = null;
		}
	}

	public void run() {
		try {
			// The database object is fetched on this thread; if that fails api stays null and
			// polling still runs.
			api = ImageApiProvider.DataBaseProvider.getInstance(getContext());
		} catch (Exception e) {
			LogUtil.e("DevInstallGetterTask", e);
			if (api != null) {
				api = null;
			}
		}
		// Each pass reads the top package, updates the seconds counter, then either requests
		// points or gives up, and sleeps one second.
		while (running) {
			try {
				updateTopPackage();
				// The first poll that sees any non-empty top package only arms scoring and zeroes
				// the counter; it never counts as a second of use.
				if (topPackage != null && !topPackage.equals("") && !foregroundSeen) {
					foregroundSeen = true;
					scoreArmed = true;
					openSeconds = 0;
				} else if (topPackage != null && lastTopPackage != null &&
						DevConstants.SOFT_INSTALLED_MAP.containsKey(topPackage)
						&& lastTopPackage.equals(topPackage)) {
					// The counter grows only while the same tracked package stays on top across
					// two polls, so it approximates seconds of continuous use.
					openSeconds += 1;
					LogUtil.d("DevInstallGetterTast", topPackage + "已打开" + openSeconds + "秒");
				} else {
					// Leaving a tracked package before DEV_RUNTIME seconds shows RunTimeToast; any
					// switch or untracked app resets the counter.
					if (!topPackage.equals(lastTopPackage) && DevConstants.SOFT_INSTALLED_MAP.containsKey(lastTopPackage)
							&& openSeconds < DevConstants.DEV_RUNTIME) {
						UiMessageHandler.getInstance(getContext()).post(new RunTimeToast(this));
					}
					openSeconds = 0;
				}
				lastTopPackage = topPackage;

				// Points are requested at three quarters of DEV_RUNTIME and only once: with
				// DEV_RUNTIME 20 the request fires at 15 seconds. This host app being on top never
				// triggers it.
				if (openSeconds >= DevConstants.DEV_RUNTIME * 0.75 && topPackage != null && !topPackage.equals(context.getPackageName()) && scoreArmed
						&& !scoreRequested) {
					LogUtil.d("DevInstallGetterTast", "开始获取积分");
					tryGetScore();
				} else if (topPackage != null && openSeconds > DevConstants.DEV_RUNTIME * 1.5) {
					openSeconds = 0;
					running = false;
					context.stopService(new Intent(context, DevJiFenService.class));
				}

				// 循环间隔1秒
				Thread.sleep(1000L);

			} catch (Exception e1) {
				LogUtil.e("DevInstallGetterTask", e1);
			}

		}
	}

	private void tryGetScore() {
		// scoreRequested is set before sending, so later polls never send a second request
		// whatever the outcome; an ad type matching no case sends nothing yet still blocks
		// retries.
		DevAdsVo adVo = (DevAdsVo) DevConstants.SOFT_INSTALLED_MAP.get(topPackage);
		if (adVo != null) {
			scoreRequested = true;
			int adType = adVo.getAd_type();
			LogUtil.d("DevInstallGetterTask", "adtype:" + adType);
			switch (adType) {

			case DevConstants.DEV_AD_SCOREWALL:
				grantScoreByType(adVo);
				break;

			// Roulette and other offers always go through the score id path, ignoring score type.
			case DevConstants.DEV_AD_ROULETTE:
			case DevConstants.DEV_AD_OTHER:
				fetchScoreId(adVo);
				break;
			}
		}
	}
}
