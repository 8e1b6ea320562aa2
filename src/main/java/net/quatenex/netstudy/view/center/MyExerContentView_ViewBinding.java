/*
 * Connects MyExerContentView's annotated fields to views found in the inflated layout and wires
 * the create button's click, and unbind undoes both; ButterKnife.bind(this, container) in
 * MyExerContentView creates it.
 */
package net.quatenex.netstudy.view.center;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.refresh.RefreshView;

public class MyExerContentView_ViewBinding implements Unbinder {
    private MyExerContentView target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View view2131493286;

    @UiThread
    public MyExerContentView_ViewBinding(final MyExerContentView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has the wrong type, naming the field in the
        // message.
        target.exerRecyclerView = Utils.findRequiredViewAsType(source, R.id.exerRecyclerView, "field 'exerRecyclerView'", RecyclerView.class);
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", RefreshView.class);
        target.exerTab = Utils.findRequiredViewAsType(source, R.id.exerTab, "field 'exerTab'", MyExerContentTabView.class);
        View view = Utils.findRequiredView(source, R.id.exer_create, "field 'exerCreateBtn' and method 'exerCreateOnClick'");
        target.exerCreateBtn = view;
        view2131493286 = view;
        // The debouncing listener filters rapid repeat taps before forwarding to
        // exerCreateOnClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exerCreateOnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyExerContentView target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.exerRecyclerView = null;
        target.refreshView = null;
        target.exerTab = null;
        target.exerCreateBtn = null;

        view2131493286.setOnClickListener(null);
        view2131493286 = null;
    }
}
