/*
 * Reads page HTML through a JavaScript bridge and runs scripts in a WebView. getContent stores a
 * callback under the key cb and asks the page's window.Android.getHtmlContent to reply. setContent
 * delivers that reply to the callback once and removes it.
 */
package net.quatenex.netstudy.util;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WebViewUtil {

    /**
     * Weak references keep pending callbacks from holding their owners. A callback that was
     * collected, or one overwritten by a reused key, gets no reply.
     */
    private static Map<String, WeakReference<WebViewContentCallBack>> contetnMap = new HashMap<>();

    public static void getContent(WebView webView, String cb, WebViewContentCallBack callBack) {
        contetnMap.put(cb, new WeakReference<WebViewContentCallBack>(callBack));
        webView.loadUrl("javascript:window.Android.getHtmlContent(\"" + cb + "\"," + cb + ");");
    }

    public static void setContent(String cb, String content) {
        WeakReference<WebViewContentCallBack> ref = contetnMap.get(cb);
        if (ref != null) {
            contetnMap.remove(cb);
            WebViewContentCallBack get = ref.get();
            if (get != null) {
                get.getContent(content);
            }
        }
    }

    public static void runJavascript(final WebView webView, String javascript) {
        // Backslashes are doubled before loading. loadUrl is posted to the view's message queue
        // rather than called directly.
        final String fn = "javascript:" + javascript.replaceAll("\\\\", "\\\\\\\\") + ";";
        webView.post(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl(fn);
            }
        });
    }

    public interface WebViewContentCallBack {
        public void getContent(String html);
    }

}
