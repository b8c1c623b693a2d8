/*
 * Rotating ad banner: each ad gets its own ImageView in a ViewFlipper that changes every 3
 * seconds, and each image's icon is fetched by an IconLoadRunnable on the shared thread pool. Each
 * view carries its ad as its tag. A click looks up the ad of the child currently shown and acts on
 * its URL type. Per-ad parameters can override the banner size and the global animation type
 * before setAnimiType chooses the in and out animations.
 */
package com.daltalix.ui.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.ImageApiProvider.ImageApiFactory;
import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.util.AdClickHandler;
import com.daltalix.ui.util.AnimationFactory;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ScoreCounter;
import com.daltalix.ui.util.ThreadPoolManager;
import com.daltalix.ui.vo.AdsParamsVo;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;
import java.util.Random;

/**
 * 交互广告
 */
public class InteractiveAdsView extends ViewFlipper implements View.OnClickListener {

	Context context;
	List ads;
	Handler refreshHandler;
	AsyncImageApi imageLoader;
	Random random;
	AnimationFactory animator;

	public InteractiveAdsView(Context context, List ads) {
		super(context);
		this.context = context;
		this.ads = ads;
		this.imageLoader = ImageApiFactory.getImageApi(this.context);
		this.random = new Random();
		// Bound to the main looper, so any message it receives is handled on the main thread.
		this.refreshHandler = new IconLoadHandler(this, this.context
				.getMainLooper());
		setupViews();
	}

	private void setupViews() {
		animator = AnimationFactory.getInstance();
		// -1 means no width was given, and it is replaced by the screen width below. Both values
		// are declared outside the loop, so an ad without its own params inherits the previous
		// ad's size.
		int adsWidth = -1; // 广告在交互广告处按比例显示 文字和图片
		int adsHeight = 60;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		this.removeAllViews();
		this.setFlipInterval(3000);
		this.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		for (int i = 0; i < ads.size(); i++) {
			DevAdsVo ad = (DevAdsVo) ads.get(i);
			AdsParamsVo p = ad.getParams();
			if (p != null) {
				if (p.getAdsWidth() != null) {
					adsWidth = p.getAdsWidth();
				}
				if (p.getAdsHeight() != null) {
					adsHeight = p.getAdsHeight();
				}
				if (p.getAdsAnimType() != null) {
					AnimationFactory.interactiveAnimType = p.getAdsAnimType();
				}
			}
			// Widths that are negative or at least the screen width fall back to the full screen
			// width.
			if (adsWidth >= screenWidth || adsWidth < 0) {
				adsWidth = screenWidth;
			}
			TextView tv = new TextView(context);
			ImageView iv = new ImageView(context);

			if (screenWidth < screenHeight) {
				// Portrait screens 480px wide or more scale the height by width/480: a 720px-wide
				// screen gives 1.5, so a 60px height becomes 90. Narrower screens use the raw
				// size.
				double counts = (double) screenWidth / (double) 480;
				if (screenWidth >= 480) {
					iv.setLayoutParams(new FrameLayout.LayoutParams(adsWidth,
							(int) (adsHeight * counts)));
					tv.setLayoutParams(new FrameLayout.LayoutParams(adsWidth,
							(int) (adsHeight * counts)));
				} else {
					iv.setLayoutParams(new FrameLayout.LayoutParams(adsWidth,
							adsHeight));
					tv.setLayoutParams(new FrameLayout.LayoutParams(adsWidth,
							adsHeight));
				}
			} else {
				// In landscape the factor uses 90% of the width and also fixes the width at 480
				// times that factor: 1280px gives 2.4, so the banner is 1152 by 144 for a 60px
				// height.
				double counts = (double) screenWidth * 0.9 / (double) 480;
				if (screenWidth >= 480) {
					iv.setLayoutParams(new FrameLayout.LayoutParams(
							(int) (480 * counts), (int) (adsHeight * counts)));
					tv.setLayoutParams(new FrameLayout.LayoutParams(
							(int) (480 * counts), (int) (adsHeight * counts)));
				} else {
					iv.setLayoutParams(new FrameLayout.LayoutParams(adsWidth,
							adsHeight));
					tv.setLayoutParams(new FrameLayout.LayoutParams(adsWidth,
							adsHeight));
				}
			}

			tv.setGravity(Gravity.CENTER);
			tv.setText(ad.getSoftName());
			tv.setVisibility(VISIBLE);
			iv.setPadding(2, 2, 2, 2);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The image is fetched on the shared thread pool while the ImageView is added right
			// away.
			IconLoadRunnable task = new IconLoadRunnable(this, ad, iv);
			ThreadPoolManager.getInstance().execute(task);
			iv.setVisibility(VISIBLE);
			tv.setVisibility(GONE);
			iv.setOnClickListener(this);
			// The tag is how onClick finds the ad behind the child being shown.
			iv.setTag(ad);
			this.addView(iv);
		}
		setAnimiType();
		this.startFlipping();

	}

	private void openUrl(String url) {
		// Any failure to start a viewer, such as no activity handling the URI, is logged instead
		// of thrown.
		Uri curUrl = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, curUrl);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.exception("InteractiveAdsView", e);
		}
	}

	@Override
	public void onClick(View v) {
		// In debug mode every click opens the score wall, whatever the ad.
		if (AdsManager.debugMode) {
			AdsManager.getInstance(context).openScoreWall();
			return;
		}
		ScoreCounter.count = 0;
		AdsManager.loadState = 0;
		// The ad comes from the child shown at click time, so it matches the image on screen.
		DevAdsVo ad = (DevAdsVo) this.getCurrentView().getTag();
		switch (ad.getSoftUrlType()) {
		// URL type 1 marks the ad as type 3 and hands it to AdClickHandler, 2 opens softDown in a
		// viewer, and 3 or any other value opens the score wall.
		case 1:
			ad.setAd_type(3);
			new AdClickHandler(context, null).handleClick(ad);
			break;
		case 2:
			openUrl(ad.getSoftDown());
			break;
		case 3:
			AdsManager.getInstance(context).openScoreWall();
			break;
		default:
			AdsManager.getInstance(context).openScoreWall();

		}
	}

	/**
	 * 设置动画效果 type = 0向上淡出 1 从右边出现 2 平滑淡入淡出 3 翻转淡出
	 */
	public void setAnimiType() {
		// Missing params or a missing type fall back to slide up and down, the same pair used for
		// unknown type values.
		if (AnimationFactory.interactiveAdsParams != null
				&& AnimationFactory.interactiveAdsParams.getAdsAnimType() != null) {
			switch (AnimationFactory.interactiveAdsParams.getAdsAnimType()) {
			case 0:
				this.setInAnimation(animator.getSlideUpAnimation());
				this.setOutAnimation(animator.getSlideDownAnimation());
				break;
			case 1:
				this.setInAnimation(animator.getSlideInAnimation());
				this.setOutAnimation(animator.getSlideOutAnimation());
				break;
			case 2:
				this.setInAnimation(AnimationUtils.loadAnimation(context,
						android.R.anim.fade_in));
				this.setOutAnimation(AnimationUtils.loadAnimation(context,
						android.R.anim.fade_out));
				break;
			case 3:
				this.setInAnimation(animator.getFadeAnimation());
				this.setOutAnimation(animator.getSpinAnimation());
				break;
			default:
				this.setInAnimation(animator.getSlideUpAnimation());
				this.setOutAnimation(animator.getSlideDownAnimation());
				break;
			}
		} else {
			this.setInAnimation(animator.getSlideUpAnimation());
			this.setOutAnimation(animator.getSlideDownAnimation());
		}
	}
}
