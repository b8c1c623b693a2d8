/*
 * Tracks the binding to the download service. On connect, it stores in AdsManager.downService the
 * service the binder returns for argument 3. On disconnect, it clears that field to null.
 */
package com.daltalix.ui.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daltalix.ui.util.LogUtil;
import com.welrerio.ge.service.DownService;

class DownServiceConnection implements ServiceConnection {
	final DownServiceStarter starter;

	DownServiceConnection(DownServiceStarter downServiceStarter) {
		starter = downServiceStarter;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LogUtil.d("DevLoader", "绑定下载服务成功");
		// The cast throws ClassCastException if the binder is not a DownServiceBinder.
		AdsManager.downService = ((DownService.DownServiceBinder) service)
				.getDownService(3);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		LogUtil.d("DevLoader", "绑定下载服务失败");
		AdsManager.downService = null;
	}
}
