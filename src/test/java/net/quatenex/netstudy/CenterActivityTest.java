package net.quatenex.netstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.io.File;
import java.time.Duration;

import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.install.InstallManager;
import net.quatenex.netstudy.base.util.install.ProgressView;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.util.AppStatusManager;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.phone.business.main.CenterTabbarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The main tabs react once to the flags other screens leave behind, and offer the update the server names: once
 * downloaded, the next check offers to install it (its title-less dialog lets the looper idle).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = {"com.umeng"}, shadows = {FrameworkTabHost.class, FrameworkTabHost.FrameworkTabSpec.class},
        qualifiers = "w360dp-h640dp-xhdpi")
public class CenterActivityTest {

    @Test
    public void afterLogoutThePhoneGoesBackToTheFirstTabOnce() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        ActivityController<CenterActivity> controller = null;
        try {
            Application app = StartTest.boot(server.domain());
            // as the splash leaves it: the app started normally
            AppStatusManager.getInstance().setAppStatus(0);
            Intent start = new Intent(app, CenterActivity.class).putExtra("tabIndex", TabIndexEnum.Phone_Find);
            controller = Robolectric.buildActivity(CenterActivity.class, start).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(TabIndexEnum.Phone_Find.getValue(), CenterTabbarView.currentTab);

            // the logout page leaves the flag, and the server hands out a new request id
            DataUtil.setData("loginout", "true");
            CookieUtil.setCookie("request-id", String.valueOf(System.currentTimeMillis() + 1000), NetstudyUtil.getDomain(), app);
            controller.newIntent(new Intent(app, CenterActivity.class).putExtra("from", "logout"));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(TabIndexEnum.Phone_Famous.getValue(), CenterTabbarView.currentTab);
            assertEquals("false", DataUtil.getData("loginout"));
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.shutdown();
        }
    }

    @Test
    public void theNextUpdateCheckFindsThePackageDownloadedBefore() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        ActivityController<CenterActivity> controller = null;
        String install = "是否安装最新安装包？";
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Application app = StartTest.boot(server.domain());
            AppStatusManager.getInstance().setAppStatus(0);
            String apkUrl = server.domain() + "/app/update/netstudy.apk";
            String md5 = MD5Util.getFileMD5(new File("src/test/resources/netstudy-server/app/update/netstudy.apk"));
            for (int start = 0; start < 2; start++) {
                controller = Robolectric.buildActivity(CenterActivity.class).setup();
                VersionManager.sendBroadcast(app, apkUrl, "修复问题", 100000, "", md5);
                assertTrue(settles());
                if (start == 0) {
                    // the first check offers the update; "update now" downloads it, then offers to install
                    assertEquals("修复问题", message(asking()));
                    asking().findViewById(R.id.btn_ok).performClick();
                    awaitAsking(install, 60);
                    // the title-less install dialog sizes its one line once and lets the looper idle
                    assertTrue("install dialog keeps laying out", settles());
                    // the download's progress box has closed
                    assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressView && d.isShowing()));
                    asking().findViewById(R.id.btn_cancel).performClick();
                    controller.pause().stop().destroy();
                }
            }
            // the next start's check offers to install the package already there, without a second download
            assertEquals(install, message(asking()));
            assertEquals(1, server.requests().stream().filter(r -> r.contains("/app/update/netstudy.apk")).count());
        } finally {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                dialog.dismiss();
            }
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.shutdown();
        }
    }

    /** A package that never matches its checksum is fetched four times, then the failure shows with no progress box left. */
    @Test
    public void anUpdateThatNeverMatchesItsChecksumStopsAndSaysSo() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        ActivityController<CenterActivity> controller = null;
        String failed = "安装包校验失败！";
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Application app = StartTest.boot(server.domain());
            AppStatusManager.getInstance().setAppStatus(0);
            controller = Robolectric.buildActivity(CenterActivity.class).setup();
            VersionManager.sendBroadcast(app, server.domain() + "/app/update/netstudy.apk", "修复问题", 100000, "",
                    "0123456789abcdef0123456789abcdef");
            assertTrue(settles());
            asking().findViewById(R.id.btn_ok).performClick();
            awaitAsking(failed, 100);
            assertEquals(failed, message(asking()));
            assertEquals(4, server.requests().stream().filter(r -> r.contains("/app/update/netstudy.apk")).count());
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressView && d.isShowing()));
        } finally {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                dialog.dismiss();
            }
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.shutdown();
        }
    }

    /** A silent download stays silent when the checksum fails: its retries show no progress box. */
    @Test
    public void aSilentDownloadThatFailsItsChecksumShowsNoProgress() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        ActivityController<CenterActivity> controller = null;
        String failed = "网络异常，更新失败！";
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Application app = StartTest.boot(server.domain());
            AppStatusManager.getInstance().setAppStatus(0);
            controller = Robolectric.buildActivity(CenterActivity.class).setup();
            new InstallManager(controller.get(), server.domain() + "/app/update/netstudy.apk", false,
                    "0123456789abcdef0123456789abcdef").instalTask();
            awaitAsking(failed, 200);
            assertEquals(failed, message(asking()));
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressView));
        } finally {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                dialog.dismiss();
            }
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.shutdown();
        }
    }

    /** Runs the main looper's due tasks one by one, at most 300: true once none is left due. */
    private static boolean settles() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        return looper.isIdle();
    }

    /** Lets the clock and the looper run, at most the given number of steps, until a dialog asks with the given text. */
    private static void awaitAsking(String text, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !text.equals(message(asking())); i++) {
            Thread.sleep(50);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            settles();
        }
    }

    /** The newest dialog on screen that asks with a line of text (the start's notice may arrive later over the net). */
    private static Dialog asking() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && message(dialog) != null) {
                found = dialog;
            }
        }
        return found;
    }

    private static String message(Dialog dialog) {
        if (dialog == null) {
            return null;
        }
        // null for the download's progress dialog
        TextView content = (TextView) dialog.findViewById(R.id.content);
        return content == null ? null : content.getText().toString();
    }

    @Test
    public void aNewIntentWithoutExtrasKeepsTheTab() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        ActivityController<CenterActivity> controller = null;
        try {
            Application app = StartTest.boot(server.domain());
            AppStatusManager.getInstance().setAppStatus(0);
            Intent start = new Intent(app, CenterActivity.class).putExtra("tabIndex", TabIndexEnum.Phone_Find);
            controller = Robolectric.buildActivity(CenterActivity.class, start).setup();
            shadowOf(Looper.getMainLooper()).idle();

            // a plain intent, as a launcher shortcut brings the running app to the front
            controller.newIntent(new Intent(app, CenterActivity.class));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(TabIndexEnum.Phone_Find.getValue(), CenterTabbarView.currentTab);
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.shutdown();
        }
    }

    /** A teacher's bar has no take-topic tab: started on 我的 (as the my-center route starts it), its last tab opens. */
    @Test
    public void aTeacherStartedOnMyCenterGetsTheLastTab() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        ActivityController<CenterActivity> controller = null;
        try {
            Application app = StartTest.boot(server.domain());
            AppStatusManager.getInstance().setAppStatus(0);
            net.quatenex.netstudy.base.util.CakeUtil.saveCake("isLogin", "1", Long.MAX_VALUE, NetstudyUtil.getDomain());
            net.quatenex.netstudy.base.util.CakeUtil.saveCake("userType", "1", Long.MAX_VALUE, NetstudyUtil.getDomain());
            Intent start = new Intent(app, CenterActivity.class).putExtra("tabIndex", TabIndexEnum.Phone_MyCenter);
            controller = Robolectric.buildActivity(CenterActivity.class, start).setup();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(3, CenterTabbarView.currentTab);
            assertEquals(controller.get().getResources().getColor(R.color.kh_base_color7),
                    ((TextView) controller.get().findViewById(R.id.personalText)).getCurrentTextColor());
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.shutdown();
        }
    }
}
