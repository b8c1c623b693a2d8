/*
 * ExpandableListView that behaves like the platform widget, except that it writes each saved state
 * it is given to the debug log before restoring it.
 */
package com.daltalix.ui.ui.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.daltalix.ui.util.LogUtil;

public class DevExpandableListView extends ExpandableListView {

	public DevExpandableListView(Context context) {
		super(context);
	}

	public DevExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DevExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void log(String msg) {
		// Tags each message with the runtime class name, so subclasses log under their own name.
		LogUtil.debug(this.getClass().toString(), msg);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		log("state = " + state.toString());
		super.onRestoreInstanceState(state);
	}

}
