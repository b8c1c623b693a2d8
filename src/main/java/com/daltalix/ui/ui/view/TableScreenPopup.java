/*
 * Popup that shows one image ad and is built and shown from its constructor. showPopAd picks a
 * random entry and falls back to entry 0 when that entry has no popup image. It sizes the window
 * to 80% of the screen width while keeping the image's aspect ratio, or to 90% of the image height
 * in landscape. It wires the close and ad-click listeners, then calls showFloatTip, which shows a
 * toast at the top and places the popup near the bottom. Exceptions during setup are logged and
 * swallowed, and nothing is shown when the list is empty or neither chosen entry has an image.
 */
package com.daltalix.ui.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalix.ui.business.ImageApiProvider.ImageApiFactory;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceHelper;
import com.daltalix.ui.util.ScreenUtil;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;

public class TableScreenPopup extends PopupWindow {
    private final String logTag = "TableScreenAdsView";

    /** activity */
    Activity activity = null;

    /** 广告数据 */
    private List adsList = null;

    private ResourceHelper resUtil = null;

    /**
     * Shared across instances: true only when the randomly chosen entry had an image, and false on
     * the fallback to entry 0, whether or not that entry has one.
     */
    public static boolean popAdShown = false;

    private View contentView = null;

    public TableScreenPopup(Activity a, List adsList) {
        activity = a;
        resUtil = ResourceHelper.getInstance(a);
        this.adsList = adsList;
        try {
            // Any exception here is only logged; a null list, for example, throws on size() and
            // the popup is never shown.
            showPopAd();
        } catch (Exception e) {
            LogUtil.e(logTag, e);
        }
    }

    /**
     * 加载插屏广告
     */
    private void showPopAd() {

        ImageApiFactory.getImageApi(activity);

        ScreenUtil screenUtil = ScreenUtil.getInstance();
        int size = adsList.size();

        // With size 4 and a random value of 0.73, 4 × 0.73 = 2.92 truncates to index 2. The index
        // always falls between 0 and size minus 1, and is not used when size is 0.
        int index = (int) (Math.random() * size);

        if (size > 0) {
            // 当前应该显示的位置上广告图片对象是否取到了？
            DevAdsVo ads = (DevAdsVo) adsList.get(index);
            Bitmap image = ads.getSoftPopImages();

            if (image == null) {
                LogUtil.d("TableScreenAdsView", "预计显示的插屏广告图片为空,显示第一个插屏广告");
                TableScreenPopup.popAdShown = false;

                // 改用第一个广告
                ads = (DevAdsVo) adsList.get(0);
                image = ads.getSoftPopImages();
            } else {
                LogUtil.d("TableScreenAdsView", "显示插屏广告:" + index);
                TableScreenPopup.popAdShown = true;
            }
            if (image != null) {
                // 获得屏幕宽度和高度
                int screenWidth = screenUtil.getScreenWidth(activity);
                int screenHeight = screenUtil.getScreenHeight(activity);
                // 插屏广告宽度
                int dispScreenWidth = (int) (screenUtil.getScreenWidth(activity) * 0.8);
                int adsImageHeight = image.getHeight();
                int adsImageWidth = image.getWidth();
                // Portrait example: a 1080 pixel screen gives 864, and a 600 by 400 image gives a
                // height of 400 × 864 / 600 = 576, with the multiply done before the integer
                // divide.
                int dispScreenHeight = adsImageHeight * dispScreenWidth / adsImageWidth;

                // 横屏时按图片高度计算大小
                if (screenWidth > screenHeight) {
                    dispScreenHeight = (int) (adsImageHeight * 0.9);
                    dispScreenWidth = adsImageWidth * dispScreenHeight / adsImageHeight;
                }

                // 读取布局
                contentView = resUtil.getLayout(activity, "mobile7_ge_tablescreen");
                contentView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                // 关闭按钮
                ImageView close = (ImageView) resUtil.findView(contentView, "iv_close_table_screen");
                close.setBackgroundDrawable(resUtil.getDrawable("ge_close_pop"));
                close.setOnClickListener(new PopupCloseListener(this));

                // 广告图片
                ImageView iv_adspic = (ImageView) resUtil.findView(contentView, "iv_table_screen");
                iv_adspic.setBackgroundDrawable(resUtil.getDrawable("ge_img_border"));
                iv_adspic.setImageBitmap(image);
                iv_adspic.setOnClickListener(new PopupAdClickListener(this, ads));

                // 设置软组件
                setContentView(contentView);
                // 设置弹出窗体的宽
                setWidth(dispScreenWidth);
                // 设置弹出窗体的高
                setHeight(dispScreenHeight);
                // 设置弹出窗体可点击
                setFocusable(true);
                // The popup takes focus, but touches outside it are not passed to it.
                setOutsideTouchable(false);
                // 刷新状态
                update();
                // 实例化一个透明的ColorDrawable
                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                // 设置弹出窗体的背景
                setBackgroundDrawable(dw);

                // 弹出窗口动画
                setAnimationStyle(android.R.style.Animation_Dialog);
                // 显示

                showFloatTip(activity);

            }
        }
    }

    /**
     * 显示提示浮动条
     */
    private void showFloatTip(Activity activity) {

        // The popup shows only if it is not already showing; a popup that is already showing is
        // dismissed instead.
        if (!TableScreenPopup.this.isShowing()) {
            // The popup sits h / 6 above the bottom edge, for example 1920 / 6 = 320 pixels.
            int h = activity.getWindowManager().getDefaultDisplay().getHeight();
            // 浮动条提示
            View layout = resUtil.getLayout(activity, "mobile7_layout_float_tv");
            TextView textView = (TextView) resUtil.findView(layout, "tv_float");
            textView.setText("      ");
            Toast toast = new Toast(activity);

            toast.setView(layout);
            toast.setGravity(Gravity.TOP, 0, 0);

            toast.setDuration(10000);
            toast.show();
            showAtLocation(layout, Gravity.BOTTOM, 0, h / 6);
        } else {
            TableScreenPopup.this.dismiss();
        }

    }

}
