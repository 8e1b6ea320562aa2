/*
 * Turns a pushed JSON message into a local alert: createPushNotification validates the context and
 * message, reads title, content and an optional parameter object, and packs the parameters into a
 * custom-scheme deep-link Intent. It then vibrates, plays the default notification sound through a
 * shared MediaPlayer, and posts a notification. Every post reuses one fixed notification id, so
 * each new push replaces the one on screen. The cancel methods clear those notifications and, on
 * one manufacturer's devices, also clear notifications held by the push SDK. The notification
 * manager is fetched once from the application context when the class loads.
 */
package com.selmelia.jyt.sdk.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.model.GlobalMediaPlayerModel;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.UUID;

public class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    /**
     * Obtained from the application context rather than a caller's context, so it can serve every
     * static method without holding on to an Activity.
     */
    private static NotificationManager notificationMgr = (NotificationManager) JytApplication.getContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    // 创建新的通知
    public static void createPushNotification(Context context, String message) {
        if (context == null) {
            return;
        }
        // A finishing Activity is skipped because the vibration, sound and PendingIntent below
        // would all be tied to a context that is going away.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        LogUtils.debug(TAG, "推送返回的message内容：" + message);
        if (Validators.isEmpty(message)) {
            LogUtils.debug(TAG, "推送返回的message内容为空");
            return;
        }

        JSONObject msgJson = JSON.parseObject(message);
        String title = JsonEntityUtils.getNotNullString(msgJson, "title");
        String content = JsonEntityUtils.getNotNullString(msgJson, "content");
        // When the message has no "pushNoticeParamJson" object, an empty one is used, so the deep
        // link always carries the query parameter; for example it then reads
        // "pushNoticeParamJson=%7B%7D" after encoding "{}".
        JSONObject pushNoticeParamJson = msgJson.getJSONObject("pushNoticeParamJson");
        if (pushNoticeParamJson == null) {
            pushNoticeParamJson = new JSONObject();
        }

        Intent intent = new Intent();
        // Uri.encode escapes the JSON braces, quotes and commas, so the whole object survives as
        // one query value and can be decoded by whatever Activity handles the scheme.
        intent.setData(Uri.parse("netstudy_push:///open?pushNoticeParamJson=" + Uri.encode(pushNoticeParamJson.toJSONString())));
        // NEW_TASK is required when the Intent is launched from a non-Activity context, such as a
        // push receiver or the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 震动提示
        doVibration(context);
        // 声音提示
        playVoice(context);
        // 显示notification
        showNotification(context, intent, title, content);
    }

    private static void showNotification(Context context, Intent intent, String title, String content) {
        // A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT cannot
        // overwrite the deep-link data of a notification still on screen; ONE_SHOT lets each one
        // fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        title = Validators.isEmpty(title) ? "" : title;
        // Image tags are stripped from the content because the notification text cannot render
        // them.
        content = StringUtil.filterImgTag(content);

        int notificationIcon = JytEnvConfigs.getInstance().getNotificationIcon();

        Notification notification;
        // From Android O onward a channel id is mandatory, so this branch builds with the
        // "msgNotice" channel and also sets a large icon decoded from the same resource as the
        // small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(context, "msgNotice").setContentIntent(pendingIntent).setContentTitle(title).setContentText(content)
                    .setSmallIcon(notificationIcon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notificationIcon)).setWhen(System.currentTimeMillis())
                    .setTicker(content).setAutoCancel(true).setLights(0x00FF00, 1000, 300).build();
        } else {
            notification =
                    new NotificationCompat.Builder(context).setContentIntent(pendingIntent).setContentTitle(title).setContentText(content).setSmallIcon(notificationIcon)
                            .setWhen(System.currentTimeMillis()).setTicker(content).setAutoCancel(true).setLights(0x00FF00, 1000, 300).build();
        }

        if (notificationMgr != null) {
            // The same id is used on every call, so a newer push replaces the previous
            // notification instead of stacking.
            notificationMgr.notify(1314312973, notification);
        }
    }

    private static void doVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    /**
     * Plays the system's default notification sound on the shared player, but only when nothing is
     * already playing on it and the notification stream volume is not zero, which skips silent and
     * vibrate modes.
     */
    private static void playVoice(Context context) {

        MediaPlayer mPlayer = GlobalMediaPlayerModel.getInstance().getPlayer();
        try {
            if (!mPlayer.isPlaying()) {
                // 检测静音模式和震动模式
                AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (aManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                    // reset returns the player to the idle state, the only state in which
                    // setDataSource is accepted after an earlier playback.
                    mPlayer.reset();
                    Uri rURI = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                    mPlayer.setDataSource(context, rURI);
                    LogUtils.debug(TAG, rURI.toString());
                    // prepare is synchronous, so start can follow at once on the calling thread.
                    mPlayer.prepare();
                    mPlayer.start();
                    LogUtils.debug(TAG, "play voice");
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Resetting on completion leaves the player idle, so the next push can
                            // reuse it and it is not reported as still playing.
                            mp.reset();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.toString());
        }
    }

    public static void cancelAllNotification() {
        try {
            notificationMgr.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On devices whose manufacturer string matches, the push SDK keeps its own notifications,
        // which cancelAll on the manager does not reach.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            MiPushClient.clearNotification(JytApplication.getContext());
        }
    }

    public static void cancelNotification(String id) {
        if (Validators.isEmpty(id)) {
            return;
        }
        try {
            // Cancels by the given string as tag together with the fixed notification id.
            notificationMgr.cancel(id, 1314312973);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            MiPushClient.clearNotification(JytApplication.getContext());
        }
    }

}
