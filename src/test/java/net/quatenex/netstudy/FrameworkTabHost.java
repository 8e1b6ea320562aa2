package net.quatenex.netstudy;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run as the framework writes them. Robolectric's own ShadowTabHost
 * keeps a list of its own (addTab never reaches the real TabHost, getCurrentView fails before the
 * first tab), so the support library's FragmentTabHost, which the main tabs are built on, would not
 * switch fragments.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }
}
