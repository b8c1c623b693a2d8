/*
 * Parses a server JSON reply listing several pop-up ads into a list of DevAdsVo, one per numbered
 * entry. parse hands off to parseTableScreenAds, which fetches an image API for the request's
 * context and then walks the data object by the keys "1" to "n". For the first entry only, it
 * loads the pop-up image synchronously, so that entry comes back ready to display. A status other
 * than 1, or a returned data type other than 0, is logged and gives an empty list. All callers
 * share one instance, and its imageApi field is replaced on each parse.
 */
package com.daltalix.ui.dao.parser;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.ImageApiProvider.ImageApiFactory;
import com.daltalix.ui.dao.DataParser;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;
import com.daltalix.ui.vo.RequestVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TableScreenAdsParser extends DataParser
{
	private final String tag = "TableScreenAdsParser";
    private AsyncImageApi imageApi;
    private static final DataParser instance = new TableScreenAdsParser();

    public static DataParser getInstance()
    {
        return instance;
    }

    @Override
    public Object parse(Object response, RequestVo requestVo)
            throws JSONException {
		return parseTableScreenAds(response, requestVo);
	}
	public List<?> parseTableScreenAds(Object response,
			RequestVo requestVo) throws JSONException {
		List ads = new ArrayList();

		// Runs before the data type check, so the image API is fetched even when nothing is
		// parsed.
		this.imageApi = ImageApiFactory.getImageApi(requestVo.getContext());

		if (requestVo.getReturnedDataType() == 0) {
			String  jsonString = response.toString();
			JSONObject json = new JSONObject(jsonString);
			int status = json.getInt("status");
			if (status==1){
				LogUtil.debug(tag, "开始解析插屏广告数据");
				JSONObject data = new JSONObject(
						json.getString("data"));
				// The keys must be the consecutive strings "1" to length. With 3 entries the loop
				// reads "1", "2" and "3", and a gap such as "1","3" makes getString throw
				// JSONException.
				int length = data.length();
				for (int i = 1; i <= length; i++) {
					JSONObject tableAppDetail = new JSONObject(
							data.getString(String.valueOf(i)));
					DevAdsVo paserDevAdsVo = new DevAdsVo();
					paserDevAdsVo.setSoftID(tableAppDetail.getInt("appid"));
					paserDevAdsVo.setSoftName(tableAppDetail
							.getString("title"));
					paserDevAdsVo.setSoftDown(tableAppDetail
							.getString("download"));
					paserDevAdsVo.setSoftPack(tableAppDetail
							.getString("packagename"));
					paserDevAdsVo.setSoftIconUrl(tableAppDetail
							.getString("logo"));
					paserDevAdsVo.setSoftComm(tableAppDetail
							.getString("recommend"));
					// Missing sign fields default as in AppDetailParser: signcontrol and
					// signstatus to 0, signmark to 3, signid and signmsg to an empty string.
					int signControl = tableAppDetail.has("signcontrol") ? tableAppDetail
							.getInt("signcontrol") : 0;
					int signMark = tableAppDetail.has("signmark") ? tableAppDetail
							.getInt("signmark") : 3;
					String signid = "";
					if (tableAppDetail.has("signid")) {
						signid = tableAppDetail.getString("signid");
					}
					String signmesg = "";
					if (tableAppDetail.has("signmsg")) {
						signmesg = tableAppDetail.getString("signmsg");
					}
					int signstatus = tableAppDetail.has("signstatus") ? tableAppDetail
							.getInt("signstatus") : 0;

					paserDevAdsVo.setSignid(signid);
					paserDevAdsVo.setSignMess(signmesg);
					paserDevAdsVo.setSignmark(signMark);
					paserDevAdsVo.setSignType(signControl);
					paserDevAdsVo.setSignStatus(signstatus);

					paserDevAdsVo.setSoftPopImageUrl(tableAppDetail
							.getString("appimage"));
					// loadImageSync blocks the parsing thread while the first image downloads;
					// later entries keep only their URL.
					if (i == 1) {
						paserDevAdsVo.setSoftPopImages(this.imageApi
								.loadImageSync(tableAppDetail
										.getString("appimage")));
					}

					// Because i starts at 1 and entries are added in order, index i - 1 is always
					// the list's end, so this appends.
					ads.add(i - 1, paserDevAdsVo);
				}
			}else{
				LogUtil.debug("TableScreenAdsParser", "status:"+status+",请检查网络或者插屏广告已被安装完。");
			}
		}else{
			LogUtil.debug("TableScreenAdsParser", "数据解析器不对");
		}
		return ads;
	}
}
