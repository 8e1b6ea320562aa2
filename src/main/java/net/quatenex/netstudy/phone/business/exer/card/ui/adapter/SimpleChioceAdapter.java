/*
 * Draws single-choice options and highlights the one whose text equals the stored answer, ignoring
 * case. A type of 1 uses green and grey circles at 14sp, and any other value uses the
 * single-choice drawables. refresh replaces the answer and redraws every row, so the highlight
 * moves without rebuilding the adapter.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.SimpleEntity;

public class SimpleChioceAdapter extends BaseQuickAdapter<SimpleEntity,BaseViewHolder> {
    /**
     * The answer to highlight; null or an unmatched value leaves every option unhighlighted, since
     * equalsIgnoreCase(null) returns false.
     */
    private String answ;
    /**
     * Stays 0 when the three-argument constructor is used.
     */
    private int type;
    public SimpleChioceAdapter(@LayoutRes int layoutResId, @Nullable List<SimpleEntity> data,String answ) {
        super(layoutResId, data);
        this.answ=answ;
    }
    public SimpleChioceAdapter(@LayoutRes int layoutResId, @Nullable List<SimpleEntity> data,String answ,int type) {
        super(layoutResId, data);
        this.answ=answ;
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleEntity item) {
        TextView tv=helper.getView(R.id.text);
        tv.setText(item.getItem());
        if(type==1){
            // Matching uses the option's item text, so answ must hold the option label, such as
            // "B", rather than an index.
            if(item.getItem().equalsIgnoreCase(answ)){
                tv.setTextSize(14);
                tv.setBackgroundResource(R.drawable.kh_phone_circle_green_bg);
                tv.setTextColor(Color.parseColor("#ffffff"));
            }else{
                tv.setTextSize(14);
                tv.setBackgroundResource(R.drawable.kh_phone_circle_ring_gray_bg);
                tv.setTextColor(Color.parseColor("#333333"));
            }
        }else {
            if(item.getItem().equalsIgnoreCase(answ)){
                tv.setBackgroundResource(R.drawable.kh_phone_answer_singlechoice_sel);
                tv.setTextColor(Color.parseColor("#ffffff"));
            }else{
                tv.setBackgroundResource(R.drawable.kh_phone_answer_singlechoice);
                tv.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows so both the old and the new choices are redrawn.
     */
    public void refresh(String result) {
        answ=result;
        notifyDataSetChanged();
    }
}
