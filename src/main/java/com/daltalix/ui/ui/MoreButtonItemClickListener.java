/*
 * Item-click listener whose only action, for any row, is writing one debug log line; nothing else
 * changes on click.
 */
package com.daltalix.ui.ui;

import android.view.View;
import android.widget.AdapterView;

import com.daltalix.ui.util.LogUtil;

// 应用更多
class MoreButtonItemClickListener implements AdapterView.OnItemClickListener {
    final DevFuns devFuns;

    MoreButtonItemClickListener(DevFuns funs) {
        this.devFuns = funs;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        LogUtil.debug("DevFUn", "moreButton--itemClick");
    }
}
