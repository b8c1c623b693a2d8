package com.daltalix.ui.ui;

import com.daltalix.ui.util.LogUtil;

class DevFunsStartTask implements Runnable {
    final DevFuns devFuns;

    DevFunsStartTask(DevFuns funs) {
        this.devFuns = funs;
    }

    @Override
    public void run() {
        // The steps run in order, because the request's callback reads the package lists and the
        // unscored apps gathered before it.
        try {
            // 用户安装的包名
            devFuns.collectUserPackages();
            // 数据库中已安装的包名
            devFuns.collectInstalledPacks();
            // 未能获取积分的应用
            devFuns.collectUnscoredApps();
            // 加载广告
            devFuns.loadMosaicData();

        } catch (Exception e) {
            // Any error skips the steps that follow it, and the error is only logged.
            LogUtil.error("DevFuns", e);
        }
    }
}
