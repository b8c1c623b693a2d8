/*
 * Callback through which the caller learns about failures and point results.
 */
package com.daltalix.ui.dao.util;

/**
 * 接口回调类
 */
public abstract interface DevListener
{
  public abstract void onDevFailed(String message);//回调返回提示信息
  public abstract void onDevSucceed(int score);//回调返回积分
}
