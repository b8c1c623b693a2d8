package com.daltalix.ui.vo;

import android.content.Context;
import android.widget.LinearLayout;

import com.daltalix.ui.dao.DataParser;

/**
 * One SDK data request: where it goes, how its answer is parsed, and what the ad views need
 * back from it.
 */
public class RequestVo {

	private Context context;
	private DataParser dataParser;
	private String requestUrl;
	// 0 is the JSON text the parsers read.
	private int returnedDataType;
	private int adsType;
	// 0 means the count is not set.
	private int itemNum;
	private LinearLayout linearLayout;
	private AdsParamsVo adsParams;
	private int adsAnimiType;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public DataParser getDataParser() {
		return dataParser;
	}

	public void setDataParser(DataParser dataParser) {
		this.dataParser = dataParser;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public int getReturnedDataType() {
		return returnedDataType;
	}

	public void setReturnedDataType(int returnedDataType) {
		this.returnedDataType = returnedDataType;
	}

	public void setAdsType(int adsType) {
		this.adsType = adsType;
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	public AdsParamsVo getAdsParams() {
		return adsParams;
	}

	public void setAdsParams(AdsParamsVo adsParams) {
		this.adsParams = adsParams;
	}

	public void setAdsAnimiType(int adsAnimiType) {
		this.adsAnimiType = adsAnimiType;
	}
}
