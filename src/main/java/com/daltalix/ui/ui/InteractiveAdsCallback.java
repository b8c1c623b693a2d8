/*
 * Replaces the contents of the request's LinearLayout with a new InteractiveAdsView built from the
 * ad list and stores that view in the manager's interactiveView. A failure is only logged and
 * leaves the layout unchanged.
 */
package com.daltalix.ui.ui;

import com.daltalix.ui.dao.DataCallback;
import com.daltalix.ui.ui.view.InteractiveAdsView;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.vo.DevAdsVo;
import com.daltalix.ui.vo.RequestVo;

import java.util.List;

//交互广告回调函数
class InteractiveAdsCallback implements DataCallback {

    private final RequestVo requestVo;

    final AdsManager manager;

    InteractiveAdsCallback(AdsManager manager, RequestVo vo) {
        this.manager = manager;
        this.requestVo = vo;
    }

    public void showInteractiveAds(List object) {
        LogUtil.debug("AdsManager", "交互广告加载成功");

        // Children are cleared first so that repeated successes leave a single ad view.
        requestVo.getLinearLayout().removeAllViews();

        // 将交互广告视图添加到布局中
        manager.interactiveView = new InteractiveAdsView(requestVo.getContext(),object);
        requestVo.getLinearLayout().addView(manager.interactiveView);
    }

    @Override
    public void processDataFail(Object object) {
        LogUtil.debug("AdsManager", "loadInteractiveAds fail");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processDataSuccess(Object object) {
        // The cast is unchecked; an object that is not a List throws ClassCastException here.
        List<DevAdsVo> list = (List<DevAdsVo>) object;
        showInteractiveAds(list);
    }
}
