package com.daltalix.ui.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;

import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.vo.DevAdsVo;
import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.listener.DownLoadListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles a click on an ad (banner, interactive strip, app list, pop ad, app-detail dialog,
 * turnplate). By the ad's url type it opens the link (2), the score wall (3), or else gets the app:
 * an installed app is started; otherwise the server is asked whether the ad can still earn points
 * here (ScoreLoader / ScoreCheckCallback), and when it can the APK is downloaded through the
 * download service, with its progress in a notification, and the installer is opened for the
 * finished file. The ad is recorded in DevConstants.SOFT_INSTALLING under its package name, where
 * DevInstallGetter finds it once the app is installed. A second click while the app is there only
 * says it is downloading.
 * <p>
 * MyDownloadManager uses it for screens with their own progress display: then its listener is
 * given and no notification is shown.
 */
public class AdClickHandler {

	private static final String tag = "DevLoader";

	/** Context of the latest click; the progress notification's resources are read through it. */
	static Context context = null;
	static NotificationManager notificationManager = null;
	/** Main-looper handler of the latest click; message 1 clears its app's installing record. */
	static LoaderHandler handler = null;

	DevAdsVo adsVo = null;
	/** Progress notification of this click's download, updated by ProgressUpdateTask. */
	Notification notification = null;
	/** Where the APK is saved; the same folder as MyDownloadManager's. */
	String downloadDir = Environment.getExternalStorageDirectory() + "/download/";

	private final DownLoadListener downloadListener;
	private final boolean showNotification;

	/**
	 * @param listener
	 *            download listener to use, or null for the notification progress of an ad click
	 */
	public AdClickHandler(Context ctx, DownLoadListener listener) {
		context = ctx;
		notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		handler = new LoaderHandler(this, ctx);
		showNotification = listener == null;
		downloadListener = listener != null ? listener : new DownloadListenerAdapter(this);
	}

	/**
	 * 处理广告点击
	 */
	public void handleClick(DevAdsVo vo) {
		if (vo == null) {
			return;
		}
		adsVo = vo;
		logMessage(this, "点击广告:" + vo.getSoftName() + " linktype:" + vo.getSoftUrlType() + " adtype:"
				+ vo.getAd_type());
		switch (vo.getSoftUrlType()) {
		case 2:
			openUrl(vo.getSoftDown());
			break;
		case 3:
			AdsManager.getInstance(context).openScoreWall();
			break;
		default:
			if (DevInstallGetter.isInstall(context, vo)) {
				openApp(vo.getSoftPack());
			} else {
				handleScore(vo);
			}
			break;
		}
	}

	/**
	 * Gets the app of an ad that may earn points: checks the score id with the server first
	 * unless the ad already has one or is a sign-in due, then downloads.
	 */
	public void handleScore(DevAdsVo vo) {
		adsVo = vo;
		if (DevConstants.SOFT_INSTALLING == null) {
			DevConstants.SOFT_INSTALLING = new HashMap();
		}
		if (DevConstants.SOFT_INSTALLING.containsKey(vo.getSoftPack())) {
			ResourceUtil.showToastOnMain(context, vo.getSoftName() + "正在下载中..");
			return;
		}
		// A sign-in due (mark 1) is scored through sign_score.php by appid and signid (see
		// InstallScoreTask), so it needs no install score id from check_soft.php.
		if (vo.getSoftGetScoreId() == -1 && vo.getSignmark() != 1) {
			ThreadPoolManager.getInstance().execute(new ScoreLoader(this));
		} else {
			handleScoreResult(this, 0, true);
		}
	}

	/**
	 * Reads check_soft.php's answer: the score id ("did") when status is 1, otherwise 0 after
	 * showing the server's message.
	 */
	static int parseScoreId(AdClickHandler clickHandler, String response) {
		int value = 0;
		try {
			JSONObject json = new JSONObject(response);
			if (json.getInt("status") == 1) {
				value = json.getInt("did");
			} else {
				String msg = "此设备已安装过此应用";
				if (json.has("message")) {
					msg = json.getString("message");
				}
				ResourceUtil.showToastOnMain(context, msg);
			}
		} catch (Exception e) {
			LogUtil.e(tag, e);
		}
		return value;
	}

	/**
	 * Result of the score check: code 0 with allowed true starts the download on the main looper;
	 * code 1 (refused, or no id) downloads nothing.
	 */
	static void handleScoreResult(final AdClickHandler clickHandler, int code, boolean allowed) {
		if (code == 0 && allowed) {
			clickHandler.adsVo.setCanGetScore(true);
			handler.post(new Runnable() {
				@Override
				public void run() {
					clickHandler.startDownload();
				}
			});
		} else {
			clickHandler.adsVo.setCanGetScore(false);
			logMessage(clickHandler, clickHandler.adsVo.getSoftName() + " 不能获取积分，不允许下载");
		}
	}

