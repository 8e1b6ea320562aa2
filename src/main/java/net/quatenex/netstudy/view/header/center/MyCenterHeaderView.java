/*
 * Header in Red style with only the inherited notice button; it hides lineView before the base
 * setup runs.
 */
package net.quatenex.netstudy.view.header.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.quatenex.netstudy.enums.NavStyleEnum;

public class MyCenterHeaderView extends CenterBaseHeaderView {
    public MyCenterHeaderView(Context context) {
        this(context, null);
    }

    public MyCenterHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCenterHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initUI() {
        // Red selects the first icon family and the false status-bar font flag in onResume.
        navStyle = NavStyleEnum.Red;
        lineView.setVisibility(View.INVISIBLE);
        super.initUI();
    }

}
