package com.daltalix.ui.dao;

/**
 * Result of a data request: CallbackHandler calls one of the two methods on the main thread.
 */
public interface DataCallback {

	/**
	 * The request failed (no network, or nothing was loaded).
	 */
	public void processDataFail(Object data);

	/**
	 * The request loaded data; the object is what the request's parser returned.
	 */
	public void processDataSuccess(Object data);
}
