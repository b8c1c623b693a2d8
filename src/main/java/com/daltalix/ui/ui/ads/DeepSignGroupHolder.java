/*
 * Caches a group row's layout, arrow and title views so a reused row skips the lookups.
 */
package com.daltalix.ui.ui.ads;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DeepSignGroupHolder {
	RelativeLayout contentLayout;
	ImageView arrowView;
	TextView titleView;
}
