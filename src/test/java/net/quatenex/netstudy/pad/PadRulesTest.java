package net.quatenex.netstudy.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.soloader.SoLoader;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.pad.nav.PadNavUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The pad navigation table's overrides: later entries replace earlier ones for the same path. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = {"com.umeng"}, qualifiers = "w1280dp-h800dp-mdpi")
public class PadRulesTest {

    @Test
    public void noticePagesOpenTheNoticeTabButDetailsKeepTheirHeader() {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        Map<String, NavBean> table = new HashMap<>();
        new PadNavUtil().doInit(table);

        NavBean system = table.get("/notice/system.htm");
        assertEquals(TabIndexEnum.Pad_MyNotice, system.getTabIndex());
        assertEquals(ContextUtil.getContext().getCenterActivity(), system.getActivity());
        NavBean detail = table.get("/app/notice/agency-detail.htm");
        assertNull(detail.getTabIndex());
        assertEquals("公告详情", detail.getNavTitle());
    }

}
