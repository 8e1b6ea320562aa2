/*
 * Shows a grid of score strings and highlights the one equal to the current score, ignoring case.
 * The first two positions always show fixed labels at 15dip instead of their item text. Every
 * other position shows the item itself at 18dip. Calling refresh stores a new score and redraws
 * every cell, so the highlight moves to the matching cell or, when nothing matches, disappears.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.ui;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.phone.R;

public class DoodleScoreAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Compared with each item as text. The default "-1" and the empty string used for deselecting
     * match none of the numeric strings ScoreFragment builds, so no cell is highlighted.
     */
    public String score = "-1";

    public DoodleScoreAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.text);
        // The label depends on position, not on the item, so the data list must put the total
        // score first and zero second.
        int currentPosition = helper.getAdapterPosition();
        if(currentPosition == 0){
            textView.setText("满分");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f);

        }else if(currentPosition == 1){
            textView.setText("零分");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f);
        }else{
            textView.setText(item);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f);
        }
        // Labelled cells still compare their raw item, so selecting the first cell means the score
        // equals the total string.
        if(item.equalsIgnoreCase(score)){
            textView.setBackgroundResource(R.drawable.kh_base_shape_circle_solid_color7);
            textView.setTextColor(Color.parseColor("#ffffff"));
        }else{
            textView.setBackgroundResource(R.drawable.kh_base_shape_circle_solid_bg2);
            textView.setTextColor(Color.parseColor("#333333"));
        }

    }

    public void refresh(String score){
        this.score = score;
        notifyDataSetChanged();
    }

}
