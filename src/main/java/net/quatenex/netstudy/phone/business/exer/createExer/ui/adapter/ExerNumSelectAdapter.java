/*
 * Adapter for string items with the given row layout; convert binds nothing, so every row shows
 * the layout exactly as inflated.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ExerNumSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ExerNumSelectAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
