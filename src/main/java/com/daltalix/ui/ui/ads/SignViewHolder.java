/*
 * Caches a sign row's content layout, status icon and message text; SignAdapter stores it as the
 * view tag.
 */
package com.daltalix.ui.ui.ads;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SignViewHolder {
	RelativeLayout contentLayout = null;
	ImageView logoView = null;
	TextView msgView = null;
}
