/*
 * Creates the SQLite database that holds the installed_app table, one row per app with its ids,
 * name, package, score, state and sign fields. The helper opens the file named by DB_NAME at
 * DB_VERSION. On a new file onCreate runs the DDL. When the stored version is lower, onUpgrade
 * drops the table and runs onCreate again, so raising DB_VERSION discards every stored row.
 */
package com.daltalix.ui.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DevScoreDbHelper extends SQLiteOpenHelper
{
  public static String DB_NAME = "devScore_db";
  public static int DB_VERSION = 13;

  public DevScoreDbHelper(Context context)
  {
    super(context, DB_NAME, null, DB_VERSION);
  }

  public void onCreate(SQLiteDatabase db)
  {
	  StringBuffer createTableStrBuf = new StringBuffer();
	  createTableStrBuf.append("create table if not exists installed_app(");
	  createTableStrBuf.append("_id integer primary key autoincrement,");
	  createTableStrBuf.append("appid text,");
	  createTableStrBuf.append("appname text, ");
	  // packagename is the only column declared not null, so an insert that leaves it out fails.
	  createTableStrBuf.append("packagename text not null,");
	  createTableStrBuf.append("score text, ");
	  createTableStrBuf.append("sign_id text,");
	  createTableStrBuf.append("sign_mess text,");
	  createTableStrBuf.append("score_state integer, ");
	  createTableStrBuf.append("sign_control integer,");
	  createTableStrBuf.append("intall_state integer, ");
	  createTableStrBuf.append("score_type integer, ");
	  createTableStrBuf.append("scoreid integer, ");
	  createTableStrBuf.append("sign_mark integer);");
	  db.execSQL(createTableStrBuf.toString());
  }

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // Drops the old table rather than migrating it, so the new schema always matches onCreate.
    db.execSQL("DROP TABLE IF EXISTS installed_app");
    onCreate(db);
  }
}
