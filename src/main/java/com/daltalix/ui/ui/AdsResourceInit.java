package com.daltalix.ui.ui;

import com.daltalix.ui.util.AdsConfigHelper;

/**
 * Callback run once resources are ready; it wires the shared AdsManager statics in order.
 */
class AdsResourceInit implements AdsManager.IResource {

	final AdsManager adsManager;
	private final String pubId;
	private final String slotId;
	
	AdsResourceInit(AdsManager adsManager, String pubId, String slotId) {
		super();
		this.adsManager = adsManager;
		this.pubId = pubId;
		this.slotId = slotId;
	}

	@Override
	public void resourceInitCallback() {
		// The updater must be initialised before devInitializer starts. The player id is set only
		// after start().
		AdsManager.pointsUpdater = AdsConfigHelper.getInstance();
		AdsManager.pointsUpdater.init(AdsManager.appContext);
		AdsManager.adsPlatformId = pubId;
		AdsManager.devInitializer.start();
		AdsManager.devInitializer.setPlayerId(slotId);
		adsManager.registerNotifyCallback();
	}

}
