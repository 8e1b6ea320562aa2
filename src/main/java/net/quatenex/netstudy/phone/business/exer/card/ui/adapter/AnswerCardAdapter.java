package net.quatenex.netstudy.phone.business.exer.card.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultEditEntity;

/**
 * Draws each question cell of the answer card: a trimmed question number, an answered or
 * unanswered colour scheme, and a warning badge while uploads are pending.
 */
public class AnswerCardAdapter  extends BaseQuickAdapter<ResultEditEntity.CardDetailBean.QuestionsBean,BaseViewHolder> {
    public AnswerCardAdapter(@LayoutRes int layoutResId, @Nullable List<ResultEditEntity.CardDetailBean.QuestionsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultEditEntity.CardDetailBean.QuestionsBean item) {
        TextView tv = helper.getView(R.id.num);
        // Numbers of six or more characters are cut to the first six and shown in a smaller plain
        // font. For example, "1234567" shows as "123456" at 12sp. Shorter or empty numbers are
        // shown bold as they are.
        if(!TextUtils.isEmpty(item.getQuestionNum())&&item.getQuestionNum().length()>=6){
            helper.setText(R.id.num,item.getQuestionNum().substring(0,6));
            tv.setTypeface(Typeface.DEFAULT);
            tv.setSingleLine();
            tv.setTextSize(12);
        }else{
            helper.setText(R.id.num,item.getQuestionNum());
            tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            tv.setSingleLine();
        }

        String html = item.getHtml();
        String questionType = item.getQuestionType();
        // A cell uses the grey unanswered style only when html is empty and no type-specific
        // answer applies. Choice and TFNG types need a non-empty answer, and ESSAY_QUESTIONS needs
        // answer text or answer images. For example, an empty html with SINGLE_CHOICE and answer
        // "A" gets the orange style.
        if(TextUtils.isEmpty(html)
                &&!("SINGLE_CHOICE".equalsIgnoreCase(questionType)&&!TextUtils.isEmpty(item.getAnswer()))
                &&!("MUlTIPLE_CHOICE".equalsIgnoreCase(questionType)&&!TextUtils.isEmpty(item.getAnswer()))
                &&!("TFNG".equalsIgnoreCase(questionType)&&!TextUtils.isEmpty(item.getAnswer()))
                &&!("ESSAY_QUESTIONS".equalsIgnoreCase(questionType)&&(!TextUtils.isEmpty(item.getAnswer())||!ValidateUtil.isEmpty(item.getAnswerImages())))){
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setBackgroundResource(R.drawable.kh_phone_answer_singlechoice);
        }else{
            tv.setTextColor(Color.parseColor("#ff6a40"));
            tv.setBackgroundResource(R.drawable.kh_phone_answer_card_sel);
        }
        // setGone(id, true) makes the warn view visible, so it shows while uploadingNum is above
        // zero.
        if(item.getUploadingNum()>0){
            helper.setGone(R.id.warn,true);
        }else{
            helper.setGone(R.id.warn,false);
        }
    }
}
