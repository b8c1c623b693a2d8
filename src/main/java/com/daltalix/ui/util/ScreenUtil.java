/*
 * Lazily created singleton with screen size and dip-to-pixel helpers. The size methods cast the
 * context to Activity, so any other context throws ClassCastException.
 */
package com.daltalix.ui.util;

import android.app.Activity;
import android.content.Context;

public class ScreenUtil {
	private static ScreenUtil instance = null;

	private ScreenUtil() {
	}

	public static ScreenUtil getInstance() {
		if (instance == null) {
			instance = new ScreenUtil();
		}
		return instance;
	}

	// 获取屏幕高度
	public int getScreenHeight(Context context) {
		Activity activity = (Activity) context;
		return activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	public static int dipToPx(Context ctx, float dipValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	public int dipToPx(Context ctx, int dipValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	// 获取屏幕宽度
	public int getScreenWidth(Context context) {
		Activity activity = (Activity) context;
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	
}
