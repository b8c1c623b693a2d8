/*
 * Runnable that first records the activity's unsigned apps, then requests attendance_list.php from
 * the base URL and hands the response to a DeepTaskDataCallback built on this task.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.business.ImageApiProvider.DataLoader;
import com.daltalix.ui.util.ResourceUtil;

//签到列表加载任务
class AttendanceListTask implements Runnable {

    final ScoreDeepTaskActivity activity;

    AttendanceListTask(ScoreDeepTaskActivity scoreDeepTaskActivity) {
        activity = scoreDeepTaskActivity;
    }

    @Override
    public void run() {
        activity.recordUnsignedApps();
        String serverUrl = String.valueOf(ResourceUtil.getBaseUrl());
        String url = serverUrl + "attendance_list.php";

        DataLoader.getInstance().loadDataNormal(activity.context, url, null, null, new DeepTaskDataCallback(this));
    }
}
