package com.daltalix.ui.vo;

import java.io.Serializable;

/**
 * Style of the banner and interactive ads; a null field means "not set", and the view keeps its
 * own value for it.
 */
public class AdsParamsVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer adsBgColor;
	private Integer adsForegoundColor;
	private Integer adsTypeFaceSize;
	private Integer adsWidth;
	private Integer adsHeight;
	private Integer adsAnimType;

	public Integer getAdsBgColor() {
		return adsBgColor;
	}

	public void setAdsBgColor(Integer adsBgColor) {
		this.adsBgColor = adsBgColor;
	}

	public Integer getAdsForegoundColor() {
		return adsForegoundColor;
	}

	public void setAdsForegoundColor(Integer adsForegoundColor) {
		this.adsForegoundColor = adsForegoundColor;
	}

	public Integer getAdsTypeFaceSize() {
		return adsTypeFaceSize;
	}

	public void setAdsTypeFaceSize(Integer adsTypeFaceSize) {
		this.adsTypeFaceSize = adsTypeFaceSize;
	}

	public Integer getAdsWidth() {
		return adsWidth;
	}

	public void setAdsWidth(Integer adsWidth) {
		this.adsWidth = adsWidth;
	}

	public Integer getAdsHeight() {
		return adsHeight;
	}

	public void setAdsHeight(Integer adsHeight) {
		this.adsHeight = adsHeight;
	}

	public Integer getAdsAnimType() {
		return adsAnimType;
	}

	public void setAdsAnimType(Integer adsAnimType) {
		this.adsAnimType = adsAnimType;
	}
}
