/*
 * Looks up the search-record screen's views inside a source view by resource id, stores them in
 * fields of the given SearchRecordActivity, and routes clicks on five of them to the activity's
 * back, rightIv, righttxt, allSelect and delete methods. The one-argument constructor uses the
 * activity window's decor view as the source. The constructor must run on the UI thread once the
 * layout is in place. unbind may then run only once: it clears the activity's fields, detaches the
 * listeners and drops the held views, and a second call throws.
 */
package net.quatenex.netstudy.phone.business.norletia.searchrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.phone.R;

public class SearchRecordActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, so a null value marks the binding as already
     * released.
     */
    private SearchRecordActivity target;

    /**
     * Clickable views are kept here as well as in the activity, because unbind nulls the activity
     * fields first and still needs these references to remove the listeners.
     */
    private View view2131494058;
    private View view2131494089;
    private View view2131494099;
    private View view2131494055;
    private View view2131494071;

    @UiThread
    public SearchRecordActivity_ViewBinding(SearchRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchRecordActivity_ViewBinding(final SearchRecordActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent from the source or the view has another
        // type, and the quoted text names the field in that error.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // Views with a click handler are found as a plain View first and then cast, so one
        // reference serves the typed activity field, the held field and the listener.
        view = Utils.findRequiredView(source, R.id.kh_back_btn, "field 'khBackBtn' and method 'back'");
        target.khBackBtn = Utils.castView(view, R.id.kh_back_btn, "field 'khBackBtn'", ImageView.class);
        view2131494058 = view;
        // The debouncing listener drops further clicks that arrive in quick succession after one
        // is handled, so a fast double tap calls the activity method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
        target.khCenterTitle = Utils.findRequiredViewAsType(source, R.id.kh_center_title, "field 'khCenterTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.kh_right_iv, "field 'khRightIv' and method 'rightIv'");
        target.khRightIv = Utils.castView(view, R.id.kh_right_iv, "field 'khRightIv'", ImageView.class);
        view2131494089 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rightIv(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.kh_right_txt, "field 'khRightTxt' and method 'righttxt'");
        target.khRightTxt = Utils.castView(view, R.id.kh_right_txt, "field 'khRightTxt'", TextView.class);
        view2131494099 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.righttxt(p0);
            }
        });
        target.khHeadLayout = Utils.findRequiredViewAsType(source, R.id.kh_head_layout, "field 'khHeadLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.kh_all_select, "field 'khAllSelect' and method 'allSelect'");
        target.khAllSelect = Utils.castView(view, R.id.kh_all_select, "field 'khAllSelect'", TextView.class);
        view2131494055 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.allSelect(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.kh_delete_tv, "field 'khDeleteTv' and method 'delete'");
        target.khDeleteTv = Utils.castView(view, R.id.kh_delete_tv, "field 'khDeleteTv'", TextView.class);
        view2131494071 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete(p0);
            }
        });
        target.khSearchBottom = Utils.findRequiredViewAsType(source, R.id.kh_search_bottom, "field 'khSearchBottom'", LinearLayout.class);
        target.nodataLl = Utils.findRequiredViewAsType(source, R.id.nodata_ll, "field 'nodataLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchRecordActivity target = this.target;
        // A second unbind fails fast instead of working on fields that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.khBackBtn = null;
        target.khCenterTitle = null;
        target.khRightIv = null;
        target.khRightTxt = null;
        target.khHeadLayout = null;
        target.khAllSelect = null;
        target.khDeleteTv = null;
        target.khSearchBottom = null;
        target.nodataLl = null;

        // Removing the listeners drops the anonymous listeners' captured reference to the
        // activity, so the views no longer keep it reachable.
        view2131494058.setOnClickListener(null);
        view2131494058 = null;
        view2131494089.setOnClickListener(null);
        view2131494089 = null;
        view2131494099.setOnClickListener(null);
        view2131494099 = null;
        view2131494055.setOnClickListener(null);
        view2131494055 = null;
        view2131494071.setOnClickListener(null);
        view2131494071 = null;
    }
}
