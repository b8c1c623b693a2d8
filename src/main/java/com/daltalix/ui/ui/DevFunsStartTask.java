package com.daltalix.ui.ui;

import com.daltalix.ui.util.LogUtil;

class DevFunsStartTask implements Runnable {
    final DevFuns devFuns;

    DevFunsStartTask(DevFuns funs) {
        this.devFuns = funs;
    }

    @Override
    public void run() {
        // The steps run in order, because views need the loaded data and the points and ads need
        // the views.
        try {
            // 获取数据
            devFuns.loadData();
            // 初始化控件
            devFuns.initViews();
            // 绑定数据
            devFuns.loadPoints();
            // 加载广告
            devFuns.loadAds();

        } catch (Exception e) {
            // Any error skips the steps that follow it, and the error is only logged.
            LogUtil.error("DevFuns", e);
        }
    }
}
