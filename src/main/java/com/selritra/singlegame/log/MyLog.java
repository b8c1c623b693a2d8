/*
 * Routes debug, info and error logging through android.util.Log, and one compile-time switch,
 * isDebug, can silence all three.
 */
package com.selritra.singlegame.log;

import android.util.Log;

//Log 打印工具类
public class MyLog {
	
	private static final boolean isDebug = true;	//Log是否公开开关
	
	public  static void d(String TAG,String msg)	{
		if(isDebug)	{
			Log.d(TAG, msg);
		}
	}
	
	public  static void i(String TAG,String msg)	{
		if(isDebug)	{
			Log.i(TAG, msg);
		}
	}
	
	public  static void e(String TAG,Throwable tr)	{
		if(isDebug)	{
			Log.e(TAG, tr.toString(), tr);
		}
	}
}
