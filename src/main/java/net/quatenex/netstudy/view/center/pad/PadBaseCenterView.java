/*
 * Base for the pad centre screens: it keeps the hosting CenterActivity, reads the shared header
 * height, and places error or other special layouts below that header. createHeader and createBody
 * are empty hooks for subclasses, while onResume and hasNew pass header refreshes and new-notice
 * markers on to the activity's tab bar.
 */
package net.quatenex.netstudy.view.center.pad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.activity.CenterActivity;
import net.quatenex.netstudy.common.component.refresh.SpecialViewDataDelegate;
import net.quatenex.netstudy.view.center.BaseCenterView;

/**
 * 我的界面pad适配
 */
public class PadBaseCenterView extends BaseCenterView {
    /**
     * Cast in the constructor, so this view must be built with a CenterActivity context, or
     * construction throws ClassCastException.
     */
    private CenterActivity context;
    /**
     * Static, so all instances share one value; it is -1 until the first instance is built and is
     * read again from kh_pad_head_height on each construction.
     */
    protected static int headerHeight = -1;

    public PadBaseCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (CenterActivity) context;
        headerHeight = (int)getResources().getDimension(R.dimen.kh_pad_head_height);
    }

    @Override
    public void create() {
        super.create();
    }

    protected void createHeader() {

    }

    protected void createBody() {

    }

    @Override
    public void showSpecialView(final int layoutID, Object data) {
        removeSpecicalView();
        specialView = inflate(getContext(), layoutID, null);
        if (specialView instanceof SpecialViewDataDelegate) {
            SpecialViewDataDelegate dataDelegate = (SpecialViewDataDelegate) specialView;
            dataDelegate.setSpecialViewData(data);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A top margin of headerHeight keeps the header visible above the special layout.
        layoutParams.setMargins(0, headerHeight, 0, 0);
        specialView.setLayoutParams(layoutParams);
        addView(specialView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context != null && context.getCenterTabbarView() != null) {
            context.getCenterTabbarView().refreshHeader();
        }
    }

    @Override
    public void hasNew(final boolean hasNew) {
        //有新公告
        post(new Runnable() {
            @Override
            public void run() {
                context.getCenterTabbarView().showNewNoticeTag(hasNew); //显示红点
            }
        });
    }
}
