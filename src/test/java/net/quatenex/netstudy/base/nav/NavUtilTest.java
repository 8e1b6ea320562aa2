/*
 * Checks that the navigation table starts from the entries a NavUtil subclass puts in doInit, and
 * that an entry fetched later from the mock server replaces the local one for the same path.
 * Set-up points the stored mobile URL at a MockWebServer, so the initNav request lands there and
 * gets the queued answer. The test then polls, so it does not depend on when the server entry
 * arrives. A path that neither side supplies stays null.
 */
package net.quatenex.netstudy.base.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Map;

import net.quatenex.netstudy.base.TestBaseContext;
import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The nav table: local phone entries first, then the server's /config/initNav.htm entries win. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class NavUtilTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.register(new TestBaseContext(), app);
        DBManager.getInstance().init(app);
        TaskUtil.hasInit = true;
        server = new MockWebServer();
        server.start();
        // From here on, requests built from the stored mobile URL reach this mock server, so the
        // nav fetch is answered by the response queued in the test.
        DataUtil.setData("user_data_mobile_url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        DBManager.getInstance().close();
    }

    @Test
    public void serverEntryOverridesTheLocalOne() throws Exception {
        // The only queued answer moves the exercise list path to navType 5 and does not name
        // /app/index.htm at all.
        server.enqueue(new MockResponse().setBody(
                "{\"nav\":[{\"url\":\"/app/exer/list.htm\",\"navType\":5,\"navStyle\":null}]}"));
        // One bean object is put under both paths, so both start with navType 1.
        NavUtil.register(new NavUtil() {
            @Override
            public void doInit(Map<String, NavBean> map) {
                NavBean bean = new NavBean();
                bean.setNavType(1);
                map.put("/app/exer/list.htm", bean);
                map.put("/app/index.htm", bean);
            }
        }, null);

        // The index path keeps its local navType because the server's list never names it.
        assertEquals(1, NavUtil.getNavBean("/app/index.htm").getNavType());
        // The query string is cut off so only the path is compared; the 10-second timeout makes a
        // missing request fail instead of hang.
        assertEquals("/config/initNav.htm", server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS)
                .getPath().split("\\?")[0]);
        long navType = 1;
        // Polls up to 50 times at 100 ms, about five seconds, until the server entry replaces the
        // local navType 1; if it never does, the assert below sees 1.
        for (int i = 0; i < 50 && navType == 1; i++) {
            Thread.sleep(100);
            navType = NavUtil.getNavBean("/app/exer/list.htm").getNavType();
        }
        assertEquals(5, navType);
        // A path in neither the local map nor the server list gives null, not a default bean.
        assertNull(NavUtil.getNavBean("/app/unknown.htm"));
    }
}
