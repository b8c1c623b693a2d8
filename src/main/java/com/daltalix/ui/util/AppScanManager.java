package com.daltalix.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Device side of the SDK start: the per-device id, the channels and the scan of the packages
 * installed by the user.
 */
public class AppScanManager {

	private static final String tag = "AppScanManager";

	/** Preferences file and key holding the per-device id. */
	private static final String SP_DEVICE = "ge_device";
	private static final String SP_UID = "uid";

	private static AppScanManager instance = null;

	private Context context = null;
	private String appId = null;
	private String channelId = null;
	/** DEV_CHANNELCODE from the manifest, read at init. */
	private String payChannel = null;
	private String uid = null;

	private AppScanManager() {
	}

	public static synchronized AppScanManager getInstance() {
		if (instance == null) {
			instance = new AppScanManager();
		}
		return instance;
	}

	/**
	 * Keeps the app context, the app id and the channel given by the developer, and reads the
	 * channel the app was built with from the manifest.
	 */
	public void init(Context context, String appId, String channelId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.appId = appId;
		this.channelId = channelId;
		ResourceUtil.init(this.context);
		this.payChannel = ResourceUtil.getMetaData(this.context, DevConstants.CHANNERL);
		LogUtil.d(tag, "init appId:" + appId + " channel:" + channelId + " payChannel:" + payChannel);
	}

	/**
	 * Makes sure the device id exists (created and stored on the first start) before any request
	 * is sent.
	 */
	public void start() {
		if (context == null) {
			LogUtil.d(tag, "start before init");
			return;
		}
		String id = getUid(context);
		LogUtil.d(tag, "started, uid:" + id + " appId:" + appId);
	}

	/**
	 * Sets the player id sent with every request (null counts as none).
	 */
	public void setPlayerId(String playerId) {
		DevConstants.PLAYER_ID = playerId == null ? "" : playerId;
	}

	/**
	 * The id of this device: made once, then kept in the preferences.
	 */
	public synchronized String getUid(Context context) {
		if (uid != null) {
			return uid;
		}
		SharedPreferences sp = context.getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE);
		String stored = sp.getString(SP_UID, null);
		if (stored == null || stored.trim().length() <= 0) {
			stored = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(SP_UID, stored).commit();
		}
		uid = stored;
		return uid;
	}

	/**
	 * The channel given to init, or else the DEV_CHANNELCODE setting of the manifest.
	 */
	public String getChannel(Context context) {
		if (channelId != null && channelId.trim().length() > 0) {
			return channelId;
		}
		return ResourceUtil.getMetaData(context, DevConstants.CHANNERL);
	}

	/**
	 * The channel the app was built with (manifest DEV_CHANNELCODE), empty before init.
	 */
	public String getPayChannel() {
		return payChannel == null ? "" : payChannel;
	}

	/**
	 * Package names of the apps that are not part of the system.
	 */
	public List<String> getInstalledPackageNames(Context context) {
		List<String> names = new ArrayList<String>();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (packages == null) {
			return names;
		}
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo info = packages.get(i);
			if (info.applicationInfo == null
					|| (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				names.add(info.packageName);
			}
		}
		return names;
	}
}
