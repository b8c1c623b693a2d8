/*
 * Applies the ad configuration response that AdsLoadRunnable requests. When the body's status is
 * "1", it logs the currency name and rate and stores openTime in the shared
 * DevConstants.DEV_RUNTIME. It then saves the name and the parsed rate through the manager's score
 * store, using the application context.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.LogUtil;

import org.json.JSONObject;

class AdsConfigDataCallback implements DataCallback {
	AdsConfigDataCallback(AdsLoadRunnable adsLoadRunnable) {
		loader = adsLoadRunnable;
	}

	final AdsLoadRunnable loader;

	@Override
	public void processDataFail(Object obj) {
		LogUtil.d("AdsManager", obj.toString());
	}

	@Override
	public void processDataSuccess(Object obj) {
		if (obj != null) {
			try {
				String result = (String) obj;
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				if (status != null && status.equals("1")) {
					String currencyName = jsonObject.getString("currencyName");
					LogUtil.d("AdsManager", "currencyName:" + currencyName);
					String currencyRate = jsonObject.getString("currencyRate");
					LogUtil.d("AdsManager", "currencyRate:" + currencyRate);
					// This is set before the rate is parsed, so a non-numeric currencyRate still
					// leaves DEV_RUNTIME and the saved name updated.
					DevConstants.DEV_RUNTIME = jsonObject.getInt("openTime");
					// 将积分名存储起来
					loader.manager.scoreStore.saveButtonUnit(
							AdsManager.appContext, currencyName);
					loader.manager.scoreStore.saveScoreParam(
							AdsManager.appContext,
							Float.parseFloat(currencyRate));
				}
			} catch (Exception e) {
				// A missing key, a non-JSON body or a bad rate lands here and is only logged.
				LogUtil.e("AdsManager", e);
			}
		}

	}
}
