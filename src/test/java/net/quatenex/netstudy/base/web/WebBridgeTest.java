/*
 * Tests WebActivity and SimpleActivity with a MockWebServer as the netstudy server: which
 * JavaScript bridge each page gets, which headers go with each load, and how a bridge ajax call
 * comes back to the page. Set-up registers the test context, sets the app status to normal, opens
 * the database and points the stored mobile URL at the server; tear-down stops the server and
 * closes the database. findWebView locates the WebView in an activity's view tree, and
 * Robolectric's ShadowWebView records the loads, headers and interfaces that the asserts inspect.
 * Asynchronous results are awaited either by polling with main-looper idling or by blocking on
 * takeRequest.
 */
package net.quatenex.netstudy.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import net.quatenex.netstudy.base.TestBaseContext;
import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.simple.SimpleActivity;
import net.quatenex.netstudy.base.simple.SimpleJsInterface;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.util.AppStatusManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/** A netstudy page opens in WebActivity with the JS bridge, and the bridge's ajax answers the page. */
@RunWith(RobolectricTestRunner.class)
// plain Java graphics: the native graphics runtime has no Linux Arm build
@GraphicsMode(GraphicsMode.Mode.LEGACY)
// umeng's jars carry class files without stack map frames; instrumenting them lets Robolectric write the frames
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = {"com.umeng"})
public class WebBridgeTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.register(new TestBaseContext(), app);
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        DBManager.getInstance().init(app);
        TaskUtil.hasInit = true;
        server = new MockWebServer();
        server.start();
        // Pages and ajax paths resolve against this address, so every request in these tests
        // reaches the mock server.
        DataUtil.setData("user_data_mobile_url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        DBManager.getInstance().close();
    }

    // Depth-first search from the given view that returns the first WebView in child order, or
    // null when the tree has none; a null here would make the shadow lookups in the tests fail.
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageOpensWithBridgeAndAjaxCallsBack() throws Exception {
        // Answer for the ajax call; the last assert requires the ajax path to be the first request
        // the server records.
        server.enqueue(new MockResponse().setBody("{\"name\":\"数学\"}"));
        String page = server.url("/app/index.htm").toString();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", page)).setup().get();

        WebView webView = findWebView(activity.getWindow().getDecorView());
        ShadowWebView shadow = Shadows.shadowOf(webView);
        // The bridge must be registered under the name Android and be a BaseWebAppInterface.
        Object bridge = shadow.getJavascriptInterface("Android");
        assertTrue(bridge instanceof BaseWebAppInterface);
        // Checked with startsWith, so the loaded URL may carry more after the page address.
        assertTrue(shadow.getLastLoadedUrl().startsWith(page));

        ((BaseWebAppInterface) bridge).ajax("/app/subject.htm", null, "post", "onSubject");
        // The bridge answers by loading a javascript: URL that calls the named callback with a
        // status and the response body, Base64-encoded without line breaks from its UTF-8 bytes so
        // the non-ASCII text survives.
        String expected = "javascript:onSubject('success','"
                + Base64.encodeToString("{\"name\":\"数学\"}".getBytes("UTF-8"), Base64.NO_WRAP) + "');void(0);";
        // Polls for about five seconds and idles the main looper each round, so the callback URL
        // posted there gets loaded.
        for (int i = 0; i < 50 && !expected.equals(shadow.getLastLoadedUrl()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, shadow.getLastLoadedUrl());
        // The ajax path reached the server with a query string, which is cut off before comparing.
        assertEquals("/app/subject.htm", server.takeRequest().getPath().split("\\?")[0]);
    }

    /** A web page that loads another site sends that site no login headers. */
    @Test
    public void webPageLoadingAnotherSiteSendsNoHeaders() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebActivity.class).putExtra("url", server.url("/app/index.htm").toString())).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        // A plain load of an outside address after the activity's own page; the App-Mac header
        // must not go with it.
        webView.loadUrl("http://example.com/news.htm");
        assertFalse(Shadows.shadowOf(webView).getLastAdditionalHttpHeaders().containsKey("App-Mac"));
    }

    /** An article page hands its comment bar no praise count: the bar takes it as none, and a praise sends the article's id. */
    @Test
    public void articlePageWithoutPraiseCountKeepsItsCommentBar() throws Exception {
        // Every request gets the same success reply, so the praise call is answered whatever its
        // path.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new MockResponse().setBody("{\"promptMessageDto\":{\"isSuccess\":true,\"promptMsg\":\"点赞成功\"}}");
            }
        });
        // Stores an isLogin cake for the test domain with an expiry of Long.MAX_VALUE, so it never
        // lapses during the test.
        net.quatenex.netstudy.base.util.CakeUtil.saveCake("isLogin", "1", Long.MAX_VALUE, net.quatenex.netstudy.base.util.NetstudyUtil.getDomain());
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", server.url("/app/find/infoDetail.htm?infoId=7").toString())
                        .putExtra("navType", net.quatenex.netstudy.base.nav.NavTypeOption.Phone_FindComment.getValue())).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        // Calls the bridge method the page would call, with an empty first argument and the
        // article id 7; idling the main looper afterwards runs the work it posted.
        new net.quatenex.netstudy.phone.business.web.js.PhoneWebAppInterface(activity, (BaseWebView) webView)
                .fetchDiscoverDetailPraise("", "7", "0", "{}", null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        android.view.View praise = activity.findViewById(net.quatenex.netstudy.base.R.id.ib_praise);
        praise.performClick();
        String path = "";
        // Skips other requests the activity sends until the zanInfo request shows up; takeRequest
        // returns null after 10 seconds with nothing, and the loop then throws a
        // NullPointerException.
        while (!path.contains("/app/find/zanInfo.htm")) {
            path = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS).getPath();
        }
        // Requiring infoId=7 followed by & shows the id went out as a parameter of its own;
        // infoId=70 would not match.
        assertTrue(path, path.contains("infoId=7&"));
    }

    /** The simple screen's own page gets the login headers and the bridge; a link it follows to another site gets neither. */
    @Test
    public void simplePageLinkToAnotherSiteGetsNoHeadersNorBridge() {
        // The simple screen opens a page on the server's own address, which gets the App-Mac
        // header and the SimpleJsInterface bridge.
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SimpleActivity.class).putExtra("url", server.url("/sapp/toLogin.htm").toString())).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        ShadowWebView shadow = Shadows.shadowOf(webView);
        assertTrue(shadow.getLastAdditionalHttpHeaders().containsKey("App-Mac"));
        assertTrue(shadow.getJavascriptInterface("Android") instanceof SimpleJsInterface);

        // Feeds an outside link through the WebViewClient as if the page had followed it; the
        // client loads it itself, without the App-Mac header, and the Android bridge must be gone.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/news.htm");
        assertEquals("http://example.com/news.htm", shadow.getLastLoadedUrl());
        assertFalse(shadow.getLastAdditionalHttpHeaders().containsKey("App-Mac"));
        assertNull(shadow.getJavascriptInterface("Android"));
    }
}
