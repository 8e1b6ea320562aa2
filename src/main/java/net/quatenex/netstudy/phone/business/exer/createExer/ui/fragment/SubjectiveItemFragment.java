/*
 * Lets the user set up a batch of questions of one type: how many, how many options each (2 to 8)
 * and the score for each. The count comes from a bottom wheel dialog and is checked against the
 * host activity's remaining capacity. The score is changed with plus and minus buttons (1 to 99)
 * or typed in through the activity. getSubmitQuestions turns the on-screen values into identical
 * question entities. The type arrives through newInstance's arguments, and initBundle must read it
 * before initView decides whether to hide the option selector.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.contrarywind.view.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.business.exer.TimeWheelAdapter;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.AddCardItemActivity;

/**
 * 功能：添加题型
 */

public class SubjectiveItemFragment extends AddCardItemBaseFragment {
    /**
     * Shows the chosen count followed by the suffix "题". The count dialog and getSubmitQuestions
     * both strip that suffix before parsing.
     */
    @BindView(R2.id.niche_fra_subject_exer_num_tv)
    TextView numTv;
    @BindView(R2.id.select_ll)
    RelativeLayout selectLl;
    @BindView(R2.id.select_num)
    TextView selectNum;
    @BindView(R2.id.reduce_select_iv)
    ImageView reduceSelectIv;
    @BindView(R2.id.plus_select_iv)
    ImageView plusSelectIv;
    @BindView(R2.id.reduce_score_iv)
    ImageView reduceScoreIv;
    @BindView(R2.id.score_num)
    TextView scoreNum;
    @BindView(R2.id.plus_score_iv)
    ImageView plusScoreIv;

    /**
     * Question type from the arguments. A "TFNG" type hides the option-count row and fixes the
     * option count at 2.
     */
    private String type;
    /**
     * Count last confirmed in the dialog, starting at 0. The activity receives it so it can leave
     * this fragment's own questions out of the remaining-capacity figure.
     */
    private int oldChoseNumber;

