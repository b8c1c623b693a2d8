package com.daltalix.ui.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalix.ui.dao.db.DatabaseConstant;
import com.daltalix.ui.dao.db.DevScoreDbHelper;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link DataBaseApi} over the installed_app table of {@link DevScoreDbHelper}. One helper (and so
 * one open database) is shared; the calls are serialised.
 */
class DevScoreDataBase implements DataBaseApi {

	private static final String tag = "DevScoreDataBase";

	private final DevScoreDbHelper helper;

	DevScoreDataBase(Context context) {
		this.helper = new DevScoreDbHelper(context);
	}

	@Override
	public synchronized List<DevAdsVo> select(String where, String[] args) {
		List<DevAdsVo> list = new ArrayList<DevAdsVo>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			cursor = db.query(DatabaseConstant.TABLE_INSTALL, null, where, args, null, null,
					DatabaseConstant.INSTALL_ID);
			while (cursor.moveToNext()) {
				list.add(toAdsVo(cursor));
			}
		} catch (Exception e) {
			LogUtil.e(tag, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public synchronized int update(DevAdsVo adsVo) {
		try {
			ContentValues values = toValues(adsVo);
			SQLiteDatabase db = helper.getWritableDatabase();
			return db.update(DatabaseConstant.TABLE_INSTALL, values,
					DatabaseConstant.INSTALL_APPID + "=?",
					new String[] { String.valueOf(adsVo.getSoftID()) });
		} catch (Exception e) {
			LogUtil.e(tag, e);
			return 0;
		}
	}

	@Override
	public synchronized long insertAd(DevAdsVo adsVo) {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			return db.insert(DatabaseConstant.TABLE_INSTALL, null, toValues(adsVo));
		} catch (Exception e) {
			LogUtil.e(tag, e);
			return -1;
		}
	}

	private static ContentValues toValues(DevAdsVo adsVo) {
		ContentValues values = new ContentValues();
		values.put(DatabaseConstant.INSTALL_APPID, String.valueOf(adsVo.getSoftID()));
		values.put(DatabaseConstant.INSTALL_APP_NAME, adsVo.getSoftName());
		values.put(DatabaseConstant.INSTALL_PACKAGENAME, adsVo.getSoftPack());
		values.put(DatabaseConstant.INSTALL_APPSCORE, adsVo.getSoftScore());
		values.put(DatabaseConstant.INSTALL_SIGN_ID, adsVo.getSignid());
		values.put(DatabaseConstant.INSTALL_SIGN_MESS, adsVo.getSignMess());
		values.put(DatabaseConstant.INSTALL_SCORESTATE, adsVo.getSoftScoreState());
		values.put(DatabaseConstant.INSTALL_SIGN_CONTROL, adsVo.getSignType());
		values.put(DatabaseConstant.INSTALL_STATE, adsVo.getInstalled());
		values.put(DatabaseConstant.INSTALL_SCORETYPE, adsVo.getScoreType());
		values.put(DatabaseConstant.INSTALL_SCOREID, adsVo.getSoftGetScoreId());
		values.put(DatabaseConstant.INSTALL_SIGN_MARK, adsVo.getSignmark());
		return values;
	}

	private static DevAdsVo toAdsVo(Cursor cursor) {
		DevAdsVo adsVo = new DevAdsVo();
		adsVo.setSoftID(cursor.getInt(cursor.getColumnIndex(DatabaseConstant.INSTALL_APPID)));
		adsVo.setSoftName(cursor.getString(cursor.getColumnIndex(DatabaseConstant.INSTALL_APP_NAME)));
		adsVo.setSoftPack(cursor.getString(cursor.getColumnIndex(DatabaseConstant.INSTALL_PACKAGENAME)));
		adsVo.setSoftScore(cursor.getString(cursor.getColumnIndex(DatabaseConstant.INSTALL_APPSCORE)));
		adsVo.setSignid(cursor.getString(cursor.getColumnIndex(DatabaseConstant.INSTALL_SIGN_ID)));
		adsVo.setSignMess(cursor.getString(cursor.getColumnIndex(DatabaseConstant.INSTALL_SIGN_MESS)));
		adsVo.setSoftScoreState(cursor.getInt(cursor.getColumnIndex(DatabaseConstant.INSTALL_SCORESTATE)));
		adsVo.setSignType(cursor.getInt(cursor.getColumnIndex(DatabaseConstant.INSTALL_SIGN_CONTROL)));
		adsVo.setInstalled(cursor.getInt(cursor.getColumnIndex(DatabaseConstant.INSTALL_STATE)));
		adsVo.setScoreType(cursor.getInt(cursor.getColumnIndex(DatabaseConstant.INSTALL_SCORETYPE)));
		adsVo.setSoftGetScoreId(cursor.getInt(cursor.getColumnIndex(DatabaseConstant.INSTALL_SCOREID)));
		adsVo.setSignmark(cursor.getInt(cursor.getColumnIndex(DatabaseConstant.INSTALL_SIGN_MARK)));
		return adsVo;
	}
}
