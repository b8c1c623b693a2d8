/*
 * Keeps the interstitial ad display count in a private preferences file. A lazily created
 * singleton opens the preferences and editor once, from the first context it is given.
 */
package com.selritra.singlegame.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpManager {

	private static final String TAG = "SpManager";
	public static final String SP_NAME = "game_config";
	public static final String SP_KEY_ADCOUNT = "ad_count"; 
	private static SpManager spManager;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	private static Context mContext;

	private SpManager() {
		mSp = mContext.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		mEditor = mSp.edit();
	}

	public static SpManager getInstance(Context context) {
		mContext = context;
		if (spManager == null) {
			spManager = new SpManager();
		}
		return spManager;

	}

	/**
	 * 返回插屏广告展示次数
	 */
	public int getAdCount() {
		return mSp.getInt(SP_KEY_ADCOUNT, 0);
	}

	/**
	 * 保存插屏广告展示次数记录
	 */
	public void saveAdCount(int count) {
		// commit writes synchronously, and the same editor is reused for every save.
		mEditor.putInt(SP_KEY_ADCOUNT, count);
		mEditor.commit();
	}

}
