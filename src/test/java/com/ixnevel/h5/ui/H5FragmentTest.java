package com.ixnevel.h5.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixnevel.h5.R;
import com.singsound.mrouter.core.BuildConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web-page screen opens inside a screen of the program and loads its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class H5FragmentTest {

    @Test
    public void opensAndLoadsItsPageInAWebView() {
        BuildConfigs.init(RuntimeEnvironment.getApplication());
        AddToClassActivity activity = Robolectric.buildActivity(AddToClassActivity.class).setup().get();
        H5Fragment fragment = H5Fragment.newInstance("http://127.0.0.1:8080/#/practice");
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup line = (ViewGroup) fragment.getView().findViewById(R.id.webviewline);
        assertEquals(View.VISIBLE, line.getVisibility());
        WebView webView = null;
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i) instanceof WebView) {
                webView = (WebView) line.getChildAt(i);
            }
        }
        assertNotNull(webView);
        assertEquals("http://127.0.0.1:8080/#/practice", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
