/*
 * Builds each row of the ad list shown by AdsListDialog in code, creating a fresh view on every
 * call without reusing convertView. A row holds a 48dp icon, a single-line title and a single-line
 * comment, and gets an AdsAdClickListener for its ad. The icon is started two ways: the shared
 * image API displays it into the view, and an IconLoadTask on the thread pool loads the same URL
 * and stores the bitmap on the ad record. Sizes come from the owning dialog's screenHelper and
 * backgrounds from its resUtil, so the dialog must set both before the list draws.
 */
package com.daltalix.ui.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.ImageApiProvider.ImageApiFactory;
import com.daltalix.ui.business.drawable.BitmapHelper;
import com.daltalix.ui.util.ThreadPoolManager;
import com.daltalix.ui.vo.DevAdsVo;

import java.util.List;
import java.util.Random;

/**
 * 应用快捷推广列表 自定义Adapter类
 */
public class AdsListAdapter extends BaseAdapter {
    /**
     * Owning dialog, read on every getView call for its screen and resource helpers.
     */
    final AdsListDialog dialog;

    /** 上下文 */
    Context context = null;

    /** 列表数据对象 */
    private List adsList = null;

    Random random;

    /** 异步图片加载器 */
    AsyncImageApi imageApi;

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param dataList 数据列表
     */
    public AdsListAdapter(AdsListDialog adslistdialog, Context context, List dataList) {
        dialog = adslistdialog;

        this.context = context;
        this.adsList = dataList;
        random = new Random();
        // IconLoadTask also reads this field, so icon loads for every row go through this one
        // instance.
        imageApi = ImageApiFactory.getImageApi(this.context);
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // AdsListDialog attaches this adapter only to a non-empty list, so adsList is not null
        // here when the list asks for a count.
        return adsList.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return adsList.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the ad records carry no id used here.
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every element must be a DevAdsVo, or this cast throws.
        DevAdsVo ads = (DevAdsVo) adsList.get(position);

        // 7dp margin on all four sides of the row body, 5dp left and top margin for the text
        // column, and a 48dp square icon.
        int layout_margins = dialog.screenHelper.dipToPx(context, 7);

        int lin_margins = dialog.screenHelper.dipToPx(context, 5);

        int iconSize = dialog.screenHelper.dipToPx(context, 48);

        ImageView iv_icon = new ImageView(context);

        // --这个是所有应用item成员的父容器
        RelativeLayout rel_layout = new RelativeLayout(context);

        // The outer layout is a direct ListView child, so it needs AbsListView params; the inner
        // layout sits inside it so that its RelativeLayout margins can apply.
        rel_layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // --水平的线性布局
        LinearLayout lin_layout = new LinearLayout(context);
        lin_layout.setOrientation(LinearLayout.HORIZONTAL);

        Drawable up_backdrawable = dialog.resUtil.getDrawable("ge_list_bg_unpressed");

        Drawable down_backdrawable = dialog.resUtil
                .getDrawable("ge_list_bg_pressed");

        // The pressed drawable is passed first and the unpressed one second, matching the order in
        // which they are loaded above.
        Drawable bg_selector = BitmapHelper.createStateDrawable(
                down_backdrawable, up_backdrawable);

        lin_layout.setBackgroundDrawable(bg_selector);

        RelativeLayout.LayoutParams linpar = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linpar.setMargins(layout_margins, layout_margins, layout_margins, layout_margins);

        lin_layout.setLayoutParams(linpar);

        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize,
                iconSize);
        iconLayoutParams.leftMargin = dialog.screenHelper.dipToPx(context, 8);
        iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        lin_layout.addView(iv_icon, iconLayoutParams);

        // 软件icon的大小48x48
        iv_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv_icon.setContentDescription("蓝海广告");

        // This fills the view; the task below loads the same URL again on a pool thread and only
        // stores the bitmap on the ad record, without touching this view.
        imageApi.displayImage(ads.getSoftIconUrl(), iv_icon);

        // --这里是异步线程加载其他资源处理
        IconLoadTask iconLoadTask = new IconLoadTask(this, ads);
        ThreadPoolManager.getInstance().execute(iconLoadTask);

        LinearLayout linv = new LinearLayout(context);
        linv.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Left and top margins only, for example 5dp each, with none on the right or bottom.
        par1.setMargins(lin_margins, lin_margins, 0, 0);

        lin_layout.addView(linv, par1);

        TextView tv_title = new TextView(context);
        tv_title.setSingleLine(true);
        tv_title.setText(ads.getSoftName());
        tv_title.setTextSize(17);

        tv_title.setTextColor(Color.BLACK);

        tv_title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linv.addView(tv_title);

        TextView tv_comm = new TextView(context);

        tv_comm.setText(ads.getSoftComm());
        tv_comm.setTextColor(Color.BLACK);
        tv_comm.setSingleLine(true);

        // A 2dp top padding separates the comment from the title.
        tv_comm.setPadding(0, dialog.screenHelper.dipToPx(context, 2), 0, 0);

        tv_comm.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        linv.addView(tv_comm);

        // Only the inner layout has margins and a click listener, so the 7dp ring around it stays
        // outside the clickable body.
        rel_layout.addView(lin_layout);

        // 失能列表子项的焦点
        lin_layout.setFocusable(false);
        // Taps on the row body go to this listener, which works with this adapter's context and
        // the ad for this position.
        lin_layout.setOnClickListener(new AdsAdClickListener(this, ads));

        return rel_layout;
    }
}
