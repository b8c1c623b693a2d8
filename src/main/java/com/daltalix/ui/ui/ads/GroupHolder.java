/*
 * Builds, in code, the header row for one group of the expandable ad list: a fixed 45dp grey bar
 * with the title on the left and an arrow image on the right. Sizes are converted through the
 * adapter's sizeHelper and the arrow is loaded through the adapter's imageLoader, so both must be
 * set first.
 */
package com.daltalix.ui.ui.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class GroupHolder
{
	final DevAdsExpandableAdapter adapter;

	RelativeLayout rootView = null;
	TextView titleView = null;
	ImageView arrowView = null;

	public GroupHolder(DevAdsExpandableAdapter adapter, Context context)
	{
		this.adapter = adapter;
		
		rootView = null;
		
		int rootHeight = adapter.sizeHelper.dipToPx(adapter.context, 45);
		int arrowPadding = adapter.sizeHelper.dipToPx(adapter.context, 20);

		rootView = new RelativeLayout(context);
		rootView.setBackgroundColor(Color.rgb(214, 214, 214));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT, 
			rootHeight );
		rootView.setLayoutParams( params );
		
		titleView = new TextView(context);
		titleView.setTextSize(17);
		titleView.setTextColor(Color.rgb(0x6c, 0x6c, 0x6c));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, 
			RelativeLayout.LayoutParams.WRAP_CONTENT );
		// This left margin is 15 raw pixels; it is not converted from dp like the other sizes.
		layoutParams.leftMargin = 15;
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rootView.addView(titleView, layoutParams);
		
		arrowView = new ImageView(context);
		// The arrow starts as the down image; getGroupView replaces it with the up image whenever
		// the group is collapsed.
		arrowView.setImageBitmap(adapter.imageLoader.loadBitmap("ge_group_down.png"));
		layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, 
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.rightMargin = arrowPadding;
		rootView.addView(arrowView, layoutParams);
	}
}
