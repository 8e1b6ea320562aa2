/*
 * Binds each subject string into the row's text view, colouring the row at the selected adapter
 * position with kh_base_color6 and every other row with kh_base_color1. refresh moves the
 * selection and redraws all rows.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.adapter;

import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;

public class VodSubjectAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    /**
     * Selected adapter position. It starts at 0, so the first row is highlighted before refresh is
     * ever called.
     */
    private int position = 0;

    public VodSubjectAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView text = helper.getView(R.id.text);
        text.setText(item);

        int adapterPosition = helper.getAdapterPosition();
        if (position == adapterPosition) {
            text.setTextColor(UiUtil.getResources().getColor(R.color.kh_base_color6));
        } else {
            text.setTextColor(UiUtil.getResources().getColor(R.color.kh_base_color1));
        }

    }

    public void refresh(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
