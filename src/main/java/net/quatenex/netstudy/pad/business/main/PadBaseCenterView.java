/*
 * Deprecated base for pad center views that shows a full-size special view below a header of fixed
 * height. The header height is read from resources in each constructor call into a static field,
 * so all instances share the value last loaded.
 */
package net.quatenex.netstudy.pad.business.main;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.base.deprecated.BaseCenterView;
import net.quatenex.netstudy.common.component.refresh.SpecialViewDataDelegate;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;

@Deprecated
public class PadBaseCenterView extends BaseCenterView {
    /**
     * Stays -1 until the first instance is constructed; showSpecialView uses it as the top margin.
     */
    protected static int headerHeight = -1;

    public PadBaseCenterView(Context context, FragmentManager fragManager, AttributeSet attrs) {
        super(context, fragManager, attrs);
        headerHeight = UiUtil.getDimension(R.dimen.kh_pad_header_height);

    }

    public void create() {
        super.create();
    }

    public void showSpecialView(int resId, final Object data) {
        // Drops any special view already shown before inflating the new one.
        removeSpecicalView();
        // Inflated with a null parent, so the layout params are set by hand below instead of
        // coming from the layout file.
        specialView = View.inflate(getContext(), resId, null);
        // Only views that implement SpecialViewDataDelegate receive the data; for any other view
        // it is ignored.
        if (specialView instanceof SpecialViewDataDelegate) {
            SpecialViewDataDelegate delegate = (SpecialViewDataDelegate) specialView;
            delegate.setSpecialViewData(data);
        }
        // The top margin pushes the view below the header height so the header stays visible.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, headerHeight, 0, 0);
        specialView.setLayoutParams(params);
        addView(specialView);
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    protected void createHeader() {

    }

    @Override
    protected void createBody() {

    }
}
