/*
 * Runs the HTTP helpers against a MockWebServer started fresh for each test and registered through
 * ContextUtil, so relative Retrofit paths resolve to it. Each test queues canned replies in the
 * order its calls consume them, then checks parsed bodies, error mapping, the request path or the
 * cookies handed back. Several classes are named HttpUtil, so the connection helpers are called by
 * fully qualified name, while the unqualified HttpUtil is this package's Retrofit entry point. The
 * await helper pumps the main looper because observable results are delivered there.
 */
package net.quatenex.netstudy.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Looper;

import net.quatenex.netstudy.common.TestContextUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.net.HttpUtil;
import net.quatenex.netstudy.common.net.retrofit.CommonApiService;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.common.net.retrofit.HttpRetrofit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The two HTTP helpers against a local server: the connection helper (v5 libutil) and the Retrofit one with its error mapping. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilTest {
    /**
     * Created and started in setUp and shut down in tearDown, so queued replies never leak between
     * tests.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The registered base URL ends in a slash, so service paths such as app/info.htm are
        // appended to it.
        ContextUtil.register(new TestContextUtil(server.url("/").toString()), RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void connectionHelperParsesJsonAndFailsOnErrorStatus() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\",\"n\":3}"));
        // The body is parsed into a JSONObject whose fields read back typed, a string and an int.
        JSONObject json = net.quatenex.netstudy.common.libutil.http.HttpUtil.getJson(server.url("/app/config.htm").toString());
        assertEquals("success", json.getString("status"));
        assertEquals(3, json.getInt("n"));

        // A 404 with no body must surface as an IOException from getString, not as an empty or
        // null string.
        server.enqueue(new MockResponse().setResponseCode(404));
        try {
            net.quatenex.netstudy.common.libutil.http.HttpUtil.getString(server.url("/missing.htm").toString());
            fail("expected an IOException");
        } catch (IOException expected) {
            // HttpURLConnection refuses the body of a 4xx reply
        }
    }

    /**
     * Subscribes, then alternately idles the main looper and sleeps 10 ms for up to 500 rounds,
     * about 5 seconds, until a value or an error arrives. It returns the observer either way, so a
     * timeout shows up as an empty values or errors list in the caller's assertion.
     */
    private static <T> TestObserver<T> await(io.reactivex.Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.test();
        // results are delivered on the main thread
        for (int i = 0; i < 500 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return observer;
    }

    @Test
    public void retrofitServiceConvertsJsonAndMapsErrors() throws Exception {
        CommonApiService service = HttpUtil.getCommonApiService();
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\"}"));
        // An empty parameter map still sends the request, and the converter turns the reply body
        // into a JSONObject.
        TestObserver<JSONObject> ok = await(service.getJson("app/info.htm", new HashMap<String, Object>()));
        assertEquals("success", ok.values().get(0).getString("status"));
        // takeRequest shows the relative service path was appended to the registered base URL.
        assertEquals("/app/info.htm", server.takeRequest().getPath());

        server.enqueue(new MockResponse().setResponseCode(404));
        TestObserver<JSONObject> failed = await(service.getJson("app/none.htm", new HashMap<String, Object>()));
        // handleException turns the raw Retrofit error into a ResponeException carrying the HTTP
        // code, here 404, with the code also in its message.
        HttpExceptionHandle.ResponeException error = HttpExceptionHandle.handleException(failed.errors().get(0));
        assertEquals(404, error.code);
        assertTrue(error.message.contains("404"));
    }

    @Test
    public void connectionHelperReturnsEmptyBodyAsEmptyString() throws Exception {
        server.enqueue(new MockResponse().setBody(""));
        // An empty reply body comes back as an empty string, not null, when an empty options
        // object is passed.
        assertEquals("", net.quatenex.netstudy.common.libutil.http.HttpUtil.getString(
                server.url("/app/empty.htm").toString(), new JSONObject()));
    }

    @Test
    public void connectionHelpersHandBackTheCookiesTheServerSets() throws Exception {
        // the v4 helper, as the server-address check calls it, and its v5 twin
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "aid=7; Path=/").setBody("1"));
        Map<String, String> v4 = new HashMap<String, String>();
        // The helper fills the map given as its third argument with cookie names and values,
        // dropping attributes: aid=7; Path=/ leaves aid mapped to 7.
        assertEquals("1", net.quatenex.netstudy.common.util.http.HttpUtil.getString(server.url("/test.htm").toString(), null, v4, null));
        assertEquals("7", v4.get("aid"));

        server.enqueue(new MockResponse().addHeader("Set-Cookie", "aid=8; Path=/").setBody("1"));
        Map<String, String> v5 = new HashMap<String, String>();
        // The libutil helper takes the cookie map in the same position and picks up aid=8 from the
        // second reply.
        net.quatenex.netstudy.common.libutil.http.method.HttpURLConnectionUtil.getString(server.url("/test.htm").toString(), null, v5, null, null);
        assertEquals("8", v5.get("aid"));
    }

    @Test
    public void postHandsBackTheCookiesTheServerSets() throws Exception {
        // the v4 post, and the v5 post and stream that the pages and the web view call
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "aid=7; Path=/").setBody("1"));
        // Post options travel in one JSONObject: data is the body, canReturnCookies asks for
        // cookies, and the helper writes them back into the same object under returnCookies.
        JSONObject v4 = new JSONObject().put("data", "a=1").put("canReturnCookies", true);
        assertEquals("1", net.quatenex.netstudy.common.util.http.HttpUtil.post(server.url("/a.htm").toString(), v4));
        // returnCookies holds a Map, so the test casts it raw to read aid.
        assertEquals("7", ((Map) v4.opt("returnCookies")).get("aid"));

        server.enqueue(new MockResponse().addHeader("Set-Cookie", "aid=8; Path=/").setBody("1"));
        JSONObject v5 = new JSONObject().put("data", "a=1").put("canReturnCookies", true);
        assertEquals("1", net.quatenex.netstudy.common.libutil.http.HttpUtil.post(server.url("/a.htm").toString(), v5));
        assertEquals("8", ((Map) v5.opt("returnCookies")).get("aid"));

        server.enqueue(new MockResponse().addHeader("Set-Cookie", "aid=9; Path=/").setBody("1"));
        JSONObject page = new JSONObject().put("canReturnCookies", true);
        // The stream is closed at once; the cookies are already in the options when getInputStream
        // returns.
        net.quatenex.netstudy.common.libutil.http.HttpUtil.getInputStream(server.url("/a.htm").toString(), page).close();
        assertEquals("9", ((Map) page.opt("returnCookies")).get("aid"));
    }

    @Test
    public void socketHelpersHandBackTheCookiesTheServerSets() throws Exception {
        // the helpers that HttpDNS switches to: v4 through getString's map, v5 through the params' map
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "aid=7; Path=/").setBody("1"));
        Map<String, String> v4 = new HashMap<String, String>();
        // The socket helper keeps the connection helper's contract: cookies land in the map passed
        // as third argument.
        assertEquals("1", net.quatenex.netstudy.common.util.http.method.SocketHttpConnectionUtil.getString(server.url("/test.htm").toString(), null, v4, null));
        assertEquals("7", v4.get("aid"));

        server.enqueue(new MockResponse().addHeader("Set-Cookie", "aid=8; Path=/").setBody("1"));
        Map<String, String> v5 = new HashMap<String, String>();
        // Here the caller puts its own returnCookies map in the params and the helper fills that
        // map, whereas in the post case the helper added the map itself.
        JSONObject params = new JSONObject().put("canReturnCookies", true).put("returnCookies", v5);
        net.quatenex.netstudy.common.libutil.http.method.SocketHttpConnectionUtil.getString(server.url("/test.htm").toString(), params);
        assertEquals("8", v5.get("aid"));
    }

    @Test
    public void retrofitServiceGoesBackToTheFirstDomain() throws Exception {
        MockWebServer other = new MockWebServer();
        other.start();
        try {
            // A second server and a fresh HttpRetrofit: calls go to a, then b, then a again, so
            // a's queue holds two replies and b's one, in call order.
            HttpRetrofit retrofit = new HttpRetrofit();
            server.enqueue(new MockResponse().setBody("{\"status\":\"a\"}"));
            other.enqueue(new MockResponse().setBody("{\"status\":\"b\"}"));
            server.enqueue(new MockResponse().setBody("{\"status\":\"a\"}"));
            String a = server.url("/").toString();
            String b = other.url("/").toString();
            await(retrofit.getApiService(CommonApiService.class, a).getJson("app/info.htm", new HashMap<String, Object>()));
            await(retrofit.getApiService(CommonApiService.class, b).getJson("app/info.htm", new HashMap<String, Object>()));
            TestObserver<JSONObject> again = await(retrofit.getApiService(CommonApiService.class, a)
                    .getJson("app/info.htm", new HashMap<String, Object>()));
            // The third call gets a's body and a saw exactly two requests, so after switching to b
            // the service for a still reaches a.
            assertEquals("a", again.values().get(0).getString("status"));
            assertEquals(2, server.getRequestCount());
        } finally {
            other.shutdown();
        }
    }
}
