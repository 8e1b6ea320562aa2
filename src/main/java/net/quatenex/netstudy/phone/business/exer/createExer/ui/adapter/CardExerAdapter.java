/*
 * Binds each question of a card exercise to one of four row layouts, chosen by item type: 1 single
 * choice, 2 multiple choice, 3 true/false and 4 short answer. For every type, convert first
 * applies the batch-selection circle through judgeChoiceQuetionSelectCircle and then draws that
 * type's title and answer controls. Option taps write the answer string straight into the question
 * entity and then call back into the hosting EditCardExerActivity. The adapter must therefore be
 * built with that activity, and setCanEdit should be called before rows are bound, because click
 * handlers and the true/false images read canEdt.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.MultipleChoiceEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.EditCardExerActivity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.util.CreateExerUtil;

public class CardExerAdapter extends BaseMultiItemQuickAdapter<CreateExerEntity.CreateExerQuestionEntity, BaseViewHolder> {
    /**
     * Cast to EditCardExerActivity in every click callback, so it must be that activity.
     */
    final Activity context;
    /**
     * When false, option taps return early and the true/false images are disabled; read at click
     * time by the choice handlers and at bind time by setJudegeQuestion.
     */
    private Boolean canEdt;
    /**
     * When true, every row shows a check image, and tapping the row toggles the question's
     * selected flag for batch editing.
     */
    private Boolean isShowCirCle = false;
    /**
     * Overwritten each time a short-answer row is bound, so it holds the score of whichever
     * short-answer row was bound last.
     */
    public String answerScore;
    /**
     * Index i here pairs with letter choseAnswer[i], so both arrays must keep the same order and
     * length. Questions may have at most eight options, since the binding loops index these arrays
     * by option number.
     */
    int[] ResourceIdsMoreFour = new int[]{R.id.text_A, R.id.text_B, R.id.text_C, R.id.text_D, R.id.text_E, R.id.text_F, R.id.text_G, R.id.text_H};
    String[] choseAnswer = new String[]{"A", "B", "C", "D", "E", "F", "G", "H"};

    public CardExerAdapter(Activity context, List<CreateExerEntity.CreateExerQuestionEntity> data) {
        super(data);
        this.context = context;
        // The type ids 1 to 4 must match the branches in convert; setTextViewSelected and
        // setTextViewUnselect also treat type 1 differently from the rest.
        addItemType(1,
                R.layout.kh_phone_edit_cardexer_choice_more_four_new);
        addItemType(2,
                R.layout.kh_phone_edit_cardexer_muiltchoice_more_four_new);
        addItemType(3, R.layout.kh_phone_edit_cardexer_true_false);
        addItemType(4, R.layout.kh_phone_edit_cardexer_simple_answer);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CreateExerEntity.CreateExerQuestionEntity item) {
        int type = item.getItemType();
        if (type == 1) {
            judgeChoiceQuetionSelectCircle(baseViewHolder, item, R.id.check_img, R.id.left_ll);
            setSinpleChoiceViewMoreFour(baseViewHolder, item);

        } else if (type == 2) {
            judgeChoiceQuetionSelectCircle(baseViewHolder, item, R.id.check_img, R.id.left_ll);
            setMultipleChoiceViewMoreFour(baseViewHolder, item);
        } else if (type == 3) {
            judgeChoiceQuetionSelectCircle(baseViewHolder, item, R.id.check_img, R.id.left_ll);
            setJudegeQuestion(baseViewHolder, item);
        } else if (type == 4) {
            judgeChoiceQuetionSelectCircle(baseViewHolder, item,
                    R.id.check_img, R.id.left_ll);
            setSimpleAnswerQuestion(baseViewHolder, item);
        }
    }

    /**
     * Choice handlers pick up the new value on the next tap; the true/false enabled state only
     * changes when the row is bound again.
     */
    public void setCanEdit(Boolean canEdit) {
        this.canEdt = canEdit;
    }

    public void setShowCirCle(Boolean isShowCirCle) {
        this.isShowCirCle = isShowCirCle;
    }

    /**
     * 设置单选题视图  选项超过4个
     *
     * @param baseViewHolder
     * @param item
     */
    private void setSinpleChoiceViewMoreFour(BaseViewHolder baseViewHolder, CreateExerEntity.CreateExerQuestionEntity item) {
        // The title is built from question number, type label and score, for example "3 单选(5分)".
        baseViewHolder.setText(R.id.title, item.getQuestionNumString() + " "+ "单选" + "(" + item.getQuestionScoreString() + "分)");
        // All eight views are visited so that a recycled holder hides options beyond this
        // question's count; with 5 options, A to E are shown and F to H are gone.
        for (int index = 0; index < ResourceIdsMoreFour.length; index++) {
            TextView optionView = (TextView) baseViewHolder.getView(ResourceIdsMoreFour[index]);
            if (index < item.getQuestionOptionNum()) {
                optionView.setVisibility(View.VISIBLE);

            } else {
                optionView.setVisibility(View.GONE);
            }
        }
        int itemType = item.getItemType();
        for (int i = 0; i < item.getQuestionOptionNum(); i++) {
            TextView textView = (TextView) baseViewHolder.getView(ResourceIdsMoreFour[i]);
            String haveChoseAnswer = choseAnswer[i];
            // The stored answer is compared ignoring case, because the click handler writes it in
            // upper case.
            if (haveChoseAnswer.equalsIgnoreCase(item.getQuestionAnswer())) {
                setTextViewSelected(textView, itemType);
            } else {
                setTextViewUnselect(textView, itemType);
            }
            // This refers to the same view as textView and lets the handler pick the tapped option
            // out among all option views.
            TextView textViews = (TextView) baseViewHolder.getView(ResourceIdsMoreFour[i]);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canEdt) {
                        return;
                    }
                    // Each visible option is visited: the tapped one toggles and all others are
                    // unselected, so at most one letter stays chosen. For example, with answer
                    // "B", tapping C selects C, sets "C" and greys B; tapping C again sets "".
                    for (int index = 0; index < item.getQuestionOptionNum(); index++) {
                        TextView choiceTextView = (TextView) baseViewHolder.getView(ResourceIdsMoreFour[index]);
                        if (textViews == choiceTextView) {
                            if (haveChoseAnswer.equalsIgnoreCase(item.getQuestionAnswer())) {
                                setTextViewUnselect(choiceTextView, itemType);
                                item.setQuestionAnswer("");
                            } else {
                                setTextViewSelected(choiceTextView, itemType);
                                item.setQuestionAnswer(haveChoseAnswer.toUpperCase());
                            }
                            ((EditCardExerActivity) context).refreshView();
                        } else {
                            setTextViewUnselect(choiceTextView, itemType);
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置多选题视图 选项超过4个
     *
     * @param baseViewHolder
     * @param item
     */
    private void setMultipleChoiceViewMoreFour(BaseViewHolder baseViewHolder, CreateExerEntity.CreateExerQuestionEntity item) {
        baseViewHolder.setText(R.id.title, item.getQuestionNumString() + " "+ "多选" + "(" + item.getQuestionScoreString() + "分)");
        // Fixed-size list view over the letters, indexed the same way as the option views.
        final List<String> haveChooseAnswerList = Arrays.asList(choseAnswer);
        // One entity per visible option, added in index order, so finalI in the click handler
        // finds the entity of the tapped option.
        final List<MultipleChoiceEntity> multipleChoiceEntities = new ArrayList<>();
        //存在的选项答案
        String haveChoseAnswers = item.getQuestionAnswer();
        // Letters currently chosen; it starts from the stored answer and each tap adds or removes
        // one letter.
        final List<String> mulitAnswersList = new ArrayList<>();
        int itemType = item.getItemType();
        TextView textViews;
        for (int i = 0; i < ResourceIdsMoreFour.length; i++) {
            textViews = (TextView) baseViewHolder.getView(ResourceIdsMoreFour[i]);
            if (i < item.getQuestionOptionNum()) {
                textViews.setVisibility(View.VISIBLE);
            } else {
                textViews.setVisibility(View.GONE);
            }
            if (i >= item.getQuestionOptionNum()) {
                continue;
            }
            final TextView textView = (TextView) baseViewHolder.getView(ResourceIdsMoreFour[i]);
            // The test is a substring check on the stored answer, so "A,C" marks A and C as
            // selected.
            if (haveChoseAnswers != null && haveChoseAnswers.contains(haveChooseAnswerList.get(i))) {
                multipleChoiceEntities.add(new MultipleChoiceEntity(haveChooseAnswerList.get(i), true));
                mulitAnswersList.add(haveChooseAnswerList.get(i));
                setTextViewSelected(textView, itemType);
            } else {
                multipleChoiceEntities.add(new MultipleChoiceEntity(haveChooseAnswerList.get(i), false));
                // textViews and textView refer to the same option view at this point.
                setTextViewUnselect(textViews, itemType);
            }
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canEdt) {
                        return;
                    }
                    if (view == textView) {
                        MultipleChoiceEntity multipleChoiceEntity = multipleChoiceEntities.get(finalI);
                        // Flips the entity's state and redraws the tapped option;
                        // notifyDataSetChanged asks the list to bind the rows again.
                        if (multipleChoiceEntity.isSelected()) {
                            setTextViewUnselect(textView, itemType);
                            multipleChoiceEntity.setSelected(false);
                            notifyDataSetChanged();
                        } else {
                            setTextViewSelected(textView, itemType);
                            multipleChoiceEntity.setSelected(true);
                            notifyDataSetChanged();
                        }
                        // The tapped letter is removed if present and added otherwise; the result
                        // is then joined with commas and sorted, so the stored answer does not
                        // depend on tap order: tapping C then A stores "A,C".
                        if (mulitAnswersList != null && mulitAnswersList.contains(multipleChoiceEntity.getContent())) {
                            mulitAnswersList.remove(multipleChoiceEntity.getContent());
                        } else {
                            mulitAnswersList.add(multipleChoiceEntity.getContent());
                        }
                        String answerSt  = sortAnswerStr(CreateExerUtil.join(mulitAnswersList, ","));
                        item.setQuestionAnswer(answerSt);
                        ((EditCardExerActivity) context).refreshView();
                    }
                }
            });
        }
    }
    /**
     * Null, empty and single-letter strings are returned unchanged; other strings are split on
     * commas, sorted lexicographically and joined again, so "D,B,A" becomes "A,B,D".
     */
    private String sortAnswerStr(String answerStr) {
        if (answerStr == null || answerStr.length() == 0) {
            return answerStr;
        }
        if (!answerStr.contains(",") ) {
            return answerStr;
        }
        String [] answerStrArray =  answerStr.split(",");
        Arrays.sort(answerStrArray);
        StringBuilder stringBuilder = new StringBuilder();
        for (String eachStr : answerStrArray) {
            stringBuilder.append(eachStr+",");
        }
        // Drops the comma appended after the last letter.
        return  stringBuilder.substring(0, stringBuilder.lastIndexOf(","));
    }

    /**
     * An empty answer leaves both images grey, "true" in any case highlights the right image, and
     * any other non-empty value highlights the wrong image.
     */
    private void setJudegeQuestion(BaseViewHolder baseViewHolder, CreateExerEntity.CreateExerQuestionEntity item) {
        baseViewHolder.setText(R.id.title, item.getQuestionNumString() + " "+ "判断" + "(" + item.getQuestionScoreString() + "分)");
        ImageView wrongIv = baseViewHolder.getView(R.id.img_wrong);
        ImageView rightIv = baseViewHolder.getView(R.id.img_true);
        if (TextUtils.isEmpty(item.getQuestionAnswer())) {
            wrongIv.setBackgroundResource(R.drawable.kh_phone_circle_ring_gray_bg);
            wrongIv.setImageResource(R.drawable.kh_phone_eit_card_judge_wrong);
            rightIv.setBackgroundResource(R.drawable.kh_phone_circle_ring_gray_bg);
            rightIv.setImageResource(R.drawable.kh_phone_eit_card_judge_right);

        } else if ("true".equalsIgnoreCase(item.getQuestionAnswer())) {
            wrongIv.setBackgroundResource(R.drawable.kh_phone_circle_ring_gray_bg);
            wrongIv.setImageResource(R.drawable.kh_phone_eit_card_judge_wrong);
            rightIv.setBackgroundResource(R.drawable.kh_phone_circle_green_bg);
            rightIv.setImageResource(R.drawable.kh_phone_eit_card_judge_right_sel);
        } else {
            wrongIv.setBackgroundResource(R.drawable.kh_phone_circle_green_bg);
            wrongIv.setImageResource(R.drawable.kh_phone_eit_card_judge_wrong_sel);
            rightIv.setBackgroundResource(R.drawable.kh_phone_circle_ring_gray_bg);
            rightIv.setImageResource(R.drawable.kh_phone_eit_card_judge_right);
        }
        // Disabled views do not fire their click listeners, which is how canEdt blocks the
        // true/false listeners; they do not check it themselves.
        wrongIv.setEnabled(canEdt);
        rightIv.setEnabled(canEdt);
        // Each listener keeps this row's item and both images, so it can redraw them directly
        // without a rebind.
        wrongIv.setOnClickListener(new WrongAnswerClickListener(this, item, wrongIv, rightIv));
        rightIv.setOnClickListener(new RightAnswerClickListener(this, item, wrongIv, rightIv));
    }

    /**
     * Short-answer rows show score and remark, and tapping right_ll opens the item editor in the
     * activity with request code 101.
     */
    private void setSimpleAnswerQuestion(BaseViewHolder baseViewHolder, CreateExerEntity.CreateExerQuestionEntity item) {
        answerScore = item.getQuestionScoreString();
        baseViewHolder.setText(R.id.title, item.getQuestionNumString() + " "+ "简答" + "(" + answerScore + "分)");
        baseViewHolder.setText(R.id.note, item.getRemark());
        baseViewHolder.getView(R.id.right_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditCardExerActivity) context).openAddCardItemActivity(item, 101);
            }
        });
    }


    /**
     * Selected options get white text; type 1 uses a filled green circle, while the other types
     * use a stroked green shape. setTextViewUnselect mirrors this with dark grey text and grey or
     * white backgrounds.
     */
    private void setTextViewSelected(TextView textView, int mItemType) {
        textView.setTextColor(Color.parseColor("#ffffff"));
        if (mItemType == 1) {
            textView.setBackgroundResource(R.drawable.kh_phone_circle_green_bg);
        } else {
            textView.setBackgroundResource(R.drawable.kh_phone_fff_stroke_green_solid);
        }
    }

    private void setTextViewUnselect(TextView textView, int mItemType) {
        textView.setTextColor(Color.parseColor("#333333"));
        if (mItemType == 1) {
            textView.setBackgroundResource(R.drawable.kh_phone_circle_ring_gray_bg);
        } else {
            textView.setBackgroundResource(R.drawable.kh_phone_ccc_stroke_white_solid);
        }
    }

    /**
     * 题目的选择（批量编辑 单个编辑）
     *
     * @param helper
     * @param item
     */
    private void judgeChoiceQuetionSelectCircle(final BaseViewHolder helper,
                                                final CreateExerEntity.CreateExerQuestionEntity item,
                                                final int imageView, final int layoutId) {
        // In selection mode the check image is shown with the unselected icon, and tapping the
        // layout selects the question. Both paths update the activity's edit toolbar and rebind
        // all rows.
        if (isShowCirCle) {
            helper.setGone(imageView, true);
            helper.setImageResource(imageView, R.drawable.kh_phone_create_exer);
            helper.getView(layoutId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helper.setImageResource(imageView, R.drawable.kh_phone_create_exer_sel);
                    item.setSelected(true);
                    ((EditCardExerActivity) context).refreshEditToolItemStatus();
                    notifyDataSetChanged();
                }
            });
            // This listener replaces the one set above, so a tap on an already selected row
            // deselects it; this order is what makes taps toggle.
            if (item.isSelected()) {
                helper.setImageResource(imageView, R.drawable.kh_phone_create_exer_sel);
                helper.getView(layoutId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        helper.setImageResource(imageView, R.drawable.kh_phone_create_exer);
                        item.setSelected(false);
                        ((EditCardExerActivity) context).refreshEditToolItemStatus();
                        notifyDataSetChanged();
                    }
                });
            }

        } else {
            // Outside selection mode the check image is hidden, and short-answer rows also open
            // the editor from the left area with the same request code 101.
            helper.setGone(imageView, false);
            if (item.getItemType() == 4) {
                helper.getView(layoutId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((EditCardExerActivity) context).openAddCardItemActivity(item, 101);
                    }
                });
            }
        }
    }

    /**
     * The id is the adapter position, so ids follow positions rather than questions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
