/*
 * Dialog that shows a list of ad records in a ListView and shows itself from its constructor.
 * initList first creates the image API and screen helper that the adapter reads. Only when the
 * list has at least one entry does it attach the adapter and the item click listener, set the view
 * and call show. With a null or empty list the dialog is built but never shown.
 */
package com.daltalix.ui.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daltalix.ui.business.AsyncImageApi;
import com.daltalix.ui.business.ImageApiProvider.ImageApiFactory;
import com.daltalix.ui.util.ResourceHelper;
import com.daltalix.ui.util.ScreenUtil;

import java.util.List;

/**
 * 应用快捷列表
 */
public class AdsListDialog extends AlertDialog {

    /**
     * 资源助手
     */
    ResourceHelper resUtil = null;

    /**
     * 上下文
     */
    Context context;

    private ListView listView;

    /**
     * AdsListItemClickListener indexes this list by the tapped position.
     */
    List adsList;

    private AsyncImageApi imageApi;
    /**
     * Set in initList before the adapter is created; the adapter reads it to size every row.
     */
    ScreenUtil screenHelper;

    /**
     * 带参的构造函数
     * 
     * @param context 上下文
     * @param dataList 数据列表
     */
    public AdsListDialog(Context context, List dataList) {
        super(context);

        this.adsList = dataList;
        this.context = context;
        // Must be set before initList, which loads the background drawable through it.
        resUtil = ResourceHelper.getInstance(context);
        initList();
    }

    /**
     * 初始化列表
     */
    private void initList() {

        imageApi = ImageApiFactory.getImageApi(context);
        screenHelper = ScreenUtil.getInstance();

        // 背景图
        Drawable bgskin = resUtil.getDrawable("ge_info_bg");

        listView = new ListView(context);
        listView.setBackgroundDrawable(bgskin);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A zero divider height removes the separators between rows, leaving the row margins as
        // the only spacing.
        listView.setDividerHeight(0);
        // A transparent cache colour hint keeps the background drawable visible while the list scrolls.
        listView.setCacheColorHint(Color.TRANSPARENT);

        if (adsList != null && adsList.size() > 0) {
            listView.setAdapter(new AdsListAdapter(this, context, adsList));
            listView.setOnItemClickListener(new AdsListItemClickListener(this));

            // The zero values put no spacing around the list inside the dialog.
            setView(listView, 0, 0, 0, 0);

            // 触摸窗口外部不关闭
            this.setCanceledOnTouchOutside(false);

            // 显示
            this.show();
        }
    }
}
