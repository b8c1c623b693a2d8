/*
 * Turns DataLoadTask's result messages into DataCallback calls on this handler's thread: what 0
 * means no network, and what 1 carries the loaded object. A null object under what 1 is reported
 * as the same "request error" failure as what 0, and other codes go to the base Handler.
 */
package com.daltalix.ui.ui;

import android.os.Handler;
import android.os.Message;

import com.daltalix.ui.dao.DataCallback;

// 回调处理
class CallbackHandler extends Handler {

    public DataCallback callback;
    final DataRequester requester;

    public CallbackHandler(DataRequester requester, DataCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                callback.processDataFail("request error");
                return;
            case 1:
                Object result = message.obj;
                if (result == null) {
                    callback.processDataFail("request error");
                    return;
                }
                callback.processDataSuccess(result);
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
