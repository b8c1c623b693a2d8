/*
 * Shows a list of DevAdsVo ads as a flipping banner: buildViews turns each ad into a LinearLayout
 * holding one single-line TextView, tags the layout with its ad, and starts flipping every 3000
 * ms. Only the (Context, List) constructor sets the fields that buildViews reads and registers the
 * click listener. A click reads the ad back from the current child's tag and hands it to
 * AdClickHandler, or opens the score wall in debug mode. Each ad also starts an IconLoadThread
 * that is given this view, the ad, its TextView and the scale ratio, and the handler field holds
 * an IconDrawHandler built on this view.
 */
package com.daltalix.ui.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.ImageApiProvider.ImageApiFactory;
import com.daltalix.ui.business.drawable.BitmapHelper;
import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.util.AdClickHandler;
import com.daltalix.ui.util.AnimationFactory;
import com.daltalix.ui.util.ScoreCounter;
import com.daltalix.ui.vo.AdsParamsVo;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;

public class MiniAdsView extends ViewFlipper implements View.OnClickListener{

	Context context;
	/**
	 * Raw list whose items are cast to DevAdsVo; the flipper gets one child per item, in list
	 * order.
	 */
	List ads;
	AnimationFactory animHelper;
	AsyncImageApi imageApi;
	
	public MiniAdsView(Context context) {
		super(context);
		this.context = context;
	}

	public MiniAdsView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
	
	public MiniAdsView(Context context,List data) {
		super(context);
		this.context = context;
		this.ads = data;
		// imageApi must be set before buildViews, which loads the placeholder icon through it.
		this.imageApi = ImageApiFactory.getImageApi(context);
		setOnClickListener(this);
		buildViews();
	}
	
	private void buildViews(){
		animHelper = AnimationFactory.getInstance();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		float ratio = 1;
		
		// 以480为基准，按屏幕短边计算缩放比例
		if(screenWidth < screenHeight){
			// Example: a 720x1280 screen gives 720/480 = 1.5, and a 320x480 screen gives about
			// 0.67.
			ratio = screenWidth / 480f;
		}else{
			ratio = screenHeight / 480f;
		}
		
		setFlipInterval(3000);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		this.removeAllViews();
		
		// These defaults are declared outside the loop, so an ad whose params leave a field null
		// inherits the previous ad's value, not the default.
		int bgColor = Color.BLACK;
		int fgColor = Color.RED;
		int textSize = 9;
		int adsWidth = LayoutParams.FILL_PARENT;
		int adsHeight = LayoutParams.WRAP_CONTENT;
		
		for(int i=0;i < ads.size();i++){
			DevAdsVo vo = (DevAdsVo) ads.get(i);
			AdsParamsVo adsParamsVo = vo.getParams();
			if(adsParamsVo != null){
				if(adsParamsVo.getAdsWidth() != null){
					adsWidth = adsParamsVo.getAdsWidth().intValue();
				}
				if(adsParamsVo.getAdsTypeFaceSize() != null){
					textSize = adsParamsVo.getAdsTypeFaceSize().intValue();
				}
				if(adsParamsVo.getAdsForegoundColor() != null){
					fgColor = adsParamsVo.getAdsForegoundColor().intValue();
				}
				if(adsParamsVo.getAdsBgColor() != null){
					bgColor = adsParamsVo.getAdsBgColor().intValue();
				}
				if(adsParamsVo.getAdsHeight() != null){
					adsHeight = adsParamsVo.getAdsHeight().intValue();
				}
				if(adsParamsVo.getAdsAnimType() != null){
					// miniAnimType is a static shared field, so with several ads the last non-null
					// type wins.
					AnimationFactory.miniAnimType = adsParamsVo.getAdsAnimType().intValue();
				}
			}
			
			TextView tv = new TextView(context);
			LinearLayout layout = new LinearLayout(context);

			tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			tv.setTextSize(textSize);
			tv.setBackgroundColor(bgColor);
			tv.setTextColor(fgColor);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			
			// Text only scales up: at ratio 1.5 size 9 becomes 13.5, while below 1 it stays at the
			// configured size.
			if(ratio > 1){
				tv.setTextSize(textSize * ratio);
			}else{
				tv.setTextSize(textSize);
			}
			tv.setGravity(Gravity.CENTER);

			// The placeholder icon is sized to 80*ratio pixels square, so unlike the text it also
			// shrinks on small screens, for example to 53 px at ratio 0.67.
			Bitmap temp = imageApi.loadBitmap("ge_loading1.png");
			BitmapDrawable drawable = new BitmapDrawable(temp);
			tv.setCompoundDrawablesWithIntrinsicBounds(
							BitmapHelper.resizeDrawable(context,drawable,(int)(80*ratio),(int)(80*ratio)),
							null, 
							null, 
							null);
			IconLoadThread loadThread = new IconLoadThread(this,vo,tv,ratio);
			loadThread.start();
			
			tv.setText(" "+vo.getSoftComm());
			layout.setLayoutParams(new LayoutParams(adsWidth,adsHeight));
			layout.addView(tv);
			// onClick later reads this tag back through getCurrentView().
			layout.setTag(ads.get(i));

			addView(layout);
		}
		// Animations are chosen only after all children are added, and then flipping starts.
		setAnimiType();
		startFlipping();
	}
	
	@Override
	public void onClick(View v) {
		if(AdsManager.debugMode){
			AdsManager.getInstance(context).openScoreWall();
		}else{
			// The ad type is forced to 3 and the shared counters are reset before the click is
			// handled.
			DevAdsVo adsVo = (DevAdsVo) getCurrentView().getTag();
			adsVo.setAd_type(3);
			ScoreCounter.count = 0;
			AdsManager.loadState = 0;
			new AdClickHandler(context,null).handleClick(adsVo);
		}
	}
	
	/**
	 * Missing params or an unknown type fall back to slide up and slide down. This reads
	 * miniAdsParams, not the miniAnimType set in buildViews.
	 */
	public void setAnimiType(){
		if(AnimationFactory.miniAdsParams != null && AnimationFactory.miniAdsParams.getAdsAnimType() != null){
			switch (AnimationFactory.miniAdsParams.getAdsAnimType()) {
				case 0:
					setInAnimation(animHelper.getSlideUpAnimation());
					setOutAnimation(animHelper.getSlideDownAnimation());
					break;
				case 1:
					setInAnimation(animHelper.getSlideInAnimation());
					setOutAnimation(animHelper.getSlideOutAnimation());
					break;
				case 2:
					setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
					setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
					break;
				case 3:
					setInAnimation(animHelper.getFadeAnimation());
					setOutAnimation(animHelper.getSpinAnimation());
					break;
				default:
					setInAnimation(animHelper.getSlideUpAnimation());
					setOutAnimation(animHelper.getSlideDownAnimation());
					break;
			}
		}else{
			setInAnimation(animHelper.getSlideUpAnimation());
			setOutAnimation(animHelper.getSlideDownAnimation());
		}
	}
	
	Handler handler = new IconDrawHandler(this);
	
}
