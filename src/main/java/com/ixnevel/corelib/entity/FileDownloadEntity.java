package com.ixnevel.corelib.entity;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * One file to download: its url, the tag of whoever asked for it, and where it is saved
 * (the directory plus the last segment of the url).
 */
public class FileDownloadEntity {
    public String fileTag;
    public String fileUrl;
    public String fileName;
    public String filePath;

    /**
     * An empty directory means the app's files directory.
     */
    public void setFileDownloadInfo(Context context, String tag, String url, String dir) {
        fileTag = tag;
        fileUrl = url;
        String[] split = url.split("/");
        fileName = split[split.length - 1];
        if (TextUtils.isEmpty(dir)) {
            dir = context.getFilesDir().getAbsolutePath();
        }
        filePath = dir + File.separator + fileName;
    }

    @Override
    public String toString() {
        return "FileDownloadEntity{tag=" + fileTag + ", url=" + fileUrl + ", path=" + filePath + "}";
    }
}
