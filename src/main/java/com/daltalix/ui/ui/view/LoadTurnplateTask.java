/*
 * Resets the turnplate's shared static ad lists to empty, then requests the turnplate ad data from
 * the base URL plus the turnplate path. The response goes to a TurnplateDataCallback bound to this
 * task, which fills the fresh lists.
 */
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
		DevTurnplate.ads = new ArrayList<DevAdsVo>();
		DevTurnplate.pendingAds = new ArrayList<DevAdsVo>();

		String url = ResourceUtil.getBaseUrl() + ResourceUtil.getTurnplateAdPath();
		DataLoader.getInstance().loadDataMosaicUrl(this.turnplate.context, url, null, null,
				new TurnplateDataCallback(this));
	}
}
