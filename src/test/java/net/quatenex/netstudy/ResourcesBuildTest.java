/*
 * Checks under Robolectric that R ids made by the build resolve against the loaded compiled
 * resources. It covers both the app's own strings and the appcompat strings merged into the app's
 * R.
 */
package net.quatenex.netstudy;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The aapt pipeline: R ids made by the build resolve against the compiled resources Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesBuildTest {
    @Test
    public void appResourcesAndSupportLibraryResourcesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("netstudy", app.getString(R.string.app_name));
        // The same appcompat string is read once through the library's R and once through the
        // app's R, and both must give equal text.
        assertEquals(app.getResources().getString(android.support.v7.appcompat.R.string.abc_action_bar_up_description),
                app.getString(R.string.abc_action_bar_up_description));
    }
}
