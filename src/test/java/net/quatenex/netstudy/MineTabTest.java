package net.quatenex.netstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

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

/**
 * The phone "mine" tab shows the user as soon as the login screen closes, and nothing of them once
 * the settings screen has logged them out (the cached user is gone too).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = {"com.umeng"},
        shadows = {FrameworkTabHost.class, FrameworkTabHost.FrameworkTabSpec.class})
public class MineTabTest {

    @Test
    public void mineFollowsLoginAndLogout() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/netstudy-server"), null);
        server.start();
        try {
            Application app = StartTest.boot(server.domain());
            AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
            ActivityController<CenterActivity> controller = Robolectric.buildActivity(CenterActivity.class).setup();
            CenterActivity center = controller.get();
            UploadsTest.idle(1000);
            FragmentTabHost tabs = (FragmentTabHost) center.findViewById(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.tab_host);
            for (int i = 0; !(center.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) instanceof TheMyCenterFragment); i++) {
                center.getCenterTabbarView().tabIndex(i);
                UploadsTest.idle(300);
            }
            TextView name = (TextView) center.findViewById(R.id.center_user_name);
            assertEquals("Hi,欢迎来到一中网校", name.getText().toString());

            // log in through the login screen the tab opens
            name.performClick();
            Activity login = open(app, center);
            controller.pause().stop();
            ((EditText) login.findViewById(R.id.et_userName)).setText("wxm");
            ((EditText) login.findViewById(R.id.et_password)).setText("secret-1");
            login.findViewById(R.id.btn_login).performClick();
            UploadsTest.idle(1500);
            assertTrue(login.isFinishing());
            controller.restart().start().resume();
            UploadsTest.idle(1500);
            assertEquals("王小明", name.getText().toString());
            assertTrue(((TextView) center.findViewById(R.id.center_user_info)).getText().toString().contains("一中"));

            // log out in the settings
            center.findViewById(R.id.center_my_setting).performClick();
            Activity settings = open(app, center);
            controller.pause().stop();
            settings.findViewById(R.id.login_rl).performClick();
            UploadsTest.idle(1500);
            assertFalse(LoginUtil.isLogin(app));
            assertEquals("", String.valueOf(ConfigDaoUtil.getConfig("user_info" + "-" + NetstudyUtil.getDomain())).replace("null", ""));
            controller.restart().start().resume();
            UploadsTest.idle(1500);
            assertEquals("Hi,欢迎来到一中网校", name.getText().toString());
            assertTrue(server.requests().toString(), server.requests().toString().contains("GET /app/logout.htm"));
        } finally {
            server.shutdown();
        }
    }

    /** Brings up the screen that the activity (or the app) was asked to start last. */
    private static Activity open(Application app, Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, next).setup().get();
        UploadsTest.idle(800);
        return screen;
    }
}
