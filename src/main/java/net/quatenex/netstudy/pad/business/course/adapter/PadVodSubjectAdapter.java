/*
 * Shows a list of subject names as buttons and highlights the one that matches the subject passed
 * in at construction.
 */
package net.quatenex.netstudy.pad.business.course.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.pad.R;

public class PadVodSubjectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * The selected subject is compared with each item, ignoring case. A null or empty value means
     * the first row counts as selected.
     */
    private final String subject;

    public PadVodSubjectAdapter(
            @LayoutRes int layoutResId, @Nullable List<String> data, String subject) {
        super(layoutResId, data);
        this.subject = subject;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView btn = helper.getView(R.id.text);
        btn.setText(item);
        // Example: with subject "" only position 0 is highlighted. With subject "A", every item
        // equal to "a" or "A" is highlighted, and position 0 is not highlighted unless it matches.
        if (((TextUtils.isEmpty(subject) && helper.getAdapterPosition() == 0)) || item.equalsIgnoreCase(subject)){
            btn.setBackgroundResource(R.drawable.kh_pad_toast_util_view1_item_btn_sel);
            btn.setTextColor(Color.parseColor("#ffffff"));
        }else {
            btn.setBackgroundResource(R.drawable.kh_pad_toast_util_view1_item_btn);
            btn.setTextColor(mContext.getResources().getColorStateList(R.color.kh_pad_red_press_white_nomal));
        }
    }
}
