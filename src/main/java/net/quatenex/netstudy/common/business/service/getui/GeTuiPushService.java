/*
 * Connects the Getui push SDK to Android notifications. startPush initializes the SDK, sends
 * incoming messages to GeTuiIntentService, and registers a NotifyUtil listener that clears the
 * app's notifications. addNotification turns a JSON message with url, msgId, title and content
 * into a notification; tapping it launches the intent built by ContextUtil's context. Each
 * notification gets an id from createNotifyId, which is synchronized because all ids share the
 * static counter.
 */
package net.quatenex.netstudy.common.business.service.getui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.igexin.sdk.PushManager;

import java.util.Date;
import java.util.Map;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy_android_lib.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推推送服务
 **/
public class GeTuiPushService {

    /**
     * Incremented for every id and never reset; it becomes the last digits so that ids made in the
     * same second differ.
     */
    private static int count = 0;

    public static void startPush(Context context) {
        PushManager.getInstance().initialize(context);
        PushManager.getInstance().registerPushIntentService(context, GeTuiIntentService.class);
        registerRemoveNotification(context);
    }

    public static void addNotification(Context context, JSONObject object) throws JSONException {
        // The same id is both the PendingIntent request code and the notification id. Each message
        // therefore keeps its own tap intent and does not replace an earlier notification.
        int noticeId = createNotifyId();
        String url = object.optString("url");
        Intent intent = ContextUtil.getContext().createNoticeIntent(context, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A blank url falls back to the default url supplied by the context, so the opened screen
        // still gets a target.
        intent.putExtra("notice_url", ValidateUtil.isBlank(url) ? ContextUtil.getContext().getDefaultNotifyUrl() : url);
        intent.putExtra("id", object.optLong("msgId"));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        Bitmap aLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        builder.setLargeIcon(aLargeIcon);
        //icon
        builder.setSmallIcon(R.drawable.icon, 1);
        //标题
        builder.setContentTitle(object.optString("title"));
        //内容
        builder.setContentText(object.optString("content"));
        builder.setTicker(object.optString("content"));
        //intent
        builder.setContentIntent(PendingIntent.getActivity(context, noticeId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        //得到Notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = builder.build();
        notificationManager.notify(noticeId, notify);
    }

    private static void registerRemoveNotification(final Context context) {
        // NotifyUtil keeps this listener under the key. Whenever the key is fired, cancelAll
        // removes every notification this app has shown, not only Getui ones.
        NotifyUtil.getInstance().register("ge_tui_notify_id_remove", new NotifyUtil.NotifyListen() {
            @Override
            public void run(Map<String, Object> params) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancelAll();
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private synchronized static int createNotifyId() {
        Date date = new Date();
        // Joins hour, minute, second and counter as two-digit fields. For example, 14:05:09 with
        // count 7 gives "14050907", which is 14050907. Once count passes 99 the field grows wider:
        // count 123 gives "140509123".
        String format = String.format("%02d%02d%02d%02d", date.getHours(), date.getMinutes(), date.getSeconds(), count++);
        return Integer.parseInt(format);
    }
}
