package com.daltalix.ui.util;

import com.daltalix.ui.business.ImageApiProvider;

/**
 * Asks the server whether the clicked ad can still earn points on this device (check_soft.php,
 * param "appid"); ScoreCheckCallback reads the answer. Runs on the shared thread pool.
 */
class ScoreLoader implements Runnable {
	final AdClickHandler clickHandler;

	ScoreLoader(AdClickHandler adClickHandler) {
		clickHandler = adClickHandler;
	}

	@Override
	public void run() {
		String url = ResourceUtil.getBaseUrl() + ResourceUtil.getCheckSoftCommand();
		String[] keys = { "appid" };
		String[] values = { String.valueOf(clickHandler.adsVo.getSoftID()) };
		AdClickHandler.logMessage(clickHandler, "检测软件下载权限 appid:" + values[0]);
		ImageApiProvider.DataLoader.getInstance().loadDataMosaicUrl(AdClickHandler.context, url, keys, values,
				new ScoreCheckCallback(this));
	}
}
