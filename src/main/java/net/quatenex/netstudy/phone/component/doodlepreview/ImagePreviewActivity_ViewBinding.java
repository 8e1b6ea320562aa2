/*
 * Connects the activity to its layout: it looks up the pager, title, header and edit button into
 * the activity's fields, forwards page selection to onPageSelected, and routes edit and back
 * clicks through DebouncingOnClickListener to the activity's click methods. unbind undoes every
 * step, nulling the fields and detaching the listeners, and a second unbind throws
 * IllegalStateException.
 */
package net.quatenex.netstudy.phone.component.doodlepreview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.common.widget.PhotoViewPager;
import net.quatenex.netstudy.phone.R;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
    private ImagePreviewActivity target;
    /**
     * Kept with its listener so unbind can remove that exact listener instance from the pager.
     */
    private View pagerView;
    private ViewPager.OnPageChangeListener pagerPageListener;
    private View editView;
    private View backView;

    @UiThread
    public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
        // Uses the window's decor view as the search root, so the layout must already be set on
        // the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
        this.target = target;
        // Throws when the id is missing; the description names the field and method for the error
        // message.
        View view = Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager' and method 'onPageSelected'");
        target.mViewPager = Utils.castView(view, R.id.viewPager, "field 'mViewPager'", PhotoViewPager.class);
        this.pagerView = view;
        // Only page selection is forwarded; scroll and scroll-state callbacks do nothing.
        this.pagerPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int p1) {
                target.onPageSelected(p1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        ((ViewPager) view).addOnPageChangeListener(this.pagerPageListener);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mFlHeader = Utils.findRequiredViewAsType(source, R.id.fl_header, "field 'mFlHeader'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_edit, "field 'mBtnEdit' and method 'onMBtnEditClicked'");
        target.mBtnEdit = Utils.castView(view, R.id.btn_edit, "field 'mBtnEdit'", Button.class);
        this.editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onMBtnEditClicked(p1);
            }
        });
        // The back button needs no field in the activity, only a click listener, so it is kept
        // here just for unbind.
        this.backView = Utils.findRequiredView(source, R.id.ib_back, "method 'onMIbBackClicked'");
        this.backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onMIbBackClicked(p1);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePreviewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that a repeated unbind fails at the check above.
        this.target = null;
        target.mViewPager = null;
        target.mTvTitle = null;
        target.mFlHeader = null;
        target.mBtnEdit = null;
        ((ViewPager) this.pagerView).removeOnPageChangeListener(this.pagerPageListener);
        this.pagerPageListener = null;
        this.pagerView = null;
        // Detaching click listeners stops clicks from reaching an activity whose fields are
        // already null.
        this.editView.setOnClickListener(null);
        this.editView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
