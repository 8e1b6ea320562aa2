/*
 * Binds LiveVideoFragment's views and click handlers from an inflated layout, in the Butter Knife
 * style. The constructor looks up each view by id and throws with the supplied description if a
 * required view is missing or has the wrong type. It then assigns the view to the target's field
 * and, for clickable views, installs a DebouncingOnClickListener that calls the matching target
 * method. The clickable views are kept in fields so unbind can detach their listeners; unbind then
 * nulls every field, and a second call throws.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.phone.R;

import pl.droidsonroids.gif.GifImageView;

public class LiveVideoFragment_ViewBinding implements Unbinder {
    /**
     * Set until unbind runs; null afterwards marks the bindings as cleared.
     */
    private LiveVideoFragment target;
    /**
     * The eight view* fields hold only the views that received click listeners, so that unbind can
     * remove those listeners.
     */
    private View view1427;
    private View view1621;
    private View view75f;
    private View view125d;
    private View view1332;
    private View view11c1;
    private View view188b;
    private View view0b58;

    @UiThread
    public LiveVideoFragment_ViewBinding(final LiveVideoFragment target, View source) {
        this.target = target;
        // findRequiredView throws if grade_tv is absent, and castView checks that it is a
        // TextView; the description string is what those error messages report.
        View view = Utils.findRequiredView(source, R.id.grade_tv, "field 'gradeTv' and method 'onMGradeTvClicked'");
        target.gradeTv = Utils.castView(view, R.id.grade_tv, "field 'gradeTv'", TextView.class);
        this.view1427 = view;
        // DebouncingOnClickListener ignores a click that arrives too soon after a previous one, so
        // a quick double tap calls onMGradeTvClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMGradeTvClicked(p0);
            }
        });
        // Views without click handlers are looked up and cast in one step with
        // findRequiredViewAsType.
        target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingTabLayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.shopTip = Utils.findRequiredViewAsType(source, R.id.shop_tip, "field 'shopTip'", ImageView.class);
        target.exceptionView = Utils.findRequiredViewAsType(source, R.id.exceptionView, "field 'exceptionView'", SpecialView.class);
        target.mTvLiveTitle = Utils.findRequiredViewAsType(source, R.id.tv_live_title, "field 'mTvLiveTitle'", TextView.class);
        target.mTvLiveTime = Utils.findRequiredViewAsType(source, R.id.tv_live_time, "field 'mTvLiveTime'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.tv_live_btn, "field 'mTvLiveBtn' and method 'onMTvLiveBtnClicked'");
        target.mTvLiveBtn = Utils.castView(view2, R.id.tv_live_btn, "field 'mTvLiveBtn'", TextView.class);
        this.view1621 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMTvLiveBtnClicked(p0);
            }
        });
        target.mPromptLl = Utils.findRequiredViewAsType(source, R.id.prompt_ll, "field 'mPromptLl'", LinearLayout.class);
        View view3 = Utils.findRequiredView(source, R.id.floating_view, "field 'floatingView' and method 'onFloatingViewClicked'");
        target.floatingView = Utils.castView(view3, R.id.floating_view, "field 'floatingView'", GifImageView.class);
        this.view75f = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The floating_view and close_iv handlers are called without the clicked view,
                // unlike the other handlers, which receive it.
                target.onFloatingViewClicked();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onCloseIvClicked'");
        target.closeIv = Utils.castView(view4, R.id.close_iv, "field 'closeIv'", ImageView.class);
        this.view125d = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseIvClicked();
            }
        });
        target.floatingRl = Utils.findRequiredViewAsType(source, R.id.floating_rl, "field 'floatingRl'", RelativeLayout.class);
        target.gifLive = Utils.findRequiredViewAsType(source, R.id.giv_live, "field 'gifLive'", GifImageView.class);
        // search_img, buy_cart, scan and iv_live_close are bound only for clicks; the fragment
        // gets no field for them, so only the view* fields below refer to them.
        View view5 = Utils.findRequiredView(source, R.id.search_img, "method 'onMSearchImgClicked'");
        this.view1332 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMSearchImgClicked(p0);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.buy_cart, "method 'onMBuyCartClicked'");
        this.view11c1 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMBuyCartClicked(p0);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.scan, "method 'onMScanClicked'");
        this.view188b = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMScanClicked(p0);
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.iv_live_close, "method 'onMIvLiveCloseClicked'");
        this.view0b58 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMIvLiveCloseClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied and then nulled before anything is cleared, so a second unbind finds
        // null and throws instead of clearing again.
        LiveVideoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the fragment's fields stops it from holding views after unbind.
        target.gradeTv = null;
        target.slidingTabLayout = null;
        target.viewPager = null;
        target.shopTip = null;
        target.exceptionView = null;
        target.mTvLiveTitle = null;
        target.mTvLiveTime = null;
        target.mTvLiveBtn = null;
        target.mPromptLl = null;
        target.floatingView = null;
        target.closeIv = null;
        target.floatingRl = null;
        target.gifLive = null;
        // Each anonymous listener captures target, so removing the listeners stops these views
        // from keeping the fragment reachable.
        this.view1427.setOnClickListener(null);
        this.view1427 = null;
        this.view1621.setOnClickListener(null);
        this.view1621 = null;
        this.view75f.setOnClickListener(null);
        this.view75f = null;
        this.view125d.setOnClickListener(null);
        this.view125d = null;
        this.view1332.setOnClickListener(null);
        this.view1332 = null;
        this.view11c1.setOnClickListener(null);
        this.view11c1 = null;
        this.view188b.setOnClickListener(null);
        this.view188b = null;
        this.view0b58.setOnClickListener(null);
        this.view0b58 = null;
    }
}
