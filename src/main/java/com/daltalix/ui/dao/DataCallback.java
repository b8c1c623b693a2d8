package com.daltalix.ui.dao;

/**
 * Result of a data request. Through DataRequester, CallbackHandler calls one of the two methods on
 * the main thread with the parser's result; DataLoader's loadDataNormal/loadDataMosaicUrl call it on
 * the requesting thread with the answer's text.
 */
public interface DataCallback {

	/**
	 * The request failed (no network, or nothing was loaded).
	 */
	public void processDataFail(Object data);

	/**
	 * The request loaded data: the parser's result, or the answer's text.
	 */
	public void processDataSuccess(Object data);
}
