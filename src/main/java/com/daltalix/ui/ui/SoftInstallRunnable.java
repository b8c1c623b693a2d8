/*
 * Records the detail screen's ad as installed. It adds the ad to the shared installed map, keyed
 * by package, if it is absent. It then marks the ad installed with score state 0, writes it to the
 * database and starts DevJiFenService.
 */
package com.daltalix.ui.ui;

import android.content.Intent;

import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.DevJiFenService;
import com.daltalix.ui.util.LogUtil;

class SoftInstallRunnable implements Runnable {
	final ScoreDetailActivity activity;

	SoftInstallRunnable(ScoreDetailActivity scoreDetailActivity) {
		this.activity = scoreDetailActivity;
	}

	@Override
	public void run() {
		/* 将此应用广告数据更新进map中 */
		if (DevConstants.SOFT_INSTALLED_MAP != null
				&& !DevConstants.SOFT_INSTALLED_MAP.containsKey(activity.adsVo
						.getSoftPack())) {
			LogUtil.d("DevFuns", "将此软件添加进已安装列表并修改此软件在数据库中的签到状态为未签到，可以签到signId:"
					+ activity.adsVo.getSignid());
			DevConstants.SOFT_INSTALLED_MAP.put(activity.adsVo.getSoftPack(),
					activity.adsVo);
		}
		/* 修改此应用在数据库中的广告积分状态 */
		activity.adsVo.setInstalled(1);
		activity.adsVo.setSoftScoreState(0);
		activity.dataBaseApi.update(activity.adsVo);
		// 启动积分服务
		Intent startJiFen = new Intent(activity.context, DevJiFenService.class);
		// If the service is already running, startService only delivers another start command to
		// it.
		activity.context.startService(startJiFen);
	}
}
