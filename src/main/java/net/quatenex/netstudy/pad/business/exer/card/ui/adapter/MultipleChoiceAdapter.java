/*
 * Shows the options of a multiple-choice question as text cells. Each option's selected flag picks
 * the white-on-selected-drawable style or the dark-on-plain-drawable style.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.MultipleChoiceEntity;

public class MultipleChoiceAdapter extends BaseQuickAdapter<MultipleChoiceEntity, BaseViewHolder> {

    public MultipleChoiceAdapter(@LayoutRes int layoutResId, ArrayList<MultipleChoiceEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultipleChoiceEntity item) {
        holder.setText(R.id.text, item.getContent());
        TextView view = holder.getView(R.id.text);
        // Both branches set the text colour and the background, so a recycled holder never keeps
        // the style of the row it showed before.
        if (item.isSelected()) {
            view.setTextColor(Color.parseColor("#ffffff"));
            view.setBackgroundResource(R.drawable.kh_pad_answer_muiltchoice_sel);
        } else {
            view.setTextColor(Color.parseColor("#333333"));
            view.setBackgroundResource(R.drawable.kh_pad_answer_muiltchoice);
        }
    }
}
