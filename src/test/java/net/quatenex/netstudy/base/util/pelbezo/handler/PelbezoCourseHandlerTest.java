/*
 * Drives PelbezoCourseHandler against a mock server whose single answer has RETURN 2 and a
 * message, which leads the handler to ask a question in a dialog. The test builds a real Activity
 * and passes it in operateJson along with the course id. It then steps the main looper until the
 * latest dialog shows the 关闭 text, clicks it and checks the status in the callback. The finally
 * block shuts the server down and closes the database even when an assert fails.
 */
package net.quatenex.netstudy.base.util.pelbezo.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import net.quatenex.netstudy.UploadsTest;
import net.quatenex.netstudy.base.TestBaseContext;
import net.quatenex.netstudy.base.db.DBManager;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Closing the "enter the classroom?" question hands the page the status "cancel", not "fail". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PelbezoCourseHandlerTest {

    @Test
    public void closingTheConfirmReportsCancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.register(new TestBaseContext(), app);
        DBManager.getInstance().init(app);
        TaskUtil.hasInit = true;
        MockWebServer server = new MockWebServer();
        // Queued before start; MockWebServer serves queued responses in order, so the handler's
        // first request gets this one.
        server.enqueue(new MockResponse().setBody("{\"RETURN\":2,\"MSG\":\"本课程需付费，确认进入？\"}"));
        server.start();
        try {
            DataUtil.setData("user_data_mobile_url", server.url("/").toString());
            // setup() takes the Activity through create, start and resume, so the dialog has a
            // live window to attach to.
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            Activity page = controller.get();
            JSONObject params = new JSONObject().put("paramJson", new JSONObject().put("courseId", "5"))
                    .put("operateJson", new JSONObject().put("activity", page));
            // A one-element array lets the lambda store the callback data; if the callback never
            // runs it stays null and the assert below throws.
            final JSONObject[] back = new JSONObject[1];
            new PelbezoCourseHandler().handle(params, data -> back[0] = data);
            // the loading view shows, then the question once the server has answered; it is
            // answered before its first layout (a question without a title lays itself out again
            // on every layout pass)
            for (int i = 0; i < 200 && !shows(ShadowDialog.getLatestDialog(), "关闭"); i++) {
                // Up to 200 rounds: run a single main-looper task when one is waiting, otherwise
                // sleep 50 ms to give the server reply time to arrive.
                if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                } else {
                    Thread.sleep(50);
                }
            }
            // Clicks the view showing 关闭 in the latest dialog; the handler must report that as
            // cancel.
            UploadsTest.click(ShadowDialog.getLatestDialog(), "关闭");
            assertEquals("cancel", back[0].optString("status"));
            // Takes the Activity through pause, stop and destroy before the server and database
            // are closed.
            controller.pause().stop().destroy();
        } finally {
            server.shutdown();
            DBManager.getInstance().close();
        }
    }

    /**
     * True only when a dialog exists and UploadsTest.find locates a view with the given text in
     * its decor view; a null dialog means nothing has been shown yet.
     */
    private static boolean shows(Dialog dialog, String word) {
        return dialog != null && UploadsTest.find(dialog.getWindow().getDecorView(), word) != null;
    }
}
