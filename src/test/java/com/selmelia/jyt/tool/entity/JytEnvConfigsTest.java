package com.selmelia.jyt.tool.entity;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selmelia.jyt.JytTestSupport;
import com.selmelia.jyt.standin.JytOpenApiStandIn;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * setConfigs with a custom open API address asks the open API (MockWebServer stand-in) for the
 * system config and takes the long-connection server and the other addresses from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JytEnvConfigsTest {

    private JytOpenApiStandIn openApi;
    /**
     * Atomic holders because the callback may run on another thread while the test polls them.
     */
    private final AtomicReference<Results> success = new AtomicReference<>();
    private final AtomicReference<Results> failure = new AtomicReference<>();

    private final CommonCallback callback = new CommonCallback() {
        @Override
        public void onSuccess(Results results) {
            success.set(results);
        }

        @Override
        public void onFailed(Results results) {
            failure.set(results);
        }
    };

    @Before
    public void setUp() throws Exception {
        // init must run before getInstance is used in the tests.
        JytEnvConfigs.init(RuntimeEnvironment.getApplication());
        // Fixed port 9123, which the test later expects back as the entry server port.
        openApi = new JytOpenApiStandIn(9123);
        openApi.start();
    }

    @After
    public void tearDown() throws Exception {
        openApi.shutdown();
    }

    @Test
    public void customOpenApiGivesTheServerAddresses() throws Exception {
        EnvParam param = new EnvParam();
        param.setEnv(JytEnvConfigs.CUSTOM_ENV);
        param.setOpenApi(openApi.url());
        // Must reach the server as the mapType query parameter.
        param.setMapType("2");
        JytEnvConfigs.getInstance().setConfigs(param, callback);

        // Polls up to 10000 ms for either outcome, so a failure ends the wait early and the next
        // line reports it.
        assertTrue(JytTestSupport.waitFor(() -> success.get() != null || failure.get() != null, 10000));
        assertNotNull(success.get());
        JytEnvConfigs configs = JytEnvConfigs.getInstance();
        assertEquals(openApi.url(), configs.getOpenApi());
        assertEquals("127.0.0.1", configs.getEntryServer());
        assertEquals(9123, configs.getEntryServerPort());
        assertEquals(openApi.url(), configs.getOpen());

        // MockWebServer gives the first recorded request; exactly one is expected here.
        RecordedRequest request = openApi.server().takeRequest();
        assertEquals("GET", request.getMethod());
        assertTrue(request.getPath(), request.getPath().startsWith("/sys/getSystemConfigInfo.htm?"));
        assertEquals("2", request.getRequestUrl().queryParameter("mapType"));
    }

    @Test
    public void noOpenApiFailsWithoutARequest() throws Exception {
        EnvParam param = new EnvParam();
        param.setEnv(JytEnvConfigs.CUSTOM_ENV);
        // With an empty address, the failure must be reported within setConfigs itself, since the
        // assertions below do not wait.
        param.setOpenApi("");
        JytEnvConfigs.getInstance().setConfigs(param, callback);

        assertNotNull(failure.get());
        assertFalse(failure.get().isSuccess());
        assertEquals(0, openApi.server().getRequestCount());
    }
}
