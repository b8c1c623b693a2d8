/*
 * Calls finish() on DevFuns whenever the attached view is clicked.
 */
package com.daltalix.ui.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final DevFuns devFuns;

    FinishClickListener(DevFuns funs) {
        this.devFuns = funs;
    }

    @Override
    public void onClick(View v) {
        devFuns.finish();
    }
}
