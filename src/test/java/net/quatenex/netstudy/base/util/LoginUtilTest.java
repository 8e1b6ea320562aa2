/*
 * Tests login state and stored credentials. A Dispatcher answers every request. Only paths
 * starting with /app/login.htm get a Set-Cake line with isLogin=1, an empty domain and an expiry
 * one minute ahead; every other path gets an empty JSON object. The first test goes through
 * NetstudyHttpUtil, so the cake arrives over HTTP before LoginUtil.isLogin reads it. The second
 * stores a user name and a password and checks that the file does not hold the password as plain
 * text while the getter still returns both.
 */
package net.quatenex.netstudy.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import net.quatenex.netstudy.base.TestBaseContext;
import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Login: the server's isLogin cake marks the user as signed in; remembered credentials are stored encrypted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginUtilTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextUtil.register(new TestBaseContext(), app);
        DBManager.getInstance().init(app);
        TaskUtil.hasInit = true;
        server = new MockWebServer();
        // Computed once at set-up; every login response reuses this expiry.
        final long future = System.currentTimeMillis() + 60_000;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matched by prefix because the recorded path includes the query string.
                if (request.getPath().startsWith("/app/login.htm")) {
                    return new MockResponse().setBody("{\"code\":200}")
                            .addHeader("Set-Cake", "isLogin=1;domain=;expires=" + future);
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        // Pages built by NetstudyUtil.getPage resolve against this address, so the login call
        // reaches the dispatcher.
        DataUtil.setData("user_data_mobile_url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        DBManager.getInstance().close();
    }

    @Test
    public void loginCakeSignsTheUserIn() throws Exception {
        // Checked before any request, so the true result below can only come from the login
        // response.
        assertFalse(LoginUtil.isLogin(app));
        NetstudyHttpUtil.getJson(NetstudyUtil.getPage("/app/login.htm?userName=tom"), app);
        assertTrue(LoginUtil.isLogin(app));
    }

    @Test
    public void rememberedPasswordIsStoredEncrypted() throws Exception {
        LoginUtil.saveUserNameAndPwd("tom", "secret-123");
        // Reads the raw stored text; the password must not appear in it literally.
        String stored = FileUtil.readFileByLines("/diamond/identity.data");
        assertFalse(stored.contains("secret-123"));
        // The round trip must give back the original values under the keys userName and password.
        JSONObject back = LoginUtil.getUserNameAndPwd();
        assertEquals("tom", back.optString("userName"));
        assertEquals("secret-123", back.optString("password"));
    }
}
