/*
 * Handles the server response for the score wall that ScrollWallLoadTask requests. On success it
 * parses the JSON and broadcasts the tasks string. It then builds a DevAdsVo for each numbered
 * entry under data and settles its installed flag and signmark against the content's package sets
 * and the shared SOFT_CANT_GET_SCORE map. Each record goes into the static lists of
 * ScoreWallActivity: records whose signmark is not 3 are put at the front, others at the end. The
 * content's handler then gets code 0 when taskList holds any entry, and code 1 on request failure,
 * a status other than 1, an empty result or a JSON error.
 */
package com.daltalix.ui.ui.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.ui.AdsManager;
import com.daltalix.ui.ui.ScoreWallActivity;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;

import org.json.JSONException;
import org.json.JSONObject;

class ScrollWallDataCallback implements DataCallback {
    final ScrollWallLoadTask loadTask;

    ScrollWallDataCallback(ScrollWallLoadTask scrollwallloadtask) {
        loadTask = scrollwallloadtask;
    }
    @Override
    public void processDataFail(Object obj) {
        // A request failure sends code 1, the same code as an empty result.
        Message msg = Message.obtain();
        msg.what = 1;
        loadTask.wallContent.handler.sendMessage(msg);

    }
    @Override
    public void processDataSuccess(Object result) {
        try {
            Message msg = Message.obtain();
            if (null != result) {
                String json = (String) result;
                JSONObject obj = new JSONObject(json);
                // A missing status key throws JSONException, which the catch below turns into code
                // 1.
                String status = obj.getString("status");



                // Only the exact string 1 counts as success; any other status sends code 1.
                if (status != null && status.equals("1")) // 成功
                {
                    // 处理深度任务
                    String deepTasks = obj.getString("tasks");


                    if (deepTasks != null) {
                        // The raw tasks string is broadcast under the extra deepTask, with the
                        // action shown, to any receiver registered for it.
                        Intent intent = new Intent("cn.android.get.task");
                        intent.putExtra("deepTask", deepTasks);
                        loadTask.wallContent.context.sendBroadcast(intent);
                    }

                    // data is itself a JSON object whose entries are keyed by number strings.
                    json = obj.getString("data");
                    obj = new JSONObject(json);
                    int count = obj.length();
                    // Keys are read as 1 through length, so they must run without gaps from 1. For
                    // three entries the loop reads 1, 2 and 3; keys 1, 2 and 4 would throw on 3
                    // and end the whole parse with code 1.
                    for (int i = 1; i <= count; i++) {
                        JSONObject job = new JSONObject(obj.getString(String.valueOf(i)));
                        // An entry with no onlinestatus is treated as online.
                        int onlineStatus = 1;// 默认为1
                        if (job.has("onlinestatus")) {
                            onlineStatus = job.getInt("onlinestatus");
                        }

                        // 首先获取install
                        int installed = job.getInt("install");
                        // 其次获取signcontrol
                        int signType = 0;
                        // 3 is the default signmark; a record keeps it at the end of each list,
                        // and any other value moves the record to the front.
                        int signMark = 3;
                        // Errors while reading signcontrol or signmark are swallowed and keep
                        // whatever was read before. If signcontrol parses and signmark fails,
                        // signMark stays 3.
                        try {
                            if (job.has("signcontrol")) {
                                signType = job.getInt("signcontrol");

                            }
                            if (job.has("signmark")) {
                                signMark = job.getInt("signmark");

                            } else {
                                signMark = 3;
                            }
                        } catch (Exception e) {
                        }
                        String name = job.getString("title");
                        if (name.contains("凤凰")) {
                            System.out.println("signType:" + signType + ","
                                    + signMark);
                        }

                        // 获取signstatus
                        int signStatus = 0;// 签到默认是否成功 0,
                        // 默认是失败，还未签到
                        if (job.has("signstatus")) {
                            signStatus = job.getInt("signstatus");
                        }

                        // 获取signid
                        String signId = "";
                        if (job.has("signid")) {
                            signId = job.getString("signid");
                        }

                        // 获取signmess
                        String signMess = "";
                        if (job.has("signmsg")) {
                            signMess = job.getString("signmsg");
                        }

                        // 获取与签到相关的信息
                        // ---获取总/共签到天数
                        String signDays = "";
                        if (job.has("signday")) {
                            signDays = job.getString("signday");
                        }

                        // 获取两次签到之间所需要的间隔时间
                        int signInterval = -1;
                        if (job.has("signinterval")) {
                            signInterval = job.getInt("signinterval");
                        }

                        // The package name is the key for every installed check and for the
                        // SOFT_CANT_GET_SCORE lookups below.
                        String packageName = job.getString("packagename");

                        DevAdsVo appsVo = new DevAdsVo();
                        // The button unit comes from the spname preferences and falls back to the
                        // literal shown when no value is stored.
                        SharedPreferences sp = loadTask.wallContent.context.getSharedPreferences("spname", 0);
                        String unit = sp.getString("buttonunit", "金币");



                        // appid, download, softsize, title, recommend, sendtype, egg, logo,
                        // down_num, apk_class and apk_type are required. A missing key throws,
                        // ends the parse with code 1, and leaves records added earlier in the
                        // static lists.
                        String btnName = job.getString("sendtype");
                        appsVo.setScoreType(0); // 默认获取积分类型
                        appsVo.setInstalled(installed); // 是否已安装
                        appsVo.setSoftID(job.getInt("appid"));
                        appsVo.setSoftDown(job.getString("download"));
                        appsVo.setSoftSize(job.getString("softsize"));
                        appsVo.setSoftIcon(null);
                        appsVo.setSoftName(job.getString("title"));
                        appsVo.setSoftComm(job.getString("recommend"));
                        appsVo.setSoftBtnActi(btnName); // 动作类型
                        appsVo.setSoftBtnUnit(unit); // 动作单位
                        appsVo.setSoftScore(String.valueOf(job.getInt("egg"))); // 获取金币
                        appsVo.setSoftPack(packageName);
                        appsVo.setSoftIconUrl(job.getString("logo"));// 软件图标地址
                        appsVo.setSoftDownCount(job.getString("down_num")); // 设置软件下载量
                        appsVo.setSoftType(job.getInt("apk_class")); // 软件类型
                        appsVo.setSoftProperty(job.getString("apk_type")); // 软件属性
                        appsVo.setSignType(signType);
                        appsVo.setSignMess(signMess);
                        appsVo.setSignmark(signMark);
                        appsVo.setSignid(signId);
                        appsVo.setSignDays(signDays);
                        appsVo.setSignStatus(signStatus);
                        appsVo.setSigninterval(signInterval);


                        // 下线的软件只保留已安装且需签到的
                        if (onlineStatus == 0) {
                            if (installed != 1) {
                                continue;
                            }
                            installed = 0;
                            if (loadTask.wallContent.userPackages != null
                                    && loadTask.wallContent.userPackages.contains(packageName)) {
                                installed = 1;
                            }
                            if (signType != 1) {
                                continue;
                            }
                            appsVo.setInstalled(installed);
                            appsVo.setSignType(signType);
                        }
                        if (installed == 0) {
                            // && binds tighter than ||, so a package found in either non-null set
                            // counts as installed.
                            if (loadTask.wallContent.installedPackages != null
                                    && loadTask.wallContent.installedPackages.contains(packageName)
                                    || loadTask.wallContent.userPackages != null
                                    && loadTask.wallContent.userPackages.contains(packageName)) {
                                appsVo.setInstalled(1);

                                // A hit in the shared map sets signmark 4 and copies the stored
                                // score id. The entry is then removed, so it applies to one load
                                // only.
                                if (DevConstants.SOFT_CANT_GET_SCORE != null &&
                                        DevConstants.SOFT_CANT_GET_SCORE.containsKey(appsVo.getSoftPack())) {
                                    DevAdsVo devAdsVo = (DevAdsVo) DevConstants.SOFT_CANT_GET_SCORE
                                            .get(appsVo
                                                    .getSoftPack());

                                    appsVo.setSignmark(4);
                                    appsVo.setSoftGetScoreId(devAdsVo
                                            .getSoftGetScoreId());

                                    LogUtil.d("ScrllWallContent", "没有获取积分的软件的获取积分id:"
                                            + appsVo.getSoftGetScoreId());

                                    // 没有获得积分的软件
                                    appsVo.setSignmark(4);

                                    DevConstants.SOFT_CANT_GET_SCORE
                                            .remove(appsVo.getSoftPack());
                                } else if (appsVo.getSignType() == 0) {

                                    // A record with sign type 0 and no pending score gets signmark
                                    // 3, so it goes to the end of the lists.
                                    appsVo.setSignType(0);
                                    appsVo.setSignmark(3);
                                }
                            } else if (loadTask.wallContent.installedPackages != null
                                    && !loadTask.wallContent.installedPackages.contains(packageName)
                                    && loadTask.wallContent.userPackages != null
                                    && !loadTask.wallContent.userPackages.contains(packageName)) {
                                // For platform id 10000 the server values are kept.
                                if (!"10000".equals(AdsManager.adsPlatformId)) {
                                    appsVo.setInstalled(0);
                                    appsVo.setSignmark(2);
                                }
                            }
                        } else {
                            // When the server reports the app as installed, the flag is replaced
                            // by membership in userPackages only. With install 1 and a package
                            // absent from userPackages, installed becomes 0 and installedPackages
                            // is not consulted.
                            int userInstalled = 0;
                            if (loadTask.wallContent.userPackages != null
                                    && loadTask.wallContent.userPackages.contains(packageName)) {
                                userInstalled = 1;
                            }
                            appsVo.setInstalled(userInstalled);
                            if (DevConstants.SOFT_CANT_GET_SCORE != null &&
                                    DevConstants.SOFT_CANT_GET_SCORE.containsKey(appsVo.getSoftPack())) {
                                DevAdsVo devAdsVo = (DevAdsVo) DevConstants.SOFT_CANT_GET_SCORE
                                        .get(appsVo
                                                .getSoftPack());

                                appsVo.setSignmark(4);
                                appsVo.setSoftGetScoreId(devAdsVo
                                        .getSoftGetScoreId());

                                LogUtil.d("ScrllWallContent", "没有获取积分的软件的获取积分id:"
                                        + appsVo.getSoftGetScoreId());
                                DevConstants.SOFT_CANT_GET_SCORE
                                        .remove(appsVo.getSoftPack());

                            } else if (appsVo.getSignType() == 0) {
                                appsVo.setSignType(0);
                                appsVo.setSignmark(3);
                            }
                        }

                        // 软件类型的划分
                        if (appsVo.getSoftType() == 1) {
                            // 表示是应用
                            if (appsVo.getSignmark() != 3) {
                                // Front insertion puts later non-3 records ahead of earlier ones,
                                // reversing their server order.
                                ScoreWallActivity.appList.add(0,appsVo);
                            } else {
                                ScoreWallActivity.appList.add(appsVo);
                            }

                        } else if (appsVo.getSoftType() == 2) {
                            // 表示是游戏
                            if (appsVo.getSignmark() != 3) {
                                ScoreWallActivity.gameList.add(0,appsVo);
                            } else {
                                ScoreWallActivity.gameList.add(appsVo);
                            }

                        }
                        // 全部添加进去
                        if (appsVo.getSignmark() != 3) {
                            ScoreWallActivity.taskList.add(0,appsVo);
                        } else {
                            ScoreWallActivity.taskList.add(appsVo);
                        }

                    }

                    // Code 0 tells the content to show the lists; code 1 means there is nothing to
                    // show.
                    if (ScoreWallActivity.taskList.size() > 0) {
                        msg.what = 0;
                    } else {
                        msg.what = 1;
                    }


                } else {
                    msg.what = 1;
                }
            }
            loadTask.wallContent.handler.sendMessage(msg);
        } catch (JSONException e) {
            // A JSON error sends code 1 even if some records were already added to the lists.
            loadTask.wallContent.handler.sendEmptyMessage(1);
            LogUtil.e("ScrollWallContent", e);
        }
    }
}
