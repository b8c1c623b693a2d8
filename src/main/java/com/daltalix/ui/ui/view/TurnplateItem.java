package com.daltalix.ui.ui.view;

import android.graphics.Bitmap;

import com.daltalix.ui.vo.DevAdsVo;

/**
 * Holds one item's position, icon, selected state, angle and ad for the turnplate.
 */
public class TurnplateItem { // 转圈元素
	int index;
	float startX;
	float startY;
	float endX;
	float endY;
	Bitmap icon;
	boolean selected;
	int angle;

	DevAdsVo adVo;
}
