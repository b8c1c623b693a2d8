package com.daltalix.ui.dao;

import com.daltalix.ui.vo.RequestVo;

import org.json.JSONException;

/**
 * Turns the loaded response of a request into the object handed to its DataCallback.
 */
public abstract class DataParser {

	public abstract Object parse(Object response, RequestVo requestVo)
			throws JSONException;
}
