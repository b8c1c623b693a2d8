/*
 * Holder for one scroll wall row's widgets; ScrollWallAdapter fills every field after inflating a
 * row and keeps the holder as the view's tag.
 */
package com.daltalix.ui.ui.ads;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScrollWallItemHolder
{
	RelativeLayout rootView = null;
	ImageView iconView = null;
	TextView titleView = null;
	TextView scoreView = null;
	TextView introView = null;
	TextView sizeView = null;
	TextView downCountView = null;
	TextView typeView = null;
	Button downloadButton = null;
}
