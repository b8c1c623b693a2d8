/*
 * Builds a looping loading indicator: every constructor calls initView, which inflates the loading
 * layout to fill this view, gives it a grey background, and sets a five-frame AnimationDrawable as
 * the spinner image's background.
 */
package com.daltalix.ui.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltalix.ui.util.ResourceHelper;

public class MyLoading extends RelativeLayout {
	/**
	 * Parsed from the legacy string form of the platform API level.
	 */
	public static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	
	private ImageView loadingImage = null;
	private boolean shown=true;

	public MyLoading(Context context) {
		super(context);
		initView(context);
	}

	public MyLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context c) {
		View myLoading = ResourceHelper.getInstance(c).getLayout(c, "mobile7_ge_loading");    
		addView(myLoading, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		myLoading.setBackgroundColor(ResourceHelper.getInstance(c).getColor("ge_gray_litle"));
		loadingImage = (ImageView) ResourceHelper.getInstance(c).findView(myLoading,"iv_loading");

		// Five frames at 150 ms each make one 750 ms cycle, and setOneShot(false) repeats that
		// cycle indefinitely. The animation starts at once, inside the constructor.
		AnimationDrawable anim = new AnimationDrawable();
        anim.addFrame(ResourceHelper.getInstance(c).getDrawable("ge_loading"), 150);
        anim.addFrame(ResourceHelper.getInstance(c).getDrawable("ge_loading1"), 150);
        anim.addFrame(ResourceHelper.getInstance(c).getDrawable("ge_loading2"), 150);
        anim.addFrame(ResourceHelper.getInstance(c).getDrawable("ge_loading3"), 150);
        anim.addFrame(ResourceHelper.getInstance(c).getDrawable("ge_loading4"), 150);
        anim.setOneShot(false);
        
        loadingImage.setBackgroundDrawable(anim);
        loadingImage.setVisibility(VISIBLE);
        anim.start();
	}
	
}
