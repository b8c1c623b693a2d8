/*
 * Parses the app-list response into DevAdsVo entries and sorts them into devFuns.groups: index 0
 * for apps to download, 1 for sign-in or points entries, and 2 for installed apps awaiting
 * activation. Placement depends on the server's onlinestatus, install and signcontrol fields,
 * checked against devFuns.userPackages, devFuns.installedPacks and
 * DevConstants.SOFT_CANT_GET_SCORE, which need to be filled first. After a full parse it sends
 * message 0 to devFuns.handler, posts an EmptyGroupFiller 3000 ms later and sends code 1 through
 * DevFuns. A failed request and a parse failure both send code 5.
 */
package com.daltalix.ui.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.util.DevConstants;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;

import org.json.JSONObject;

// 应用列表数据回调
class DevAppsCallback implements DataCallback {
    final DevFuns devFuns;

    DevAppsCallback(DevFuns funs) {
        this.devFuns = funs;
    }

    @Override
    public void processDataFail(Object object) {
        // A failed request ends in the same code 5 that the parse failures below send.
        devFuns.sendMessage(5);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processDataSuccess(Object data) {
        try {
            // 判断返回信息
            if (data == null) {
                devFuns.sendMessage(5);
                return;
            }
            String content = data.toString();
            LogUtil.debug("DevFUn", "content:" + content);
            // 解析拼装应用列表
            if (content != null && content.trim().length() > 0
                    && content != null) {
                // The body must be a JSON object with an integer status; a missing or non-numeric
                // status throws, and the catch sends code 5.
                JSONObject object = new JSONObject(content);
                int status = object.getInt("status");
                LogUtil.debug("DevFUn", "status:" + status);
                // Only status 1 is parsed; any other status reaches the throw in the else branch.
                if (status == 1) {
                    // 获取用户配置的积分单位
                    SharedPreferences spf = devFuns.getSharedPreferences("spname", Context.MODE_PRIVATE);
                    // Every entry's button unit comes from the buttonunit preference and falls
                    // back to 金币 when unset.
                    String point_btn_unit = spf.getString("buttonunit", "金币");
                    JSONObject objectBack = new JSONObject(
                            object.getString("data"));
                    // The data field is a JSON string holding an object keyed "1" through its
                    // entry count. For example, three entries must be keyed "1", "2" and "3"; a
                    // gap makes getString throw and stops the loop.
                    int count = objectBack.length();
                    for (int i = 1; i <= count; i++) {
                        JSONObject objectData = new JSONObject(
                                objectBack.getString(i + ""));

                        if (objectData.getString("appid").equals("645")) {
                            System.out.println();
                        }

                        // A missing onlinestatus counts as online (1); only 0 takes the offline
                        // branch below.
                        int onlineStatus = 1;

                        if (objectData.has("onlinestatus")) {
                            onlineStatus = objectData.getInt("onlinestatus");
                        }

                        // 当前应用是否已安装
                        int appInstall = objectData.getInt("install");

                        // 签到控制
                        int appSignControl = 0;
                        // Optional fields fall back when absent: signcontrol 0, signmark 3,
                        // signstatus 0, signid, signmsg and signday empty, and signinterval -1.
                        if (objectData.has("signcontrol")) {
                            appSignControl = objectData.getInt("signcontrol");
                        }

                        // 签到标记
                        int signMark = 3;
                        if (objectData.has("signmark")) {
                            signMark = objectData.getInt("signmark");
                        }

                        // 是否已经签到
                        int signStatus = 0;
                        if (objectData.has("signstatus")) {
                            signStatus = objectData.getInt("signstatus");
                        }

                        // 签到ID
                        String signId = "";
                        if (objectData.has("signid")) {
                            signId = objectData.getString("signid");
                        }

                        // 签到文字
                        String sign_mess = "";
                        if (objectData.has("signmsg")) {
                            sign_mess = objectData.getString("signmsg");
                        }

                        // 签到节点位置
                        String sign_days = "";
                        if (objectData.has("signday")) {
                            sign_days = objectData.getString("signday");
                        }

                        // 签到控制参数
                        int sign_interval = -1;
                        if (objectData.has("signinterval")) {
                            sign_interval = objectData.getInt("signinterval");
                        }

                        // 应用包名
                        String packageName = objectData.getString("packagename");
                        // 初始化实体类
                        DevAdsVo vo = new DevAdsVo();
                        // 填充数据
                        vo.setInstalled(appInstall);
                        // appid, download, title, recommend, sendtype, egg, logo, packagename and
                        // install are read without a has check, so a missing one throws and ends
                        // the whole parse.
                        vo.setSoftID(objectData.getInt("appid"));
                        vo.setSoftDown(objectData.getString("download"));
                        // Only the icon URL from logo is stored; the bitmap starts null.
                        vo.setSoftIcon(null);
                        vo.setSoftName(objectData.getString("title"));
                        vo.setSoftComm(objectData.getString("recommend"));
                        // 按钮动作
                        vo.setSoftBtnActi(objectData.getString("sendtype"));
                        // 用户积分单位
                        vo.setSoftBtnUnit(point_btn_unit);
                        // 积分值
                        vo.setSoftScore(String.valueOf((objectData.getInt("egg"))));
                        // 应用包名
                        vo.setSoftPack(packageName);
                        // 图标路径
                        vo.setSoftIconUrl(objectData.getString("logo"));
                        vo.setSignType(appSignControl);
                        vo.setSignMess(sign_mess);
                        vo.setSignmark(signMark);
                        vo.setSignid(signId);
                        vo.setSignDays(sign_days);
                        vo.setSignStatus(signStatus);
                        vo.setSigninterval(sign_interval);
                        // 是否在线
                        if (onlineStatus == 0) {
                            // 已安装
                            if (appInstall == 1) {
                                // 可签到，加入签到列表
                                if (appSignControl == 1) {
                                    // An offline app that the server marks installed and signable
                                    // gets its installed flag recomputed from userPackages and
                                    // joins group 1 only; every other offline entry is left out.
                                    vo.setInstalled(devFuns.userPackages != null
                                            && devFuns.userPackages
                                            .contains(packageName) ? 1 : 0);
                                    vo.setSignType(appSignControl);
                                    devFuns.groups.get(1).add(vo);
                                }
                            }
                            continue;
                        }
                        // A null groups list throws here, so the catch sends code 5.
                        if (devFuns.groups == null)
                            throw new Exception("应用列表为空");
                        // 未安装
                        if (appInstall == 0) {
                            // 待激活、或者已安装
                            if (((devFuns.installedPacks != null && devFuns.installedPacks
                                    .contains(packageName)) || (devFuns.userPackages != null && devFuns.userPackages
                                    .contains(packageName)))
                                    && AdsManager.adsPlatformId != "10000") {
                                // 已安装
                                vo.setInstalled(1);
                                // 此应用是否可以获取积分
                                if (DevConstants.SOFT_CANT_GET_SCORE == null
                                        || !DevConstants.SOFT_CANT_GET_SCORE
                                        .containsKey(vo.getSoftPack())) {
                                    // When the package is not in the no-score map, or the map is
                                    // null, the entry is reset to sign type 0 and mark 3 before it
                                    // joins group 2.
                                    vo.setSignType(0);
                                    vo.setSignmark(3);// 安装激活列表
                                }
                                // Inserting at index 0 reverses parse order: entries A then B end
                                // up as B, A at the front of group 2.
                                devFuns.groups.get(2).add(0, vo);
                            } else if (devFuns.installedPacks != null && !devFuns.installedPacks
                                    .contains(packageName)
                                    && devFuns.userPackages != null
                                    && !devFuns.userPackages
                                    .contains(packageName)
                                    && AdsManager.adsPlatformId != "10000") {
                                // 未安装
                                vo.setInstalled(0);
                                // Apps found in neither list get mark 2 and go to the front of
                                // group 0. When a list is null and neither list holds the package,
                                // no branch matches and the entry is left out.
                                vo.setSignmark(2);
                                devFuns.groups.get(0).add(0, vo);// 下载列表
                            }

                        } else {
                            // 已安装
                            vo.setInstalled(devFuns.userPackages != null
                                    && devFuns.userPackages
                                    .contains(packageName) ? 1 : 0);
                            // Installed per the server: the flag is recomputed from userPackages.
                            // Sign control 0 appends to group 2, 1 appends to group 1, and any
                            // other value leaves the entry out.
                            switch (appSignControl) {
                                case 0:
                                    // 是否可以获取积分
                                    if (DevConstants.SOFT_CANT_GET_SCORE == null
                                            || !DevConstants.SOFT_CANT_GET_SCORE
                                            .containsKey(vo.getSoftPack())) {
                                        vo.setSignType(0);
                                        vo.setSignmark(3);
                                    }
                                    devFuns.groups.get(2).add(vo);// 安装激活列表
                                    break;
                                case 1:
                                    devFuns.groups.get(1).add(vo);// 获取积分列表
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // 展开所有item
                    devFuns.handler.sendEmptyMessage(0);
                    // 拼装完列表延时三秒
                    devFuns.handler.postDelayed(new EmptyGroupFiller(this),
                            3000);
                    // Sent only once every entry has been parsed; the filler posted above runs
                    // 3000 ms later.
                    devFuns.sendMessage(1);
                } else {
                    // The exception text is only logged; the catch turns it into code 5.
                    throw new Exception("此设备已安装过此应用");
                }
            } else {
                // Blank content also throws, so every parse failure ends in the same catch.
                throw new Exception("服务返回的内容为空→ content = " + content);
            }

        } catch (Exception e) {
            // An error in any single entry logs and sends code 5; entries already added to groups
            // stay there.
            LogUtil.error("DevFuns", e);
            devFuns.sendMessage(5);
        }
    }
}
