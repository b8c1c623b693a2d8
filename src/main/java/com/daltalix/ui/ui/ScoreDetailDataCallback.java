/*
 * Parses the app detail response that ScoreDetailLoadRunnable requests, copies it into the detail
 * screen's adsVo and tells the screen's handler what to show. A status of "1" fills the app
 * fields, the screenshot URLs and a fresh list of sign steps, then sends message 0. Any other
 * status, a parse error or a failed request sends message 1, the error view. A null success body
 * sends nothing.
 */
package com.daltalix.ui.ui;

import android.os.Message;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevDeepSignVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ScoreDetailDataCallback implements DataCallback {
	final ScoreDetailLoadRunnable loader;

	ScoreDetailDataCallback(ScoreDetailLoadRunnable scoreDetailLoadRunnable) {
		loader = scoreDetailLoadRunnable;
	}

	@Override
	public void processDataFail(Object obj) {
		Message msg = Message.obtain();
		msg.what = 1;
		loader.activity.handler.sendMessage(msg);
	}

	@Override
	public void processDataSuccess(Object obj) {
		if (obj != null) {
			try {
				String result = (String) obj;
				LogUtil.d("ScoreDetailActivity", "result:" + result);
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				// Trimmed first, so " 1 " also counts as success.
				if (status != null && status.trim().equals("1")) {
					// The data field is read as text and parsed again as its own JSON object.
					String data = jsonObject.getString("data");
					JSONObject dataObject = new JSONObject(data);
					// getInt and getString throw on a missing key. The catch then shows the error
					// view, but any fields already set on adsVo stay set.
					int apkClass = dataObject.getInt("apk_class");
					loader.activity.adsVo.setSoftType(apkClass);
					String downNum = dataObject.getString("down_num");
					loader.activity.adsVo.setSoftDownCount(downNum);
					String apkType = dataObject.getString("apk_type");
					loader.activity.adsVo.setSoftProperty(apkType);
					String logo = dataObject.getString("logo");
					loader.activity.adsVo.setSoftIconUrl(logo);
					String title = dataObject.getString("title");
					loader.activity.adsVo.setSoftName(title);
					String download = dataObject.getString("download");
					loader.activity.adsVo.setSoftDown(download);
					String packagename = dataObject.getString("packagename");
					loader.activity.adsVo.setSoftPack(packagename);
					String recommend = dataObject.getString("recommend");
					loader.activity.adsVo.setSoftRecomment(recommend);
					String company = dataObject.getString("company_name");
					loader.activity.adsVo.setSoftCompany(company);
					String appimage = dataObject.getString("appimage");
					JSONArray imageArray = new JSONArray(appimage);

					// Screenshots are copied in order, e.g. three URLs give an array of length 3,
					// and an empty JSON array gives an empty array.
					int imageCount = imageArray.length();
					String[] appimages = new String[imageCount];
					for (int i = 0; i < imageCount; i++) {
						String image = imageArray.getString(i);
						appimages[i] = image;
					}
					loader.activity.adsVo.setSoftDiyImageUrl(appimages);
					String appsign = dataObject.getString("appsign");
					JSONArray signArray = new JSONArray(appsign);
					int length = signArray.length();
					// The list is replaced on every success, so steps from an earlier response are
					// not kept.
					loader.activity.signSteps = new ArrayList<DevDeepSignVo>();
					JSONObject object = null;
					DevDeepSignVo dds = null;
					for (int i = 0; i < length; i++) {
						object = signArray.getJSONObject(i);
						dds = new DevDeepSignVo();
						// Each step needs appsign_status, appsignmsg and appsign_egg. If one is
						// missing, the whole parse fails and signSteps keeps only the steps read
						// so far.
						int signStatus = object.getInt("appsign_status");
						dds.setSignStatus(signStatus);
						String signMsg = object.getString("appsignmsg");
						dds.setSignMsg(signMsg);
						int signEgg = object.getInt("appsign_egg");
						dds.setSignEgg(signEgg);
						loader.activity.signSteps.add(dds);
					}
					// Populates even with no sign steps, so the screen leaves its loading state.
					Message msg = Message.obtain();
					msg.what = 0;
					loader.activity.handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 1;
					loader.activity.handler.sendMessage(msg);
				}
			} catch (Exception e) {
				LogUtil.e("ScoreDetailActivity", e);
				Message msg = Message.obtain();
				msg.what = 1;
				loader.activity.handler.sendMessage(msg);
			}
		}

	}

}
