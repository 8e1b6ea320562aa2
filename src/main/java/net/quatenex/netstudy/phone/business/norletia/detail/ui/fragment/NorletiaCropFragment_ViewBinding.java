/*
 * Connects NorletiaCropFragment to its layout. The constructor looks up the crop view and prompt
 * text for the fragment's fields and attaches debouncing click listeners that call the close,
 * rotate and confirm handlers. unbind undoes all of this and works only once per binding.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;

import net.quatenex.netstudy.phone.R;

public class NorletiaCropFragment_ViewBinding implements Unbinder {
    private NorletiaCropFragment target;

    /**
     * The clicked views are kept only so that unbind can detach their listeners.
     */
    private View view2131493349;
    private View view2131494788;
    private View view2131495003;

    @UiThread
    public NorletiaCropFragment_ViewBinding(final NorletiaCropFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the layout lacks the id, so the fragment's fields are non-null
        // once binding succeeds.
        target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropImageView'", CropImageView.class);
        target.mPromptWordView = Utils.findRequiredViewAsType(source, R.id.promptWordView, "field 'mPromptWordView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.closeView, "method 'onCloseViewClick'");
        view2131493349 = view;
        // DebouncingOnClickListener drops further clicks that arrive before the first has been
        // handled, keeping a double tap from running a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rotateView, "method 'onRotateViewClick'");
        view2131494788 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRotateViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sureView, "method 'onSureViewClick'");
        view2131495003 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSureViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NorletiaCropFragment target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields and listeners lets the fragment and the views be collected
        // independently.
        target.mCropImageView = null;
        target.mPromptWordView = null;

        view2131493349.setOnClickListener(null);
        view2131493349 = null;
        view2131494788.setOnClickListener(null);
        view2131494788 = null;
        view2131495003.setOnClickListener(null);
        view2131495003 = null;
    }
}
