package com.daltalix.ui.util;

import android.content.Context;

import com.daltalix.ui.business.DataBaseApi;
import com.daltalix.ui.business.ImageApiProvider;
import com.daltalix.ui.ui.util.ListenerHub;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;

/**
 * Runs once a tracked package is installed: marks its ad record installed, moves it to
 * SOFT_INSTALLED_MAP when points can still be earned, tells the score-wall lists, and stores it in
 * the database if new.
 */
class InstallScoreTask implements Runnable {
	final DevInstallGetter getter;
	private final String packageName;
	private final Context context;

	InstallScoreTask(DevInstallGetter getter, Context context, String packageName) {
		this.getter = getter;
		this.context = context;
		this.packageName = packageName;
	}

	/**
	 * Run on the main looper: tells the score-wall lists (DevFuns) that the offer was installed,
	 * or earned its points. Its group is the one DevAppsCallback sorts it into: 0 still to download
	 * (sign mark 2), 1 sign-in offers, 2 the others; once installed, an offer of group 0 goes to 2.
	 */
	static void notifyScoreWall(DevAdsVo vo, boolean getScore) {
		int group = vo.getSignmark() == 2 ? 0 : vo.getSignType() == 1 ? 1 : 2;
		if (ListenerHub.instance != null) {
			ListenerHub.instance.notifyScoreWallListeners(vo.getSoftPack(), group, group == 1 ? 1 : 2, getScore);
		}
	}

	@Override
	public void run() {
		try {
			DataBaseApi dataBaseApi = ImageApiProvider.DataBaseProvider.getInstance(context);
			// Read before the null and containsKey check below, so a null SOFT_INSTALLING throws
			// here and is caught.
			DevAdsVo adVo = (DevAdsVo) DevConstants.SOFT_INSTALLING.get(packageName);
			if (DevConstants.SOFT_INSTALLING != null && DevConstants.SOFT_INSTALLING.containsKey(packageName)) {
				String appId = String.valueOf(adVo.getSoftID());
				
				String appscoreId = String.valueOf(adVo.getSoftGetScoreId());
				LogUtil.d("DevInstallGetter", "应用获取积分id: " + adVo.getSoftGetScoreId());
				// Only ads that can still earn points go into SOFT_INSTALLED_MAP, which the
				// listener thread watches.
				if (adVo.isCanGetScore()) {
					adVo.setInstalled(1);
					adVo.setSoftScoreState(0);
					// Sign-in ads take score type 1; otherwise type 0 is kept. A nonzero type
					// other than 1 is left unchanged.
					if (adVo.getSignmark() == 1) {
						adVo.setScoreType(1);
						LogUtil.d("DevInstallGetter", "此软件是签到获取积分 signMark: " + adVo.getSignmark());
					} else if (adVo.getScoreType() == 0) {
						LogUtil.d("DevInstallGetter", "此软件是普通获取积分  scoreId: " + adVo.getSoftGetScoreId());
						adVo.setScoreType(0);
					}
					DevConstants.SOFT_INSTALLED_MAP.put(packageName, DevConstants.SOFT_INSTALLING.get(packageName));
				} else {
					adVo.setSoftScoreState(1);
					adVo.setInstalled(1);
				}
				// Removed from the installing map in both branches so the package is handled only
				// once.
				DevConstants.SOFT_INSTALLING.remove(packageName);
				UiMessageHandler.getInstance(context).post(new Runnable() {
					@Override
					public void run() {
						notifyScoreWall(adVo, false);
					}
				});
				List<DevAdsVo> records = dataBaseApi.select("appid=?", new String[] { appId });
				// Inserts only when no row with this appid exists, avoiding duplicate records.
				if (records == null || records.size() <= 0) {
					LogUtil.d("DevInstallGetter", "添加广告进数据库 " + dataBaseApi.insertAd(adVo));
				}
			} else {
				LogUtil.d("DevInstallGetter", "不能获取积分，不开启监听线程");
			}
		} catch (Exception e) {
			LogUtil.e("DevInstallGetter", e);
		}
	}

}
