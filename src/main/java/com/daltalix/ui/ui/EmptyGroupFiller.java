/*
 * Posted 3000 ms after a list parse, it adds a placeholder entry named 暂无可以体验的应用 to each empty
 * group, then sends code 3 through DevFuns.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;

class EmptyGroupFiller implements Runnable {
    final DevAppsCallback parser;

    EmptyGroupFiller(DevAppsCallback parserCallback) {
        this.parser = parserCallback
        ;
    }

    @Override
    public void run() {
        if (parser.devFuns.titles == null || parser.devFuns.groups == null) {
            return;
        }
        for (int index = 0; index < parser.devFuns.titles.size(); ++index) {
            // Groups are read by title index, so groups needs at least titles.size() entries; null
            // groups and non-empty groups are skipped.
            if (parser.devFuns.groups.get(index) == null || parser.devFuns.groups.get(index).size() >= 1) continue;
            LogUtil.debug("DevWallExpandalbe",
                    "groupPosition:" + index + "-- childsize:"
                            + parser.devFuns.groups.get(index).size());
            DevAdsVo softads = new DevAdsVo();
            softads.setSoftName("暂无可以体验的应用");
            parser.devFuns.groups.get(index).add(softads);
        }
        parser.devFuns.sendMessage(3);
    }
}
