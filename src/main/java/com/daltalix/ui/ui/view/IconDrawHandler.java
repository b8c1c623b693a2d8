/*
 * Handler that, for message code 1, turns a loaded bitmap into a round icon and sets it as the
 * left compound drawable of a TextView. The message object is the map built by IconLoadThread,
 * with the keys pic, tv and scale. The icon is sized to 60 times scale on both sides, so a scale
 * of 1.5 gives 90 by 90 pixels. Other message codes are ignored.
 */
package com.daltalix.ui.ui.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.daltalix.ui.business.drawable.BitmapHelper;

import java.util.Map;

class IconDrawHandler extends Handler {
    final MiniAdsView adsView;

    IconDrawHandler(MiniAdsView ads) {
        adsView = ads;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            Map map = (Map) msg.obj;
            Bitmap bitmap = (Bitmap) map.get("pic");
            TextView tv = (TextView) map.get("tv");
            // IconLoadThread stores the scale as a boxed Float, so it is read back through its
            // string form.
            float scale = Float.parseFloat(map.get("scale").toString());
            Bitmap roundPic = BitmapHelper.toRoundBitmap(bitmap);

            // 获得Drawable
            Drawable drawable = new BitmapDrawable(roundPic);

            // 设置图片大小
            drawable = BitmapHelper.resizeDrawable(
                    adsView.context, drawable, (int) (60 * scale), (int) (60 * scale));

            // 设置到控件中
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            break;

        default:
            break;
        }
    }
}
