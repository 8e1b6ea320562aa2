/*
 * Handles a tap on the "true" icon of a true/false question. The tap toggles that answer on the
 * shared question item and repaints both icons to match. When the answer is chosen, the adapter is
 * asked to move to the next page.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultEditEntity.CardDetailBean;

class JudgeRightClickListener implements View.OnClickListener {
    final ImageView wrongIv;
    final ImageView rightIv;
    final CardDetailBean.QuestionsBean item;
    final BaseViewHolder helper;
    final ResultEditAdapter adapter;
    JudgeRightClickListener(ResultEditAdapter adapter,CardDetailBean.QuestionsBean item,ImageView wrongIv,ImageView rightIv,BaseViewHolder helper){
        this.adapter=adapter;
        this.item=item;
        this.wrongIv=wrongIv;
        this.rightIv=rightIv;
        this.helper=helper;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // A null, empty or "FALSE" answer all count as not yet true, so the tap selects true.
        // Comparing without case also treats an existing "TRUE" as selected.
        if (!("true".equalsIgnoreCase(item.getAnswer()))) {
            wrongIv.setBackgroundResource(R.drawable.kh_phone_answer_judge_wrong);
            rightIv.setBackgroundResource(R.drawable.kh_phone_answer_judge_yes_sel);
            item.setAnswer("TRUE");
            adapter.nextPage(helper);
        } else {
            // A second tap on an already chosen "true" clears the answer. Both icons go back to
            // unselected and the page stays where it is.
            item.setAnswer("");
            wrongIv.setBackgroundResource(R.drawable.kh_phone_answer_judge_wrong);
            rightIv.setBackgroundResource(R.drawable.kh_phone_answer_judge_yes);
        }
    }
}