	private void startDownload() {
		if (DevConstants.SOFT_INSTALLING == null) {
			DevConstants.SOFT_INSTALLING = new HashMap();
		}
		if (DevConstants.SOFT_INSTALLING.containsKey(adsVo.getSoftPack())) {
			ResourceUtil.showToastOnMain(context, adsVo.getSoftName() + "正在下载中..");
			return;
		}
		if (AdsManager.downService == null) {
			logMessage(this, "下载服务未启动");
			ResourceUtil.showToastOnMain(context, "下载失败，请稍后再试.");
			return;
		}
		DevConstants.SOFT_INSTALLING.put(adsVo.getSoftPack(), adsVo);

		DownBean downBean = new DownBean();
		downBean.setDataType("1");
		downBean.setId(String.valueOf(adsVo.getSoftID()));
		downBean.setPackageName(adsVo.getSoftPack());
		downBean.setPostfix(".apk");
		downBean.setSavePath(downloadDir);
		downBean.setTitle(adsVo.getSoftID() + "_" + adsVo.getSoftName());
		downBean.setLink(adsVo.getSoftDown());
		downBean.setSaveFileName(downBean.getTitle() + downBean.getPostfix());
		downBean.setTag(this);
		logMessage(this, adsVo.getSoftDown() + "\t" + downBean.getId());

		if (showNotification) {
			notification = createNotification();
			notificationManager.notify(adsVo.getSoftID(), notification);
		}
		// 下载提示开关
		if (AdsManager.autoLoad) {
			ResourceUtil.showToastOnMain(context, adsVo.getSoftName() + "开始下载");
		}
		AdsManager.downService.setListener(downloadListener);
		AdsManager.downService.down(downBean);
	}

	/**
	 * Ongoing notification with the genotidown layout: title "name n%" and a progress bar.
	 */
	private Notification createNotification() {
		Notification n = new Notification();
		n.icon = android.R.drawable.stat_sys_download;
		n.tickerText = adsVo.getSoftName() + "开始下载";
		n.when = System.currentTimeMillis();
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		RemoteViews views = new RemoteViews(context.getPackageName(),
				ResourceUtil.getStaticIntField(context, "layout", "genotidown"));
		views.setTextViewText(ResourceUtil.getStaticIntField(context, "id", "genotidownTitle"),
				adsVo.getSoftName() + " 0%");
		views.setProgressBar(ResourceUtil.getStaticIntField(context, "id", "genotidownProgress"), 100, 0, false);
		n.contentView = views;
		// Older systems require a content intent; this one opens nothing.
		n.contentIntent = PendingIntent.getActivity(context, adsVo.getSoftID(), new Intent(), 0);
		return n;
	}

	private void openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.e(tag, e);
		}
	}

	private void openApp(String packageName) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null) {
				logMessage(this, packageName + " 没有可启动的界面");
				return;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.e(tag, e);
		}
	}

	static void logMessage(AdClickHandler clickHandler, String message) {
		LogUtil.debug(tag, message);
	}

	/**
	 * Opens the installer for the downloaded APK.
	 */
	static void handleDownloadedFile(AdClickHandler clickHandler, File file, DownBean downBean) {
		logMessage(clickHandler, "打开安装界面:" + file + " 存在:" + file.exists());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Ends the download's progress notification.
	 */
	static void cleanupDownload(AdClickHandler clickHandler, DownBean downBean) {
		try {
			Integer id = Integer.valueOf(downBean.getId());
			notificationManager.cancel(id.intValue());
			if (DevConstants.NOTIFY_ID_LIST != null) {
				DevConstants.NOTIFY_ID_LIST.remove(id);
			}
			Object owner = downBean.getTag();
			if (owner instanceof AdClickHandler) {
				((AdClickHandler) owner).notification = null;
			}
			clickHandler.notification = null;
		} catch (Exception e) {
			LogUtil.e(tag, e);
		}
	}

	/**
	 * Size for the progress text: "512.0K" below 1 MB, else "1.25M".
	 */
	static String formatSize(int size) {
		if (size < 1024 * 1024) {
			return new DecimalFormat("0.0").format(size / 1024f) + "K";
		}
		return new DecimalFormat("0.00").format(size / (1024f * 1024f)) + "M";
	}
}
