/*
 * Starts an asynchronous request by pairing the caller's callback with a new CallbackHandler and
 * running a DataLoadTask on the shared thread pool.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.util.ThreadPoolManager;
import com.daltalix.ui.vo.RequestVo;

public class DataRequester {

    private ThreadPoolManager taskExecutor;

    DataRequester() {
        this.taskExecutor = ThreadPoolManager.getInstance();
    }

    protected void requestData(RequestVo vo, DataCallback callback) {
        // The no-argument Handler binds to the calling thread's Looper, so the callback runs on
        // that thread, and the caller needs a Looper.
        CallbackHandler handler = new CallbackHandler(this, callback);
        //新建一个数据加载任务
        DataLoadTask task = new DataLoadTask(vo.getContext(), vo, handler);

		/*
		 * 开始执行任务
		 */
        taskExecutor.execute(task);
    }
}
