package net.quatenex.netstudy.phone;

import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Android's TabHost answers getCurrentView() with null while no tab is selected yet; the stock
 * Robolectric shadow throws there instead. The phone tab bar asks exactly that on its first init.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

    @Implementation
    @Override
    protected View getCurrentView() {
        return getCurrentTab() < 0 ? null : super.getCurrentView();
    }
}
