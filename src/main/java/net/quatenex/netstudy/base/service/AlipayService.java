/*
 * Runs an Alipay payment on a new background thread and reports the outcome to a JavaScript
 * function, named by fn, in the given WebView. When the QR path is allowed but no app handles the
 * alipays scheme, the callback receives 'uninstalled'. Otherwise PayTask's result string is
 * URL-encoded and passed to the callback. Both callbacks are posted to the WebView so that loadUrl
 * runs on its thread.
 */
package net.quatenex.netstudy.base.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlipayService {

    public static void pay(final String payInfo, final boolean canAlipayQr, final String fn, final Activity activity,
                           final WebView webView) throws Exception {
        new Thread(new Runnable(){

            @Override
            public void run() {
                try{
                    if (canAlipayQr && !isAliPayInstalled(activity)) {
                        webView.post(new Runnable(){

                            @Override
                            public void run() {
                                String js = "javascript:" + fn + "('uninstalled');void(0);";
                                webView.loadUrl(js);

                            }
                        });

                    } else {
                        // Runs on the background thread, so the SDK call does not hold up the
                        // caller of pay.
                        final String result = new PayTask(activity).pay(payInfo, true);
                        webView.post(new Runnable(){
                            @Override
                            public void run() {
                                try{
                                    // URL-encoding keeps any quotes in the result from breaking
                                    // the single-quoted JS string literal.
                                    String js = "javascript:" + fn + "('" + URLEncoder.encode(result, "utf-8")
                                            + "');void(0);";
                                    webView.loadUrl(js);
                                } catch (UnsupportedEncodingException e) {
                                }
                            }
                        });
                    }

                }catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Returns true when an installed activity resolves a VIEW intent for the alipays scheme URI,
     * and false when none does.
     */
    public static boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
