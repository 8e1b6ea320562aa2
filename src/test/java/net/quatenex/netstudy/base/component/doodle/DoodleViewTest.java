/*
 * Drives DoodleView the way a finger does and checks the items it keeps and the bitmap it saves.
 * newBoard wraps a bitmap in a view with a listener that records readiness and the saved bitmap in
 * fields. It then routes touches through DoodleTouchDetector and DoodleOnTouchGestureListener and
 * gives the view a fixed 400x200 size. The test draws one stroke with synthetic MotionEvents,
 * checks how board coordinates map to image coordinates, saves before and after a 90-degree turn,
 * and undoes the stroke.
 */
package net.quatenex.netstudy.base.component.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import net.quatenex.netstudy.base.component.doodle.core.IDoodle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Drawing on the doodle board: a finger stroke becomes an item, undo removes it, save turns the result. */
@RunWith(RobolectricTestRunner.class)
// plain Java graphics: the native graphics runtime has no Linux Arm build
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(application = Application.class)
public class DoodleViewTest {

    /**
     * Holds the bitmap passed to the last onSaved call, so each save() replaces it.
     */
    private Bitmap saved;
    /**
     * Set by onReady. The assertion right after newBoard shows this happens during construction,
     * measure or layout, with no further call needed.
     */
    private boolean ready;

    private DoodleView newBoard(Bitmap bitmap) {
        DoodleView view = new DoodleView(RuntimeEnvironment.getApplication(), bitmap, new IDoodleListener() {
            @Override
            public void onReady(IDoodle doodle) {
                ready = true;
            }

            @Override
            public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback) {
                saved = bitmap;
            }
        });
        // A null second argument means no extra callback besides the view itself.
        DoodleOnTouchGestureListener listener = new DoodleOnTouchGestureListener(view, null);
        view.setDefaultTouchDetector(new DoodleTouchDetector(RuntimeEnvironment.getApplication(), listener));
        // Exact 400x200 specs followed by layout give the board a fixed size, which the coordinate
        // checks below depend on.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        return view;
    }

    private static void touch(View view, int action, float x, float y, long down) {
        // Every event of one gesture shares the same down time, which is how the detector links
        // the moves and the up to their down; metaState is 0.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        // Recycling the event after dispatch returns it to MotionEvent's pool.
        e.recycle();
    }

    @Test
    public void strokeIsDrawnUndoneAndSavedTurned() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        DoodleView view = newBoard(bitmap);
        assertTrue(ready);
        view.setColor(new DoodleColor(Color.RED));
        view.setSize(6);

        long down = SystemClock.uptimeMillis();
        // The stroke runs along y=100 from x=150 through 170, 190, 210, 230 and 250, then lifts at
        // 250.
        touch(view, MotionEvent.ACTION_DOWN, 150, 100, down);
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 150 + i * 20, 100, down);
        }
        touch(view, MotionEvent.ACTION_UP, 250, 100, down);
        // The whole down-move-up sequence becomes exactly one item.
        assertEquals(1, view.getAllItem().size());

        // Board 400x200 shows the 200x100 image at twice its size: touches map to half the coordinates.
        assertEquals(75f, view.toX(150, 100), 0.01f);
        assertEquals(50f, view.toY(150, 100), 0.01f);
        view.save();
        assertNotNull(saved);
        // Saving yields the picture at the image's own 200-pixel width, not the board's 400.
        assertEquals(200, saved.getWidth());

        // After turning the board 90 degrees, the saved picture swaps width and height and becomes
        // 100x200.
        view.setDoodleRotation(90);
        view.save();
        assertEquals(100, saved.getWidth());
        assertEquals(200, saved.getHeight());

        // undo() returns true because a stroke was there, and removes the only item.
        assertTrue(view.undo());
        assertEquals(0, view.getAllItem().size());
    }
}
