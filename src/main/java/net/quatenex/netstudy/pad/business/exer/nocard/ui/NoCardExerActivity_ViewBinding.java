/*
 * ButterKnife binding for NoCardExerActivity: it connects the ib_more view to onMIbMoreClicked in
 * the constructor and removes the click listener in unbind. It extends the base exercise binding
 * so the base class binds and unbinds the inherited views.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.BaseExerActivity_ViewBinding;

public class NoCardExerActivity_ViewBinding extends BaseExerActivity_ViewBinding {
    private NoCardExerActivity target;
    private View ibMoreView;

    @UiThread
    public NoCardExerActivity_ViewBinding(NoCardExerActivity target) {
        // Uses the window's decor view as the root for finding views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoCardExerActivity_ViewBinding(final NoCardExerActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no ib_more view, so the layout must contain
        // it.
        view = Utils.findRequiredView(source, R.id.ib_more, "method 'onMIbMoreClicked'");
        ibMoreView = view;
        // ButterKnife's debouncing listener forwards to onMIbMoreClicked, which adds its own
        // SingleClick routing.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMIbMoreClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind call throws because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Clearing the listener drops its reference to the activity before the base class unbinds.
        ibMoreView.setOnClickListener(null);
        ibMoreView = null;

        super.unbind();
    }
}
