package com.selritra.singlegame.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.ui.Loop;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adstub.AdServerStub;
import flapcatcopters.hbook.us.R;

/** A push message reaches the manifest's receiver as a broadcast and becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	@Test
	public void pushMessageShowsNotificationWithTitleContentAndImage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject custom = new JSONObject();
		custom.put("title", "Flap Cat 2");
		custom.put("content", "A new level is out");
		custom.put("img", AdServerStub.url("img/push_1.png?v=2"));
		custom.put("url", "http://127.0.0.1/game");
		Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		push.putExtra("message_string", "hello");
		push.putExtra("extra_extra_custom_content", custom.toString());
		app.sendBroadcast(push);

		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("notification posted", Loop.until(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5000));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		View view = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("Flap Cat 2", ((TextView) view.findViewById(R.id.tv_gametitle)).getText().toString());
		assertEquals("A new level is out", ((TextView) view.findViewById(R.id.tv_gamecontent)).getText().toString());
		assertNotNull("image fetched", ((BitmapDrawable) ((ImageView) view.findViewById(R.id.iv_game)).getDrawable()).getBitmap());
		assertEquals("http://127.0.0.1/game", shadowOf(n.contentIntent).getSavedIntent().getDataString());
	}
}
