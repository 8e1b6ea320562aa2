package com.ixnevel.h5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.time.Duration;

import com.alipay.sdk.app.PayTask;
import com.ixnevel.h5.R;
import com.ixnevel.h5.core.WebViewJavascriptBridge;
import com.singsound.mrouter.core.BuildConfigs;

import org.junit.Before;
import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web-page screen opens inside a screen of the program and loads its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class H5FragmentTest {

    H5Fragment fragment;

    @Before
    public void open() {
        BuildConfigs.init(RuntimeEnvironment.getApplication());
        AddToClassActivity activity = Robolectric.buildActivity(AddToClassActivity.class).setup().get();
        fragment = H5Fragment.newInstance("http://127.0.0.1:8080/#/practice");
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    WebView webView() {
        ViewGroup line = (ViewGroup) fragment.getView().findViewById(R.id.webviewline);
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i) instanceof WebView) {
                return (WebView) line.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until the page is called with a javascript: URL that starts with the prefix. */
    String pageCall(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            String url = shadowOf(webView()).getLastLoadedUrl();
            if (url.startsWith(prefix)) {
                return url;
            }
            Thread.sleep(20);
        }
        return shadowOf(webView()).getLastLoadedUrl();
    }

    WebViewJavascriptBridge bridge() {
        return (WebViewJavascriptBridge) shadowOf(webView()).getJavascriptInterface("WebNativeBridge");
    }

    @Test
    public void payAnswersThePageWithTheUnpaidResult() throws Exception {
        bridge().aliPayAction("{\"payInfo\":\"order=1\",\"callBack\":\"onPay\"}");
        assertEquals("javascript:onPay('" + URLEncoder.encode(PayTask.RESULT_UNPAID, "utf-8") + "')", pageCall("javascript:onPay"));
        bridge().wxPayAction("{\"appid\":\"wx1\",\"callBack\":\"onWx\"}");
        assertTrue(pageCall("javascript:onWx").contains("uninstalled"));
    }

    @Test
    public void opensAndLoadsItsPageInAWebView() {

        ViewGroup line = (ViewGroup) fragment.getView().findViewById(R.id.webviewline);
        assertEquals(View.VISIBLE, line.getVisibility());
        WebView webView = null;
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i) instanceof WebView) {
                webView = (WebView) line.getChildAt(i);
            }
        }
        assertNotNull(webView);
        assertEquals("http://127.0.0.1:8080/#/practice", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
