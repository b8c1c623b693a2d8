/*
 * Maps message codes to changes in DevFuns's views on the handler's thread. Code 0 builds a fresh
 * adapter over titles and groups and expands every group, 1 hides the progress bar, 2 shows it, 3
 * refreshes the adapter, 4 updates or hides the points view, and 5 shows the empty layout. View
 * visibility changes in 0, 2 and 5 happen only when progressBar is non-null.
 */
package com.daltalix.ui.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.daltalix.ui.ui.ads.DevAdsExpandableAdapter;

//Handler实现类
class DevFunsHandler extends Handler {
    final DevFuns devFuns;

    DevFunsHandler(DevFuns funs) {
        this.devFuns = funs;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0: {
                if (devFuns.progressBar != null) {
                    devFuns.progressBar.setVisibility(View.GONE);
                    devFuns.listView.setVisibility(View.VISIBLE);
                    devFuns.emptyLayout.setVisibility(View.GONE);
                }

                // Each code 0 replaces the previous adapter, and every group is expanded again.
                devFuns.adapter = new DevAdsExpandableAdapter(devFuns.context, devFuns.titles, devFuns.groups);

                if(devFuns.listView!=null && devFuns.adapter!=null){
                    devFuns.listView.setAdapter(devFuns.adapter);
                    if (devFuns.titles != null && devFuns.titles.size() > 0) {
                        // Groups are expanded by title index, so titles and groups must line up;
                        // three titles expand groups 0, 1 and 2.
                        for (int index = 0; index < devFuns.titles.size(); index++) {
                            devFuns.listView.expandGroup(index);
                        }
                    }
                }

                if(devFuns.adapter!=null){
                    devFuns.adapter.notifyDataSetChanged();
                }
                return;
            }
            case 1: {
                if (devFuns.progressBar != null) {
                    devFuns.progressBar.setVisibility(View.GONE);
                }
                return;
            }
            case 2: {
                if (devFuns.progressBar != null) {
                    devFuns.emptyLayout.setVisibility(View.GONE);
                    devFuns.progressBar.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            case 3: {
                // Before the first code 0 there is no adapter, and code 3 does nothing.
                if (devFuns.adapter != null) {
                    devFuns.adapter.notifyDataSetChanged();
                }
                return;
            }
            case 4: {
                if (devFuns.pointsView != null) {
                    // When listEnabled is false, the points view is hidden instead of filled with
                    // the score.
                    if (AdsManager.listEnabled) {
                        // The score is read from scoreUtil each time the view is updated.
                        devFuns.pointsView.setText(String.valueOf(devFuns.scoreUtil.getScore(devFuns.context)));
                        return;
                    } else {
                        devFuns.pointsView.setVisibility(View.GONE);
                        return;
                    }
                }
                return;
            }
            case 5: {
                // Without a progress bar, code 5 changes nothing.
                if (devFuns.progressBar != null) {
                    devFuns.progressBar.setVisibility(View.GONE);
                    devFuns.listView.setVisibility(View.GONE);
                    devFuns.emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }
}
