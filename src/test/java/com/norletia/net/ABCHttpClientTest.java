/*
 * Drives ABCHttpClient.requestAnswer against a MockWebServer whose root URL is saved as the API
 * host, then checks the request on the wire and what reaches the listener registered with
 * ABCPaiTiManager. setUp initializes ABCHttp, stores the host and token t1 and registers the
 * listener. tearDown unregisters it, so the singleton keeps no listener from an earlier test. The
 * main looper is paused, so main-thread posts only run when the test idles it. The tests cover a
 * plain answer, a refresh after code 10006, and a refused connection.
 */
package com.norletia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norletia.answer.ABCPaiTiManager;
import com.norletia.callback.ABCPaiTiAnswerListener;
import com.norletia.callback.ABCRefreshTokenCallback;
import com.norletia.callback.ABCRefreshTokenResultCallback;
import com.norletia.model.MsgModel;
import com.norletia.model.PaitiResultModel;
import com.norletia.util.PaitiPrefAppStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.annotation.LooperMode;

/** The answer request of the photo search, against a stand-in server set as the api host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ABCHttpClientTest {

    /**
     * The request must reach the MockWebServer with this URL's path, so only the path of this
     * address is used against the stored API host.
     */
    private static final String ANSWER_URL = "https://openapi.service.example/api/v5/paiti/getImageQ";
    /**
     * A minimal success body: code 0000 and a result list holding one empty object, which the
     * listener records as size 1.
     */
    private static final String ANSWER = "{\"code\":\"0000\",\"data\":{\"result\":[{}]}}";

    private MockWebServer server;
    private Application app;
    /**
     * Each answer appends id|url|result count, or null when no model came, so a whole run can be
     * compared as one list string.
     */
    private final List<String> answered = new ArrayList<>();
    private final ABCPaiTiAnswerListener listener = new ABCPaiTiAnswerListener() {
        @Override
        public void onAnswerData(String id, String urlArray, PaitiResultModel.AnswerModelWrapper model) {
            answered.add(id + "|" + urlArray + "|" + (model == null ? "null" : model.result.size()));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        ABCHttp.initialize(app);
        // server.url("/") is the server's root URL ending in a slash, so the request path is
        // placed under it.
        PaitiPrefAppStore.setApiHost(app, server.url("/").toString());
        PaitiPrefAppStore.setToken(app, "t1");
        ABCPaiTiManager.getInstance().registerOnReceiveListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        ABCPaiTiManager.getInstance().unRegisterOnReceiveListener(listener);
        server.shutdown();
    }

    /**
     * Polls for up to 5 seconds, sleeping 20 ms and then running whatever is queued on the paused
     * main looper, until count answers have arrived. It returns silently on timeout, so the
     * assertions after it report the failure.
     */
    private void waitFor(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (answered.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answerIsPostedToTheHostSetAndHandedToListeners() throws Exception {
        server.enqueue(new MockResponse().setBody(ANSWER));
        new ABCHttpClient().requestAnswer(new MsgModel("/sdcard/q.jpg", ANSWER_URL, "http://cos/q.jpg"));
        waitFor(1);

        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/api/v5/paiti/getImageQ", request.getPath());
        assertEquals("POST", request.getMethod());
        assertEquals("t1", request.getHeader("Token"));
        assertTrue(request.getBody().readUtf8().contains("imageUrl=http%3A%2F%2Fcos%2Fq.jpg"));
        assertEquals("[/sdcard/q.jpg|http://cos/q.jpg|1]", answered.toString());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetriedWithTheNewOne() throws Exception {
        // The first reply carries code 10006 and no data. The second is the normal answer, served
        // to the retried request.
        server.enqueue(new MockResponse().setBody("{\"code\":\"10006\"}"));
        server.enqueue(new MockResponse().setBody(ANSWER));
        ABCHttpClient client = new ABCHttpClient();
        client.setRefreshToken(new ABCRefreshTokenCallback() {
            @Override
            public void refreshToken(ABCRefreshTokenResultCallback callback) {
                callback.onRefreshComplete("t2");
            }
        });
        client.requestAnswer(new MsgModel("/sdcard/q.jpg", ANSWER_URL, "http://cos/q.jpg"));
        long end = System.currentTimeMillis() + 5000;
        // idleFor moves the paused looper's clock one second per round, so main-thread work posted
        // with a delay also gets to run.
        while (server.getRequestCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        waitFor(1);

        // Requests are taken in arrival order: the first carries the old token t1 and the retry
        // carries the refreshed t2. Only one answer reaches the listener.
        assertEquals("t1", server.takeRequest().getHeader("Token"));
        assertEquals("t2", server.takeRequest().getHeader("Token"));
        assertEquals(1, answered.size());
    }

    @Test
    public void answerRequestThatFailsOnTheNetworkIsStillAnswered() throws Exception {
        // A server that is started and then shut down at once leaves a real address on which
        // connections are refused.
        MockWebServer closed = new MockWebServer();
        closed.start();
        PaitiPrefAppStore.setApiHost(app, closed.url("/").toString());
        closed.shutdown();
        new ABCHttpClient().requestAnswer(new MsgModel("/sdcard/q.jpg", ANSWER_URL, "http://cos/q.jpg"));
        waitFor(1);

        // On failure the listener is still called once, with the path and the URL but a null
        // model.
        assertEquals("[/sdcard/q.jpg|http://cos/q.jpg|null]", answered.toString());
    }
}
