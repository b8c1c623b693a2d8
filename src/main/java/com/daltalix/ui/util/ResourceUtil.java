package com.daltalix.ui.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Server address and request paths of the SDK, plus small resource helpers.
 * The base URL is the manifest meta-data AD_SERVER_URL; it is read through the application
 * context that AppScanManager.init hands to {@link #init(Context)}.
 */
public class ResourceUtil {

	private static final String tag = "ResourceUtil";

	/** Name of the manifest meta-data holding the ad server address (ends with "/"). */
	public static final String SERVER_URL_KEY = "AD_SERVER_URL";

	private static Context appContext = null;

	private static String baseUrl = null;

	private ResourceUtil() {
	}

	/**
	 * Keeps the application context used to read the manifest settings. A null context is ignored.
	 */
	public static void init(Context context) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
	}

	/**
	 * Reads one manifest meta-data value of the application as a string, or null when the
	 * context is unknown or the key is missing.
	 */
	public static String getMetaData(Context context, String key) {
		if (context == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData == null || !metaData.containsKey(key)) {
				return null;
			}
			Object value = metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			LogUtil.e(tag, e);
			return null;
		}
	}

	/**
	 * Base address of the ad server, read once from the manifest; null while no context is known
	 * or the setting is missing.
	 */
	public static String getBaseUrl() {
		if (baseUrl == null) {
			String url = getMetaData(appContext, SERVER_URL_KEY);
			if (url == null) {
				LogUtil.d(tag, "no " + SERVER_URL_KEY + " setting found");
			} else {
				baseUrl = url;
			}
		}
		return baseUrl;
	}

	public static String getConfigPath() {
		return "config.php";
	}

	public static String getMosaicPath() {
		return "mosaic.php";
	}

	public static String getMiniAdsPath() {
		return "mini_ads.php";
	}

	public static String getInteractiveAdsPath() {
		return "interactive_ads.php";
	}

	public static String getMoreCustomAdsPath() {
		return "more_custom_ads.php";
	}

	public static String getSingleCustomAdsPath() {
		return "single_ads.php";
	}

	public static String getTableScreenAdsPath() {
		return "table_screen_ads.php";
	}

	public static String getTurnplateAdPath() {
		return "turnplate.php";
	}

	public static String getCheckSoftCommand() {
		return "check_soft.php";
	}

	public static String getScoreCommand() {
		return "score.php";
	}

	public static String getSignScoreCommand() {
		return "sign_score.php";
	}

	/**
	 * Shows a short toast from any thread; the toast is posted to the main looper.
	 */
	public static void showToastOnMain(final Context context, final String message) {
		if (context == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Resource id of the given type and name in the app package, 0 when there is none.
	 */
	public static int getStaticIntField(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
