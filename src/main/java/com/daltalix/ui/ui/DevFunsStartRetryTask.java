/*
 * On the running thread, collects the user's packages, the installed packages from the database
 * and the apps that could not earn points, then calls loadMosaicData; the first exception stops
 * the remaining steps and is only logged.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.util.LogUtil;

class DevFunsStartRetryTask implements Runnable {
    final DevFuns devFuns;

    DevFunsStartRetryTask(DevFuns funs) {
        this.devFuns = funs;
    }

    @Override
    public void run() {
        try {
            // 用户安装的包名
            devFuns.collectUserPackages();
            // 数据库中已安装的包名
            devFuns.collectInstalledPacks();
            //未能获取积分的应用
            devFuns.collectUnscoredApps();
            //加载广告
            devFuns.loadMosaicData();

        } catch (Exception e) {
            LogUtil.error("DevFuns", e);
        }
    }
}
