/*
 * Stores the ids given at construction and, when resourceInitCallback fires, copies them into
 * AdsManager's static fields, starts its dev initializer with the channel id as player id and
 * registers the owning manager's notify callback.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.util.AdsConfigHelper;

class AdsResourceInit implements AdsManager.IResource {

	final AdsManager adsManager;
	private final String appId;
	private final String channelId;
	
	AdsResourceInit(AdsManager adsManager, String appId, String channelId) {
		super();
		this.adsManager = adsManager;
		this.appId = appId;
		this.channelId = channelId;
	}

	@Override
	public void resourceInitCallback() {
		AdsManager.pointsUpdater = AdsConfigHelper.getInstance();
		AdsManager.pointsUpdater.init(AdsManager.appContext);
		AdsManager.adsPlatformId = appId;
		AdsManager.devInitializer.start();
		AdsManager.devInitializer.setPlayerId(channelId);
		adsManager.registerNotifyCallback();
	}

}
