/*
 * Parses the turnplate ad response and builds one DevAdsVo for each ad not yet installed, fetching
 * its icon synchronously and rounding and scaling it. Ads fill DevTurnplate.ads up to the
 * turnplate's default item count, and the rest go to pendingAds. The callback then sets the
 * turnplate's item count and, when at least one ad is shown, sends message 100 to its handler. Any
 * parse or load error is logged and leaves the lists as far as they were filled.
 */
package com.daltalix.ui.ui.view;

import android.graphics.Bitmap;

import com.daltalix.ui.business.drawable.BitmapHelper;
import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.util.AppScanManager;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class TurnplateDataCallback implements DataCallback {

	final LoadTurnplateTask loadTask;

	TurnplateDataCallback(LoadTurnplateTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void processDataSuccess(Object obj) {

		try {
			// A null or blank response is ignored. A non-String object throws here and is logged
			// by the catch below.
			if ((obj == null) || (((String) obj).trim().length() <= 0)) {
				return;
			}

			String content = (String) obj;
			LogUtil.debug("DevTurnplate", "轮盘广告 : " + content);

			JSONObject newObj = new JSONObject(content);

			int retCode = newObj.getInt("status");

			if (retCode == 1) {// 0:无广告,1:有广告

				List installPackList = AppScanManager.getInstance().getInstalledPackageNames(loadTask.turnplate.context);
				JSONObject jsonAdsObj = newObj.getJSONObject("data");

				Iterator keys = jsonAdsObj.keys();
				JSONObject singleAd;

				// Runs once per key, advancing the key iterator each time, so ads come in the JSON
				// object's key order.
				for (int i = 0; i < jsonAdsObj.length(); i++) {

					singleAd = jsonAdsObj.getJSONObject((String) keys.next());
					String softPack = singleAd.getString("packagename");

					// An ad is skipped when its package is already on the device, or when the
					// server marks it installed with "install" 1.
					if ((installPackList != null) && (installPackList.size() > 0)) {
						if (installPackList.contains(softPack)) {
							continue;
						}
					}

					int install = singleAd.getInt("install");
					if (install == 1) {// 应用程序已经安装，不具有推荐安装作用
						continue;
					}

					int softID = singleAd.getInt("appid");

					String softIconUrl = singleAd.getString("logo");

					String softName = singleAd.getString("title");

					String softDownUrl = singleAd.getString("download");// 跳转链接

					String softScore = String.valueOf(singleAd.getInt("egg"));

					String softDesc = singleAd.getString("recommend");

					String btnContent = singleAd.getString("sendtype");

					DevAdsVo devAdsVo = new DevAdsVo();

					devAdsVo.setSoftID(softID);
					devAdsVo.setSoftIconUrl(softIconUrl);
					devAdsVo.setSoftName(softName);

					// The icon is fetched on the thread that delivers this callback.
					Bitmap softIconTemp = loadTask.turnplate.imageLoader.loadImageSync(softIconUrl);
					if (softIconTemp != null) {
						Bitmap roundedIcon = BitmapHelper.toRoundBitmap(softIconTemp);

						// 按屏幕长边决定图标缩放尺寸
						int length = 0;
						// The icon size follows the screen's longer side: under 1000 px gives 80,
						// otherwise 110. So 480x800 gives 80, and 720x1280 gives 110.
						if (loadTask.turnplate.screenHeight > loadTask.turnplate.screenWidth) {
							if (loadTask.turnplate.screenHeight < 1000) {
								length = 80;
							} else {
								length = 110;
							}
						} else {
							if (loadTask.turnplate.screenWidth < 1000) {
								length = 80;
							} else {
								length = 110;
							}
						}
						Bitmap softIconNew = BitmapHelper.scale(roundedIcon, length, length);
						devAdsVo.setSoftIcon(softIconNew);
					} else {
						// Falls back to a bundled "icon.png"; if that is null too, the ad keeps no
						// icon.
						Bitmap softIconTemp2 = loadTask.turnplate.imageLoader.loadBitmap("icon.png");
						if (softIconTemp2 != null) {
							devAdsVo.setSoftIcon(softIconTemp2);
						}
					}

					devAdsVo.setSoftDown(softDownUrl);
					devAdsVo.setSoftScore(softScore);
					devAdsVo.setSoftPack(softPack);
					devAdsVo.setSoftComm(softDesc);
					devAdsVo.setSoftBtnActi(btnContent);
					devAdsVo.setInstalled(install);
					// With a default item count of 6 and 9 usable ads, 6 go to ads and 3 to
					// pendingAds.
					if (DevTurnplate.ads.size() < loadTask.turnplate.defaultItemCount) {
						DevTurnplate.ads.add(devAdsVo);
					} else {
						DevTurnplate.pendingAds.add(devAdsVo);
					}
				}

				loadTask.turnplate.itemCount = DevTurnplate.ads.size();
				LogUtil.debug("DevTurnplate", "显示的轮盘广告 个数：" + loadTask.turnplate.itemCount);
				LogUtil.debug("DevTurnplate", "等待显示的轮盘广告个数：" + DevTurnplate.pendingAds.size());

				// No message is sent when every ad was skipped.
				if (loadTask.turnplate.itemCount >= 1) {
					loadTask.turnplate.handler.sendEmptyMessage(100);
				}
			} else {
				LogUtil.debug("DevTurnplate", "无轮盘广告 : " + content);
			}
		} catch (Exception e) {
			LogUtil.error("MyTurnplateView RouletteRunnalbe error : ", e);
		}
	}

	@Override
	public void processDataFail(Object error) {
		LogUtil.error("MyTurnplateView RouletteRunnalbe error : ", error.toString());
	}

}
