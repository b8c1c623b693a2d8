/*
 * Points callback for MainActivity with empty bodies, so both failed and successful points updates
 * are ignored.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.dao.IUpdatePoints;

//积分获取回调
class MainPointsSilentCallback implements IUpdatePoints {

    final MainActivity activity;

    MainPointsSilentCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getUpdatePointsFail(String msg) {

    }

    @Override
    public void getUpdatePointsSuc(int score) {

    }
}
