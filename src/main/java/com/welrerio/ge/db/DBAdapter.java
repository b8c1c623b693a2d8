/*
 * Tracks resumable downloads in one SQLite table, one row per news id and data type pair, holding
 * ten per-block positions and a finish state. open must run before other methods, since every
 * query uses the db field it sets. getDownloadPositionById reads saved positions or inserts a
 * fresh row. The update methods add to, set or mark a row inside transactions.
 */
package com.welrerio.ge.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.welrerio.ge.util.FileDownloadThread;
import com.selritra.singlegame.log.MyLog;

/**
 * 数据库操作
 * 
 */
public class DBAdapter {

	/**
	 * Raising this version makes DatabaseHelper drop and recreate the table, discarding all saved
	 * progress.
	 */
	private static final int DB_VERSION = 34;

	/**
	 * Index i names the column for download block i, so blockIndex in the update methods must be 0
	 * to 9.
	 */
	private final String[] POSITION_KEYS = { KEY_POSITION_ONE, KEY_POSITION_TWO, KEY_POSITION_THREED, KEY_POSITION_FOUR, KEY_POSITION_FIVE, KEY_POSITION_SIX, KEY_POSITION_SEVEN,
			KEY_POSITION_EIGHT, KEY_POSITION_NINE, KEY_POSITION_TEN };

	/**
	 * 末下载
	 */
	public static final int DEFAULE = 0;
	/**
	 * Values stored in load_finish; 0 matches the column default, and isDownFinish accepts only
	 * FINISH.
	 */
	public static final int NOT_FINISH = 1;
	public static final int FINISH = 2;

	public static final String DATA_TYPE_APK = "1"; // apk
	public static final String DATA_TYPE_MPK = "2";// mpk

	private static final String DB_NAME = "mumayi_downlaod_jar_thread";
	private static final String DB_TABLE = "thread_downlaod_info";

	private static final String KEY_ID = "_id";
	private static final String KEY_NEWSID = "news_id";
	private static final String KEY_DATE = "operation_time";
	private static final String KEY_DATA_TYPE = "data_type";
	private static final String KEY_FINISH = "load_finish";

	private static final String KEY_POSITION_ONE = "position_one";
	private static final String KEY_POSITION_TWO = "position_two";
	private static final String KEY_POSITION_THREED = "position_threed";
	private static final String KEY_POSITION_FOUR = "position_four";
	private static final String KEY_POSITION_FIVE = "position_five";
	private static final String KEY_POSITION_SIX = "position_six";
	private static final String KEY_POSITION_SEVEN = "position_seven";
	private static final String KEY_POSITION_EIGHT = "position_eight";
	private static final String KEY_POSITION_NINE = "position_nine";
	private static final String KEY_POSITION_TEN = "position_ten";

	private SQLiteDatabase db;
	private final Context context;

	private DatabaseHelper dbOpenHelper = null;

	public DBAdapter(Context context) {
		this.context = context;
	}

	void logInfo(String msg) {
		MyLog.i(getClass().toString(), msg);
	}

	private void logError(Throwable throwable) {
		MyLog.e(getClass().toString(), throwable);
	}

	private long deleteOneData(String newsId, String data_type) {
		
		return this.db.delete(DB_TABLE, getWhereClause(newsId, data_type), null);
	}

