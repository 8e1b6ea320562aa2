package net.quatenex.netstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.db.config.ConfigDaoUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.util.AppStatusManager;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.personal.TheMyCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "mine" tab (phone and pad) shows the user as soon as the login screen closes, and nothing of
 * them once the settings screen has logged them out (the cached user is gone too). A proxy set in the settings and
 * cleared again is dropped at once: the login goes straight to the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = {"com.umeng"},
        shadows = {FrameworkTabHost.class, FrameworkTabHost.FrameworkTabSpec.class})
public class MineTabTest {
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Test
    public void phoneMineFollowsLoginAndLogout() throws Exception {
        follow(TheMyCenterFragment.class, R.id.center_user_name);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void padMineFollowsLoginAndLogout() throws Exception {
        follow(net.quatenex.netstudy.pad.business.personal.MyCenterFragment.class, R.id.center_login);
    }

    private void follow(Class<?> mine, int loginButton) throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        try {
            Application app = StartTest.boot(server.domain());
            AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
            ActivityController<CenterActivity> controller = Robolectric.buildActivity(CenterActivity.class).setup();
            started.add(controller);
            CenterActivity center = controller.get();
            StartTest.idle(1000);
            FragmentTabHost tabs = (FragmentTabHost) center.findViewById(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.tab_host);
            for (int i = 0; !mine.isInstance(center.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag())); i++) {
                center.getCenterTabbarView().tabIndex(i);
                StartTest.idle(300);
            }
            assertEquals("Hi,欢迎来到一中网校", shown(center, "Hi,欢迎来到一中网校"));

            // set a proxy on a closed port in the settings, then clear it
            int closed;
            try (ServerSocket socket = new ServerSocket(0)) {
                closed = socket.getLocalPort();
            }
            center.findViewById(R.id.center_my_setting).performClick();
            Activity proxySettings = open(app, center);
            // the phone's row or the pad's (the app keeps the screen kind it found first)
            View proxyRow = proxySettings.findViewById(R.id.proxy) != null ? proxySettings.findViewById(R.id.proxy)
                    : proxySettings.findViewById(R.id.rl_setProxy);
            for (String address : new String[] {"127.0.0.1:" + closed, ""}) {
                proxyRow.performClick();
                Dialog proxy = ShadowDialog.getLatestDialog();
                ((EditText) proxy.findViewById(R.id.et_ip)).setText(address);
                // the typed address and the port's hint read on the dialog's white
                int typed = ((EditText) proxy.findViewById(R.id.et_ip)).getCurrentTextColor();
                int hint = ((EditText) proxy.findViewById(R.id.et_port)).getCurrentHintTextColor();
                assertTrue(Integer.toHexString(typed) + " " + Integer.toHexString(hint), onWhite(typed) < 100 && onWhite(hint) < 200);
                proxy.findViewById(R.id.btn_ok).performClick();
                StartTest.idle(600); // past the single-click guard
            }
            proxySettings.finish();

            // log in through the login screen the tab opens
            center.findViewById(loginButton).performClick();
            Activity login = open(app, center);
            controller.pause().stop();
            ((EditText) login.findViewById(R.id.et_userName)).setText("wxm");
            ((EditText) login.findViewById(R.id.et_password)).setText("secret-1");
            login.findViewById(R.id.btn_login).performClick();
            for (int i = 0; i < 100 && !login.isFinishing(); i++) {
                StartTest.idle(100);
            }
            controller.restart().start().resume();
            assertEquals("王小明", shown(center, "王小明"));
            assertTrue(((TextView) center.findViewById(R.id.center_user_info)).getText().toString().contains("3班"));

            // log out in the settings
            center.findViewById(R.id.center_my_setting).performClick();
            Activity settings = open(app, center);
            controller.pause().stop();
            settings.findViewById(R.id.login_rl).performClick();
            for (int i = 0; i < 100 && LoginUtil.isLogin(app); i++) {
                StartTest.idle(100);
            }
            StartTest.idle(300);
            assertEquals("", String.valueOf(ConfigDaoUtil.getConfig("user_info" + "-" + NetstudyUtil.getDomain())).replace("null", ""));
            controller.restart().start().resume();
            assertEquals("Hi,欢迎来到一中网校", shown(center, "Hi,欢迎来到一中网校"));
            assertTrue(server.requests().toString(), server.requests().toString().contains("GET /app/logout.htm"));
        } finally {
            // the screens leave the activity stack the app keeps, as when they close
            for (ActivityController<?> controller : started) {
                controller.pause().stop().destroy();
            }
            server.shutdown();
        }
    }

    /** The name the tab shows, waiting up to five seconds for the expected one (the page asks the server). */
    private static String shown(Activity center, String expected) throws Exception {
        for (int i = 0; i < 50 && !expected.contentEquals(((TextView) center.findViewById(R.id.center_user_name)).getText()); i++) {
            StartTest.idle(100);
        }
        return ((TextView) center.findViewById(R.id.center_user_name)).getText().toString();
    }

    /** The grey level a text colour shows at on white. */
    private static int onWhite(int color) {
        return 255 - android.graphics.Color.alpha(color) * (255 - android.graphics.Color.green(color)) / 255;
    }

    /** Brings up the screen that the activity (or the app) was asked to start last. */
    private Activity open(Application app, Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
        started.add(controller);
        Activity screen = controller.get();
        StartTest.idle(800);
        return screen;
    }
}
