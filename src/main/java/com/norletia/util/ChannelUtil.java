/*
 * Finds the install channel by scanning the app's own APK, opened as a zip file, for the first
 * entry whose name starts with CHANNEL_PREFIX, and returns the rest of that name. A missing source
 * path, a read error or no matching entry all give back the caller's default.
 */
package com.norletia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the install channel that the packaging step writes into the APK as an empty entry named
 * META-INF/channel_&lt;name&gt;.
 */
public class ChannelUtil {

    private static final String CHANNEL_PREFIX = "META-INF/channel_";

    public static String getChannel(Context context, String defaultChannel) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || TextUtils.isEmpty(info.sourceDir)) {
            return defaultChannel;
        }
        ZipFile zipFile = null;
        try {
            // Opening or reading the APK can throw IOException. The finally block closes the zip
            // on every path, including the early return from inside the loop.
            zipFile = new ZipFile(info.sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The length check skips an entry named exactly the prefix, so an empty channel is
                // never returned; META-INF/channel_store1 gives store1.
                if (name.startsWith(CHANNEL_PREFIX) && name.length() > CHANNEL_PREFIX.length()) {
                    return name.substring(CHANNEL_PREFIX.length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return defaultChannel;
    }
}
