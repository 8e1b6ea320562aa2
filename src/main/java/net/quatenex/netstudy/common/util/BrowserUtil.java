/*
 * Opens a URL with an ACTION_VIEW intent limited to browsable targets, and shows a short toast
 * when no app can handle it.
 */
package net.quatenex.netstudy.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 用系统浏览器打开地址
 */
public class BrowserUtil {

    public static void startBrowser(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开链接的浏览器", Toast.LENGTH_SHORT).show();
        }
    }
}
