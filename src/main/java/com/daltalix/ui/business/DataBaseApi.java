package com.daltalix.ui.business;

import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;

/**
 * Records of the ads installed through the SDK (table installed_app of DevScoreDbHelper).
 */
public interface DataBaseApi {

	/**
	 * Rows matching the where clause, whose "?" are filled from args; a null where returns every
	 * row.
	 */
	public abstract List<DevAdsVo> select(String where, String[] args);

	/**
	 * Writes the ad's install, score and sign state to its row (matched by appid); returns the
	 * number of rows changed.
	 */
	public abstract int update(DevAdsVo adsVo);

	/**
	 * Adds a row for the ad; returns the new row id, or -1 on failure.
	 */
	public abstract long insertAd(DevAdsVo adsVo);
}
