/*
 * Handles taps on the dialog's download button by passing the dialog's ad to a new AdClickHandler
 * built on the dialog's context.
 */
package com.daltalix.ui.ui.view;

import android.view.View;

import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.util.AdClickHandler;
import com.daltalix.ui.vo.DevAdsVo;

class AdClickListener implements View.OnClickListener{
       final SingleCustomAdsDialog dialog;
       private final DevAdsVo adVo;

       AdClickListener(SingleCustomAdsDialog singleCustomAdsView,DevAdsVo adVo) {
    	   this.dialog = singleCustomAdsView;
    	   this.adVo = adVo;
       }

       /**
    	* view点击
    	*
    	* @param v
    	*/
       @Override
       public void onClick(View v) {
    	   AdsManager.loadState = 0;
    	   // Both writes happen on every click before handleClick runs, so the shared ad object
    	   // keeps type 3 afterwards.
    	   adVo.setAd_type(3);
    	   new AdClickHandler(dialog.context,null).handleClick(adVo);
       }
}
