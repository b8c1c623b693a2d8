package com.daltalix.ui.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.util.AdClickHandler;
import com.daltalix.ui.vo.DevAdsVo;

/**
 * Handles taps on whole list rows. Row content also has its own click listener, set by the
 * adapter.
 */
class AdsListItemClickListener implements AdapterView.OnItemClickListener {
    final AdsListDialog dialog;

    AdsListItemClickListener(AdsListDialog adslistdialog) {
        dialog = adslistdialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Resets the shared load state before handing off the click.
        AdsManager.loadState = 0;

        // The position indexes the dialog's list directly, so it must match the adapter order.
        new AdClickHandler(dialog.context, null).handleClick((DevAdsVo) dialog.adsList.get(position));
    }
}
