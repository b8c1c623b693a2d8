/*
 * Builds, fills and shows a dialog for the first ad in a list. The header holds an icon, name and
 * version, size and a download button, and a scrolling body holds a comment, an introduction and
 * two images. All of this happens during construction: the list constructor chains to the themed
 * one, which creates an AdImageHandler, then sets the context, list and image loader that
 * buildLayout needs. buildLayout hands image downloads to an ImageLoadTask on the
 * ThreadPoolManager pool. AdImageHandler later reads contentWidth, imageType and imageContainer
 * and writes the two LayoutParams fields. Without two usable image URLs only a toast appears and
 * the dialog is never shown.
 */
package com.daltalix.ui.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.ImageApiProvider.ImageApiFactory;
import com.daltalix.ui.business.drawable.BitmapHelper;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceUtil;
import com.daltalix.ui.util.ScreenUtil;
import com.daltalix.ui.util.ThreadPoolManager;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;

/**
 * 自定义单项广告
 */
public class SingleCustomAdsDialog extends Dialog{
	/**
	 * Only element 0 is ever read, cast to DevAdsVo.
	 */
	private List adsList = null;
	/**
	 * Set only by the list constructor; the themed constructor alone leaves this and imageLoader
	 * null.
	 */
	Context context = null;
	AsyncImageApi imageLoader = null;//异步加载图片utils
	private final String tag = "SingleCustomAdsView";
	private ImageView firstImageView = null;
	private ImageView secondImageView = null;
	/**
	 * Content width in pixels, 80% of the screen width, read by AdImageHandler to scale the
	 * images.
	 */
	int contentWidth = 0;
	/**
	 * Whichever of the two image rows buildLayout picked; AdImageHandler empties and refills it.
	 */
	LinearLayout imageContainer = null;
	/**
	 * Null until buildLayout finds two usable URLs, then "1" or "2".
	 */
	String imageType = null;
	Handler handler;
	/**
	 * These two fields are written by AdImageHandler when the images arrive, replacing the
	 * placeholder params set in buildLayout.
	 */
	LinearLayout.LayoutParams firstImageParams;
	LinearLayout.LayoutParams secondImageParams;

	/**
	 * AdImageHandler uses the default Handler constructor, so this must run on a thread with a
	 * Looper, normally the main thread.
	 */
	public SingleCustomAdsDialog(Context context, int theme) {
		super(context, theme);
		handler = new AdImageHandler(this);
	}
	
	public SingleCustomAdsDialog(Context context, List adsList) {
		// The dialog style is looked up by resource name at runtime. Because this() must come
		// first, the handler exists before the fields buildLayout uses are assigned.
		this(context,ResourceUtil.getStaticIntField(context, "style", "ge_dialogstyle"));
		this.context = context;
		this.adsList = adsList;
		imageLoader = ImageApiFactory.getImageApi(context);
		// buildLayout may call show(), so the dialog can appear before the constructor returns.
		buildLayout();
	}

