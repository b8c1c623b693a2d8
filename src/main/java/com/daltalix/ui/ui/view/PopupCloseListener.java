/*
 * Close-button handler that dismisses the popup it was created for.
 */
package com.daltalix.ui.ui.view;

import android.view.View;

class PopupCloseListener implements View.OnClickListener {
    final TableScreenPopup popup;

    PopupCloseListener(TableScreenPopup tablescreenpopup) {
        popup = tablescreenpopup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
