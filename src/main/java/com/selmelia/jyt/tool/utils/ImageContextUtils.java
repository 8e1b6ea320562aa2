/*
 * Launches the system camera or gallery for a result. The camera path creates a timestamped file
 * in FileUtils' temp directory and gives the camera a FileProvider Uri for it. It returns the
 * plain file Uri of the same file, so the caller can read the photo once onActivityResult reports
 * success.
 */
package com.selmelia.jyt.tool.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.selmelia.andframe.bigapple.asynctask.helper.Result;

import java.io.File;

/**
 * 调用系统相机和相册
 */
public class ImageContextUtils {

    /**
     * 打开相机，照片写到临时目录；返回照片文件的 Uri，无相机时失败
     */
    public static Result<Uri> getImageFromCamera(Activity activity, int requestCode) {
        // A millisecond timestamp gives each capture its own file name.
        File file = new File(FileUtils.getTempImageDir(activity), System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(file);
        // getUriForFile below throws unless the app declares a provider with this authority whose
        // paths include the temp directory.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 相机应用经 FileProvider 的内容 Uri 写入照片（文件 Uri 不能交给别的应用）
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".jyt.fileprovider", file));
        // Grants the camera app read and write access to the content Uri for this request.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
            // Success means the camera was started, not that a photo was taken; the file exists
            // only after the camera writes it.
            return Result.success(uri);
        } catch (ActivityNotFoundException e) {
            ToastUtils.displayTextShort(activity, "没有可用的相机");
            return Result.failure(e);
        }
    }

    /**
     * 打开系统相册多选，最多 maxCount 张
     */
    public static void getMediaStoreImageForMulti(Activity activity, int requestCode, int maxCount) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multiple selection is requested only when more than one image is allowed.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        intent.putExtra("max_count", maxCount);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.displayTextShort(activity, "没有可用的相册");
        }
    }
}
