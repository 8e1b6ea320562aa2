/*
 * Connects RemarkFragment's view fields to views found by ID under a source view, and sends clicks
 * on the four grade images and the settings image to the fragment's handlers. The constructor
 * looks up each required view, casts it to its field type, and keeps the clickable views so unbind
 * can remove their listeners later. unbind sets every field and listener to null and may run only
 * once.
 */
package net.quatenex.netstudy.phone.business.exer.correct.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class RemarkFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a second unbind is detected.
     */
    private RemarkFragment target;

    /**
     * The views that received click listeners, kept so unbind can remove those listeners.
     */
    private View view2131493919;
    private View view2131493920;
    private View view2131493921;
    private View view2131493922;
    private View view2131494897;

    @UiThread
    public RemarkFragment_ViewBinding(final RemarkFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the ID is not found under source. The description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.image1, "field 'image1' and method 'image1'");
        target.image1 = Utils.castView(view, R.id.image1, "field 'image1'", ImageView.class);
        view2131493919 = view;
        // The debouncing listener drops a click that comes right after another one, before it
        // re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.image1(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image2, "field 'image2' and method 'image2'");
        target.image2 = Utils.castView(view, R.id.image2, "field 'image2'", ImageView.class);
        view2131493920 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.image2(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image3, "field 'image3' and method 'image3'");
        target.image3 = Utils.castView(view, R.id.image3, "field 'image3'", ImageView.class);
        view2131493921 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.image3(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image4, "field 'image4' and method 'image4'");
        target.image4 = Utils.castView(view, R.id.image4, "field 'image4'", ImageView.class);
        view2131493922 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.image4(p0);
            }
        });
        // This view has no click handler, so lookup and cast are done in one step and the view is
        // not stored.
        target.edit = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'edit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.setting_iv, "field 'settingIv' and method 'setting'");
        target.settingIv = Utils.castView(view, R.id.setting_iv, "field 'settingIv'", ImageView.class);
        view2131494897 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setting(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.rootview = Utils.findRequiredViewAsType(source, R.id.rootview, "field 'rootview'", RelativeLayout.class);
        target.scoreLl = Utils.findRequiredViewAsType(source, R.id.score_ll, "field 'scoreLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RemarkFragment target = this.target;
        // A second call throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image1 = null;
        target.image2 = null;
        target.image3 = null;
        target.image4 = null;
        target.edit = null;
        target.settingIv = null;
        target.recyclerView = null;
        target.rootview = null;
        target.scoreLl = null;

        // Removing the listeners stops the views from holding the anonymous listener classes,
        // which reference the fragment through target.
        view2131493919.setOnClickListener(null);
        view2131493919 = null;
        view2131493920.setOnClickListener(null);
        view2131493920 = null;
        view2131493921.setOnClickListener(null);
        view2131493921 = null;
        view2131493922.setOnClickListener(null);
        view2131493922 = null;
        view2131494897.setOnClickListener(null);
        view2131494897 = null;
    }
}
