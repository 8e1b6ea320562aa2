/*
 * Runs an Alipay payment started from a web page and hands the result string back to a JavaScript
 * function the page names. The pay call runs on a new thread, and the callback is posted to the
 * WebView's thread, URL-encoded and injected as a javascript: URL.
 */
package net.quatenex.netstudy.common.business.service;

import android.app.Activity;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 支付宝服务类<br>
 */
public class AlipayService {

    /**
     * Accepts only dotted JavaScript identifiers such as pay.done or _cb1; a name with quotes,
     * spaces or parentheses fails.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * 支付宝支付，结果回调给js
     */
    public static void pay(final String payInfo, final String fn, final Activity activity, final WebView webView) throws Exception {


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // Exceptions from the pay call are swallowed, so the page gets no callback when it
                // fails.
                try {

                    PayTask alipay = new PayTask(activity);

                    final String result = alipay.pay(payInfo, true);

                    webView.post(new Runnable() {
                        @Override
                        public void run() {

                            // A fn that fails the pattern drops the result without calling the
                            // page.
                            if (!isCallbackName(fn)) {
                                return;
                            }

                            // The result is URL-encoded before it goes inside the single-quoted
                            // argument, so its characters cannot close the string literal.
                            try {

                                //编码
                                String jsCommand = "javascript:" + fn + "('" + URLEncoder.encode(result, "utf-8") + "');";

                                //调用js的回调
                                webView.loadUrl(jsCommand);

                            } catch (UnsupportedEncodingException ie) {
                            }
                        }
                    });

                } catch (Exception e) {
                }

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);

        payThread.start();


    }

}
