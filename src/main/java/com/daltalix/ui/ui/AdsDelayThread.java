/*
 * Sleeps for the given delay on its own thread, then sends message 3 to the shared UI handler
 * built from AdsManager's application context; an interruption is logged and the message is still
 * sent.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.UiMessageHandler;

//广告延迟线程
class AdsDelayThread extends Thread {

    private final long delayMillis;

    final AdsManager manager;

    //参数：延迟时间
    AdsDelayThread(AdsManager manager, long delayMillis) {
        this.manager = manager;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // 开始计时
        try {
            Thread.sleep(this.delayMillis);
        } catch (InterruptedException e) {
            LogUtil.error("AdsManager", e);
        }
        // 发送处理标识
        UiMessageHandler.getInstance(AdsManager.appContext).sendEmptyMessage(3);
    }
}
