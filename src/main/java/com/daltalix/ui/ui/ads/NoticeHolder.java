/*
 * Builds, in code, the single-line text row that the expandable adapter shows instead of an app
 * row when an ad's soft ID is -1. The row is a grey, fixed-height root with a pressable content
 * area that centers one grey text view; the adapter writes the ad's name into descriptionView.
 * Sizes come from the adapter's sizeHelper and backgrounds from its imageLoader, so both must be
 * ready before construction.
 */
package com.daltalix.ui.ui.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.ui.business.drawable.BitmapHelper;

class NoticeHolder
{
	final DevAdsExpandableAdapter adapter;

	RelativeLayout rootView = null;

	private LinearLayout contentLayout = null;

	TextView descriptionView = null;

	public NoticeHolder(DevAdsExpandableAdapter adapter, Context context)
	{
		this.adapter = adapter;

		rootView = null;
		contentLayout = null;
		descriptionView = null;
		int padding = adapter.sizeHelper.dipToPx(context, 5);
		// The notice row is a fixed 60dp tall.
		int rowHeight = adapter.sizeHelper.dipToPx(context, 60);
		Drawable unpressed = adapter.imageLoader.loadDrawable("ge_list_bg_unpressed.9.png");
		Drawable pressed = adapter.imageLoader.loadDrawable("ge_list_bg_pressed.9.png");
		rootView = new RelativeLayout(context);
		rootView.setBackgroundColor(Color.rgb(214, 214, 214));
		android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, rowHeight);
		rootView.setLayoutParams(params);

		contentLayout = new LinearLayout(context);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setBackgroundDrawable(BitmapHelper.createStateDrawable(pressed, unpressed));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The margins are 5dp on the top, left and right but 0 at the bottom, so the content area
		// reaches the lower edge of the 60dp row.
		layoutParams.setMargins(padding, padding, padding, 0);
		rootView.addView(contentLayout, layoutParams);

		descriptionView = new TextView(context);
		descriptionView.setSingleLine(true);
		descriptionView.setTextColor(Color.rgb(0x88, 0x88, 0x88));

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout
				.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(descriptionView, linearLayoutParams);
	}
}
