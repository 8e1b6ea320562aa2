/*
 * Drives the splash screen through its permission request and its advert path under Robolectric. A
 * StandInServer answers from local files. Each test boots the app with its domain setting pointing
 * at that server, starts the splash through start, and then either refuses permissions through
 * answer or preloads a stored advert. The checks look at the latest recorded dialog and at whether
 * a fragment was placed in the frame layout, which marks the start going on. close runs the
 * activity down before the server is shut.
 */
package net.quatenex.netstudy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.app.Fragment;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.libutil.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The splash's permission branches: which refusals stop the start and which let it go on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
// umeng's jars carry class files without stack map frames; instrumenting them lets Robolectric write the frames
@Config(instrumentedPackages = {"com.umeng"}, qualifiers = "w360dp-h640dp-xhdpi")
public class SplashActivityTest {
    // A new server is created in boot for each test and shut in close; its domain is what the
    // app's domain setting points at.
    private StandInServer server;
    // This stays null until start runs, so close skips the activity teardown when a test fails
    // before starting the splash.
    private ActivityController<SplashActivity> controller;

    @Before
    public void boot() throws Exception {
        server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        // boot writes the server's domain into the app's preference file before it asks for the
        // application, which @LazyApplication leaves uncreated until then, so the app starts with
        // the setting already in place.
        StartTest.boot(server.domain());
    }

    @After
    public void close() throws Exception {
        if (controller != null) {
            // Runs the activity's remaining lifecycle in order, pause then stop then destroy,
            // before the server is shut.
            controller.pause().stop().destroy();
        }
        server.shutdown();
    }

    @Test
    public void locationRefusedAfterTheReminderGoesOnWithoutAsking() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted up front, so the only refusal the pending request gets is location.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Records the location reminder as already given, which is the case where a refused
        // location should let the start go on without asking again.
        DataUtil.setData("hasRemindedLocationPermission", "true");

        SplashActivity splash = start();
        answer(splash, Manifest.permission.ACCESS_FINE_LOCATION);
        // Runs the main-thread work the refusal posted, so the splash has acted on it before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // No dialog at all means neither a second request nor a settings prompt was raised.
        assertNull(ShadowDialog.getLatestDialog());
        // A fragment in the frame layout shows that the splash moved on to its next step.
        assertNotNull(splash.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
    }

    @Test
    public void storageRefusedStopsTheStartAndAsksToOpenSettings() {
        // Nothing is granted in this test, and both storage and location are answered as refused.
        SplashActivity splash = start();
        answer(splash, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // With storage refused, nothing is placed in the frame layout, so the start stopped at the
        // dialog.
        assertNull(splash.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
    }

    private SplashActivity start() {
        // setup runs create, start, post-create, resume and visible in that order. Idling
        // afterwards lets posted work, such as the permission request, run before the activity is
        // returned.
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Answers the pending permission request with every asked permission refused. */
    private static void answer(SplashActivity splash, String... refused) {
        // The pending request lives in a fragment tagged soul_permission_request in the framework
        // fragment manager, not the support one. The assertion fails here if the splash made no
        // request.
        Fragment request = splash.getFragmentManager().findFragmentByTag("soul_permission_request");
        assertNotNull("permission request pending", request);
        // There is one result per refused permission, all PERMISSION_DENIED (-1), so the arrays
        // line up index by index. For example, two refused permissions give {-1, -1}.
        int[] results = new int[refused.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Calls the fragment's result callback directly, as the system would after its dialog,
        // with the request code this test passes.
        request.onRequestPermissionsResult(0x5001, refused, results);
    }

    /** A stored advert whose picture address ends in a name without an extension shows, and a tap opens its link. */
    @Test
    public void aStoredAdvertWithoutAnExtensionShowsAndOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted, so the permission step has nothing to refuse.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // With show_guid stored as false, the splash takes its advert path rather than the
        // first-use guide that StartTest's run reaches.
        DataUtil.setData("show_guid", "false");
        // as AdvUtil stores the server's adverts: the list, and each picture named by its address's last segment
        net.quatenex.netstudy.common.libutil.FileUtil.saveFile("{\"adverts\":[{\"id\":\"7\",\"linkType\":0,"
                + "\"imageUrl\":\"https://img.example.com/ad/spring\",\"linkUrl\":\"" + server.domain() + "/app/about.htm\"}]}", "/advertisement/ad.json");
        // The picture is named spring with no extension, the last segment of imageUrl above. That
        // name match is what this test covers.
        File picture = new File(net.quatenex.netstudy.common.libutil.FileUtil.BASE_DIR + "/advertisement/pic/spring");
        picture.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // Writes a real 40x30 PNG so the stored picture can be decoded although its name has
            // no extension.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        SplashActivity splash = start();
        // Advances the main looper's clock by 1.5 seconds so that timed splash steps, including
        // showing the advert, run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue("advert shown", splash.findViewById(R.id.rl_ad).isShown());
        // Tapping the advert picture must start an activity that carries the advert's link in its
        // webUrl extra.
        splash.findViewById(R.id.iv_ad).performClick();
        android.content.Intent started = shadowOf(splash).getNextStartedActivity();
        assertNotNull("link opened", started);
        // The check uses startsWith rather than equals, so the opened address may carry more after
        // the link's path. The failure message is the address itself.
        assertTrue(started.getStringExtra("webUrl"), started.getStringExtra("webUrl").startsWith(server.domain() + "/app/about.htm"));
    }
}
