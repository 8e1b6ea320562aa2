/*
 * Exercises the cake store that CakeInterceptor reads and writes around OkHttp calls: Set-Cake
 * lines carry a name, a domain and an expiry, are kept in the database, and come back as one Cake
 * request header for a matching host. The first test runs the whole round trip through a real
 * client and a MockWebServer. The other tests call the save methods directly to cover expired,
 * malformed and padded values. Set-up opens the database and tear-down deletes netstudy.db, so
 * stored cakes do not carry over between tests.
 */
package net.quatenex.netstudy.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Arrays;

import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.util.net.interceptor.CakeInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Login state travels as cakes: Set-Cake from the server is stored and sent back as the Cake header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CakeUtilTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        DBManager.getInstance().close();
        RuntimeEnvironment.getApplication().deleteDatabase("netstudy.db");
    }

    @Test
    public void loginCakeFromServerIsSentOnTheNextRequest() throws Exception {
        String host = server.getHostName();
        // Expiry is an absolute millisecond timestamp; one minute ahead keeps both cakes valid for
        // the whole test.
        long future = System.currentTimeMillis() + 60_000;
        server.enqueue(new MockResponse().setBody("{\"code\":200}")
                .addHeader("Set-Cake", "isLogin=1;domain=" + host + ";expires=" + future)
                .addHeader("Set-Cake", "userName=tom;domain=" + host + ";expires=" + future));
        // The second response sets no cakes, so anything sent with the second request must come
        // from what the first one stored.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CakeInterceptor()).build();
        client.newCall(new Request.Builder().url(server.url("/app/login.htm")).build()).execute().close();
        client.newCall(new Request.Builder().url(server.url("/app/index.htm")).build()).execute().close();

        // Requests are taken in arrival order; the login call went out before any cake was stored,
        // so it has no Cake header.
        assertNull(server.takeRequest().getHeader("Cake"));
        RecordedRequest second = server.takeRequest();
        // Both cakes come back in the order they arrived, joined by a semicolon and a space.
        assertEquals("isLogin=1; userName=tom", second.getHeader("Cake"));
        assertEquals("1", CakeUtil.getCake("isLogin", host));
    }

    @Test
    public void expiredOrMalformedCakesAreNotKept() {
        // One line expired a second ago and one line has no domain or expires parts; the asserts
        // require that neither is kept.
        CakeUtil.saveHttpCakes(Arrays.asList(
                "isLogin=1;domain=a.test;expires=" + (System.currentTimeMillis() - 1000),
                "broken-line-without-parts"));
        assertNull(CakeUtil.getCake("isLogin", "a.test"));
        // With nothing stored for the domain, the formatted header is an empty string, not null.
        assertEquals("", CakeUtil.getFormatCakes("a.test"));
    }

    @Test
    public void paddedCakeValueIsKeptWhole() {
        // The value itself contains '=' characters, so a parser that split on every '=' would cut
        // it short; the assert requires the whole value back.
        CakeUtil.saveHttpCake("token=YWJjZA==;domain=a.test;expires=" + (System.currentTimeMillis() + 60_000));
        assertEquals("YWJjZA==", CakeUtil.getCake("token", "a.test"));
    }
}
