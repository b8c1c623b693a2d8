/*
 * Pool task that loads an ad's icon synchronously through the adapter's image API and stores the
 * bitmap on the ad record.
 */
package com.daltalix.ui.ui.view;

import android.graphics.Bitmap;

import com.daltalix.ui.vo.DevAdsVo;

class  IconLoadTask implements Runnable {
    final AdsListAdapter adapter;
    private final DevAdsVo adsVo;

    IconLoadTask(AdsListAdapter adslistadapter, DevAdsVo ads) {
        adapter = adslistadapter;
        adsVo = ads;
    }

    @Override
    public void run() {
        Bitmap bitmap = adapter.imageApi.loadImageSync(adsVo.getSoftIconUrl());
        adsVo.setSoftIcon(bitmap);
    }
}