    /**
     * Puts the type into the arguments, so initBundle can read it back under the same "type" key.
     */
    public static SubjectiveItemFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        SubjectiveItemFragment fragment = new SubjectiveItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_subject_exer;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        this.type = bundle.getString("type");
    }

    @Override
    protected void initView() {
        super.initView();
        // Keeps the host for the score input, the capacity check and count reporting. The cast
        // fails unless the host is an AddCardItemActivity.
        activity = (AddCardItemActivity) getActivity();
        // The test ignores case here, while getSubmitQuestions compares the type with exact case.
        if ("TFNG".equalsIgnoreCase(type)) {
            selectLl.setVisibility(View.GONE);
        }
    }

    @SingleClick
    @OnClick({2131494429})
    public void onNumTvClicked() {
        final String numStr = numTv.getText().toString();
        // Drops the last character (the "题" suffix) so the dialog gets a plain number, for example
        // "12题" becomes "12".
        showNumSelect(!TextUtils.isEmpty(numStr) ? numStr.substring(0, numStr.length() - 1) : numStr);
    }

    @SingleClick
    @OnClick({R2.id.reduce_select_iv})
    public void onReduceSelectIvClicked() {
        // Option count stays between 2 and 8. Going from 5 to 4 only re-enables plus, and reaching
        // 2 greys out minus.
        int value = Integer.parseInt(selectNum.getText().toString());
        if (value > 2) {
            value--;
            selectNum.setText(value + "");
            if (value == 2) {
                reduceSelectIv.setImageResource(R.drawable.kh_phone_selector_reduce_invalid);
            } else if (value < 8) {
                plusSelectIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
            }
        } else {
            // Already at the lower bound: nothing changes except the icons, which are set again.
            if (value == 2) {
                reduceSelectIv.setImageResource(R.drawable.kh_phone_selector_reduce_invalid);
                plusSelectIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
            }
        }
    }

    @SingleClick
    @OnClick({R2.id.plus_select_iv})
    public void onPlusSelectIvClicked() {
        // Mirrors the minus handler. Going from 7 to 8 greys out plus, and any other step above 2
        // re-enables minus.
        int value = Integer.parseInt(selectNum.getText().toString());
        if (value < 8) {
            value++;
            selectNum.setText(value + "");
            if (value == 8) {
                plusSelectIv.setImageResource(R.drawable.kh_phone_selector_plus_invalid);
            } else if (value > 2) {
                reduceSelectIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
            }
        } else {
            if (value == 8) {
                plusSelectIv.setImageResource(R.drawable.kh_phone_selector_plus_invalid);
                reduceSelectIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
            }
        }
    }

    @SingleClick
    @OnClick({R2.id.reduce_score_iv})
    public void onReduceScoreIvClicked() {
        String valueText = scoreNum.getText().toString();
        // The text is parsed as a float, so decimal scores such as "2.5" also work.
        float value = Float.parseFloat(valueText);
        if (value > 1) {
            value--;
            // Keeps the display style: "3.5" becomes "2.5", while a whole score "3" becomes 2.0,
            // which the "#" pattern prints as "2".
            if (valueText.contains(".")) {
                scoreNum.setText(value + "");
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#");
                scoreNum.setText(decimalFormat.format(value));
            }
            // A decimal score can drop below 1. For example, 1.5 becomes 0.5, which greys out
            // minus.
            if (value <= 1) {
                reduceScoreIv.setImageResource(R.drawable.kh_phone_selector_reduce_invalid);
            } else {
                reduceScoreIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
            }
        } else {
            // The score is already at or below 1. A value in (0, 1] only greys out minus again.
            if (value > 0 && value <= 1) {
                reduceScoreIv.setImageResource(R.drawable.kh_phone_selector_reduce_invalid);

            }
        }
        // After any decrement plus is usable again, since the score is now below its upper limit.
        plusScoreIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
    }

    @SingleClick
    @OnClick({R2.id.score_num})
    public void onScoreNum() {
        // The activity opens the typed score input with the current text. The result comes back
        // through setInputScore.
        activity.showScoreInput(scoreNum.getText().toString());
    }

    @SingleClick
    @OnClick({R2.id.plus_score_iv})
    public void onPlusScoreIvClicked() {
        String valueText = scoreNum.getText().toString();
        float value = Float.parseFloat(valueText);
        // Upper step limit is 99. For example, 98.5 becomes 99.5, which then greys out plus.
        if (value < 99) {
            value++;
            if (valueText.contains(".")) {
                scoreNum.setText(value + "");
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#");
                scoreNum.setText(decimalFormat.format(value));
            }
            if (value >= 99) {
                plusScoreIv.setImageResource(R.drawable.kh_phone_selector_plus_invalid);
            } else {
                plusScoreIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
            }
        } else {
            // A value from 99 up to, but not including, 100 greys out plus again. At 100 or more
            // this branch leaves the plus icon as it is.
            if (value >= 99 && value < 100) {
                plusScoreIv.setImageResource(R.drawable.kh_phone_selector_plus_invalid);
            }
        }
        reduceScoreIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
    }

    @Override
    public void setInputScore(String mScore) {
        final String score = mScore;
        // The text and icon updates are deferred through UiUtil.post rather than run inside the
        // caller.
        UiUtil.post(new Runnable() {
            @Override
            public void run() {
                // If ValidateUtil.isNumber2 accepts the text, it is rewritten through Double, so
                // "05.50" shows as "5.5". Otherwise the text is trimmed and leading zeros are
                // removed, so "007" shows as "7".
                if (ValidateUtil.isNumber2(score)) {
                    scoreNum.setText(String.valueOf(Double.parseDouble(score)));
                } else {
                    scoreNum.setText(score.trim().replaceAll("^(0+)", ""));

                }
                // Icon limits here are 1 and 100, while the plus button itself stops incrementing
                // at 99.
                if (Float.parseFloat(score) <= 1) {
                    reduceScoreIv.setImageResource(R.drawable.kh_phone_selector_reduce_invalid);
                    plusScoreIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
                } else if (Float.parseFloat(score) >= 100) {
                    reduceScoreIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
                    plusScoreIv.setImageResource(R.drawable.kh_phone_selector_plus_invalid);
                } else {
                    reduceScoreIv.setImageResource(R.drawable.kh_phone_reduce_press_selector);
                    plusScoreIv.setImageResource(R.drawable.kh_phone_plus_press_selector);
                }
            }
        });

    }

    private void showNumSelect(String value) {
        // A cancelable bottom sheet with a fixed height of 270dp. It holds a single wheel for the
        // question count.
        final Dialog dialog = new Dialog(getActivity(), R.style.kh_base_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.kh_phone_select_exer_num_dialog);


        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = UiUtil.dp2px(270);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.kh_base_dialog_bottom_in_out);

        final WheelView leftWheelview = (WheelView) dialog.findViewById(R.id.left_wheelview);

        leftWheelview.setCyclic(false);
        // The wheel lists values from 0 to 99 in steps of 1.
        final TimeWheelAdapter leftWheelAdapter = new TimeWheelAdapter(0, 99, 1, "");

        dialog.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = leftWheelAdapter.getItemValue(leftWheelview.getCurrentItem());
                // Asks the activity how many more questions fit once this fragment's previous
                // count is released. For example, if 10 fit and 12 is chosen, 10 - 12 < 0, so a
                // toast appears and nothing changes.
                int canAddQuestionNumber = activity.getCanAddQuestionNumber(oldChoseNumber);
                if (canAddQuestionNumber - number < 0) {
                    final String s = "最多99道题,还可添加" + String.valueOf(canAddQuestionNumber) + "题";
                    ToastUtil.showTip(getActivity(), s);
                    dialog.dismiss();
                    return;
                }
                // On success, three things happen: the suffix is added for display, the count is
                // reported to the activity under this type, and it is remembered for the next
                // capacity check.
                numTv.setText(number + "题");

                activity.setEssayQuestionNumber(type, String.valueOf(number));
                oldChoseNumber = Integer.valueOf(number);
                if (getActivity() != null && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        //设置初始位置 
        leftWheelview.setAdapter(leftWheelAdapter);

        // With no previous count or a count of 0, wheel index 1 is preselected. Otherwise the
        // index equals the previous count.
        if (TextUtils.isEmpty(value) || Integer.parseInt(value) == 0) {
            leftWheelview.setCurrentItem(1);
        } else {
            leftWheelview.setCurrentItem(Integer.parseInt(value));
        }
        dialog.show();
    }

    @Override
    public List<CreateExerEntity.CreateExerQuestionEntity> getSubmitQuestions() throws Exception {
        List<CreateExerEntity.CreateExerQuestionEntity> list;
        // Only a visible count row yields questions. A hidden or unbound row returns null.
        if (numTv != null && numTv.isShown()) {
            final String text = numTv.getText().toString().replace("题", "");
            // Text that is not a number after the suffix is removed throws NumberFormatException,
            // which the throws clause passes to the caller.
            final int num = Integer.parseInt(text);
            // Zero questions gives null, not an empty list.
            if (num <= 0) {
                return null;
            }

            int optionNum = 2;
            if (!"TFNG".equals(type)) {
                optionNum = Integer.parseInt(selectNum.getText().toString());
            }
            list = new ArrayList<>();
            // Builds num identical entities, each sharing the same type, option count and score
            // text. For example, "3题" with 4 options and score "2" gives three entries.
            for (int i = 0; i < num; i++) {
                CreateExerEntity.CreateExerQuestionEntity questionEntity = new CreateExerEntity.CreateExerQuestionEntity();
                questionEntity.setQuestionType(type);
                questionEntity.setQuestionOptionNum(optionNum);
                questionEntity.setQuestionScore(scoreNum.getText().toString());
                list.add(questionEntity);
            }
            return list;
        }
        return null;
    }

}
