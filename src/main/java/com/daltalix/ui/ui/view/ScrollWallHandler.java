/*
 * Reacts to two message codes for a ScrollWallContent. Code 0 shows the list and refreshes it.
 * Code 1 shows the error text and hides the loading layout and the list. Any other code is
 * ignored.
 */
package com.daltalix.ui.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollWallHandler extends Handler {
	final ScrollWallContent scrollWall;
	
	public ScrollWallHandler(ScrollWallContent scrollwallContent,Context context){
		// Binding to the main looper means messages sent from any thread are handled on the main
		// thread, where the views may be changed.
		super(context.getMainLooper());
		this.scrollWall = scrollwallContent;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			/** 显示加载列表 */
			scrollWall.showList();
			/** 更新界面 */
			scrollWall.refreshList();
			break;
		case 1:
			/** 显示错误 */
			scrollWall.errorText.setVisibility(View.VISIBLE);
			/** 隐藏loading动画 */
			scrollWall.loadingLayout.setVisibility(View.GONE);
			/** 隐藏ListView */
			scrollWall.listView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
