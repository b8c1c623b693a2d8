/*
 * Runnable run on a pool thread that checks network availability, loads the request through
 * DataLoader when online, and posts the outcome to the given handler.
 */
package com.daltalix.ui.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.daltalix.ui.business.ImageApiProvider.DataLoader;
import com.daltalix.ui.util.AdsConfigHelper;
import com.daltalix.ui.vo.RequestVo;

//数据加载
public class DataLoadTask implements Runnable {

    private Context context;

    private Handler handler;

    private boolean networkAvailable = true;

    private RequestVo requestVo;

    public DataLoadTask(Context context, RequestVo vo, Handler handler) {
        this.context = context;
        this.requestVo = vo;
        this.handler = handler;
    }

    @Override
    public void run() {
        // One pooled message is sent in both branches: what 1 with the loader's result, which may
        // be null, or what 0 with no object when offline.
        Message message = Message.obtain();
        networkAvailable = AdsConfigHelper.getInstance().isNetworkAvailable(context);
        if (networkAvailable) {
            message.what = 1;
            Object result = DataLoader.getInstance().loadData(requestVo);
            message.obj = result;
            handler.sendMessage(message);
        } else {
            message.what = 0;
            message.obj = null;
            handler.sendMessage(message);
        }
    }
}
