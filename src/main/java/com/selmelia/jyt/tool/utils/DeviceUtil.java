/*
 * Keeps one device id per install under KEY_DEVICE_ID in PreferenceModel. checkDeviceId writes it
 * only when none is saved, using the system ANDROID_ID or, if that fails, an id from
 * UUIDUtils.createId.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.provider.Settings;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;

/**
 * 设备Id：首次读取时生成并保存在 sp.device.id
 */
public class DeviceUtil {

    public static final String KEY_DEVICE_ID = "sp.device.id";

    /**
     * 没有保存过设备Id时生成一个并保存
     */
    public static void checkDeviceId(Context context) {
        if (context == null) {
            return;
        }
        PreferenceModel preferenceModel = PreferenceModel.instance(context);
        // Once saved, the value is never replaced here, so the id stays stable even when it came
        // from the fallback.
        if (Validators.isEmpty(preferenceModel.getString(KEY_DEVICE_ID, ""))) {
            preferenceModel.putString(KEY_DEVICE_ID, readDeviceID(context));
        }
    }

    /**
     * 系统的 ANDROID_ID，取不到时为随机Id
     */
    public static String readDeviceID(Context context) {
        String id = null;
        try {
            // A null context throws inside this try and is caught, which also leads to the
            // fallback id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.error("DeviceUtil", e);
        }
        return Validators.isEmpty(id) ? UUIDUtils.createId() : id;
    }
}
