/*
 * Runs the demo's whole start under Robolectric with native graphics at 360x640 dp xhdpi. Both
 * servers start first, the open API one given the socket server's port. The finally block destroys
 * the message service and stops both servers whether or not an assertion fails. Progress is
 * awaited through JytTestSupport.waitFor, which runs the main looper while it polls, with timeouts
 * of 10 to 15 seconds.
 */
package com.selmelia.jyt.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.base.wpcf.codec.WpcfFrame;
import com.selmelia.jyt.JytTestSupport;
import com.selmelia.jyt.demo.activity.HorizontalSessionActivity;
import com.selmelia.jyt.demo.common.DemoStarter;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.standin.JytOpenApiStandIn;
import com.selmelia.jyt.standin.JytSocketStandIn;
import com.selmelia.jyt.tool.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The jyt demo's start: boots DemoApplication and its only screen HorizontalSessionActivity with the
 * demo settings pointing at the stand-ins on 127.0.0.1 (open API and MINA socket server). The screen
 * configures the SDK from the open API, logs in, the message service connects to the socket stand-in
 * and the channel tabs come from the open API's channel list. A picture of the screen is saved as
 * target/jyt-demo-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = DemoApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class JytDemoStart {

    /**
     * The login awaited on the socket server must carry this same id.
     */
    private static final String USER = "demo-user";

    @Test
    public void start() throws Exception {
        JytSocketStandIn socket = new JytSocketStandIn();
        socket.start();
        // The open API server is handed the socket port, so the configuration it serves can lead
        // the SDK to this socket server.
        JytOpenApiStandIn openApi = new JytOpenApiStandIn(socket.port());
        openApi.start();
        // Declared outside the try so the finally block destroys the service only when it was
        // built.
        ServiceController<MsgClientService> service = null;
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(app instanceof DemoApplication);
            // the demo's settings, as entered on a device before the start
            PreferenceModel settings = PreferenceModel.instance(app);
            settings.putString(DemoStarter.KEY_OPEN_API, openApi.url());
            settings.putString(DemoStarter.KEY_JYT_ID, USER);
            settings.putString(DemoStarter.KEY_JYT_NAME, "演示用户");

            // setup takes the activity through create, start, resume and visible, so the
            // configuration and login begin here.
            ActivityController<HorizontalSessionActivity> controller =
                    Robolectric.buildActivity(HorizontalSessionActivity.class).setup();
            HorizontalSessionActivity activity = controller.get();

            // login starts the message service; Robolectric records it, the test runs it as the system would
            assertTrue(JytTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 15000));
            Intent serviceIntent = shadowOf(app).getNextStartedService();
            assertEquals(MsgClientService.class.getName(), serviceIntent.getComponent().getClassName());
            // startCommand(0, 1) delivers flags 0 and start id 1, as a first start from the system
            // would.
            service = Robolectric.buildService(MsgClientService.class, serviceIntent).create().startCommand(0, 1);

            // After the login, the next frame the socket server receives must carry command 5121.
            assertTrue(socket.awaitLogin(USER, 15000));
            WpcfFrame ready = socket.nextReceived(15000);
            assertNotNull(ready);
            assertEquals(5121, ready.command);
            // SocketHelper.isSocketConnected is static state set on another thread, polled until
            // the client side reports the connection.
            assertTrue(JytTestSupport.waitFor(() -> SocketHelper.isSocketConnected, 10000));

            final HorizontalListView tabs = activity.findViewById(com.selmelia.jyt.demo.R.id.tabListView);
            // The tab list and the pager must both hold two entries, one for each channel the open
            // API returns.
            assertTrue(JytTestSupport.waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 2, 15000));
            ViewPager pager = activity.findViewById(com.selmelia.jyt.demo.R.id.viewPager);
            assertEquals(2, pager.getAdapter().getCount());
            // Half a second more on the main looper lets pending posts run before the screen is
            // drawn.
            JytTestSupport.waitFor(() -> false, 500);

            View decor = activity.getWindow().getDecorView();
            // 720x1280 px is 360x640 dp at xhdpi's factor of 2. Measuring and laying out
            // explicitly gives the decor view that size before drawing.
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/jyt-demo-start.png");
            out.getParentFile().mkdirs();
            // Any earlier picture is removed first, so the length check proves this run wrote the
            // file.
            out.delete();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            assertTrue(out.length() > 0);
        } finally {
            if (service != null) {
                service.destroy();
            }
            openApi.shutdown();
            socket.stop();
        }
    }
}
