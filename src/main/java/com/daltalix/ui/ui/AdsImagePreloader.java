package com.daltalix.ui.ui;

import android.graphics.Bitmap;

import java.util.List;

import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;

//预加载弹窗广告图片
class AdsImagePreloader implements Runnable {

    final TableScreenAdsDataCallback holder;

    AdsImagePreloader(TableScreenAdsDataCallback callback) {
        this.holder = callback;
    }

    @Override
    public void run() {
        LogUtil.debug("AdsManager", "开始预加载插屏广告图片");
        // The list size is re-read on every pass, and entries are only updated in place, so the
        // loop never skips an entry. The list is held here: a release empties it and drops the
        // manager's reference while an image is still loading.
        List<DevAdsVo> popAds = holder.manager.popAdsList;
        for (int index = 0; index < popAds.size(); index++) {
            DevAdsVo vo = popAds.get(index);
            // Only entries without a bitmap are fetched, so running this again reloads just the
            // ones still missing.
            if (vo.getSoftPopImages() == null) {
                // This is a blocking download, so this runnable must not run on the UI thread.
                Bitmap bitmap = AdsManager.imageApi.loadImageSync(vo.getSoftPopImageUrl());

                // 修改数据数组中的图片对象
                vo.setSoftPopImages(bitmap);
                LogUtil.debug("AdsManager", "插屏广告预加载成功:" + index);
            } else {
                LogUtil.debug("AdsManager", "插屏广告已加载:" + index);
            }
        }
    }
}
