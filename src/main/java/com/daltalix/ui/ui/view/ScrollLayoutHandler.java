/*
 * Handler that snaps its ScrollLayout to the screen index in each message's arg1, whatever the
 * message code.
 */
package com.daltalix.ui.ui.view;

import android.os.Handler;
import android.os.Message;

class ScrollLayoutHandler extends Handler {
    final ScrollLayout scrollLayout;

    ScrollLayoutHandler(ScrollLayout scrolllayout) {
        scrollLayout = scrolllayout;
    }

    @Override
    public void handleMessage(Message message) {
        scrollLayout.snapToScreen(message.arg1);
        super.handleMessage(message);
    }
}
