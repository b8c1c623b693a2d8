package com.daltalix.ui.dao.factory;

import com.daltalix.ui.dao.DataParser;
import com.daltalix.ui.dao.parser.AdsListParser;
import com.daltalix.ui.dao.parser.AppDetailParser;
import com.daltalix.ui.dao.parser.TableScreenAdsParser;

/**
 * The parser each kind of ad request uses.
 */
public class DataParserFactory {

	private DataParserFactory() {
	}

	/** The single app-detail ad. */
	public static DataParser getSingleCustomAdsParser() {
		return AppDetailParser.getInstance();
	}

	/** The pop (table screen) ads. */
	public static DataParser getTableScreenAdsParser() {
		return TableScreenAdsParser.getInstance();
	}

	/** The banner (mini) ads. */
	public static DataParser getMiniAdsParser() {
		return AdsListParser.getInstance();
	}

	/** The interactive ads. */
	public static DataParser getInteractiveAdsParser() {
		return AdsListParser.getInstance();
	}

	/** The app-list dialog ads. */
	public static DataParser getMoreCustomAdsParser() {
		return AdsListParser.getInstance();
	}
}
