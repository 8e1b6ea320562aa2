/*
 * Handles push SDK broadcasts. A payload broadcast is parsed as JSON and turned into a status-bar
 * notification, and a client-id broadcast stores the id in preferences. A notification's tap
 * intent opens the main activity with a "notice_url" and the notification id, and a
 * NotificationRecordTask runs after each notification is posted. init starts the push SDK and
 * registers a MessageBus listener for "ge_tui_notify_id_remove", the message WebActivity1.openUrl
 * posts for a positive id.
 */
package net.quatenex.netstudy.common.business.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.igexin.sdk.PushManager;

import java.util.Date;

import net.quatenex.netstudy.common.util.AppConfig;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.MessageBus;
import net.quatenex.netstudy.common.util.PreferenceUtil;
import net.quatenex.netstudy.common.util.StringUtil;
import net.quatenex.netstudy.common.util.TaskExecutor;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.res.Icons;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiPushService extends BroadcastReceiver {
	
	private int sequence = 0;

	@SuppressLint("DefaultLocale")
	synchronized private int nextNotificationId() {
		Date date = new Date();
		return Integer.parseInt(String.format("%02d%02d%02d%02d",
				date.getHours(), date.getMinutes(), date.getSeconds(),
				sequence++));
	}

	
	public static void init(Context context) {
		PushManager.getInstance().initialize(context);
		
		registerRemoveListener(context);
	}

	private void showNotification(Context context, JSONObject jo)
			throws JSONException {
		NotificationManager notifier = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(Icons.icon,
				jo.getString("title"), System.currentTimeMillis());
		// The ongoing and no-clear flags keep the user from dismissing the notification; sound and
		// lights come from the defaults, with a blue LED.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;

		int nid = nextNotificationId();

		// getString throws JSONException when "title" or "content" is absent; onReceive catches
		// it, and no notification is posted.
		String title = jo.getString("title");
		String content = jo.getString("content");
		Intent intent = new Intent(context, AppConfig.getInstance().getMainActivityClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		String url = jo.optString("url");
		// An absent or empty "url" falls back to the home URL.
		b.putString("notice_url", (StringUtil.isEmpty(url) ? AppConfig.getInstance().getHomeUrl() : url));
		b.putInt("id", nid);
		intent.putExtras(b);
		// Using nid as the request code gives each notification its own PendingIntent, and
		// FLAG_ONE_SHOT lets it fire only once.
		notification.setLatestEventInfo(context, title, content,
				PendingIntent.getActivity(context, nid, intent,
						PendingIntent.FLAG_ONE_SHOT));

		notifier.notify(nid, notification);
		TaskExecutor.execute(new NotificationRecordTask(this, jo));
	}

	private static void registerRemoveListener(final Context context) {
		MessageBus.getInstance().register("ge_tui_notify_id_remove", new NotificationRemoveListener(context));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				try {
					JSONObject jo = JsonUtil
							.parse(data);
					showNotification(context, jo);
				} catch (JSONException e) {
					LogUtil.error(e, GeTuiPushService.class);
				}
			}

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// Feedback is sent for every payload broadcast, whether or not the payload parsed.
			PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);

			break;

		case 10002:
			// 获取ClientID(CID)
			PreferenceUtil.put("ge_tui_client_id", bundle.getString("clientid"));
			break;

		default:
			break;
		}
	}
	
}
