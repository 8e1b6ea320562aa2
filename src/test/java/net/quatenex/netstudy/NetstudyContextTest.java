package net.quatenex.netstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.os.Build;

import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The identification string the app sends with its requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class NetstudyContextTest {

    @After
    public void resetUpdateFlag() {
        ReflectionHelpers.setStaticField(VersionManager.class, "notUpdate", false);
    }

    @Test
    public void identificationNamesAppDeviceAndPhoneAndIsRebuiltOnlyWhenTheUpdateFlagChanges() {
        NetstudyContext context = new NetstudyContext();
        ContextUtil.register(context, RuntimeEnvironment.getApplication());

        String device = "-device_" + Build.VERSION.SDK_INT + "_" + Build.MODEL + "_0_netstudy_phone";
        // no template version stored yet: "0"; updates allowed: "_1"
        String first = context.getAppIdentification();
        assertEquals("netstudy_5.0.0_" + VersionManager.getLocalInnerVersion() + "_0_1" + device, first);

        // a new template version alone is not picked up: the string is kept
        DataUtil.setData("htmlTemplateVersion", "7");
        assertEquals(first, context.getAppIdentification());

        // the update flag changing rebuilds it, now with the template version and "_0"
        ReflectionHelpers.setStaticField(VersionManager.class, "notUpdate", true);
        String rebuilt = context.getAppIdentification();
        assertNotEquals(first, rebuilt);
        assertEquals("netstudy_5.0.0_" + VersionManager.getLocalInnerVersion() + "_7_0" + device, rebuilt);
    }
}
