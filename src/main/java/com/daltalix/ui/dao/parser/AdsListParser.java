package com.daltalix.ui.dao.parser;

import com.daltalix.ui.dao.DataParser;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;
import com.daltalix.ui.vo.RequestVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of the ad lists: mini (banner) ads, interactive ads and the more-custom app list.
 * Reads "status" (1 means ads follow) and the entries of "data" keyed "1" to "n"; at most the
 * request's item count is kept when one is set. The request's style params go on every ad.
 */
public class AdsListParser extends DataParser
{
	private final String tag = "AdsListParser";
	private static final DataParser instance = new AdsListParser();

	public static DataParser getInstance()
	{
		return instance;
	}

	@Override
	public Object parse(Object response, RequestVo requestVo)
			throws JSONException {
		return parseAdsList(response, requestVo);
	}

	/**
	 * Returns the list of ads, or null when the server has none (status other than 1) or the
	 * request is not of returned data type 0.
	 */
	public List<DevAdsVo> parseAdsList(Object response, RequestVo requestVo)
			throws JSONException {
		if (requestVo.getReturnedDataType() != 0) {
			LogUtil.debug(tag, "数据解析器不对");
			return null;
		}
		JSONObject json = new JSONObject(response.toString());
		int status = json.getInt("status");
		if (status != 1) {
			LogUtil.debug(tag, "status:" + status + ",没有广告数据");
			return null;
		}
		List<DevAdsVo> ads = new ArrayList<DevAdsVo>();
		JSONObject data = new JSONObject(json.getString("data"));
		int length = data.length();
		// An item count of 0 means no limit.
		int itemNum = requestVo.getItemNum();
		if (itemNum > 0 && itemNum < length) {
			length = itemNum;
		}
		// Entries are read under the keys "1" to "n" in order, as in the pop-ad parser.
		for (int i = 1; i <= length; i++) {
			JSONObject adDetail = new JSONObject(data.getString(String.valueOf(i)));
			DevAdsVo paserDevAdsVo = new DevAdsVo();
			paserDevAdsVo.setSoftID(adDetail.getInt(DevConstants.APPID));
			paserDevAdsVo.setSoftName(adDetail.getString(DevConstants.APPNAME));
			paserDevAdsVo.setSoftDown(adDetail.getString(DevConstants.APPDOWNURL));
			paserDevAdsVo.setSoftPack(adDetail.getString(DevConstants.APPPACKNAME));
			paserDevAdsVo.setSoftIconUrl(adDetail.getString(DevConstants.APPICONURL));
			paserDevAdsVo.setSoftComm(adDetail.getString(DevConstants.APPSOFTRECOM));
			if (adDetail.has(DevConstants.APPVERNAME)) {
				paserDevAdsVo.setSoftVersion(adDetail.getString(DevConstants.APPVERNAME));
			}
			if (adDetail.has(DevConstants.APPSIZE)) {
				paserDevAdsVo.setSoftSize(String.valueOf(adDetail.get(DevConstants.APPSIZE)));
			}
			if (adDetail.has(DevConstants.APPBTNACTION)) {
				paserDevAdsVo.setSoftBtnActi(adDetail.getString(DevConstants.APPBTNACTION));
			}
			if (adDetail.has(DevConstants.APPEGG)) {
				paserDevAdsVo.setSoftScore(String.valueOf(adDetail.get(DevConstants.APPEGG)));
			}
			// Link type: 1 download through the click handler, 2 open the link, other values the
			// score wall. Without the key the ad is a download ad.
			paserDevAdsVo.setSoftUrlType(adDetail.has(DevConstants.APPURLTYPE) ? adDetail
					.getInt(DevConstants.APPURLTYPE) : 1);
			// The interactive bar image; without it the icon is shown.
			paserDevAdsVo.setIteractiveBgUrl(adDetail.has(DevConstants.APPSOFTBARIMAGE) ? adDetail
					.getString(DevConstants.APPSOFTBARIMAGE) : adDetail.getString(DevConstants.APPICONURL));

			// Sign fields are optional, with the defaults of the other parsers: control 0, mark
			// 3, empty strings, status 0.
			int signControl = adDetail.has(DevConstants.APPSIGNTYPE) ? adDetail
					.getInt(DevConstants.APPSIGNTYPE) : 0;
			int signMark = adDetail.has(DevConstants.APPSIGNMARK) ? adDetail
					.getInt(DevConstants.APPSIGNMARK) : 3;
			String signid = adDetail.has(DevConstants.APPSIGNID) ? adDetail
					.getString(DevConstants.APPSIGNID) : "";
			String signmesg = adDetail.has(DevConstants.APPSIGNMESS) ? adDetail
					.getString(DevConstants.APPSIGNMESS) : "";
			int signstatus = adDetail.has(DevConstants.APPSIGN_IS_SIGN_APP) ? adDetail
					.getInt(DevConstants.APPSIGN_IS_SIGN_APP) : 0;
			paserDevAdsVo.setSignid(signid);
			paserDevAdsVo.setSignMess(signmesg);
			paserDevAdsVo.setSignmark(signMark);
			paserDevAdsVo.setSignType(signControl);
			paserDevAdsVo.setSignStatus(signstatus);

			paserDevAdsVo.setParams(requestVo.getAdsParams());
			ads.add(paserDevAdsVo);
		}
		LogUtil.debug(tag, "解析广告列表:" + ads.size() + "条");
		return ads;
	}
}
