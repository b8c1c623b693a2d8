/*
 * Sets fixed text sizes and named colors on Buttons and TextViews. Each color is looked up by name
 * through ResourceHelper for the given Context, and every method changes only the size and color
 * of the view passed in.
 */
package com.daltalix.ui.util;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

public class TextStyles {

	private static TextStyles instance = null;

	protected TextStyles() {
	}

	/**
	 * Creates the shared instance on first use; because it holds no state, each method depends
	 * only on its arguments.
	 */
	public static TextStyles getInstance() {
		if (instance == null) {
			synchronized (TextStyles.class) {
				instance = new TextStyles();
			}
		}
		return instance;
	}

	public void styleButtonSmall(Context context, Button b) {
		// setTextSize(float) takes scaled pixels, so these sizes follow the user's font-scale
		// setting.
		b.setTextSize(14);
		b.setTextColor(ResourceHelper.getInstance(context).getColor("ge_white"));
	}

	public void styleTextTiny(Context context, TextView t) {
		t.setTextSize(8);
		t.setTextColor(ResourceHelper.getInstance(context).getColor("ge_white"));
	}

	public void styleButtonMedium(Context context, Button b) {
		
		b.setTextSize(16);
		b.setTextColor(ResourceHelper.getInstance(context).getColor("ge_white"));
	}
	public void styleTextCaption(Context context, TextView t) {
		// Caption, hint and small text share size 12 and differ only in color (orange, light gray
		// and title black).
		t.setTextSize(12);
		t.setTextColor(ResourceHelper.getInstance(context).getColor("ge_orange"));
	}

	public void styleButtonLarge(Context context, Button b) {
		
		b.setTextSize(20);
		b.setTextColor(ResourceHelper.getInstance(context).getColor("ge_white"));
	}

	public void styleTextHint(Context context, TextView t) {
		t.setTextSize(12);
		t.setTextColor(ResourceHelper.getInstance(context).getColor("ge_little_gray"));
	}

	public void styleTextSmall(Context context, TextView t) {
		t.setTextSize(12);
		t.setTextColor(ResourceHelper.getInstance(context).getColor("ge_title_black"));
	}

	public void styleTextBody(Context context, TextView t) {
		t.setTextSize(14);
		t.setTextColor(ResourceHelper.getInstance(context).getColor("ge_white"));
	}

	public void styleTextSubtitle(Context context, TextView t) {
		t.setTextSize(14);
		t.setTextColor(ResourceHelper.getInstance(context).getColor("ge_title_black"));
	}

	public void styleTextTitle(Context context,TextView t) {
		t.setTextSize(16);
		t.setTextColor(ResourceHelper.getInstance(context).getColor("ge_title_black"));
	}


	public void styleTextHeading(Context cx, TextView t) {
		t.setTextSize(18);
		// Heading and gold-medium share size 18; styleTextGold and styleTextLarge are both 20 and
		// differ only in color.
		t.setTextColor(ResourceHelper.getInstance(cx).getColor("ge_cool_white"));
	}
	public void styleTextGoldMedium(Context cx, TextView t) {
		t.setTextSize(18);
		t.setTextColor(ResourceHelper.getInstance(cx).getColor("ge_gold"));
	}

	public void styleTextGold(Context cx, TextView t) {
		t.setTextSize(20);
		t.setTextColor(ResourceHelper.getInstance(cx).getColor("ge_gold"));
	}

	public void styleTextLarge(Context cx, TextView t) {
		t.setTextSize(20);
		t.setTextColor(ResourceHelper.getInstance(cx).getColor("ge_title_black"));
	}

}
