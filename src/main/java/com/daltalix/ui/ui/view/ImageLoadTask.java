/*
 * Runs on a pool thread. It downloads the two image URLs and the ad's icon synchronously through
 * the dialog's imageLoader and fills the shared bitmaps array. It stores the icon on the ad. Only
 * when all three loads succeed does it post a what 1 message to the dialog's handler, which does
 * the layout on the handler's thread.
 */
package com.daltalix.ui.ui.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.daltalix.ui.vo.DevAdsVo;

import java.util.HashMap;
import java.util.Map;

/** 图片加载任务 */
class ImageLoadTask implements Runnable {
	final SingleCustomAdsDialog dialog;
	private final String[] imageUrls;
	private final Bitmap[] bitmaps;
	private final DevAdsVo adVo;
	private final ImageView[] imageViews;
	private final ImageView iconView;

	ImageLoadTask(SingleCustomAdsDialog singleCustomAdsView, String[] imageUrls, Bitmap[] bitmaps, DevAdsVo adVo, ImageView[] imageViews,ImageView iconView) {
		this.dialog = singleCustomAdsView;
		this.imageUrls = imageUrls;
		this.bitmaps = bitmaps;
        this.adVo = adVo;
		this.imageViews = imageViews;
		this.iconView = iconView;
	}

	/**
	 * 执行加载图片
	 */
	@Override
	public void run() {

		/** 截图 */
		bitmaps[0] = dialog.imageLoader.loadImageSync(imageUrls[0]);
		bitmaps[1] = dialog.imageLoader.loadImageSync(imageUrls[1]);
		Bitmap icon = dialog.imageLoader.loadImageSync(adVo.getSoftIconUrl());
		// The icon is stored on the ad even when the load returned null.
		adVo.setSoftIcon(icon);
        // If any of the three loads fails, no message is sent and the views keep their loading
        // placeholders.
        if(bitmaps[0]!=null&&bitmaps[1]!=null && icon!=null ){
        	Message msg = Message.obtain();
        	Map<String,Object> map =  new HashMap<String, Object>();
        	// The same arrays that buildLayout created go back to the handler, so index 0 of the
        	// views still pairs with URL 0.
        	map.put("bitmap", bitmaps);
        	map.put("view", imageViews);
        	map.put("imgIcon", iconView);
        	map.put("icon", icon);
        	msg.obj = map;
        	msg.what = 1;
        	dialog.handler.sendMessage(msg);
        }
	}
}
