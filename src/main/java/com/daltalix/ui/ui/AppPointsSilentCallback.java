/*
 * Points callback for MyApplication whose success and failure methods both do nothing, so any
 * points result passed to it is dropped.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.dao.IUpdatePoints;

//积分回调
class AppPointsSilentCallback implements IUpdatePoints {

    final MyApplication application;

    AppPointsSilentCallback(MyApplication application) {
        this.application = application;
    }

    @Override
    public void getUpdatePointsFail(String msg) {

    }

    @Override
    public void getUpdatePointsSuc(int score) {

    }
}
