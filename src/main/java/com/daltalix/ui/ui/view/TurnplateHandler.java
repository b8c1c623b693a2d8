/*
 * Runs on the main looper. Message 100, sent once turnplate ads are loaded, builds the items, lays
 * them out around pointX and targetY, and redraws. Other codes are ignored.
 */
package com.daltalix.ui.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class TurnplateHandler extends Handler {

	final DevTurnplate turnplate;

	public TurnplateHandler(DevTurnplate turnplate, Context context) {
		super(context.getMainLooper());
		this.turnplate = turnplate;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			turnplate.createItems();

			turnplate.layoutItems(turnplate.pointX, turnplate.targetY);
			turnplate.invalidate();
			break;
		}
	}
}
