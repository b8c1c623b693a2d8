/*
 * Records, on the new thread that handleSignClick starts, that a deep sign ad's app is installed.
 * It marks the ad installed (1) with score state 0, writes it through the adapter's database and
 * starts DevJiFenService with the adapter's context.
 */
package com.daltalix.ui.ui.ads;

import android.content.Intent;

import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.DevJiFenService;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;
import com.daltalix.ui.vo.DevDeepSignVo;

/**
 * 设置安装成功的属性值..
 */
class InstallRunnable implements Runnable {
	
	private final DevDeepSignVo signVo;
	final DeepSignAdapter adapter;
	private final DevAdsVo adsVo;
	
	InstallRunnable(DeepSignAdapter adapter, DevAdsVo adsVo, DevDeepSignVo signVo) {
		super();
		this.adapter = adapter;
		this.adsVo = adsVo;
		this.signVo = signVo;
	}

	@Override
	public void run() {
		adsVo.setInstalled(1);
		adsVo.setSoftScoreState(0);
		// Adds the ad to the shared SOFT_INSTALLED_MAP under its package only when the map is
		// non-null and has no entry for it; an existing entry is not replaced.
		if(DevConstants.SOFT_INSTALLED_MAP != null 
				&& !DevConstants.SOFT_INSTALLED_MAP.containsKey(adsVo.getSoftPack())){	//如果不包含就添加到已安装列表中..
			LogUtil.debug("DevFuns", "将此软件添加进已安装列表并修改此软件在数据库中的签到状态为未签到，可以签到signId:"+signVo.getSignid());
			DevConstants.SOFT_INSTALLED_MAP.put(adsVo.getSoftPack(), adsVo);
		}
		adapter.dataBase.update(adsVo);	//跟新是否签到的状态
		Intent it = new Intent(adapter.context, DevJiFenService.class);	
		adapter.context.startService(it);//开始服务记录签到..
	}
}
