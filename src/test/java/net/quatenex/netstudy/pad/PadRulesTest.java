/*
 * Checks two pad rules in a tablet-sized Robolectric setup with lazy application loading. The
 * first fills a navigation table through PadNavUtil.doInit and reads two entries: the system
 * notice page maps to the notice tab inside the center activity, and the agency notice detail page
 * has no tab but keeps its own title. The second opens the about-us screen, shows a toast over it
 * and compares the toast box width with the width of the card page the screen is drawn on.
 */
package net.quatenex.netstudy.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.util.AppStatusManager;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.business.personal.aboutUs.AboutUsActivity;
import net.quatenex.netstudy.pad.nav.PadNavUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pad navigation table's overrides: later entries replace earlier ones for the same path; a
 * toast on a narrow (card) page is sized from that page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = {"com.umeng"}, qualifiers = "w1280dp-h800dp-mdpi")
public class PadRulesTest {

    @Test
    public void noticePagesOpenTheNoticeTabButDetailsKeepTheirHeader() {
        // SoLoader enters test mode first; the lazy application is then created on first access.
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        Map<String, NavBean> table = new HashMap<>();
        // doInit fills the given map, keyed by page path.
        new PadNavUtil().doInit(table);

        NavBean system = table.get("/notice/system.htm");
        assertEquals(TabIndexEnum.Pad_MyNotice, system.getTabIndex());
        assertEquals(ContextUtil.getContext().getCenterActivity(), system.getActivity());
        NavBean detail = table.get("/app/notice/agency-detail.htm");
        // The detail page has a null tab index and keeps its own nav title.
        assertNull(detail.getTabIndex());
        assertEquals("公告详情", detail.getNavTitle());
    }

    @Test
    public void toastOnANarrowPageShowsItsTextInABoxNarrowerThanThePage() {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        ActivityController<AboutUsActivity> controller = Robolectric.buildActivity(AboutUsActivity.class).setup();
        AboutUsActivity about = controller.get();
        ToastUtil.showTip(about, "已保存");
        Dialog toast = ShadowDialog.getLatestDialog();
        assertEquals("已保存", ((TextView) toast.findViewById(R.id.tv_tip)).getText().toString());
        // the narrow page is the card BaseActivity puts over the mask
        ViewGroup mask = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        int page = ((ViewGroup) mask.getChildAt(0)).getChildAt(0).getLayoutParams().width;
        // The toast box is the page width minus 100 dp; at mdpi, where 1 dp is 1 px, a 600 px page
        // would give a 500 px box.
        assertEquals(page - UiUtil.dp2px(100), toast.findViewById(R.id.root_ll).getLayoutParams().width);
        assertTrue(page > UiUtil.dp2px(100));
        toast.dismiss();
        // The toast is dismissed and the activity is taken through pause, stop and destroy once
        // the checks are done.
        controller.pause().stop().destroy();
    }
}
