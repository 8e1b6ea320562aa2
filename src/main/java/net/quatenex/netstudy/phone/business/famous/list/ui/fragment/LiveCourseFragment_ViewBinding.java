/*
 * Binds LiveCourseFragment's two text labels from an inflated view, wires their clicks to the
 * fragment's click methods, and undoes both in unbind. Each view is found by id through
 * ButterKnife's Utils, which fails at bind time, using the given description, when a view is
 * missing or has the wrong type.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class LiveCourseFragment_ViewBinding implements Unbinder {
    private LiveCourseFragment target;

    @UiThread
    public LiveCourseFragment_ViewBinding(final LiveCourseFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.live_lesson_tv, "field 'liveLessonTv' and method 'onMLiveLessonTvClicked'");
        target.liveLessonTv = Utils.castView(view, R.id.live_lesson_tv, "field 'liveLessonTv'", TextView.class);
        // Kept so unbind can remove the click listener it sets next.
        liveLessonView = view;
        // ButterKnife's debouncing listener drops clicks that come before it re-enables itself, on
        // top of the fragment's own SingleClick handling.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMLiveLessonTvClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.vod_lession_tv, "field 'vodLessionTv' and method 'onMVodLessionTvClicked'");
        target.vodLessionTv = Utils.castView(view, R.id.vod_lession_tv, "field 'vodLessionTv'", TextView.class);
        vodLessonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMVodLessionTvClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveCourseFragment target = this.target;
        // A second unbind throws, because target was already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.liveLessonTv = null;
        target.vodLessionTv = null;

        // Removing the listeners drops their references to the fragment, whose fields were cleared
        // just above.
        liveLessonView.setOnClickListener(null);
        liveLessonView = null;
        vodLessonView.setOnClickListener(null);
        vodLessonView = null;
    }

    private View liveLessonView;
    private View vodLessonView;
}
