/*
 * Hosts H5Fragment inside an AddToClassActivity and checks that it loads its page in a WebView. It
 * also checks the JavaScript bridge calls for pay, download and play, the no-network retry, and
 * how outside links are routed. Page callbacks are observed as javascript: URLs the fragment loads
 * into the WebView, so pageCall polls the last loaded URL while the main looper runs. The audio
 * test wires in the FileDownloader service binding, a connected network, free disk space and an
 * HTTP server, and reaches into the player's private fields by reflection.
 */
package com.ixnevel.h5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;

import com.alipay.sdk.app.PayTask;
import com.ixnevel.h5.R;
import com.ixnevel.h5.core.WebViewJavascriptBridge;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.NativeConfigs;

import org.junit.Before;
import org.junit.Test;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;

/** The web-page screen opens inside a screen of the program and loads its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class H5FragmentTest {

    /**
     * Recreated before each test by open.
     */
    H5Fragment fragment;

    @Before
    public void open() {
        BuildConfigs.init(RuntimeEnvironment.getApplication());
        AddToClassActivity activity = Robolectric.buildActivity(AddToClassActivity.class).setup().get();
        // The fragment's page URL; tests compare the WebView's last loaded URL with it.
        fragment = H5Fragment.newInstance("http://127.0.0.1:8080/#/practice");
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        // Runs pending main-thread work so the view and WebView exist before a test looks at them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first WebView child of the web view container, or null if it has none.
     */
    WebView webView() {
        ViewGroup line = (ViewGroup) fragment.getView().findViewById(R.id.webviewline);
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i) instanceof WebView) {
                return (WebView) line.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Reads a private field declared on the owner's own class, not on a superclass.
     */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Runs the main looper (its clock moving on) until the condition holds, for up to 20 s. */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each pass moves the looper clock 20 ms and sleeps 20 ms so background threads can
        // progress. When the condition never holds, it returns after 500 passes without failing,
        // leaving the caller's assertion to fail.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Waits until the page is called with a javascript: URL that starts with the prefix. */
    String pageCall(String prefix) throws Exception {
        waitFor(() -> shadowOf(webView()).getLastLoadedUrl().startsWith(prefix));
        return shadowOf(webView()).getLastLoadedUrl();
    }

    WebViewJavascriptBridge bridge() {
        // The fragment registers its bridge under this name; the tests call its methods directly
        // as the page would.
        return (WebViewJavascriptBridge) shadowOf(webView()).getJavascriptInterface("WebNativeBridge");
    }

    @Test
    public void payAnswersThePageWithTheUnpaidResult() throws Exception {
        // The pay result handed back to onPay is PayTask.RESULT_UNPAID, URL-encoded inside quotes.
        bridge().aliPayAction("{\"payInfo\":\"order=1\",\"callBack\":\"onPay\"}");
        assertEquals("javascript:onPay('" + URLEncoder.encode(PayTask.RESULT_UNPAID, "utf-8") + "')", pageCall("javascript:onPay"));
        bridge().wxPayAction("{\"appid\":\"wx1\",\"callBack\":\"onWx\"}");
        // With no app present to handle the wxPay request, the answer passed to onWx mentions
        // "uninstalled".
        assertTrue(pageCall("javascript:onWx").contains("uninstalled"));
    }

    @Test
    public void downloadsAndPlaysServerAudioAndAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileDownloader needs setup before the bridge's download call can use it.
        FileDownloader.setup(app); // as the host application's start does
        // the system binds FileDownloader's service (declared in the manifest): Robolectric is handed its binder
        Intent bind = new Intent(app, FileDownloadService.SharedMainProcessService.class);
        // Binding to the downloader service returns the binder from a service Robolectric builds,
        // so downloads run in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, bind).create().get().onBind(bind));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so the download path does not stop for lack of network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000); // 400 MB free
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets 4096 zero bytes typed as audio/mpeg.
                return new MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(new Buffer().write(new byte[4096]));
            }
        });
        server.start();
        try {
            bridge().downloadUrls("{\"url\":[\"" + server.url("/a.mp3") + "\"],\"h5Param\":\"p1\",\"callBack\":\"onDown\"}");
            // The page's h5Param comes back as the callback's only argument once the download
            // finishes.
            assertEquals("javascript:onDown('p1')", pageCall("javascript:onDown"));
            bridge().playRecord("{\"url\":\"" + server.url("/b.mp3") + "\",\"tokenId\":\"0\",\"type\":\"1\",\"callBack\":\"onDur\"}");
            // the device's sound pool and decoder finish loading the downloaded file (1.5 s long)
            File played = new File(NativeConfigs.getRecordDownloadPath(fragment.getActivity()), "b.mp3");
            Object player = field(field(fragment, "mAudioRecorder"), "mPlayer");
            // Waits until the player has taken up the downloaded file before feeding it media
            // info.
            waitFor(() -> played.getPath().equals(field(player, "mPlayingUrl")));
            // Registers 1500 ms as this file's duration, so the player reports that value.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(played)), new ShadowMediaPlayer.MediaInfo(1500, 0));
            // Signals the sound pool that loading succeeded, which leads to the duration callback.
            shadowOf((SoundPool) field(player, "mSoundPool")).notifyPathLoaded(played.getPath(), true);
            assertEquals("javascript:onDur({\"duration\":1500})", pageCall("javascript:onDur"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void opensAndLoadsItsPageInAWebView() {
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.webviewline).getVisibility());
        WebView webView = webView();
        assertNotNull(webView);
        assertEquals("http://127.0.0.1:8080/#/practice", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void retryOnTheNoNetworkScreenLoadsThePage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the refresh click show the no-network view.
        shadowOf(cm).setActiveNetworkInfo(null);
        fragment.getView().findViewById(R.id.rv_refresh_layout).performClick();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rv_no_network).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With the network back, the retry button hides the progress view and loads the fragment's
        // page again.
        fragment.getView().findViewById(R.id.text_fresh_homework).performClick();

        assertEquals(View.GONE, fragment.getView().findViewById(R.id.progress_view).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.webviewline).getVisibility());
        assertEquals("http://127.0.0.1:8080/#/practice", shadowOf(webView()).getLastLoadedUrl());
    }

    /** A link within the module's site stays in the page; a link to another site opens in the browser, without the bridge. */
    @Test
    public void linkToAnotherSiteOpensOutsideThePage() {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // Returning false lets the WebView load the same-site link itself.
        assertFalse(client.shouldOverrideUrlLoading(webView(), "http://127.0.0.1:8080/#/homework"));
        // Returning true means the fragment handles the link, here by starting an activity with
        // the URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(webView(), "http://example.com/news.htm"));
        assertEquals("http://example.com/news.htm", shadowOf(fragment.getActivity()).getNextStartedActivity().getDataString());
    }
}
