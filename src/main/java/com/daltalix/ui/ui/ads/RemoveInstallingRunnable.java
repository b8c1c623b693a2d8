/*
 * Run five minutes after a download finishes, it drops the ad's package from SOFT_INSTALLING only
 * when the package is absent from SOFT_INSTALLED_MAP; a package already recorded as installed
 * keeps its entry.
 */
package com.daltalix.ui.ui.ads;

import com.daltalix.ui.util.DevConstants;

class RemoveInstallingRunnable implements Runnable{
	final DownloadProgressListener listener;
	
	RemoveInstallingRunnable(DownloadProgressListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		if(listener.adsVo != null && DevConstants.SOFT_INSTALLED_MAP != null
				&& !DevConstants.SOFT_INSTALLED_MAP.containsKey(listener.adsVo.getSoftPack())){						
			DevConstants.SOFT_INSTALLING.remove(listener.adsVo.getSoftPack());	//记录中安装中状态取消..
		}
	}
}
