/*
 * Runs ChannelListTask.getChannelList against a local server and checks what it stores and sends.
 * After a successful fetch the channels land in the channel table and their tag rows in the tag
 * table. The first channel request carries version 0 and later ones carry the stored version 1.
 * Without a logged-in user the task fails without sending any request. setUp initialises the
 * message database and environment, then points the environment at the server.
 */
package com.selmelia.jyt.sdk.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.selmelia.jyt.JytTestSupport;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.enums.SessionTypeEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.standin.JytOpenApiStandIn;
import com.selmelia.jyt.tool.db.MsgDbHelper;
import com.selmelia.jyt.tool.entity.EnvParam;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The channel list from the open API is stored in the channel and tag tables; the next request
 * carries the stored version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelListTaskTest {

    private JytOpenApiStandIn openApi;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The message database and the environment configs are initialised before getInstance() is
        // used below.
        MsgDbHelper.init(2, "msg", app);
        JytEnvConfigs.init(app);
        openApi = new JytOpenApiStandIn(0);
        openApi.start();
        EnvParam param = new EnvParam();
        param.setEnv(JytEnvConfigs.CUSTOM_ENV);
        param.setOpenApi(openApi.url());
        // Holds whichever Results arrives first, success or failure, so the wait below only checks
        // that configuration finished.
        final AtomicReference<Results> configured = new AtomicReference<>();
        JytEnvConfigs.getInstance().setConfigs(param, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                configured.set(results);
            }

            @Override
            public void onFailed(Results results) {
                configured.set(results);
            }
        });
        assertTrue(JytTestSupport.waitFor(() -> configured.get() != null, 10000));
        JytUserHelper.curJytId = "u1";
    }

    @After
    public void tearDown() throws Exception {
        JytUserHelper.clearUserData();
        openApi.shutdown();
    }

    /**
     * Runs one fetch and waits up to 10 seconds for either callback, then returns its Results; a
     * timeout fails the assert.
     */
    private Results fetch() throws InterruptedException {
        final AtomicReference<Results> result = new AtomicReference<>();
        // Only a weak reference to the application is passed as the context.
        new ChannelListTask(new WeakReference<Context>(RuntimeEnvironment.getApplication()))
                .getChannelList(false, new CommonCallback() {
                    @Override
                    public void onSuccess(Results results) {
                        result.set(results);
                    }

                    @Override
                    public void onFailed(Results results) {
                        result.set(results);
                    }
                });
        assertTrue(JytTestSupport.waitFor(() -> result.get() != null, 10000));
        return result.get();
    }

    @Test
    public void channelsAreStoredWithTheirTags() throws Exception {
        assertTrue(fetch().isSuccess());

        List<ContentChannel> channels = DBManager.getChannelDao().getChannels("u1");
        assertEquals(2, channels.size());
        assertEquals("聊天", channels.get(0).getChannelName());
        // Stored channels come back in order; the first is the chat assistant channel.
        assertEquals(SessionTypeEnum.CHAT_ASSISTANT.getValue(), channels.get(0).getChannelCode());
        // The groupChat tag leads to exactly one channel, the one with id 1.
        List<ContentChannel> group = DBManager.getChannelTagDao().getChannelsByTagCode("u1", "groupChat");
        assertEquals(1, group.size());
        assertEquals(1L, group.get(0).getChannelId());

        assertTrue(fetch().isSuccess());
        RecordedRequest first = null;
        RecordedRequest request;
        // Drains the requests recorded during both fetches, stopping once none arrives within 1
        // second. Requests outside /channel/, such as configuration calls, are skipped.
        while ((request = openApi.server().takeRequest(1, java.util.concurrent.TimeUnit.SECONDS)) != null) {
            if (request.getPath().startsWith("/channel/")) {
                if (first == null) {
                    first = request;
                } else {
                    // Every channel request after the first must send the version stored by the
                    // first fetch.
                    assertTrue(request.getBody().readUtf8().contains("version=1"));
                }
            }
        }
        assertNotNull(first);
        // Reading the body consumes it, so each request's body is read only once.
        assertTrue(first.getBody().readUtf8().contains("version=0"));
    }

    @Test
    public void noUserFailsWithoutARequest() throws Exception {
        // With no current user the task must report failure.
        JytUserHelper.curJytId = null;
        int before = openApi.server().getRequestCount();
        Results results = fetch();
        assertEquals(false, results.isSuccess());
        // The server's request count must stay the same, which proves the task sent nothing.
        assertEquals(before, openApi.server().getRequestCount());
    }
}
