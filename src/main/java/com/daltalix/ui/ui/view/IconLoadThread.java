/*
 * Background thread that loads an ad icon synchronously and stores it on the ad record. It then
 * sends a code 1 message to the view's handler, which carries the bitmap, the target TextView and
 * the scale.
 */
package com.daltalix.ui.ui.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.TextView;

import com.daltalix.ui.vo.DevAdsVo;

import java.util.HashMap;
import java.util.Map;

class IconLoadThread extends Thread {
    final MiniAdsView adsView;
    private final DevAdsVo adsVo;
    private final TextView textView;
    private final float scale;

    IconLoadThread(MiniAdsView ads, DevAdsVo adsVo, TextView tv, float scale) {
        adsView = ads;
        this.adsVo = adsVo;
        this.textView = tv;
        this.scale = scale;
    }

    @Override
    public void run() {
        Bitmap bitmap = adsView.imageApi.loadImageSync(adsVo.getSoftIconUrl());
        adsVo.setSoftIcon(bitmap);
        // The keys pic, tv and scale must match the ones IconDrawHandler reads; the scale is boxed
        // as a Float.
        Message msg = Message.obtain();
        msg.what = 1;
        Map map = new HashMap();
        map.put("pic", bitmap);
        map.put("tv", textView);
        map.put("scale", scale);
        msg.obj = map;
        adsView.handler.sendMessage(msg);
    }
}
