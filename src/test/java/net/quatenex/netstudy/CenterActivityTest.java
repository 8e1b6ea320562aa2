package net.quatenex.netstudy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.util.AppStatusManager;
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

/** The main tabs react once to the flags other screens leave behind. */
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
}
