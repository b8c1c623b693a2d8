package com.daltalix.ui.ui.view;

import com.daltalix.ui.business.ImageApiProvider.DataLoader;
import com.daltalix.ui.util.ResourceUtil;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.ArrayList;

class LoadTurnplateTask implements Runnable {

	final DevTurnplate turnplate;

	LoadTurnplateTask(DevTurnplate turnplate) {
		this.turnplate = turnplate;
	}

	@Override
	public void run() {
		// The static lists are replaced on every run. Any other turnplate reading them at the same
		// time sees them reset.
		DevTurnplate.ads = new ArrayList<DevAdsVo>();
		DevTurnplate.pendingAds = new ArrayList<DevAdsVo>();

		String getAd = new StringBuilder(String.valueOf(ResourceUtil.getBaseUrl())).append(ResourceUtil.getTurnplateAdPath()).toString();
		DataLoader.getInstance().loadDataMosaicUrl(this.turnplate.context, getAd, null, null,
				new TurnplateDataCallback(this));
	}
}
