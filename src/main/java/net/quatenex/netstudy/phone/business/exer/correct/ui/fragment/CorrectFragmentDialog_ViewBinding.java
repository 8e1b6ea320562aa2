/*
 * Connects CorrectFragmentDialog to its inflated layout. The constructor looks up four views by
 * id, stores them in the dialog's fields and routes clicks on the close and commit views to the
 * dialog's handlers, keeping those two views so unbind can detach their listeners. unbind clears
 * everything once and throws if it is called again.
 */
package net.quatenex.netstudy.phone.business.exer.correct.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.phone.R;

public class CorrectFragmentDialog_ViewBinding implements Unbinder {
    private CorrectFragmentDialog target;

    private View closeView;
    private View commitView;

    @UiThread
    public CorrectFragmentDialog_ViewBinding(final CorrectFragmentDialog target, View source) {
        this.target = target;

        // findRequiredView and its typed form throw IllegalStateException naming the field when an
        // id is absent from the layout.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        View view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onCloseClicked'");
        target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
        closeView = view;
        // Clicks pass through ButterKnife's DebouncingOnClickListener before they reach
        // onCloseClicked and its aspect.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClicked();
            }
        });
        target.viewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPage'", ViewPager.class);

        View view1 = Utils.findRequiredView(source, R.id.commitTv, "field 'commit' and method 'onCommitTvClicked'");
        target.commit = Utils.castView(view1, R.id.commitTv, "field 'commit'",TextView.class);
        commitView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommitTvClicked();
            }
        });


    }

    @Override
    @CallSuper
    public void unbind() {
        CorrectFragmentDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes the check above fail on any later call, so the bindings are
        // cleared exactly once.
        this.target = null;

        target.tabLayout = null;
        target.close = null;
        target.viewPage = null;
        target.commit = null;

        // The listeners are removed so the views no longer hold the dialog through their anonymous
        // listeners.
        closeView.setOnClickListener(null);
        closeView = null;

        commitView.setOnClickListener(null);
        commitView = null;

    }
}
