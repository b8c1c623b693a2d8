package com.daltalix.ui.ui;

import com.daltalix.ui.util.LogUtil;

class DevFunsStartRetryTask implements Runnable {
    final DevFuns devFuns;

    DevFunsStartRetryTask(DevFuns funs) {
        this.devFuns = funs;
    }

    @Override
    public void run() {
        // The steps run in the same order as the first start, for the same reason.
        try {
            // 获取数据
            devFuns.loadData();
            // 初始化View
            devFuns.initViews();
            //绑定积分信息
            devFuns.loadPoints();
            //加载广告
            devFuns.loadAds();

        } catch (Exception e) {
            // Any error skips the steps that follow it, and the error is only logged.
            LogUtil.error("DevFuns", e);
        }
    }
}
