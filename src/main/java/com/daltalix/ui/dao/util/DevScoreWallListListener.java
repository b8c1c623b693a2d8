package com.daltalix.ui.dao.util;

public abstract interface DevScoreWallListListener
{
  /**
   * Receives the package, its group on the wall, the group it moves to and whether it earned its
   * points when a package install is reported.
   */
  public abstract void onPackageInstalled(String pkg, int whichGroup, int destination, boolean getScore);
}
