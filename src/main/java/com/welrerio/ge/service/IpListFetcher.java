package com.welrerio.ge.service;

import com.welrerio.ge.util.HTTPTools;

import org.json.JSONArray;
import org.json.JSONObject;

class IpListFetcher implements Runnable {

	final DownService downService;

	IpListFetcher(DownService downService) {
		this.downService = downService;
	}

	@Override
	public void run() {
		try {
			String ipUrl = "http://xml.appstore.example/v18/iplist_for_hijacking.php";
			String downjson = HTTPTools.getInstance().sendPostRegData(ipUrl,
					null, null);
			downService.L("开始更新服务器端ip下载列表:" + downjson);
			JSONObject downJSONObject = new JSONObject(downjson);
			JSONArray ipArray = downJSONObject.getJSONArray("iplist");
			if (ipArray.length() > 0) {
				String[] tempIpList = new String[ipArray.length()];
				for (int i = 0; i < tempIpList.length; i++) {
					tempIpList[i] = "http://" + ipArray.getString(i);
					downService.L("更新服务器ip下载列表:" + tempIpList[i]);
				}
				DownService.marketIpList = tempIpList;
			}
		} catch (Exception e) {
			downService.L(e);
		}
	}

}
