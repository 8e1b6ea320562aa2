/*
 * Handles a tap on the "false" icon of a true/false question. The tap toggles "FALSE" on the
 * shared question item and repaints both icons. When the answer is chosen, the adapter is asked to
 * advance to the next page.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultEditEntity.CardDetailBean;

class JudgeWrongClickListener implements View.OnClickListener {
    final ImageView wrongIv;
    final ImageView rightIv;
    final CardDetailBean.QuestionsBean item;
    final BaseViewHolder helper;
    final ResultEditAdapter adapter;
    JudgeWrongClickListener(ResultEditAdapter adapter,CardDetailBean.QuestionsBean item,ImageView wrongIv,ImageView rightIv,BaseViewHolder helper){
        this.adapter=adapter;
        this.item=item;
        this.wrongIv=wrongIv;
        this.rightIv=rightIv;
        this.helper=helper;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // A null, empty or "TRUE" answer all count as not yet false. In that case the wrong icon
        // is highlighted, the true icon is reset and "FALSE" is stored.
        if (!("false".equalsIgnoreCase(item.getAnswer()))) {
            wrongIv.setBackgroundResource(R.drawable.kh_phone_answer_judge_wrong_sel);
            rightIv.setBackgroundResource(R.drawable.kh_phone_answer_judge_yes);
            item.setAnswer("FALSE");
            adapter.nextPage(helper);
        } else {
            // A tap on an already chosen "false" clears the answer to empty. The page does not
            // advance in this case.
            item.setAnswer("");
            wrongIv.setBackgroundResource(R.drawable.kh_phone_answer_judge_wrong);
            rightIv.setBackgroundResource(R.drawable.kh_phone_answer_judge_yes);
        }
    }
}
