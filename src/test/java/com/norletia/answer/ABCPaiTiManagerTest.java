/*
 * Runs photo search on a local image through ABCPaiTiManager against one MockWebServer. That
 * server answers three requests: the upload-token request, the upload PUT under /paiti/ and the
 * answer request. The test records each request's method and normalized path, and collects the
 * file callback and answer listener results in order. It then checks that the upload is reported
 * before the answer, and that the answer request came last. A second test checks that
 * CosUploader.configure, called after construction, sets the static service config's endpoint from
 * the bucket and region.
 */
package com.norletia.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.norletia.callback.ABCFileCallBack;
import com.norletia.callback.ABCPaiTiAnswerListener;
import com.norletia.callback.ABCRefreshTokenCallback;
import com.norletia.callback.ABCRefreshTokenResultCallback;
import com.norletia.cossdk.CosUploader;
import com.norletia.model.PaitiResultModel;
import com.norletia.net.ABCHttp;
import com.norletia.util.PaitiPrefAppStore;
import com.tencent.cos.xml.CosXmlServiceConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Photo search of a local image: upload token, COS upload and answer request, all against one
 * stand-in server that the api and COS host settings name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ABCPaiTiManagerTest {

    /**
     * Gives the test image and cache folder a fresh directory that is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void localImageIsUploadedAndItsAnswerDelivered() throws Exception {
        // Filled from the server's dispatcher threads, so writes are synchronized on the list.
        final List<String> paths = new ArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                synchronized (paths) {
                    // Drops the query string and collapses the digits after "android_", so "PUT
                    // /paiti/android_123.jpg?x=1" is recorded as "PUT /paiti/android_N.jpg".
                    paths.add(request.getMethod() + " " + path.replaceAll("\\?.*", "").replaceAll("android_\\d+", "android_N"));
                }
                // Temporary credentials and an upload path of "paiti", which matches the /paiti/
                // prefix below.
                if (path.startsWith("/api/file/getCOSToken")) {
                    return new MockResponse().setBody("{\"code\":\"0000\",\"data\":{\"credentials\":{\"sessionToken\":\"s\","
                            + "\"tmpSecretId\":\"id\",\"tmpSecretKey\":\"key\"},\"expiredTime\":4102444800,\"path\":\"paiti\"}}");
                }
                if (path.startsWith("/paiti/")) {
                    // An empty 200 reply accepts the upload.
                    return new MockResponse();
                }
                if (path.startsWith("/api/v5/paiti/getImageQ")) {
                    // Two result entries; the listener's count must show 2.
                    return new MockResponse().setBody("{\"code\":\"0000\",\"data\":{\"result\":[{},{}]}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PaitiPrefAppStore.setApiHost(app, server.url("/").toString());
            // The COS host is given as host:port without a scheme.
            PaitiPrefAppStore.setCosHost(app, server.getHostName() + ":" + server.getPort());
            File image = folder.newFile("q.jpg");
            // A real 64x48 JPEG, so any decoding or compression of the image has valid data to
            // work on.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image);
            File cache = folder.newFolder("cache");

            final List<String> results = new ArrayList<>();
            ABCPaiTiManager manager = ABCPaiTiManager.getInstance();
            manager.init(app, new ABCRefreshTokenCallback() {
                @Override
                public void refreshToken(ABCRefreshTokenResultCallback callback) {
                    // Token refresh always fails here, so the flow must succeed on the token it
                    // fetches from the server.
                    callback.onRefreshFailed();
                }
            });
            manager.setABCFileCallback(new ABCFileCallBack<String>() {
                @Override
                public void onFail(String filePath, String errCode) {
                    results.add("fail " + errCode);
                }

                @Override
                public void onSuccess(String filePath, String url) {
                    // Records only whether the reported path is the image passed in, keeping the
                    // final string fixed.
                    results.add("uploaded " + filePath.equals(image.getAbsolutePath()));
                }

                @Override
                public void onUploadProgress(String filePath, float p) {
                }
            });
            ABCPaiTiAnswerListener listener = new ABCPaiTiAnswerListener() {
                @Override
                public void onAnswerData(String id, String url, PaitiResultModel.AnswerModelWrapper model) {
                    // Checks that the answer is keyed by the local path, that its URL lies under
                    // the server's /paiti/ path, and how many results the model holds.
                    results.add("answer " + id.equals(image.getAbsolutePath()) + " " + url.startsWith(server.url("/paiti/").toString())
                            + " " + model.result.size());
                }
            };
            manager.registerOnReceiveListener(listener);

            manager.getImageQuestionByLocalPath(image.getAbsolutePath(), cache.getAbsolutePath());
            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 seconds for both the upload and the answer callbacks, running posted
            // main-thread work meanwhile.
            while (results.size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Unregistered because the manager is a shared singleton, so the listener would
            // otherwise outlive this test.
            manager.unRegisterOnReceiveListener(listener);

            // The upload callback must come before the answer callback, and neither may be a
            // failure.
            assertEquals("[uploaded true, answer true true 2]", results.toString());
            // The recorded paths are the failure message, showing which requests were made.
            assertTrue(paths.toString(), paths.contains("PUT /paiti/android_N.jpg"));
            // The answer request must be the last one the server saw, after the token request and
            // the upload.
            assertEquals("POST /api/v5/paiti/getImageQ", paths.get(paths.size() - 1));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void uploaderConfiguredAfterItsStartUploadsToThatRegion() {
        Application app = RuntimeEnvironment.getApplication();
        // Initializes the HTTP layer before the uploader is constructed.
        ABCHttp.initialize(app);
        new CosUploader(app);
        // Configured after construction; the test checks that this later call still takes effect.
        CosUploader.configure("photos-1250000000", "1250000000", "ap-guangzhou");
        // serviceConfig is a private static field, read by reflection.
        CosXmlServiceConfig config = ReflectionHelpers.getStaticField(CosUploader.class, "serviceConfig");
        // The endpoint is built from the bucket name and region given to configure.
        assertEquals("http://photos-1250000000.cos.ap-guangzhou.myqcloud.com", config.getEndpoint("photos-1250000000"));
    }
}
