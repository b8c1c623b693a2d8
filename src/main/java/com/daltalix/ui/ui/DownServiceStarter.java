/*
 * Starts the download service and then binds to it with BIND_AUTO_CREATE, keeping the connection
 * in AdsManager.serviceConnection. The binding fills AdsManager.downService through
 * DownServiceConnection.
 */
package com.daltalix.ui.ui;

import android.content.Context;
import android.content.Intent;

import com.welrerio.ge.service.DownService;

class DownServiceStarter implements Runnable {
	DownServiceStarter() {
	}

	@Override
	public void run() {
		Intent startDown = new Intent(AdsManager.appContext,
				DownService.class);
		AdsManager.appContext.startService(startDown);
		AdsManager.serviceConnection = new DownServiceConnection(this);
		AdsManager.appContext.bindService(startDown,
				AdsManager.serviceConnection, Context.BIND_AUTO_CREATE);
	}
}
