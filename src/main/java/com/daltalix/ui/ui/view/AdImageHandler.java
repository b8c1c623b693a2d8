/*
 * Runs on the thread that built the dialog, because the dialog's constructor creates it with the
 * default Handler constructor. A what 1 message from ImageLoadTask carries the icon and two
 * images. The icon is rounded and shown. Both images are then sized from the dialog's contentWidth
 * and put into imageContainer. It relies on buildLayout having set imageType and imageContainer
 * first.
 */
package com.daltalix.ui.ui.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Map;

/** 图片加载Handler */
class AdImageHandler extends Handler {
	final SingleCustomAdsDialog dialog;

	AdImageHandler(SingleCustomAdsDialog singleCustomAdsView) {
		this.dialog = singleCustomAdsView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 加载完成
		case 1:

			// The keys read here must match the ones ImageLoadTask puts into the map.
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			/** 获取图标ImageView */
			ImageView imageViewIcon = (ImageView) map.get("imgIcon");
			Bitmap bitmapIcon = SingleCustomAdsDialog.roundCorners((Bitmap) map.get("icon"),10);
			/** 设置显示图片 */
			imageViewIcon.setImageBitmap(bitmapIcon);
			Bitmap bitmapImage[] = (Bitmap[]) map.get("bitmap");
			ImageView imageView[] = (ImageView[]) map.get("view");
			int width1 = bitmapImage[0].getWidth();
			int width2 = bitmapImage[1].getWidth();
			// Scales each image to half the content width less 30 px. For example, with
			// contentWidth 600 and an 800x480 image, (600-30)/2 is 285, and 800*285/480 gives 475.
			int height1 = bitmapImage[0].getHeight()*((dialog.contentWidth-30)/2)/width1;
			int height2 = bitmapImage[1].getHeight()*((dialog.contentWidth-30)/2)/width2;
			
			// After this step height1 holds the larger of the two heights, so both columns get the
			// same height.
			if(height1<=height2){
				height1 = height2;
			}
			if(dialog.imageType.equals("1")){
				/**图标全部按照两列等宽赋值**/
				dialog.firstImageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height1, 1);
				dialog.firstImageParams.setMargins(10, 10, 10, 10);
				dialog.secondImageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height1, 1);
				dialog.secondImageParams.setMargins(0, 10, 10, 10);
			}else if(dialog.imageType.equals("2")){
				/**图标全部按照等宽赋值**/
				int height = bitmapImage[0].getHeight()*(dialog.contentWidth-20)/width1+bitmapImage[1].getHeight()*(dialog.contentWidth-20)/width2;
				// Each stacked image gets the sum of both heights, each scaled to contentWidth
				// minus 20.
				dialog.firstImageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height, 1);
				dialog.firstImageParams.setMargins(10, 10, 10, 10);
				dialog.secondImageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height, 1);
				dialog.secondImageParams.setMargins(10, 0, 10, 10);
				
			}
			// The views must be removed first: in type "1" they are already children of this
			// container, and adding a view that has a parent throws.
			dialog.imageContainer.removeAllViews();
			dialog.imageContainer.addView(imageView[0], dialog.firstImageParams);
			dialog.imageContainer.addView(imageView[1], dialog.secondImageParams);
			imageView[0].setImageBitmap(bitmapImage[0]);
			imageView[1].setImageBitmap(bitmapImage[1]);

			break;
		default:
			break;
		}
	}
}
