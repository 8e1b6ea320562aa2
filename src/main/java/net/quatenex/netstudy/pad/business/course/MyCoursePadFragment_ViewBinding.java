/*
 * Connects MyCoursePadFragment's fields to views found in a root view and sends clicks on three
 * text tabs to the fragment's handlers. The constructor looks up each view by id and stores it in
 * a fragment field. For the three clickable views it also attaches a DebouncingOnClickListener,
 * which ignores clicks that arrive too close together. It keeps its own references to those three
 * views so that unbind can detach their listeners later. unbind can succeed only once after
 * construction, because it clears target first and a second call finds it null and throws.
 */
package net.quatenex.netstudy.pad.business.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.phone.business.exer.util.NoScrollViewPager;

public class MyCoursePadFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already released.
     */
    private MyCoursePadFragment target;

    /**
     * Kept only so unbind can remove this view's click listener; tvVodView and tvCourseView are
     * kept for the same reason.
     */
    private View tvScheduleView;

    private View tvVodView;

    private View tvCourseView;
    @UiThread
    public MyCoursePadFragment_ViewBinding(final MyCoursePadFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not a
        // NoScrollViewPager, so a layout that drops this id fails while binding rather than later.
        target.NoScrollViewPager = Utils.findRequiredViewAsType(source, R.id.NoScrollViewPager, "field 'NoScrollViewPager'", NoScrollViewPager.class);
        View view;
        // The description names both the field and the handler, so a failed lookup reports which
        // binding needed this view.
        view = Utils.findRequiredView(source, R.id.tv_schedule, "field 'tvSchedule' and method 'onTvScheduleClicked'");
        target.tvSchedule = Utils.castView(view, R.id.tv_schedule, "field 'tvSchedule'", TextView.class);
        tvScheduleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvScheduleClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_vod, "field 'tvVod' and method 'onTvVodClicked'");
        target.tvVod = Utils.castView(view, R.id.tv_vod, "field 'tvVod'", TextView.class);
        tvVodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvVodClicked();
            }
        });

        target.specialView = Utils.findRequiredViewAsType(source, R.id.specialView, "field 'specialView'", SpecialView.class);
        // Unlike the other two tabs, a click here calls the fragment's onViewClicked handler.
        view = Utils.findRequiredView(source, R.id.tv_course, "field 'tvCourse' and method 'onViewClicked'");
        target.tvCourse = Utils.castView(view, R.id.tv_course, "field 'tvCourse'", TextView.class);
        tvCourseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCoursePadFragment target = this.target;
        // Guards against a second unbind call, which would otherwise null fields on a fragment
        // that may have been bound again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fragment fields are nulled, so the guard above trips on any later
        // call.
        this.target = null;

        target.NoScrollViewPager = null;
        target.tvSchedule = null;
        target.tvVod = null;
        target.specialView = null;
        target.tvCourse = null;

        // Each listener is removed before its reference is dropped, so the views no longer hold
        // anonymous listeners that capture target.
        tvScheduleView.setOnClickListener(null);
        tvScheduleView = null;
        tvVodView.setOnClickListener(null);
        tvVodView = null;
        tvCourseView.setOnClickListener(null);
        tvCourseView = null;
    }
}
