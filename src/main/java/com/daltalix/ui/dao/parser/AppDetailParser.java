/*
 * Turns a server JSON reply about one app into a single DevAdsVo wrapped in a list. parse is the
 * DataParser entry point and hands off to parseAppDetail. That method reads the top-level status,
 * then the object under key "1" inside data, and copies its fields into the value object. A status
 * other than 1 ends the parse with an exception, while a request whose returned data type isn't 0
 * gets an empty list. Every caller of getInstance shares one instance, which keeps no per-request
 * state.
 */
package com.daltalix.ui.dao.parser;

import com.daltalix.ui.dao.DataParser;
import com.daltalix.ui.vo.DevAdsVo;
import com.daltalix.ui.vo.RequestVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailParser extends DataParser
{
    private static final DataParser instance = new AppDetailParser();
    
    public static DataParser getInstance()
    {
        return instance;
    }
    
    @Override
    public Object parse(Object response, RequestVo requestVo)
        throws JSONException
    {
        return parseAppDetail(response, requestVo);
    }
    
    public List<?> parseAppDetail(Object response, RequestVo requestVo)
        throws JSONException
    {
        List ads = new ArrayList();
        if (requestVo.getReturnedDataType() == 0)
        {
            // Any missing key read with getInt or getString throws JSONException, so the reply
            // must carry status, data and every required field.
            JSONObject json = new JSONObject(response.toString());
            int paserStatus = json.getInt("status");
            DevAdsVo paserDevAdsVo = new DevAdsVo();
            if (paserStatus == 1)
            {
                JSONObject data = new JSONObject(json.getString("data"));
                
                // data is a JSON-encoded string, and it holds the app under the string key "1".
                JSONObject appDetail = new JSONObject(data.getString("1"));
                paserDevAdsVo.setSoftID(appDetail.getInt("appid"));
                paserDevAdsVo.setSoftName(appDetail.getString("title"));
                paserDevAdsVo.setSoftDown(appDetail.getString("download"));
                paserDevAdsVo.setSoftComm(appDetail.getString("recommend"));
                paserDevAdsVo.setSoftVersion(appDetail.getString("versionname"));
                // get plus String.valueOf accepts softsize as either a number or a string, e.g.
                // 2048 becomes "2048".
                paserDevAdsVo.setSoftSize(String.valueOf(appDetail.get("softsize")));
                paserDevAdsVo.setSoftIntroduce(appDetail.getString("content"));
                
                paserDevAdsVo.setSoftPack(appDetail.getString("packagename"));
                paserDevAdsVo.setSoftIconUrl(appDetail.getString("logo"));
                paserDevAdsVo.setImageType(appDetail.getString("imgtype"));
                
                // appimage is itself a JSON string, and it must contain both img1 and img2.
                JSONObject imagesObject = new JSONObject(appDetail.getString("appimage"));
                paserDevAdsVo.setSoftDiyImageUrl(new String[]
                {imagesObject.getString("img1"), imagesObject.getString("img2")});
                // The sign fields are optional: a missing signcontrol or signstatus gives 0, a
                // missing signmark gives 3, and a missing signid or signmsg gives an empty string.
                int signControl = appDetail.has("signcontrol") ? appDetail.getInt("signcontrol") : 0;
                int signMark = appDetail.has("signmark") ? appDetail.getInt("signmark") : 3;
                String signid = appDetail.has("signid") ? appDetail.getString("signid") : "";
                String signmesg = appDetail.has("signmsg") ? appDetail.getString("signmsg") : "";
                int signstatus = appDetail.has("signstatus") ? appDetail.getInt("signstatus") : 0;
                paserDevAdsVo.setSignid(signid);
                paserDevAdsVo.setSignMess(signmesg);
                paserDevAdsVo.setSignmark(signMark);
                paserDevAdsVo.setSignType(signControl);
                paserDevAdsVo.setSignStatus(signstatus);
                ads.add(paserDevAdsVo);
            }
            else{
            	// checked exception passed through without being declared
            	throw sneakyThrow(new Exception("此应用已被下载过 status:" + paserStatus));
            }
        }
        return ads;
    }

    /**
     * The type parameter T is inferred as RuntimeException at the call site and the cast is
     * erased, so the original checked Exception leaves parseAppDetail unchanged. The
     * RuntimeException return type only lets the caller write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
