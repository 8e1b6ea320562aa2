/*
 * Checks, under Robolectric with a plain Application, that constants from the app's R class and
 * from the ly.count.android.sdk R class resolve at run time to resources with the expected entry
 * names. It also checks that app_name reads netstudy.
 */
package com.norletia.answer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The fixed numbers of the R classes that stand in the sources name the same resources at run time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkResourceIdsTest {

    @Test
    public void fixedIdsResolveToTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("activity_log", res.getResourceEntryName(R.layout.activity_log));
        assertEquals("item_log", res.getResourceEntryName(R.layout.item_log));
        assertEquals("yesId", res.getResourceEntryName(R.id.yesId));
        assertEquals("ActivityTranslucent", res.getResourceEntryName(R.style.ActivityTranslucent));
        // Only the app name is compared by value. Every other id is compared by its entry name,
        // which does not depend on the resource's contents.
        assertEquals("netstudy", res.getString(R.string.app_name));
        assertEquals("ic_share_black_24dp", res.getResourceEntryName(R.drawable.ic_share_black_24dp));
        assertEquals("translucent_background", res.getResourceEntryName(R.color.translucent_background));
        // The library's ids must resolve in the same resource table as the app's, or
        // getResourceEntryName throws Resources.NotFoundException.
        assertEquals("star_rating_layout", res.getResourceEntryName(ly.count.android.sdk.R.layout.star_rating_layout));
        assertEquals("ratingBar", res.getResourceEntryName(ly.count.android.sdk.R.id.ratingBar));
    }
}
