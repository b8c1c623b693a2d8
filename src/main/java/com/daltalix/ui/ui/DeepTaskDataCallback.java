/*
 * Handles the sign-data response for an AttendanceListTask. A success body goes to the activity's
 * parseSignResponse. A failure is logged and sent as message 3, which DeepTaskHandler turns into
 * showError.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.util.LogUtil;

class DeepTaskDataCallback implements DataCallback {
	DeepTaskDataCallback(AttendanceListTask holder) {
		this.holder = holder;
	}

	@Override
	public void processDataFail(Object obj) {
		LogUtil.d("ScoreDeepTaskActivity", (String) obj);
		holder.activity.handler.sendEmptyMessage(3);

	}

	final AttendanceListTask holder;

	@Override
	public void processDataSuccess(Object obj) {
		// A null success body sends no message at all.
		if (obj != null) {
			String result = (String) obj;
			holder.activity.parseSignResponse(result);
		}
	}

}
