/*
 * Checks the failure path of CardExerPicUploadUtil.qiniuPicUpload: before any picture goes out, it
 * asks the mock server for upload tokens. When that answer carries code 500, each local path is
 * reported through uploadError. The delegate collects the failures as path@pos strings. The test
 * polls and runs queued main-looper work on each round, so callbacks posted there get to run
 * before the list is checked.
 */
package net.quatenex.netstudy.base.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quatenex.netstudy.base.TestBaseContext;
import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Picture upload asks the netstudy server (the address the settings store) for upload tokens first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PicUploadTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.register(new TestBaseContext(), app);
        DBManager.getInstance().init(app);
        TaskUtil.hasInit = true;
        server = new MockWebServer();
        server.start();
        DataUtil.setData("user_data_mobile_url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        DBManager.getInstance().close();
    }

    @Test
    public void withoutTokensEveryPictureReportsAnError() throws Exception {
        // The only queued answer is an error code, so no tokens are available for either picture.
        server.enqueue(new MockResponse().setBody("{\"code\":500}"));
        final List<String> failed = new ArrayList<>();
        // Two local paths with matching remote keys and position 3; the position comes back
        // unchanged in each callback, as the expected a.jpg@3 and b.jpg@3 show.
        CardExerPicUploadUtil.qiniuPicUpload(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")),
                new String[]{"exer/a.jpg", "exer/b.jpg"}, 3,
                new CardExerPicUploadUtil.QiniuUploadDelegate<Integer>() {
                    @Override
                    public void uploadSuccess(String path, String suffix, String localPath, Integer pos) {
                    }

                    @Override
                    public void uploadError(String localPath, Integer pos) {
                        failed.add(localPath + "@" + pos);
                    }
                });

        // The token request must be the first thing the server sees; its query string is dropped
        // before the path is compared.
        RecordedRequest request = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/app/upload/qiniuTokenForList.htm", request.getPath().split("\\?")[0]);
        // Up to 50 rounds of 100 ms: each round gives background work time and then runs whatever
        // the main looper has queued, and the loop stops once both errors are in.
        for (int i = 0; i < 50 && failed.size() < 2; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The failures must arrive in the same order as the path list.
        assertEquals(Arrays.asList("/sdcard/a.jpg@3", "/sdcard/b.jpg@3"), failed);
    }
}
