/*
 * Opens an image, given as a URL or a path, in whatever installed app handles image viewing. It
 * returns quietly on invalid input and logs when no viewer can be started.
 */
package com.selmelia.jyt.tool.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUriExposedException;

import com.selmelia.jyt.tool.utils.LogUtils;

import java.io.File;

/**
 * 页面跳转
 */
public class ActivityHelper {

    /**
     * 查看图片：用系统查看器打开 urls 中第 position 张（网络地址或本地路径）
     *
     * @param type 来源类型，聊天为 4
     */
    public static void gotoViewImageActivity(Context context, int type, int position, String[] urls) {
        // An invalid context, array, index or entry makes the call return silently; for example,
        // position 3 with two urls does nothing.
        if (context == null || urls == null || position < 0 || position >= urls.length || urls[position] == null) {
            return;
        }
        String url = urls[position];
        // Strings starting with http or file: are parsed as they are; anything else is treated as
        // a filesystem path, so /sdcard/a.jpg becomes a file: Uri.
        Uri uri = url.startsWith("http") || url.startsWith("file:") ? Uri.parse(url) : Uri.fromFile(new File(url));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error("ActivityHelper", "没有可查看图片的应用");
        } catch (FileUriExposedException e) {
            LogUtils.error("ActivityHelper", "无法以文件地址打开本地图片");
        }
    }
}
