/*
 * Drives one RefreshView holding a three-item ListView through a pull-to-refresh gesture, a
 * doubled load-more call and a special view. Event counts the refresh and load callbacks that
 * RefreshView makes. The view is measured and laid out by hand at 360 by 640 because it is never
 * attached to a window, so touch positions fall on real bounds. The steps must run in this order,
 * since each relies on the state the previous one left.
 */
package net.quatenex.netstudy.common.component.refresh;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The refresh view: pulling the content down past the header height refreshes; load-more runs once at a time; special views cover the content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class RefreshViewTest {

    static class Event extends DefaultRefreshViewEvent {
        /**
         * Counters the asserts read: how many times RefreshView started a refresh and a load.
         */
        int refreshes;
        int loads;

        @Override
        public void startVerticalRefresh() {
            refreshes++;
        }

        @Override
        public void startVerticalLoad() {
            loads++;
        }

        @Override
        public boolean showVerticalRefresh() {
            return true;
        }

        @Override
        public boolean showVerticalLoad() {
            return true;
        }
    }

    /**
     * Builds a single-pointer event at x 100 with equal down and event times, sends it through
     * dispatchTouchEvent so RefreshView's own touch handling sees it, then recycles it to the
     * event pool.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullRefreshLoadMoreAndSpecialView() {
        Application app = RuntimeEnvironment.getApplication();
        RefreshView refreshView = new RefreshView(app);
        ListView list = new ListView(app);
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        refreshView.addView(list);
        Event event = new Event();
        refreshView.setRefreshViewEvent(event);
        refreshView.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        refreshView.layout(0, 0, 360, 640);

        // Down at y 10, moves to 60 and then 400, a 390-pixel drag meant to go past the header
        // height, and release at 400; this must start exactly one refresh.
        touch(refreshView, MotionEvent.ACTION_DOWN, 10);
        touch(refreshView, MotionEvent.ACTION_MOVE, 60);
        touch(refreshView, MotionEvent.ACTION_MOVE, 400);
        touch(refreshView, MotionEvent.ACTION_UP, 400);
        assertEquals(1, event.refreshes);
        // The view stays loading until stopLoading, which must bring the list's translation back
        // to 0.
        assertEquals(true, refreshView.isLoading());
        refreshView.stopLoading();
        assertEquals(0f, list.getTranslationY(), 0f);

        // The second call comes while the first load is still running and is ignored, so loads
        // stays 1.
        refreshView.startVerticalLoad();
        refreshView.startVerticalLoad();
        assertEquals(1, event.loads);
        // Ends the load before the special-view step.
        refreshView.stopVerticalLoad(true);

        TextView empty = new TextView(app);
        // The special view hides the list as INVISIBLE; removing it shows the list again and
        // detaches the special view.
        refreshView.showSpecialView(empty, null);
        assertEquals(View.INVISIBLE, list.getVisibility());
        refreshView.removeSpecialView();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(null, empty.getParent());
    }
}
