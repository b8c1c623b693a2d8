/*
 * Reacts to package-added broadcasts by launching the newly installed app and starting install
 * score work. The package name is taken from the broadcast data, the matching ad is looked up in
 * DevConstants.SOFT_INSTALLING, and DevJiFenService is started only when that ad can earn a score.
 * After the launch attempt, an InstallScoreTask for the package runs on the shared thread pool. A
 * static helper also checks whether an ad's package is already installed.
 */
package com.daltalix.ui.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;

public class DevInstallGetter extends BroadcastReceiver {
	/**
	 * Set in onReceive; openApp uses it to start the service and the activity, so openApp depends
	 * on onReceive running first.
	 */
	private Context context = null;

	private String install_action = "android.intent.action.PACKAGE_ADDED";

	private PackageManager mPackageManager;

	/**
	 * Scans every installed package for a case-insensitive match with the ad's package name; any
	 * exception is logged and returns false.
	 */
	public static boolean isInstall(Context context, DevAdsVo adsVo) {
		boolean ret = false;
		try {
			List<PackageInfo> pkgs = context.getPackageManager()
					.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			for (PackageInfo pkg : pkgs) {
				if (pkg.packageName.equalsIgnoreCase(adsVo.getSoftPack())) {
					ret = true;
				}
			}
		} catch (Exception e) {
			LogUtil.error("DevInstallGetter", e);
			ret = false;
		}
		return ret;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		if (action.equals(install_action)) {
			String dataString = intent.getDataString();
			// The data string has the form "package:<name>", and "package:" is 8 characters, so
			// "package:com.example.app" gives "com.example.app".
			String packName = dataString.substring(8);
			openApp(context, packName);
			LogUtil.debug("DevInstallGetter", "监听到了安装:"
					+ packName + "    启动");
			// Runs after openApp returns, off the broadcast thread, so score work does not block
			// the receiver.
			InstallScoreTask scoreTask = new InstallScoreTask(this, context, packName);
			ThreadPoolManager.getInstance().execute(scoreTask);
		}
	}

	/**
	 * 打开应用
	 * 
	 * @param context
	 * @param packageName
	 */
	public void openApp(Context context, String packageName) {
		try {
			DevAdsVo adsVo = (DevAdsVo) DevConstants.SOFT_INSTALLING
					.get(packageName);
			// Ads that cannot earn a score, or packages this code never recorded, get no score
			// service.
			if (adsVo != null && adsVo.isCanGetScore()) {// 启动积分的服务
				Intent it = new Intent(context, DevJiFenService.class);
				this.context.startService(it);
			} else {
				LogUtil.debug("DevInstallGetter",
						"不能获取积分，不开启监听线程");
			}
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			// The PackageManager is cached on first use and reused on later calls.
			if (mPackageManager == null) {
				mPackageManager = context.getPackageManager();
			}
			PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, 0);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageInfo.packageName);
			List<ResolveInfo> resolveinfoList = mPackageManager
					.queryIntentActivities(resolveIntent, 0);
			// 通过getPackageManager()的queryIntentActivities方法遍历
			if (resolveinfoList != null && resolveinfoList.size() > 0) {
				ResolveInfo resolveinfo = resolveinfoList.iterator().next();
				if (resolveinfo != null) {
					String activityPackage = resolveinfo.activityInfo.packageName;
					String className = resolveinfo.activityInfo.name;
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					ComponentName cn = new ComponentName(activityPackage,
							className);
					// NEW_TASK is required to start an activity from a context that is not an
					// Activity, such as a receiver's.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cn);
					this.context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			LogUtil.error("DevInstallGetter", e);
		}
	}
}
