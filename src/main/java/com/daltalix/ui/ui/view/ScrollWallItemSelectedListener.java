/*
 * Takes the record at the tapped position from the ScoreWallActivity list that matches the
 * content's tabIndex: 0 for tasks, 1 for apps, 2 for games. It then starts ScoreDetailActivity
 * with that record as the serializable extra ad.
 */
package com.daltalix.ui.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.daltalix.ui.ui.ScoreDetailActivity;
import com.daltalix.ui.ui.ScoreWallActivity;
import com.daltalix.ui.vo.DevAdsVo;

/**
 * Opens the detail screen for the tapped entry of whichever tab list is active.
 */
class ScrollWallItemSelectedListener implements android.widget.AdapterView.OnItemClickListener {
    final ScrollWallContent wallContent;

    ScrollWallItemSelectedListener(ScrollWallContent scrollwallcontent) {
        wallContent = scrollwallcontent;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        DevAdsVo vo = null;
        // The position must index the same static list that the active tab's adapter shows. Any
        // other tabIndex leaves vo null, and the extra is put as null.
        switch (wallContent.tabIndex) {
        case 0:
            vo = (DevAdsVo) ScoreWallActivity.taskList.get(position);

            break;

        case 1:
            vo = (DevAdsVo) ScoreWallActivity.appList.get(position);
            break;

        case 2:
            vo = (DevAdsVo) ScoreWallActivity.gameList.get(position);
            break;
        default:
            break;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("ad", vo);

        Intent intent = new Intent(wallContent.context, ScoreDetailActivity.class);
        intent.putExtras(bundle);
        wallContent.context.startActivity(intent);

    }
}
