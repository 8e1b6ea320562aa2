/*
 * Hosts the question-adding screen for an exercise: in add mode a pager holds four fragments
 * (single choice, multiple choice, true/false, essay), and in edit mode a single essay fragment
 * loaded with the passed question. Fragments report their counts back through
 * setEssayQuestionNumber, which updates the per-type badges and enables the confirm button once
 * any count is positive. They also ask getCanAddQuestionNumber how many they may still add,
 * against a 99-question cap. A shared bottom panel with an EditText collects a score for whichever
 * page is current. On confirm, every fragment's questions are gathered and returned to the caller
 * as the activity result.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.adapter.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment.AddCardItemBaseFragment;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment.ObjectiveItemFragment;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment.SubjectiveItemFragment;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.util.CreateExerUtil;

public class AddCardItemActivity extends BaseActivity<BasePresenter> {

    @BindView(R2.id.kh_back_btn)
    ImageView khBackBtn;
    @BindView(R2.id.kh_right_txt)
    TextView khRightTxt;
    @BindView(R2.id.header_padding)
    View headerPadding;
    @BindView(R2.id.kh_center_title)
    TextView khCenterTitle;
    @BindView(R2.id.viewPager)
    ViewPager viewPager;
    @BindView(R2.id.text1)
    TextView text1;

    @BindView(R2.id.text2)
    TextView text2;

    @BindView(R2.id.text3)
    TextView text3;

    @BindView(R2.id.text4)
    TextView text4;
    @BindView(R2.id.editText)
    EditText editText;
    @BindView(R2.id.inputBottom_ll)
    RelativeLayout inputBottomLl;
    @BindView(R2.id.tvSingleChoiceRedTip)
    TextView tvSingleChoiceRedTip;
    @BindView(R2.id.tvMultipleChoiceRedTip)
    TextView tvMultipleChoiceRedTip;
    @BindView(R2.id.tvJudgeRedTip)
    TextView tvJudgeRedTip;
    @BindView(R2.id.tvShortAnswerRedTip)
    TextView tvShortAnswerRedTip;
    @BindView(R2.id.headerMenu)
    ViewGroup headerMenu;

    private ArrayList<Fragment> fragments;
    /**
     * Defaults to add mode; initBundle sets it to false only when an existing question is passed
     * in.
     */
    private boolean isAdd = true;
    /**单选题的个数**/
    private int singleChoiceNumber;
    /**多选题的个数**/
    private int multipleChoiceNumber;
    /**判断题的个数**/
    private int judgeNumber;
    /**简答题的个数**/
    private int easyQuestionNumber;
    /**
     * Room left under the 99-question cap, given the questions the caller already holds.
     */
    private int canAddQuestionNumber;
    /**是否可编辑模式，如果为true可编辑模式，如果为false则查看模式**/
    private boolean canEdit = true;
    /**已添加的题目个数**/
    private int hadAddQuestionNumber;
    /**路径格式**/
    private String pathFormat;
    /**编辑的题目，为空时为添加模式**/
    private CreateExerEntity.CreateExerQuestionEntity questionEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_add_cardexer_item;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // When the soft keyboard closes, the score panel is hidden too, so it never stays on
        // screen without the keyboard.
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.kh_base_nav_color_white).fitsSystemWindows(true).keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        if (!isPopup) {
                            inputBottomLl.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        questionEntity = (CreateExerEntity.CreateExerQuestionEntity) bundle.getSerializable("EXTRA_QUESTION");
        // A null question means add mode, so the same screen serves both adding and editing.
        isAdd = questionEntity == null;

        pathFormat = bundle.getString("EXTRA_PATH_FORMAT");
        // Bundle.getBoolean and getInt return false and 0 when the key is absent, so a caller that
        // omits these extras gets view-only mode and zero added questions.
        canEdit = bundle.getBoolean("EXTRA_PATH_CAN_EDIT");
        hadAddQuestionNumber = bundle.getInt("EXTRA_PATH_HAD_ADD_QUESTION_NUMBER");
        // For example, 90 questions already added leaves 9.
        canAddQuestionNumber = 99 - hadAddQuestionNumber;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        khRightTxt.setTextColor(getResources().getColor(net.quatenex.netstudy.base.R.color.kh_base_color9));
        // The confirm button starts grey and disabled; in add mode it is enabled only after
        // setEssayQuestionNumber reports a positive total.
        khRightTxt.setEnabled(false);
        khBackBtn.setImageResource(R.drawable.kh_base_icon_close);
        // In view-only mode the button text is not set here.
        if (canEdit) {
            khRightTxt.setText(isAdd ? "添加" : "保存");
        }
        khCenterTitle.setText("添加题目");

        String mTitles[];
        // Edit mode shows one essay page with no type tabs, and the button is enabled at once
        // because the question already exists.
        if (!isAdd) {
            headerMenu.setVisibility(View.GONE);
            headerPadding.setVisibility(View.GONE);
            khCenterTitle.setText("第" + questionEntity.getQuestionNum() + "题");
            mTitles = new String[]{"简答题"};
            fragments = new ArrayList<>();
            fragments.add(ObjectiveItemFragment.newInstance("ESSAY_QUESTIONS", pathFormat, canEdit, questionEntity));
            khRightTxt.setTextColor(getResources().getColor(net.quatenex.netstudy.base.R.color.kh_base_color1));
            khRightTxt.setEnabled(true);
        } else {
            // Titles and fragments must stay in the same order, since changeTitle, the text click
            // handlers and the fragments list all rely on the indices 0 to 3.
            mTitles = new String[]{"单选题", "多选题", "判断题", "简答题"};
            fragments = new ArrayList<>();
            fragments.add(SubjectiveItemFragment.newInstance("SINGLE_CHOICE"));
            fragments.add(SubjectiveItemFragment.newInstance("MUlTIPLE_CHOICE"));
            fragments.add(SubjectiveItemFragment.newInstance("TFNG"));
            fragments.add(ObjectiveItemFragment.newInstance("ESSAY_QUESTIONS", pathFormat, canEdit, null));
        }

        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitles, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        changeTitle(0);

        // Swiping also recolours the tabs and closes any open score panel, so a score is never
        // entered for a page that has just been left.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTitle(position);
                inputBottomLl.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Score input accepts digits and a decimal point but no sign.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * Highlights the tab at the given index in colour 7 and greys the rest; an index outside 0 to
     * 3 leaves every tab grey.
     */
    private void changeTitle(int index) {
        text1.setTextColor(index == 0 ? getResources().getColor(R.color.kh_base_color7) : getResources().getColor(R.color.kh_base_color2));
        text2.setTextColor(index == 1 ? getResources().getColor(R.color.kh_base_color7) : getResources().getColor(R.color.kh_base_color2));
        text3.setTextColor(index == 2 ? getResources().getColor(R.color.kh_base_color7) : getResources().getColor(R.color.kh_base_color2));
        text4.setTextColor(index == 3 ? getResources().getColor(R.color.kh_base_color7) : getResources().getColor(R.color.kh_base_color2));
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @SingleClick
    @OnClick(R2.id.kh_back_btn)
    public void onKhBackBtnClicked() {
        // Closes without calling setResult, so the caller receives the default cancelled result
        // and no questions.
        KeyboardUtil.hideSoftInput(this);
        finish();
        overridePendingTransition(0, R.anim.kh_base_bottom_dialog_out);
    }

    @SingleClick
    @OnClick(R2.id.kh_right_txt)
    public void onKhRightTxtClicked() {
        //题目最多只能加到99题
        KeyboardUtil.hideSoftInput(this);
        // Counts on the pages plus those already added, minus the cap; for example 95 already
        // added and 2+2+1+1 on the pages gives 6+95-99 = 2 over.
        int over = singleChoiceNumber + multipleChoiceNumber + judgeNumber + easyQuestionNumber + hadAddQuestionNumber - 99;
        // The cap is checked only in add mode; editing replaces an existing question.
        if (isAdd && over > 0) {
            ToastUtil.showError(this, "最多99道题，已超过" + over + "题");
            return;
        }

        List<CreateExerEntity.CreateExerQuestionEntity> questionEntities = new ArrayList<CreateExerEntity.CreateExerQuestionEntity>();
        // Questions are gathered in page order, and each page's getSubmitQuestions either returns
        // its list or throws with a message to show.
        for (int i = 0; i < fragments.size(); i++) {
            try {
                List<CreateExerEntity.CreateExerQuestionEntity> questions = ((AddCardItemBaseFragment) fragments.get(i)).getSubmitQuestions();
                if (!ValidateUtil.isEmpty(questions)) {
                    questionEntities.addAll(questions);
                }
            } catch (Exception e) {
                // On the first failure the pager moves to the failing page and the toast is posted
                // 100 ms later. The method then returns, so questions gathered from earlier pages
                // are dropped and no result is set.
                viewPager.setCurrentItem(i);
                final String message = e.getMessage();
                UiUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showError(AddCardItemActivity.this, message);
                    }
                }, 100);
                return;
            }
        }

        Intent intent = new Intent();
        // ArrayList implements Serializable, so the cast holds for the list built above.
        intent.putExtra("EXTRA_RESULT_QUESTION", (Serializable) questionEntities);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @SingleClick
    @OnClick(R2.id.text1)
    public void onText1Clicked() {
        changeTitle(0);
        // The page listener also calls changeTitle when the page really changes, so the tab colour
        // is set whether or not the pager moves.
        viewPager.setCurrentItem(0);
    }

    @SingleClick
    @OnClick(R2.id.text2)
    public void onText2Clicked() {
        changeTitle(1);
        viewPager.setCurrentItem(1);
    }

    @SingleClick
    @OnClick(R2.id.text3)
    public void onText3Clicked() {
        changeTitle(2);
        viewPager.setCurrentItem(2);
    }

    @SingleClick
    @OnClick(R2.id.text4)
    public void onText4Clicked() {
        changeTitle(3);
        viewPager.setCurrentItem(3);
    }

    @SingleClick
    @OnClick({R2.id.cancle, R2.id.inputBottom_ll})
    public void onCancleClicked() {
        // Clearing the text keeps a cancelled value from showing up the next time the panel opens.
        editText.setText("");
        inputBottomLl.setVisibility(View.GONE);
        KeyboardUtil.hideSoftInput(editText);
    }

    @SingleClick
    @OnClick(R2.id.ok)
    public void onOkClicked() {
        String strInfo = editText.getText().toString();
        // Any non-blank string returned is an error message, and the score is then not passed on.
        String errorInfo = CreateExerUtil.validateQuestionNumOrScore(strInfo, true);
        if (!ValidateUtil.isBlank(errorInfo)) {
            ToastUtil.showError(this, errorInfo);
            return;
        }
        // The score goes to the fragment on the current page, the one that opened the panel
        // through showScoreInput.
        AddCardItemBaseFragment baseFragment = (AddCardItemBaseFragment) fragments.get(viewPager.getCurrentItem());
        baseFragment.setInputScore(strInfo);

        KeyboardUtil.hideSoftInput(editText);

        // The panel is hidden 100 ms after the keyboard is asked to close, rather than at the same
        // moment.
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputBottomLl.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * Called by a fragment to edit a score; content must not be null, because its length places
     * the cursor at the end of the existing text.
     */
    public void showScoreInput(String content) {
        // Raises the panel above the pager so it draws on top.
        inputBottomLl.bringToFront();
        inputBottomLl.setVisibility(View.VISIBLE);
        KeyboardUtil.showSoftInput(editText);
        editText.setText(content);
        editText.setSelection(content.length());
    }

    /**
     * The number must parse as an integer, or Integer.valueOf throws NumberFormatException; a
     * blank value changes nothing. Any type other than the three choice types is counted as an
     * essay question.
     */
    public void setEssayQuestionNumber(String type, String number) {
        if (ValidateUtil.isBlank(number)) {
            return;
        }

        TextView textView;
        if ("SINGLE_CHOICE".equals(type)) {
            singleChoiceNumber = Integer.valueOf(number);
            textView = tvSingleChoiceRedTip;
        } else if ("MUlTIPLE_CHOICE".equals(type)) {
            multipleChoiceNumber = Integer.valueOf(number);
            textView = tvMultipleChoiceRedTip;
        } else if ("TFNG".equals(type)) {
            judgeNumber = Integer.valueOf(number);
            textView = tvJudgeRedTip;
        } else {
            easyQuestionNumber = Integer.valueOf(number);
            textView = tvShortAnswerRedTip;
        }

        // A badge shows only for counts other than "0"; two-digit counts get a wider badge, for
        // example "12" gets 22dp and "5" gets 16dp.
        if (number.equals("0")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(number);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            if (Integer.valueOf(number) > 9) {
                layoutParams.width = UiUtil.dp2px(22);
            } else {
                layoutParams.width = UiUtil.dp2px(16);
            }
            textView.setLayoutParams(layoutParams);
        }

        // The total covers only the counts on the pages, not questions already added, so the
        // button is enabled when at least one page holds a question.
        int sum = singleChoiceNumber + multipleChoiceNumber + judgeNumber + easyQuestionNumber;
        if (sum <= 0) {
            khRightTxt.setTextColor(getResources().getColor(net.quatenex.netstudy.base.R.color.kh_base_color9));
            khRightTxt.setEnabled(false);
        } else {
            khRightTxt.setTextColor(getResources().getColor(net.quatenex.netstudy.base.R.color.kh_base_color1));
            khRightTxt.setEnabled(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap that starts outside the score panel closes it and the keyboard. The event is still
        // passed to super, so the tapped view handles it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!CreateExerUtil.isTouchPointInView(inputBottomLl, ev)) {
                editText.clearFocus();
                inputBottomLl.setVisibility(View.GONE);
                KeyboardUtil.hideSoftInput(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holds the value last returned by getCanAddQuestionNumber.
     */
    public int fragmentCanAddQuestionNumber;
    public int getCanAddQuestionNumber(int currentNumber) {
        // The caller's own count is added back because it is already part of the subtracted
        // totals. For example, a cap room of 9 with pages holding 3, 2, 0 and 0, and a caller
        // passing its 3, gives 9 - 5 + 3 = 7.
        fragmentCanAddQuestionNumber = canAddQuestionNumber - singleChoiceNumber - multipleChoiceNumber - judgeNumber - easyQuestionNumber + currentNumber;
        return fragmentCanAddQuestionNumber;
    }
}
