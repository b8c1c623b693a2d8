package com.daltalix.ui.dao.util;

public abstract interface DevScoreWallListListener
{
  /**
   * Receives a package string, two ints and a flag when a package install is reported.
   */
  public abstract void onPackageInstalled(String paramString, int paramInt1, int paramInt2, boolean paramBoolean);
}
