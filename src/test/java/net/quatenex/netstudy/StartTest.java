package net.quatenex.netstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;

import com.facebook.soloader.SoLoader;
import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.log.Log;
import net.quatenex.netstudy.common.log.generic.GenericFilePathBuilder;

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
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The program's start: boots the application the manifest names (the Tinker shell handing over to
 * NetstudyApplicationLike) and the manifest's launcher activity, follows the splash to the screen it
 * reaches (CenterActivity with its tabs) and saves a picture of it under target/.
 * <p>
 * The netstudy backend is the stand-in {@link StandInServer} on 127.0.0.1, answering from
 * src/test/resources/netstudy-server. The app reaches it through its own domain setting
 * (user_data_mobile_url, which the server-address screen stores): the setting is in place before the
 * application starts, as a device where it was entered earlier has it. The speech module's own server
 * is the stand-in SingsoundStandIn, which its setting singsound.app_info_url points at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
// umeng's jars carry class files without stack map frames; instrumenting them lets Robolectric write the frames
@Config(instrumentedPackages = {"com.umeng"}, shadows = {FrameworkTabHost.class, FrameworkTabHost.FrameworkTabSpec.class})
public class StartTest {
    private static final String PKG = "com.net.quatenex.netstudy.netstudy_v5_mobile_app";

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void phone() throws Exception {
        start("phone");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void pad() throws Exception {
        start("pad");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void crashTextReachesTheCrashLog() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            boot(server.domain());
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("lesson list broke");
            });
            crashing.start();
            crashing.join();
            String log = new GenericFilePathBuilder().build(Log.LEVEL_ERROR, "crash");
            String text = "";
            for (int i = 0; i < 100 && !text.contains("lesson list broke"); i++) {
                Thread.sleep(50);
                text = FileUtil.isExists(log) ? FileUtil.readFileByLines(log) : "";
            }
            assertTrue(text, text.contains("IllegalStateException: lesson list broke"));
        } finally {
            server.shutdown();
        }
    }

    /** An earlier run's start tasks dump the session; a restart with a blank domain setting gets it back in the splash. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void restartWithABlankDomainSettingRestoresTheSessionFromTheDump() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        ActivityController<SplashActivity> splash = null;
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            CookieManager.getInstance().setCookie(server.domain(), "isLogin=1");
            Application app = boot(server.domain());
            for (int i = 0; i < 100 && !(FileUtil.isExists("/dump/user.dump") && FileUtil.readFileByLines("/dump/user.dump").contains("isLogin")); i++) {
                Thread.sleep(50);
            }

            // the restart: the app's settings and cookies are gone, its files are not
            DataUtil.setData("user_data_mobile_url", "");
            CookieManager.getInstance().removeAllCookie();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
            splash = Robolectric.buildActivity(SplashActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(LoginUtil.isLogin(app));
        } finally {
            if (splash != null) {
                splash.pause().stop().destroy();
            }
            server.shutdown();
        }
    }

    private void start(String variant) throws Exception {
        // the folder of answers (one file a path) may be given with -Dnetstudy.server=<folder>
        StandInServer server = new StandInServer(new File(System.getProperty("netstudy.server", "src/test/resources/netstudy-server")),
                new File(buildDir(), "stand-in-uploads"));
        server.start();
        // the speech module's own server (base and user info), reached through the module's setting singsound.app_info_url
        com.singsound.standin.SingsoundStandIn module = new com.singsound.standin.SingsoundStandIn();
        module.start();
        List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
        try {
            Application app = boot(server.domain());
            assertTrue(app instanceof NetstudyApplication);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(PKG);
            assertNotNull(launch);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            ActivityController<? extends Activity> splashController = Robolectric.buildActivity(launcher, launch).setup();
            started.add(splashController);
            Activity splash = splashController.get();
            idle(1500);

            // First use: the splash shows its guide; "enter" leads on to the main tabs.
            View enter = splash.findViewById(R.id.tv_enter);
            assertNotNull("guide shown", enter);
            enter.setVisibility(View.VISIBLE);
            enter.performClick();
            idle(500);

            Intent next = shadowOf(splash).getNextStartedActivity();
            assertNotNull("splash started the next screen", next);
            assertEquals(CenterActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<CenterActivity> centerController = Robolectric.buildActivity(CenterActivity.class, next).setup();
            started.add(centerController);
            Activity center = centerController.get();
            idle(3000);

            assertNotNull("tabs", ((CenterActivity) center).getCenterTabbarView());
            // First use asks for a grade over the live tab: the user picks one, and the tab fills
            android.app.Dialog grades = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (grades != null && grades.isShowing()) {
                ((android.support.v7.widget.RecyclerView) grades.findViewById(R.id.recyclerView1)).getChildAt(1).performClick();
                idle(3000);
            }
            File png = savePicture(center, "start-" + variant + ".png");
            if ("phone".equals(variant)) {
                List<String> faults = new ArrayList<String>();
                net.quatenex.netstudy.phone.PhoneScreensTest.checkScreen(center, "start", faults);
                assertTrue("start screen: " + faults, faults.isEmpty());
                assertFalse("umeng's start toast", org.robolectric.shadows.ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
            }
            System.out.println("[start] " + variant + " reached " + center.getClass().getName() + ", picture " + png);
            System.out.println("[start] requests: " + server.requests());
        } finally {
            // the screens leave the activity stack the app keeps, as when they close
            for (ActivityController<?> controller : started) {
                controller.pause().stop().destroy();
            }
            module.shutdown();
            server.shutdown();
        }
    }

    /**
     * Boots the manifest's application with its domain setting pointing at the stand-in. Fresco's
     * native loader is put in its own test mode first (the JVM has no .so files to load).
     */
    public static Application boot(String domain) throws Exception {
        storeDomainSetting(domain);
        SoLoader.setInTestMode();
        return RuntimeEnvironment.getApplication();
    }

    /** Writes the app's preference file the way the server-address screen leaves it. */
    static void storeDomainSetting(String domain) throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(PKG + "-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <string name=\"user_data_mobile_url\">" + domain + "</string>\n"
                + "    <string name=\"user_data_simple_url\">" + domain + "</string>\n</map>\n";
        Files.write(prefs.resolve("user_data.xml"), xml.getBytes(StandardCharsets.UTF_8));
    }

    public static void idle(long millis) throws InterruptedException {
        // Background work (config fetch, header request) runs on real threads and posts back.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The build directory: target/ (or the -Dbuild.dir given). */
    static File buildDir() throws Exception {
        // the build writes Robolectric's config there, naming its resources.ap_ in the build directory
        java.util.Properties config = new java.util.Properties();
        try (java.io.InputStream in = StartTest.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }

    public static File savePicture(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getHeight() > 0 ? decor.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(buildDir(), name);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out.getAbsoluteFile();
    }
}
