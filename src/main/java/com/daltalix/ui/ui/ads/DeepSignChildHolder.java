/*
 * Caches a deep sign child row's views after a single lookup; DeepSignAdapter keeps it as the
 * row's tag and rebinds its fields on reuse.
 */
package com.daltalix.ui.ui.ads;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalix.ui.ui.view.RoundProgressBar;

class DeepSignChildHolder {
	LinearLayout contentLayout;
	ImageView logoView;
	ImageView iconView;
	TextView introView;
	TextView nameView;
	Button downButton;
	RoundProgressBar progressBar;
	TextView speedView;
}