	// 将值转为带引号的 SQL 字面量，null 保持为 NULL
	private static String sqlValue(String value) {
		// sqlEscapeString wraps the value in single quotes and doubles inner quotes, so a'b
		// becomes 'a''b' in the where clause.
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	private String getWhereClause(String newsId, String data_type) {
		// Example: newsId "7" and type "1" give news_id='7' and data_type='1'.
		return KEY_NEWSID + "=" + sqlValue(newsId) + " and " +KEY_DATA_TYPE +"="+sqlValue(data_type) ;
	}

	/**
	 * Adds an exact state match, e.g. "and load_finish=2" for FINISH.
	 */
	private String getWhereClause(String newsId, String data_type, int finishState) {
		return KEY_NEWSID + "=" + sqlValue(newsId) + " and " +KEY_DATA_TYPE +"="+sqlValue(data_type) 
				+ " and "
				+ KEY_FINISH + "=" + finishState;

	}

	public void close() {
		if (this.db != null) {
			this.db.close();
			this.db = null;
		}
	}

	/**
	 * 删库
	 */
	public long deleteAllData() {
		// Stays -1 when the delete throws; otherwise it holds the number of rows removed.
		long deleted = -1L;
		try {
			deleted = this.db.delete(DB_TABLE, null, null);
			
		} catch (Exception e) {
			logError(e);
		}
		return deleted;
	}

	/**
	 * 返回下载位置
	 * 
	 */
	public long[] getDownloadPositionById(String newsId, String data_type) {
		// Eleven slots: 0 to 9 are block positions and 10 is the finish state. All stay zero when
		// no row exists, and also when the query fails.
		long[] positions = new long[11];
		try {
			Cursor cursor = this.db.query(
					DB_TABLE,
					new String[] { KEY_POSITION_ONE, KEY_POSITION_TWO, KEY_POSITION_THREED, KEY_POSITION_FOUR, KEY_POSITION_FIVE, KEY_POSITION_SIX,
							KEY_POSITION_SEVEN, KEY_POSITION_EIGHT, KEY_POSITION_NINE, KEY_POSITION_TEN, KEY_FINISH }, getWhereClause(newsId , data_type), null,
					null, null, null);
			if ((cursor.getCount() != 0) && (cursor.moveToFirst())) {
				positions[0] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_ONE));
				positions[1] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_TWO));
				positions[2] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_THREED));
				positions[3] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_FOUR));
				positions[4] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_FIVE));
				positions[5] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_SIX));
				positions[6] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_SEVEN));
				positions[7] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_EIGHT));
				positions[8] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_NINE));
				positions[9] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_TEN));
				positions[10] = cursor.getLong(cursor.getColumnIndex(KEY_FINISH));
				cursor.close();
			} else {
				cursor.close();
				// Inserting here gives later updates for this pair a row to change.
				insert(newsId, data_type);
			}
		} catch (Exception e) {
			logError(e);
		}
		return positions;
	}

	/**
	 * 插数据
	 */
	public long insert(String newsId, String data_type) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(KEY_NEWSID, newsId);
		// Position and finish columns are left out, so they take their schema default of 0.
		contentvalues.put(KEY_DATE, Long.valueOf(System.currentTimeMillis()));
		contentvalues.put(KEY_DATA_TYPE, data_type);

		long rowId = db.insert(DB_TABLE, null, contentvalues);
		logInfo("数据添加 " + rowId);
		return rowId;
	}

	/**
	 * 判断是否下载完
	 */
	public boolean isDownFinish(String newsId, String data_type) {
		boolean finished = false;

		Cursor cursor = this.db.query(
				DB_TABLE,
				new String[] { KEY_POSITION_ONE, KEY_POSITION_TWO, KEY_POSITION_THREED, KEY_POSITION_FOUR, KEY_POSITION_FIVE, KEY_POSITION_SIX,
						KEY_POSITION_SEVEN, KEY_POSITION_EIGHT, KEY_POSITION_NINE, KEY_POSITION_TEN, KEY_FINISH }, getWhereClause(newsId,
						data_type, FINISH), null, null, null, null);
		if ((cursor.getCount() != 0) && (cursor.moveToFirst())) {
			finished = true;
			cursor.close();
		} else {
			cursor.close();
		}
		return finished;
	}

	/**
	 * True when any row exists for the pair, whatever its finish state.
	 */
	public boolean isExist(String newsId,String data_type) {
		boolean exists = false;

		Cursor cursor = this.db.query(
				DB_TABLE,
				new String[] { KEY_POSITION_ONE, KEY_POSITION_TWO, KEY_POSITION_THREED, KEY_POSITION_FOUR, KEY_POSITION_FIVE, KEY_POSITION_SIX,
						KEY_POSITION_SEVEN, KEY_POSITION_EIGHT, KEY_POSITION_NINE, KEY_POSITION_TEN, KEY_FINISH },
				getWhereClause(newsId,data_type), null, null, null, null);
		if ((cursor.getCount() != 0) && (cursor.moveToFirst())) {
			exists = true;
			cursor.close();
		} else {
			cursor.close();
		}

		return exists;
	}

	public void open() {

		// The helper is created once, and open does nothing while it exists.
		if (this.dbOpenHelper == null) {
			this.dbOpenHelper = new DatabaseHelper(this, this.context, DB_NAME, null, DB_VERSION);
			try {
				this.db = this.dbOpenHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				try {
					this.db = this.dbOpenHelper.getReadableDatabase();

				} catch (Exception e1) {
					logError(e1);
					open();
				}
			}

		}

	}

	public void resetData(String newsId,String data_type) {
		// Delete then insert returns the pair to one fresh row with every position and the finish
		// state at 0.
		this.db.delete(DB_TABLE, getWhereClause(newsId,data_type), null);
		insert(newsId,data_type);
	}

	/**
	 * 更新单条记录
	 */
	public synchronized boolean updateThreadData(long[] positions, String newsId,String data_type, int blockIndex, FileDownloadThread downloadThread) {
		// positions[0] holds the amount gathered since the last save. It is added to the block's
		// column, e.g. 4096 + 1024 stores 5120, and is then cleared even on cancel or failure.
		boolean success = false;

		try {
			if (downloadThread.isCancle()) {
				positions[0] = 0L;
				return success;
			}
			// synchronized plus a transaction stops threads sharing this adapter from running
			// these updates at the same time.
			this.db.beginTransaction();
			// The column name is joined in from POSITION_KEYS, while the amount and both keys are
			// bound as ? parameters.
			String sql = "update thread_downlaod_info set " + POSITION_KEYS[blockIndex] + " = " + POSITION_KEYS[blockIndex] + " + ? where news_id=? and "+KEY_DATA_TYPE
					+"=?";

			this.db.execSQL(sql, new Object[] { Long.valueOf(positions[0]), newsId,data_type });
			this.db.setTransactionSuccessful();
			this.db.endTransaction();
			success = true;
		} catch (Exception e) {
			logError(e);
			// Ending without marking success rolls the update back.
			this.db.endTransaction();
		}
		positions[0] = 0L;
		return success;
	}

	/**
	 * 重置指定块数据
	 */
	public synchronized boolean resetThreadData(long position, String newsId,String data_type, int blockIndex, FileDownloadThread downloadThread) {
		// Overwrites the block's column with position instead of adding, and returns false on
		// cancel without touching the database.
		boolean success = true;
		try {
			if (downloadThread.isCancle()) {
				return false;
			}
			this.db.beginTransaction();
			String sql = "update thread_downlaod_info set " + POSITION_KEYS[blockIndex] + " =  ? where news_id=? and "+KEY_DATA_TYPE
					+"=?"; 

			this.db.execSQL(sql, new Object[] { Long.valueOf(position), newsId,data_type });
			this.db.setTransactionSuccessful();
			this.db.endTransaction();
		} catch (Exception e) {
			logError(e);
			this.db.endTransaction();
			success = false;
		}

		return success;
	}

	/**
	 * Sets load_finish for the pair and returns false if the update threw.
	 */
	public synchronized boolean updateThreadState(int finishState, String newsId ,String data_type) {

		boolean success = true;
		try {
			this.db.beginTransaction();

			this.db.execSQL("update thread_downlaod_info set load_finish =? where news_id=? and "+KEY_DATA_TYPE+"=?", new Object[] {
					Integer.valueOf(finishState), newsId ,data_type});
			this.db.setTransactionSuccessful();
			this.db.endTransaction();
		} catch (Exception e) {
			logError(e);
			this.db.endTransaction();
			success = false;
		}

		return success;

	}
}
