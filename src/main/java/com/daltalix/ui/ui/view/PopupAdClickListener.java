/*
 * Click handler for the popup's ad image: it sets the ad to type 3, passes it to AdClickHandler on
 * the popup's activity, and then dismisses the popup.
 */
package com.daltalix.ui.ui.view;

import android.view.View;

import com.daltalix.ui.util.AdClickHandler;
import com.daltalix.ui.vo.DevAdsVo;

class PopupAdClickListener implements View.OnClickListener {
    final TableScreenPopup popup;
    private final DevAdsVo adsVo;

    PopupAdClickListener(TableScreenPopup tablescreenpopup, DevAdsVo ads) {
        popup = tablescreenpopup;
        adsVo = ads;
    }

    @Override
    public void onClick(View v) {
        adsVo.setAd_type(3);
        new AdClickHandler(popup.activity, null).handleClick(adsVo);
        popup.dismiss();
    }
}
