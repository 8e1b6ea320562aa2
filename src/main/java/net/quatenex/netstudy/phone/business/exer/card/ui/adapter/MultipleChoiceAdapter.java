/*
 * Draws multiple-choice options, showing selected ones in white text on a filled background and
 * others in dark text. The type given to the constructor picks the drawable set: 1 uses green and
 * grey circles at 14sp, and any other value uses the multiple-choice drawables at the layout's
 * text size.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.MultipleChoiceEntity;

public class MultipleChoiceAdapter extends BaseQuickAdapter<MultipleChoiceEntity , BaseViewHolder> {
    /**
     * Left at 0 by the two-argument constructor, which selects the non-circle style.
     */
    private  int type;
    public MultipleChoiceAdapter(@LayoutRes int layoutResId, ArrayList<MultipleChoiceEntity> data) {
        super(layoutResId, data);
    }
    public MultipleChoiceAdapter(@LayoutRes int layoutResId, ArrayList<MultipleChoiceEntity> data,int type) {
        super(layoutResId, data);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleChoiceEntity item) {
        helper.setText(R.id.text,item.getContent());
        TextView tv=helper.getView(R.id.text);
        // The selection state comes only from item.isSelected(), so callers change an item's flag
        // and refresh the adapter to redraw it.
        if(type==1){
            if(item.isSelected()){
                tv.setTextSize(14);
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.kh_phone_circle_green_bg);

            }else{
                tv.setTextSize(14);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.kh_phone_circle_ring_gray_bg);
            }
        }else{
            if(item.isSelected()){
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.kh_phone_answer_muiltchoice_sel);
            }else{
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.kh_phone_answer_muiltchoice);
            }
        }
    }
}
