/*
 * Drives AddToClassActivity end to end against a local MockWebServer. The test types a class code
 * and presses the join button, then checks the request's path and form body. It also checks that a
 * status-1000 reply finishes the activity and raises H5Fragment.sUpdateClassSuccess. The main
 * looper is idled by hand so the response callback, which is posted there, can run.
 */
package com.ixnevel.h5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.h5.R;
import com.singsound.mrouter.core.BuildConfigs;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Joining a class with its code, against a stand-in api server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AddToClassActivityTest {

    @Test
    public void acceptedCodeJoinsTheClassAndCloses() throws Exception {
        MockWebServer server = new MockWebServer();
        // Status 1000 is the reply that this test expects the activity to treat as a successful
        // join.
        server.enqueue(new MockResponse().setBody("{\"status\":1000,\"data\":{\"classId\":\"7\",\"className\":\"三班\"}}"));
        server.start();
        try {
            BuildConfigs.init(RuntimeEnvironment.getApplication());
            // Points the app's native API base at the server, so the request path becomes /api
            // plus the endpoint.
            AppConfigs.NATIVE_URL = server.url("/api").toString();
            // Cleared first so the final assertion proves this run set the flag.
            H5Fragment.sUpdateClassSuccess = false;
            AddToClassActivity activity = Robolectric.buildActivity(AddToClassActivity.class).setup().get();

            ((EditText) activity.findViewById(R.id.et_class_code)).setText("abc123");
            activity.findViewById(R.id.btn_add_class).performClick();
            // Returns null if no request arrives within 5 seconds; the path assertion would then
            // throw.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            long end = System.currentTimeMillis() + 5000;
            // Runs posted main-thread work until the activity finishes or 5 seconds pass.
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("/api/class/join", request.getPath());
            // The code goes in a form-encoded body, not in the query string.
            assertEquals("classCode=abc123", request.getBody().readUtf8());
            assertTrue(activity.isFinishing());
            assertTrue(H5Fragment.sUpdateClassSuccess);
        } finally {
            server.shutdown();
        }
    }
}
