/*
 * Holds the current push token and platform, which registration sets together, and a persisted
 * device id. All access is synchronized on the class.
 */
package net.quatenex.netstudy.push;

import android.provider.Settings;

import java.util.UUID;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

/**
 * 当前推送通道的信息: 推送token, 推送平台, 设备id
 */
public class PushUtil {
    private static final String PUSH_DEVICE_ID = "push_device_id";

    private static String pushToken;
    private static String pushType;

    static synchronized void setPushToken(String token, String type) {
        pushToken = token;
        pushType = type;
    }

    public static synchronized String getPushToken() {
        return pushToken;
    }

    public static synchronized String getPushType() {
        return pushType;
    }

    /**
     * 设备id: 第一次取时用ANDROID_ID(取不到时用随机UUID)生成并保存, 以后不变
     */
    public static synchronized String getDeviceId() {
        // The id is read from stored data on each call. Only when it is blank is a new one made,
        // from ANDROID_ID or else from a random UUID with its hyphens removed (36 characters down
        // to 32), and then saved.
        String deviceId = DataUtil.getData(PUSH_DEVICE_ID);
        if (ValidateUtil.isBlank(deviceId)) {
            deviceId = Settings.Secure.getString(ContextUtil.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ValidateUtil.isBlank(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            DataUtil.setData(PUSH_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
