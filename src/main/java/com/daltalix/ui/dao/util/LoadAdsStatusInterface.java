/*
 * Callback told whether an ad load failed or succeeded, with its data.
 */
package com.daltalix.ui.dao.util;

public abstract interface LoadAdsStatusInterface
{
  public abstract void loadAdsFail();

  public abstract void loadAdsSuccess(Object data);
}