	/**
	 * 使用Linearlayout 布局，标题布局使用RelativeLayout 
	 */
	private void buildLayout(){
		// An empty adsList makes get(0) throw IndexOutOfBoundsException; entries after the first
		// are ignored.
		DevAdsVo softVo = (DevAdsVo)adsList.get(0);
		ScreenUtil screenUtil = ScreenUtil.getInstance();
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// The cast truncates: a 1080 px screen gives 864, and a 721 px screen gives 576 (from
		// 576.8).
		contentWidth = (int) (screenUtil.getScreenWidth(context) * 0.8);//设置给的比例宽度
		// Used only at addContentView, so the whole dialog content is contentWidth wide.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		//标题布局 标题（ImageView icon,Button downbtn）
		RelativeLayout titleLayout = new RelativeLayout(context);
		// The header background is loaded by asset name through the image loader, not from a
		// resource ID.
		Drawable drawable = imageLoader.loadDrawable("ge_info_head.9.png");
		/**标题高度*/
		int titleHeight = drawable.getIntrinsicHeight();
		titleLayout.setBackgroundDrawable(drawable);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		//按钮
		Button button = new Button(context);
		// The IDs 50502, 50503 and 50504 are what the RIGHT_OF, LEFT_OF and BELOW rules below
		// refer to, so changing one means changing those rules too.
		button.setId(50502);
		button.setPadding(5, 5, 5, 5);
		Drawable drawable1 = imageLoader.loadDrawable("ge_info_down_pressed.png");
		int buttonHeight = drawable1.getIntrinsicHeight();
		Drawable drawable2 = imageLoader.loadDrawable("ge_info_down.png");
	    button.setBackgroundDrawable(BitmapHelper.createStateDrawable(drawable1, drawable2));
		button.setText("免费下载");
		button.setTextColor(Color.BLACK);
		button.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight));
		button.setTextSize(17);
		RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The button sits 5 dp from the right edge, centred vertically in the header.
		paramsButton.rightMargin = screenUtil.dipToPx(context, 5);
		paramsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		paramsButton.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		titleLayout.addView(button, paramsButton);
		
		//图标
		ImageView ig = new ImageView(context);
		ig.setId(50503);
		ig.setContentDescription("示例公司");
		ig.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The icon shows a loading placeholder until AdImageHandler sets the rounded icon; this
		// view is passed to ImageLoadTask as iconView.
		ig.setImageBitmap(imageLoader.loadBitmap("ge_loading3.png"));
		// The icon is a 60 dp square pinned to the left edge.
		RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(screenUtil.dipToPx(context, 60), screenUtil.dipToPx(context, 60));
		paramsImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsImg.setMargins(5, 10, 0, 10);
		paramsImg.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE); 
		titleLayout.addView(ig, paramsImg);
		
		//应用名称
		TextView softnameText = new TextView(context);
		softnameText.setId(50504);
		// For example, name "Foo" and version "1.2" produce "Foo V1.2".
		softnameText.setText(softVo.getSoftName()+" V"+softVo.getSoftVersion());
		// A marquee scrolls only on a single line in a focused view; the repeat limit -1 makes it
		// repeat without end.
		softnameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		softnameText.setMarqueeRepeatLimit(-1);
		softnameText.setSingleLine(true);
		softnameText.setFocusable(true);
		softnameText.setFocusableInTouchMode(true);
		softnameText.setHorizontallyScrolling(true);
		softnameText.setTextSize(20);
		softnameText.setTextColor(Color.WHITE);
		
		RelativeLayout.LayoutParams paramsSoftNameText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsSoftNameText.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Placing the name right of the icon and left of the button keeps long names from
		// overlapping either one.
		paramsSoftNameText.addRule(RelativeLayout.RIGHT_OF,50503);
		paramsSoftNameText.addRule(RelativeLayout.LEFT_OF,50502);
		paramsSoftNameText.setMargins(5, 10, 5, 0);
		titleLayout.addView(softnameText, paramsSoftNameText);
		
		//应用大小text
		LinearLayout textSizeLayout = new LinearLayout(context);
		textSizeLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams softSizeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		softSizeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The size row goes under the name and beside the icon, so it depends on the name's ID
		// 50504.
		softSizeParams.addRule(RelativeLayout.BELOW, 50504);
		softSizeParams.addRule(RelativeLayout.RIGHT_OF,50503);
		softSizeParams.setMargins(5,2,0,5);
		titleLayout.addView(textSizeLayout, softSizeParams);
		TextView softsizeTextLeft = new TextView(context);
		softsizeTextLeft.setTextColor(Color.WHITE);
		softsizeTextLeft.setTextSize(15);
		softsizeTextLeft.setText("大小：");
		softsizeTextLeft.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textSizeLayout.addView(softsizeTextLeft);
		TextView softsizeTextRight = new TextView(context);
		// The size value is shown with "M" appended, e.g. 12 becomes "12M".
		softsizeTextRight.setText(softVo.getSoftSize()+"M");
		softsizeTextRight.setTextColor(Color.WHITE);
		softsizeTextRight.setTextSize(15);
		softsizeTextRight.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
		textSizeLayout.addView(softsizeTextRight);
		
		/**标题布局组装完成*/
		linearLayout.addView(titleLayout);
		
		//使用scrollview
		ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(Color.WHITE);
		scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(scrollView);
		//布局分块
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(contentLayout);
		
		//简介顶部
		LinearLayout softCommonttitleLayout = new LinearLayout(context);
		softCommonttitleLayout.setOrientation(LinearLayout.VERTICAL);
		softCommonttitleLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout.addView(softCommonttitleLayout);
		//应用简介text
		TextView commonText = new TextView(context);
		commonText.setTextColor(Color.BLACK);
		commonText.setGravity(Gravity.CENTER);
		commonText.setText(softVo.getSoftComm());
		LinearLayout.LayoutParams commontParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);		
		commontParams.setMargins(10, 10, 0, 10);
		softCommonttitleLayout.addView(commonText,commontParams);
		
		//内容简介顶部
		LinearLayout title2 = new LinearLayout(context);
		title2.setBackgroundColor(Color.GRAY);
		title2.setOrientation(LinearLayout.VERTICAL);
		title2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout.addView(title2);
		
		//内容简介
		TextView introduce = new TextView(context);
		introduce.setTextSize(17);
		introduce.setTextColor(Color.BLACK);
		introduce.setText("内容简介");
		introduce.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams paramsIntroduce = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsIntroduce.setMargins(0, 5, 0, 5);
		paramsIntroduce.gravity = Gravity.CENTER_HORIZONTAL;	
		title2.addView(introduce,paramsIntroduce);
		
		//内容内容部分
		TextView softIntroduceText = new TextView(context);
		softIntroduceText.setTextColor(Color.BLACK);
		softIntroduceText.setText(softVo.getSoftIntroduce());
		LinearLayout.LayoutParams softIntroduceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		softIntroduceParams.setMargins(10, 10, 10, 10);
		contentLayout.addView(softIntroduceText,softIntroduceParams);
		
		//截图顶部
		LinearLayout title3 = new LinearLayout(context);
		title3.setBackgroundColor(Color.GRAY);
		title3.setOrientation(LinearLayout.VERTICAL);
		title3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout.addView(title3);
		
		//截图
		TextView shotstext = new TextView(context);
		shotstext.setGravity(Gravity.CENTER);
		shotstext.setTextColor(Color.BLACK);
		shotstext.setTextSize(17);
		shotstext.setText("截图");
		LinearLayout.LayoutParams shotstextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		shotstextParams.gravity = Gravity.CENTER_HORIZONTAL;	
		shotstextParams.setMargins(0, 5, 0, 5);
		shotstext.setLayoutParams(shotstextParams);
		title3.addView(shotstext);
		
		//应用内容截图
		LinearLayout showImageLayout = new LinearLayout(context);
		showImageLayout.setOrientation(LinearLayout.HORIZONTAL);
		showImageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout.addView(showImageLayout);
		//显示屏幕截图
		ImageView firstShotView = new ImageView(context);
		firstShotView.setScaleType(ImageView.ScaleType.FIT_START);
		firstShotView.setContentDescription("示例公司");
		// The fixed 320 px height and weight 1 are placeholders; AdImageHandler replaces them once
		// the real images are measured.
		LinearLayout.LayoutParams imageParam1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 320, 1);
		firstShotView.setImageBitmap(imageLoader.loadBitmap("ge_loading3.png"));
		imageParam1.setMargins(10, 10, 10, 10);
		showImageLayout.addView(firstShotView, imageParam1);
		
		//显示屏幕截图
		ImageView secondShotView = new ImageView(context);
		secondShotView.setScaleType(ImageView.ScaleType.FIT_START);
		secondShotView.setContentDescription("示例公司");
		LinearLayout.LayoutParams imageParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 320, 1);
		imageParam2.setMargins(0, 10, 10, 10);
		showImageLayout.addView(secondShotView, imageParam2);
		secondShotView.setImageBitmap(imageLoader.loadBitmap("ge_loading3.png"));
		
		//显示自定义jpg广告图片
		LinearLayout imageDiyLayout = new LinearLayout(context);
		imageDiyLayout.setOrientation(LinearLayout.VERTICAL);
		imageDiyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// The custom-image block has a fixed height of 250 dp.
		imageDiyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ScreenUtil.dipToPx(context, 250.0F)));
		contentLayout.addView(imageDiyLayout);
		//第一张
		final ImageView firstImageViewDiy = new ImageView(context);
		// Both custom-image views start hidden and are shown later only if type "2" chooses them.
		firstImageViewDiy.setVisibility(View.GONE);
		firstImageViewDiy.setContentDescription("示例公司");
		LinearLayout.LayoutParams imageParam1Diy = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		imageParam1Diy.setMargins(10, 10, 10, 0);
		imageDiyLayout.addView(firstImageViewDiy, imageParam1Diy);
		// The placeholder background is found by drawable resource name through ResourceUtil.
		firstImageViewDiy.setBackgroundResource(ResourceUtil.getStaticIntField(context, "drawable", "ge_loading"));
		
		//第二张
		final ImageView secondImageViewDiy = new ImageView(context);
		secondImageViewDiy.setVisibility(View.GONE);
		secondImageViewDiy.setContentDescription("示例公司");
		LinearLayout.LayoutParams imageParam2Diy = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		imageParam2Diy.setMargins(10, 10, 10, 10);
		imageDiyLayout.addView(secondImageViewDiy, imageParam2Diy);
		String[] imageUrls = softVo.getSoftDiyImageUrl();

		// At least two non-empty URLs are required; any beyond the first two are never loaded.
		if(imageUrls == null || imageUrls.length < 2 || imageUrls[0] == null || imageUrls[0].equals("") || imageUrls[1] == null || imageUrls[1].equals("")){
			Toast.makeText(context, "自定义单项广告加载失败,请检查网络后重试~", Toast.LENGTH_LONG).show();
		}else{
			// Any type but "2" counts as "1", which AdImageHandler reads back too.
			imageType = "2".equals(softVo.getImageType()) ? "2" : "1";
			// Type "1" places the two images side by side in the screenshot row and hides the
			// custom block. Type "2" stacks them in the custom block and hides the screenshot row.
			if(imageType.equals("1")){//截图
				firstImageView = firstShotView;
				secondImageView = secondShotView;
				imageDiyLayout.setVisibility(View.GONE);
				imageContainer = showImageLayout;
			}else if(imageType.equals("2")){//自定义图片
				firstImageView = firstImageViewDiy;
				secondImageView = secondImageViewDiy;
				showImageLayout.setVisibility(View.GONE);
				imageContainer = imageDiyLayout;
			}	
			// The order matches the URLs and the bitmaps array: view 0 shows the image from URL 0.
			ImageView view[] = new ImageView[]{firstImageView,secondImageView};
			// Empty here; ImageLoadTask fills it on the pool thread and sends it to the handler.
			Bitmap[] bitmap = new Bitmap[2];
			//加载展示图片
			try {
				Runnable task = new ImageLoadTask(this, imageUrls, bitmap, softVo, view, ig);
				ThreadPoolManager.getInstance().execute(task);
			} catch (Exception e) {
				LogUtil.error(tag, e);
			}
			// The views become visible right away, before the images have arrived.
			firstImageView.setVisibility(View.VISIBLE);
			secondImageView.setVisibility(View.VISIBLE);

		    //下载按钮监听功能
			button.setOnClickListener(new AdClickListener(this, softVo));
			addContentView(linearLayout, layoutParams);
			// Touches outside the dialog do not close it; the dialog is shown here, inside the
			// constructor.
			setCanceledOnTouchOutside(false);
			show();
		}	
	}
	
	/***
	 * 圆角显示图片
	 */
	static Bitmap roundCorners(Bitmap bitmap,int roundPix) {  
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = roundPix;

		paint.setAntiAlias(true);
		// The new bitmap starts fully transparent, so only the rounded rectangle will have alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// Under SRC_IN the bitmap is kept only where the rounded rectangle has alpha, so the
		// rectangle's grey colour never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source and destination rectangles are the same, so the bitmap is copied 1:1 without
		// scaling.
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
		}
}
