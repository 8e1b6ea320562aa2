/*
 * Service that owns a single process-wide MsgClient in a static field. onCreate creates the client
 * if it is absent and gives it the application context. Each onStartCommand reads the server,
 * port, current user id and stored device id, then runs client.init on a background thread with a
 * main-looper handler. onDestroy detaches the client from the field and destroys it in the
 * background; getMsgClient exposes the current client.
 */
package com.selmelia.jyt.sdk.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.DeviceUtil;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ThreadUtils;

/**
 * 长连接服务：持有 MsgClient，用 JytEnvConfigs 中的长连接地址和端口、当前教育通Id连接。
 * 登录凭证为本机设备Id（sp.device.id）。API 26 起以前台服务运行（通知通道 serviceChannelId）
 */
public class MsgClientService extends Service {

    private static final String TAG = MsgClientService.class.getSimpleName();
    /**
     * Fixed id for the foreground notification, so every startForeground call reuses the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 0x4a59;

    /**
     * Static so other components share one client; onCreate and onDestroy change it only under the
     * class lock.
     */
    private static MsgClient sMsgClient;
    /**
     * Handler on the main looper, passed to every client.init call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new Binder();

    /**
     * 当前的 MsgClient，服务未启动时为 null
     */
    public static MsgClient getMsgClient() {
        return sMsgClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(TAG, "onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the service runs in the foreground on channel serviceChannelId; when the
            // app declares no icon (icon id 0), the platform chat icon is used.
            Notification notification = new NotificationCompat.Builder(this, "serviceChannelId")
                    .setContentTitle("消息服务")
                    .setSmallIcon(getApplicationInfo().icon == 0 ? android.R.drawable.stat_notify_chat : getApplicationInfo().icon)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        // An existing client is reused across service restarts, and its context is set again on
        // every create.
        synchronized (MsgClientService.class) {
            if (sMsgClient == null) {
                sMsgClient = new MsgClient();
            }
            sMsgClient.setContext(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String server = JytEnvConfigs.getInstance().getEntryServer();
        final int port = JytEnvConfigs.getInstance().getEntryServerPort();
        final String userId = JytUserHelper.curJytId;
        // The stored device id is the login token; readDeviceID supplies the default and is called
        // even when a value is already stored.
        final String token = PreferenceModel.instance(this).getString(DeviceUtil.KEY_DEVICE_ID,
                DeviceUtil.readDeviceID(getApplicationContext()));
        // Copied to a local so the background task uses this client even if onDestroy clears the
        // static field first.
        final MsgClient client = sMsgClient;
        // init 会阻塞到连接和登录结束，放到后台线程
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                client.init(server, port, userId, token, handler);
            }
        });
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // runs onStartCommand again and so calls init again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a plain Binder that exposes no methods.
        return binder;
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        synchronized (MsgClientService.class) {
            if (sMsgClient != null) {
                final MsgClient client = sMsgClient;
                // The field is cleared under the lock before destroy is scheduled, so getMsgClient
                // returns null at once and a following onCreate builds a new client instead of
                // reusing the one being torn down.
                sMsgClient = null;
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        client.destroy();
                    }
                });
            }
        }
        super.onDestroy();
    }
}
