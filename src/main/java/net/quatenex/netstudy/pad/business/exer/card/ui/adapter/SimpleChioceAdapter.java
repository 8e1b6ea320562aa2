/*
 * Shows the options of a single-choice question and highlights the one whose text equals the
 * current answer, ignoring case. refresh replaces that answer and redraws every row, so both the
 * old and the new highlight update.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.SimpleEntity;

public class SimpleChioceAdapter extends BaseQuickAdapter<SimpleEntity, BaseViewHolder> {
    /**
     * Current answer. When it is null, no row matches, because equalsIgnoreCase returns false for
     * null.
     */
    private String answ;

    public SimpleChioceAdapter(@LayoutRes int layoutResId, @Nullable List<SimpleEntity> data,String answ) {
        super(layoutResId, data);
        this.answ=answ;
    }

    @Override
    protected void convert(BaseViewHolder holder, SimpleEntity item) {
        TextView text = holder.getView(R.id.text);
        text.setText(item.getItem());
        // Both branches set the background and the text colour, so recycled rows lose an old
        // highlight.
        if (item.getItem().equalsIgnoreCase(answ)) {
            text.setBackgroundResource(R.drawable.kh_pad_answer_singlechoice_sel);
            text.setTextColor(Color.parseColor("#ffffff"));
        } else {
            text.setBackgroundResource(R.drawable.kh_pad_answer_singlechoice);
            text.setTextColor(Color.parseColor("#333333"));

        }


    }


    /**
     * Redraws all rows, because the previously highlighted row and the new one may be anywhere in
     * the list.
     */
    public void refresh(String answ) {
        this.answ=answ;
        notifyDataSetChanged();

    }
}
