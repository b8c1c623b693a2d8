/*
 * Tab click handler that reads the tab index from the clicked view's tag and selects that tab on
 * the scroll view with true; the tag must be an Integer, or the cast throws.
 */
package com.daltalix.ui.ui.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final MyHorizontalScrollView scrollView;

    TabClickListener(MyHorizontalScrollView myhorizontalscrollview) {
        scrollView = myhorizontalscrollview;
    }

    @Override
    public void onClick(View v) {

        int index = ((Integer) v.getTag()).intValue();
        scrollView.selectTab(index, true);
    }
}
