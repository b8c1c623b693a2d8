/*
 * Click handler for one ad row: it sets the row's ad record to type 3 and passes it to an
 * AdClickHandler built on the adapter's context.
 */
package com.daltalix.ui.ui.view;

import android.view.View;

import com.daltalix.ui.util.AdClickHandler;
import com.daltalix.ui.vo.DevAdsVo;

class AdsAdClickListener implements View.OnClickListener {
    final AdsListAdapter adapter;
    private final DevAdsVo adsVo;

    AdsAdClickListener(AdsListAdapter adslistadapter, DevAdsVo ads) {
        adapter = adslistadapter;
        adsVo = ads;
    }

    @Override
    public void onClick(View v) {
        adsVo.setAd_type(3);
        new AdClickHandler(adapter.context, null).handleClick(adsVo);

    }

}
