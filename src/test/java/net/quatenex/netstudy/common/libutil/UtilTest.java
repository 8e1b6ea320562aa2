/*
 * Checks pad detection against two Robolectric screens, a 360x640 dp phone and a 1280x800 dp
 * tablet, each set by a test's own qualifiers. ContextUtil is registered before every test so the
 * size check has an application context to read.
 */
package net.quatenex.netstudy.common.libutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import net.quatenex.netstudy.common.TestContextUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** isPad, which picks the phone or the pad screens, decides from the screen size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {

    @Before
    public void setUp() {
        ContextUtil.register(new TestContextUtil("http://127.0.0.1"), RuntimeEnvironment.getApplication());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void phoneScreenIsNotPad() {
        assertFalse(UiUtil.isPad());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void padScreenIsPad() {
        // This case calls Util.isPad while the phone case calls UiUtil.isPad, so the two entry
        // points are each covered once.
        assertTrue(Util.isPad());
    }
}
