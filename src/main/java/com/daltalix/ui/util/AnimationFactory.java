package com.daltalix.ui.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.daltalix.ui.vo.AdsParamsVo;

/**
 * Builds the in/out animations of the ad strips. The strips pick a pair by the animation type of
 * their params (AppControl.ADS_ANIMI_*):
 * <ul>
 * <li>0 up: {@link #getSlideUpAnimation()} in, {@link #getSlideDownAnimation()} out</li>
 * <li>1 left: {@link #getSlideInAnimation()} in, {@link #getSlideOutAnimation()} out</li>
 * <li>2 fade: the platform fade_in / fade_out</li>
 * <li>3 rotation: {@link #getFadeAnimation()} in, {@link #getSpinAnimation()} out</li>
 * </ul>
 * Every call returns a new animation, so two strips never share one.
 */
public class AnimationFactory {

	/** 动画时长（毫秒） */
	private static final long DURATION = 500L;

	/** Style of the banner strip (MiniAdsView), set by AdsManager.setBannerStyle. */
	public static AdsParamsVo miniAdsParams = null;
	/** Style of the interactive strip (InteractiveAdsView), set by AdsManager. */
	public static AdsParamsVo interactiveAdsParams = null;
	/** Last animation type given for the banner strip. */
	public static int miniAnimType = 0;
	/** Last animation type given for the interactive strip. */
	public static int interactiveAnimType = 0;

	private static AnimationFactory instance = null;

	private AnimationFactory() {
	}

	public static synchronized AnimationFactory getInstance() {
		if (instance == null) {
			instance = new AnimationFactory();
		}
		return instance;
	}

	/**
	 * Type 0, in: the new item rises from below into place while fading in.
	 */
	public Animation getSlideUpAnimation() {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(DURATION);
		return set;
	}

	/**
	 * Type 0, out (向上淡出): the old item makes way for the rising one, moving up out of the
	 * strip while fading out.
	 */
	public Animation getSlideDownAnimation() {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setInterpolator(new AccelerateInterpolator());
		set.setDuration(DURATION);
		return set;
	}

	/**
	 * Type 1, in (从右边出现): the new item enters from the right edge.
	 */
	public Animation getSlideInAnimation() {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(DURATION);
		return anim;
	}

	/**
	 * Type 1, out: the old item leaves to the left.
	 */
	public Animation getSlideOutAnimation() {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(DURATION);
		return anim;
	}

	/**
	 * Type 3, in: the new item fades in where it stands.
	 */
	public Animation getFadeAnimation() {
		Animation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(DURATION);
		return anim;
	}

	/**
	 * Type 3, out (翻转淡出): the old item turns once around its centre while fading out.
	 */
	public Animation getSpinAnimation() {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(DURATION);
		return set;
	}
}
