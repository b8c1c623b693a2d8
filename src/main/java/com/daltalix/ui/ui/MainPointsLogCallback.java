/*
 * Points callback for MainActivity that prints either the failure message or the new score to
 * standard output and changes nothing else.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.dao.IUpdatePoints;

class MainPointsLogCallback implements IUpdatePoints {
    final MainActivity activity;

    MainPointsLogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getUpdatePointsFail(String msg) {
        System.out.println("获取积分失败：" + msg);
    }

    @Override
    public void getUpdatePointsSuc(int score) {
        System.out.println("获取积分成功：" + score);
    }
}
