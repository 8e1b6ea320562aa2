/*
 * Opens HomeWorkFragment with a local MockWebServer answering both the app info request and the
 * user info request. It then checks three results: the web root taken from the app info, the class
 * ID taken from the user info, and the homework route loaded in a WebView. The app info response
 * points every API base and the h5 root back at the same server, so every later request lands in
 * this dispatcher. The test idles the main looper until the WebView has been added.
 */
package com.ixnevel.mhomework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.h5.R;
import com.ixnevel.h5.ui.AddToClassActivity;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.UserInfoConfigs;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The homework entry fetches the app's base info and the user's info from the stand-in servers,
 * then opens the homework page under the web root the base info names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class HomeWorkFragmentTest {

    @Test
    public void loadsTheHomeworkPageOfTheBaseInfo() throws Exception {
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A prefix match, so the app info request still matches when it carries a query
                // string.
                if (request.getPath().startsWith("/app/info")) {
                    // The root URL ends with a slash, so "v1", "v2" and "h5" append directly.
                    String root = server.url("").toString();
                    return new MockResponse().setBody("{\"status\":1000,\"data\":{\"app_id\":\"a1\",\"app_name\":\"n\","
                            + "\"url\":{\"api_v1\":\"" + root + "v1\",\"api_v2\":\"" + root + "v2\",\"h5_url\":\"" + root + "h5\"}}}");
                }
                // An exact match, so any query string on this request would fall through to 404.
                if (request.getPath().equals("/v1/user/info")) {
                    return new MockResponse().setBody("{\"status\":1000,\"data\":{\"id\":\"u1\",\"classId\":\"5\"}}");
                }
                // Any other path gets 404, so an unexpected request can't pass as success.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        try {
            BuildConfigs.init(RuntimeEnvironment.getApplication());
            // Set to the same ID that the app info reply carries.
            AppConfigHelper.instance().setAppId("a1");
            // Points the app info fetch at this server through a system property.
            System.setProperty("singsound.app_info_url", server.url("/app/info").toString());
            AddToClassActivity activity = Robolectric.buildActivity(AddToClassActivity.class).setup().get();
            HomeWorkFragment fragment = HomeWorkFragment.newInstance(true);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment).commitNow();

            ViewGroup line = (ViewGroup) fragment.getView().findViewById(R.id.webviewline);
            long end = System.currentTimeMillis() + 5000;
            // Polls for up to 5 seconds until the fragment adds a child to the web view container,
            // which happens after both replies arrive.
            while (line.getChildCount() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // H5_URL is the app info's h5_url with "/#" appended, so a root ending in "/" gives
            // root + "h5/#".
            assertEquals(server.url("").toString() + "h5/#", AppConfigs.H5_URL);
            // The classId comes from the /v1/user/info reply, which shows the v1 base from the app
            // info was used.
            assertEquals("5", UserInfoConfigs.getInstance().getClassId());
            WebView webView = null;
            for (int i = 0; i < line.getChildCount(); i++) {
                if (line.getChildAt(i) instanceof WebView) {
                    webView = (WebView) line.getChildAt(i);
                }
            }
            assertNotNull(webView);
            // The homework page is H5_URL plus "/homework".
            assertEquals(server.url("").toString() + "h5/#/homework", shadowOf(webView).getLastLoadedUrl());
        } finally {
            server.shutdown();
        }
    }
}
