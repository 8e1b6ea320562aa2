/*
 * Runs the evaluate flow through the ClassEntry rule. A site handler serves the page, or answers
 * OK to a submit, and the class is entered with course text naming the page under EvaluateURL. The
 * test clicks the evaluate button and builds EvaluateActivity from the Intent it started. It waits
 * for the page request at the site and for the page data to reach the WebView, then calls the
 * JavaScript interface directly, as page script would. Finally it checks the submit path, that the
 * screen finishes, and the flag stored in preferences named after class 321.
 */
package pelbezo.imeeting.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelbezo.imeeting.ClassEntry.waitFor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import pelbezo.imeeting.ClassEntry;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.R;

/**
 * The course names an evaluation page on the stand-in site; the class screen shows the evaluate button, which opens
 * the evaluation screen: the page comes from the site for this class, lesson and user, and what the page submits is
 * posted back to the site, after which the lesson counts as evaluated and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class EvaluateTest {
    @Rule
    public final ClassEntry entry = new ClassEntry();

    @Test
    public void evaluationPageOpensAndPosts() throws Exception {
        // Both requests hit the same path, so the handler tells them apart by whether the path
        // contains action=submit.
        entry.handlers.put("/evaluate.action", r -> r.getPath().contains("action=submit") ? "OK"
                : "<html><body><form>评价本节课</form></body></html>");
        MainActivity main = entry.enter("EvaluateURL=" + entry.siteURL("/evaluate.action") + "\r\n");

        View button = main.findViewById(R.id.nav_evaluate_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_gift_btn).getVisibility());
        button.performClick();
        // The click only records a started Intent; Robolectric does not launch it, so the activity
        // is built from that Intent by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), intent.getComponent().getClassName());
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();

        RecordedRequest page = null;
        // Skips any other site requests made while entering the class, waiting up to 10 s for
        // each. The loop ends early on the first evaluate request, or when takeRequest times out
        // and returns null.
        for (RecordedRequest r; (r = entry.site.takeRequest(10, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith("/evaluate.action")) {
                page = r;
                break;
            }
        }
        assertNotNull("evaluation page not asked for", page);
        // meetingid 321, timesid 2 and userid 88 are the class, lesson and user of this entry,
        // added as query parameters.
        assertEquals("/evaluate.action?meetingid=321&timesid=2&userid=88", page.getPath());
        WebView web = findWeb(evaluate.findViewById(R.id.evaluate_view));
        ShadowWebView shadow = shadowOf(web);
        // The page is expected through loadDataWithBaseURL rather than a URL load, so the test
        // polls the shadow's last such call.
        assertTrue("page not shown", waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null, 10000));
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("评价本节课"));

        // the page's script submits the form
        ((EvaluateController) shadow.getJavascriptInterface(EvaluateController.JS_NAME)).submitEvaluate("score=5&comment=good");
        RecordedRequest post = entry.site.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("evaluation not posted", post);
        // The string the script submitted is appended after action=submit to the same query the
        // page was fetched with.
        assertEquals("/evaluate.action?meetingid=321&timesid=2&userid=88&action=submit&score=5&comment=good", post.getPath());
        assertTrue("evaluation screen still open", waitFor(evaluate::isFinishing, 10000));
        // Preferences named by class ID 321 hold 1 under evaluate once the post is done; the
        // default of 0 means not yet evaluated.
        assertEquals(1, evaluate.getSharedPreferences("321", Context.MODE_PRIVATE).getInt("evaluate", 0));
    }

    /**
     * Assumes the WebView is the first child of evaluate_view; any other layout ends in a
     * ClassCastException.
     */
    private static WebView findWeb(View v) {
        return (WebView) ((android.view.ViewGroup) v).getChildAt(0);
    }
}
