/*
 * Builds, in code, the view tree for one app row of the expandable ad list and keeps references to
 * the widgets the adapter fills in on each bind. The constructor converts dp sizes through the
 * adapter's sizeHelper and loads backgrounds through the adapter's imageLoader, so the adapter
 * must have both set before a holder is made. The tree is a grey root with an inset, pressable
 * content row that holds the icon and a column. In that column a relative layout places the name,
 * comment, type label and a right-aligned download button.
 */
package com.daltalix.ui.ui.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.ui.business.drawable.BitmapHelper;

class AppChildHolder
{
	final DevAdsExpandableAdapter adapter;

	/**
	 * Outer row handed to the list as the child view; the adapter stores this holder as its tag so
	 * the row can be reused.
	 */
	RelativeLayout rootView = null;

	LinearLayout contentLayout = null;

	ImageView iconView;

	TextView nameView;

	TextView commentView;

	TextView typeView;

	Button downloadButton;

	int buttonHeight;

	public AppChildHolder(DevAdsExpandableAdapter adapter, Context context)
	{
		this.adapter = adapter;

		rootView = null;
		contentLayout = null;
		buttonHeight = adapter.sizeHelper.dipToPx(adapter.context, 35);
		
		int padding = adapter.sizeHelper.dipToPx(context, 5);
		
		int hPad = adapter.sizeHelper.dipToPx(context, 4);
		int btnPad = adapter.sizeHelper.dipToPx(context, 8);
		int logoSize = adapter.sizeHelper.dipToPx(context, 50);
		
		rootView = new RelativeLayout(context);
		// Fixed ids let the RelativeLayout rules below refer to siblings: 4 is the button that the
		// name sits left of, and 5 is the name that the comment and type sit below.
		rootView.setId(1);
		rootView.setBackgroundColor(Color.rgb(214, 214, 214));
		rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		contentLayout = new LinearLayout(context);
		contentLayout.setId(2);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		Drawable unpressedDrawable = adapter.imageLoader.loadDrawable("ge_list_bg_unpressed.9.png");
		Drawable pressedDrawable = adapter.imageLoader.loadDrawable("ge_list_bg_pressed.9.png");
		// The pressed image is passed before the unpressed one, the same order used for the
		// download button's background below.
		contentLayout.setBackgroundDrawable(BitmapHelper.createStateDrawable(pressedDrawable, unpressedDrawable));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 5dp margin on every side leaves the grey root showing as a border around the content
		// row.
		layoutParams.setMargins(padding, padding, padding, padding);
		rootView.addView(contentLayout, layoutParams);

		iconView = new ImageView(context);
		iconView.setId(3);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setContentDescription("样例科技");
		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logoSize, logoSize);
		// The icon is a fixed 50dp square, 8dp from the left and 5dp from the top and bottom.
		logoParams.leftMargin = adapter.sizeHelper.dipToPx(context, 8);
		logoParams.topMargin = padding;
		logoParams.bottomMargin = padding;
		contentLayout.addView(iconView, logoParams);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameParams.leftMargin = adapter.sizeHelper.dipToPx(context, 5);
		contentLayout.addView(layout, nameParams);

		RelativeLayout downloadLayout = new RelativeLayout(context);
		downloadLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(downloadLayout);

		downloadButton = new Button(context);
		downloadButton.setId(4);
		downloadButton.setPadding(btnPad, btnPad, btnPad, btnPad);
		downloadButton.setTextColor(Color.rgb(0x54, 0x4a, 0x00));
		downloadButton.setTextSize(15);
		// The button's width wraps its text while its height is fixed to buttonHeight (35dp);
		// ALIGN_PARENT_RIGHT pins it to the right edge of downloadLayout.
		layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight);
		layoutParams.rightMargin = padding;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		Drawable normalDrawable = adapter.imageLoader.loadDrawable("ge_down.png");
		int normalHeight = normalDrawable.getIntrinsicHeight();
		Drawable pressDrawable = adapter.imageLoader.loadDrawable("ge_down_pressed.png");
		downloadButton.setBackgroundDrawable(BitmapHelper.createStateDrawable(pressDrawable, normalDrawable));

		downloadLayout.addView(downloadButton, layoutParams);

		nameView = new TextView(context);
		nameView.setId(5);
		nameView.setSingleLine(true);
		// The name stays on one line, at most 7 ems wide, and ends in an ellipsis when it is
		// longer.
		nameView.setMaxEms(7);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setTextColor(Color.rgb(0x55, 0x55, 0x55));
		nameView.setTextSize(17);
		layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// LEFT_OF 4 keeps the name from running under the download button.
		layoutParams.addRule(RelativeLayout.LEFT_OF, 4);
		layoutParams.topMargin = btnPad;
		layoutParams.leftMargin = padding;

		downloadLayout.addView(nameView, layoutParams);

		commentView = new TextView(context);
		commentView.setId(6);
		commentView.setSingleLine(true);
		commentView.setTextColor(Color.rgb(0x88, 0x88, 0x88));
		layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = padding;
		layoutParams.topMargin = hPad;

		// BELOW 5 puts the comment under the name; the adapter caps it at 14 ems on each bind.
		layoutParams.addRule(RelativeLayout.BELOW, 5);
		downloadLayout.addView(commentView, layoutParams);

		// typeView has no id; it sits right-aligned under the name, and the adapter sets it to
		// GONE on every bind.
		typeView = new TextView(context);
		typeView.setSingleLine(true);
		typeView.setTextColor(Color.rgb(0x88, 0x88, 0x88));
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.leftMargin = padding;
		layoutParams.topMargin = hPad;
		layoutParams.addRule(RelativeLayout.BELOW, 5);
		downloadLayout.addView(typeView, layoutParams);
	}
}
