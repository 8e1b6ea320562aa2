/*
 * Loads one answer-card exercise by the id in the launching intent, shows its questions in a list,
 * and lets the user add, change, delete, renumber and rescore them before saving or publishing.
 * The presenter reports back through loadExerSuccess, addExerSuccess, addExerFail and showLoading.
 * Edits go into the mQuestions list, which the adapter displays, and refreshView recomputes the
 * count and total score from it after each change. The exercise entity stays null until loading
 * succeeds, so every save, publish and add path checks it first. An MD5 of the questions, taken at
 * load and again after each save, lets the back path detect unsaved edits.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.adapter.CardExerAdapter;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.contract.EditCardExerContract;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.presenter.EditCardExerPresenter;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.util.CreateExerUtil;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

/**
 * Acts as the view side of the edit contract. The title's right-hand text doubles as the edit-mode
 * switch, so its label is read back as state.
 */
public class EditCardExerActivity extends BaseActivity<EditCardExerPresenter> implements EditCardExerContract.View{

    public static final String EXTRA_QUESTION="EXTRA_QUESTION";
    public static final String EXTRA_RESULT_QUESTION="EXTRA_RESULT_QUESTION";
    public static final String EXTRA_PATH_CAN_EDIT="EXTRA_PATH_CAN_EDIT";//试卷是否可以修改
    /**
     * Carries the current question count to the add screen.
     */
    public static final String EXTRA_PATH_HAD_ADD_QUESTION_NUMBER="EXTRA_PATH_HAD_ADD_QUESTION_NUMBER";
    public static final String EXTRA_PATH_FORMAT="EXTRA_PATH_FORMAT";//试卷来源

    private Handler  handler;
    private CardExerAdapter adapter;


    /**
     * Position of the question being modified, or -1 when adding, because indexOf(null) finds
     * nothing; read back when a MODIFY_QUESTION result arrives.
     */
    private int currentModifyIndex;
    /**
     * Next question number to hand out, updated by setQuestionNumber after each batch of added
     * questions.
     */
    private int addQuestionNumber;


    public static final String QUESTION_TYPE_SINGLE_CHOICE="SINGLE_CHOICE";//单选
    public static final String QUESTION_TYPE_MUlTIPLE_CHOICE="MUlTIPLE_CHOICE";//多选
    public static final String QUESTION_TYPE_TFNG="TFNG";//判断
    public static final String QUESTION_TYPE_ESSAY_QUESTIONS="ESSAY_QUESTIONS";//问答


    /**
     * Request codes for the add/modify screen; onActivityResult switches on them.
     */
    public static final int ADD_QUESTION = 100;
    public static final int MODIFY_QUESTION = 101;


    /**
     * Status passed to addExer, which hands it back to addExerSuccess to decide whether to offer
     * later publishing, finish, or open the publish page.
     */
    public static final int QUESTION_ADD_TYPE_PUBLISH = 2;//发布试卷
    public static final int QUESTION_ADD_TYPE_SAVE = 1;//调用试卷接口传回的状态

    public static final int QUESTION_ADD_TYPE_SAVE_BACK = 3;//调用试卷接口传回的状态


    /**
     * Values of currentSelectType.
     */
    public static final int QUESTION_SELECT_TYPE_NUM = 1;//编辑题号
    public static final int QUESTION_SELECT_TYPE_SCORE=2;//编辑分数
    @BindView(R.id.title_content_container)
    LinearLayout contentLl;
    @BindView(R.id.kh_center_title)
    TextView khCenterTitle;
    @BindView(R.id.kh_backBtn)
    ImageView khBackBtn;
    @BindView(R.id.kh_rightTxt)
    TextView khRightTxt;
    @BindView(R.id.kh_right_iv)
    ImageView khRightIv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.addExerTv)
    LinearLayout addExerTv;
    @BindView(R.id.addItemLl)
    LinearLayout addItemLl;
    @BindView(R.id.edit_exer_bottom_nomal_ll)
    LinearLayout nomalBottomLl;//正常状态下底部模块
    @BindView(R.id.edit_exer_bottom_ll)
    LinearLayout editBottomLl;//编辑状态下底部操作模块
    @BindView(R.id.input_bottom_ll)
    RelativeLayout inputBottomLl;//编辑状态下输入框模块
    @BindView(R.id.create_exer_content_tip)
    TextView tipTv;//试卷不可修改时，试卷需要展示信息模块
    @BindView(R.id.tips_num)
    LinearLayout tipNum;//题目数量与总分模块
    @BindView(R.id.exer_num)
    TextView exerNum;
    @BindView(R.id.exer_score)
    TextView exerScore;
    @BindView(R.id.edit_et)
    EditText editText;
    @BindView(R.id.commit_tv)
    TextView commitTv;
    @BindView(R.id.pc_publish)
    TextView pcPublishBottom;
    //可编辑
    @BindView(R.id.save_exer_ll)
    LinearLayout saveExerLl;//保存试卷
    @BindView(R.id.save_exer_tv)
    TextView saveTv;
    @BindView(R.id.publish_exer_ll)
    LinearLayout publishExerLl;//准备发布
    @BindView(R.id.all_select_ll)
    LinearLayout allSelectLl;
    @BindView(R.id.all_select_tv)
    TextView allSelectTv;
    @BindView(R.id.delete_item_ll)
    LinearLayout deleteItemLl;
    @BindView(R.id.change_num_ll)
    LinearLayout changeNumLl;
    @BindView(R.id.change_score_ll)
    LinearLayout changeScoreLl;
    @BindView(R.id.cancle)
    TextView cancle;
    @BindView(R.id.ok)
    TextView ok;
    /**
     * Holds the loaded exercise; it stays null until loadExerSuccess runs, and that null is what
     * the click handlers check for.
     */
    private TextView mChangeExerBtn;
    private List<CreateExerEntity.CreateExerQuestionEntity> mQuestions=new ArrayList<>();
    private String exerId;

    private String url;

    /**
     * Count left over by the delete dialog (total minus selected) or set by select-all to the full
     * size or 0.
     */
    private int index;
    private int currentSelectType;
    private Dialog addLoadingView;//调用试卷接口时的加载动画

    /**
     * True while the "questions without answers" banner is slid down, so the next publish tap
     * slides it back first.
     */
    boolean answerTip;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_edit_card_exer;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // keyboardEnable lets the bar library track the soft keyboard, and the listener hides the
        // numeric input panel whenever the keyboard closes, so the panel never stays open without
        // a keyboard.
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        if (!isPopup) {
                            //软键盘关闭
                            inputBottomLl.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return contentLl;
    }

    @Override
    protected void initPresenter() {
        mPresenter=new EditCardExerPresenter();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // This label is the edit-mode state that onKhRightTxtClicked compares against, so it has
        // to match exactly.
        khRightTxt.setText("修改题目");
        khCenterTitle.setText("编辑答题卡");
        khRightIv.setVisibility(View.GONE);
        exerId=getIntent().getStringExtra("exerId");
        handler = UiUtil.getHandler();
        // Number class with the decimal flag, so both question numbers and fractional scores such
        // as 2.5 can be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置仅允许输入小数点接口
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The adapter is built over mQuestions before initData starts loading, so loadExer can
        // append to the same list and notify.
        adapter=new CardExerAdapter(this,mQuestions);
        adapter.setShowCirCle(false);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Pushes the edit toolbar 50dp down, out of view, so entering edit mode can slide it back
        // up to 0.
        transY(editBottomLl, 0, UiUtil.dp2px(50));
    }

    @Override
    protected void initData() {
        // A missing id or one that Long.parseLong rejects (for example a non-digit string, which
        // throws NumberFormatException) both end in the same failure page instead of a load
        // request.
        if (exerId==null){
            showFaild(true,"错误提示","数据异常");
            return;
        }
        try {
            mPresenter.loadExer(Long.parseLong(exerId));
        }catch (Exception e){
            showFaild(true,"错误提示","数据异常");
        }

    }

    /**
     * 物理返回按钮事件处理
     * **/
    @Override
    public void onBackPressed() {
        // Order matters: the input panel closes first, then an open edit toolbar only leaves edit
        // mode and consumes the press. Only after that does the unsaved-changes check run.
        if((inputBottomLl.getVisibility() == View.VISIBLE)){
            inputBottomLl.setVisibility(View.GONE);
            KeyboardUtil.hideSoftInput(editText);//隐藏软键盘
        }
        if ((editBottomLl != null && editBottomLl.getVisibility() == View.VISIBLE)) {//编辑状态下先退出编辑
            onKhRightTxtClicked();
            return;
        }
        // Compares a hash of the current questions with the hash taken at load or at the last
        // save. A null baseline means nothing was loaded, so the page closes without asking.
        if (serverQuestionMd5!=null&&!serverQuestionMd5.equals(CreateExerUtil.md5Quesiotns(mQuestions))){
            ToastUtil.showConfirm(this, "", "是否保存对题目的编辑？", "保存", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //保存
                    exerEntity.setQuestions(mQuestions);
                    // Uses the SAVE_BACK status so that addExerSuccess finishes the page once the
                    // save completes.
                    mPresenter.addExer(exerEntity,QUESTION_ADD_TYPE_SAVE_BACK);
                }
            },
                "不保存", new View.OnClickListener() {
                        @Override
                         public void onClick(View view) {
                            back();
                         }
                 });
        }else {
            back();
        }

    }

    private void back() {
        finish();
    }

    @SingleClick
    @OnClick(R.id.kh_backBtn)
    public void onKhBackBtnClicked() {
        onBackPressed();
    }
    @OnClick(R.id.kh_rightTxt)
    public void onKhRightTxtClicked() {
        // Resets the select-all icon to unselected because entering or leaving edit mode starts
        // over with no selection.
        allSelectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_phone_create_exer, 0, 0, 0);

        // Entering edit mode clears every question's selected flag, shows the selection circles
        // and refreshes the toolbar, which then starts with all item actions disabled.
        if (khRightTxt.getText().toString().equals("修改题目")) {
            editBottomLl.setVisibility(View.VISIBLE);
            transY(editBottomLl, UiUtil.dp2px(50), 0);
            khRightTxt.setText("完成");
            if (!ValidateUtil.isEmpty(mQuestions)){
                for (CreateExerEntity.CreateExerQuestionEntity ext:mQuestions) {
                    ext.setSelected(false);
                }
            }
            adapter.setShowCirCle(true);
            adapter.notifyDataSetChanged();
            refreshEditToolItemStatus();
        }else if((khRightTxt.getText().toString().equals("完成"))){
            // Leaving edit mode slides the toolbar down over transY's 500 ms and hides it only
            // after the same 500 ms, so the animation is seen before the view goes away.
            transY(editBottomLl, 0,  UiUtil.dp2px(50));
            UiUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editBottomLl.setVisibility(View.GONE);
                }
            },500);
            khRightTxt.setText("修改题目");
            adapter.setShowCirCle(false);
            adapter.notifyDataSetChanged();
        }
    }
    /*添加题目*/
    @SingleClick
    @OnClick({R.id.addExerTv,R.id.addItemLl})
    public void onAddExerTvClicked() {
        // Caps the card at 99 questions; with 99 already present the add screen never opens.
        if (mQuestions.size()>=99){
            ToastUtil.showError(this,"最多可添加99题");
            return;
        }
        openAddCardItemActivity(null,ADD_QUESTION);//添加数据
    }
    /**
     * entity is null when adding and the tapped question when modifying. The current count and the
     * exercise's edit flag and path format go along so the add screen can number and limit its
     * input.
     */
    public void openAddCardItemActivity(CreateExerEntity.CreateExerQuestionEntity entity, int requestCode) {
        if (exerEntity==null){
            return;
        }
        Intent intent = new Intent(this, AddCardItemActivity.class);
        intent.putExtra(EXTRA_QUESTION,entity);
        intent.putExtra(EXTRA_PATH_CAN_EDIT,exerEntity.isCanEdit());
        intent.putExtra(EXTRA_PATH_HAD_ADD_QUESTION_NUMBER,mQuestions.size());
        intent.putExtra(EXTRA_PATH_FORMAT,exerEntity.getPathFormat());
        // indexOf uses the entity's equality; for a null entity it yields -1, which is only read
        // on a MODIFY_QUESTION result.
        currentModifyIndex = mQuestions.indexOf(entity);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.kh_base_bottom_dialog_in, R.anim.kh_phone_ac_stay_anim);
    }
    /*保存*/
    @SingleClick
    @OnClick(R.id.save_exer_ll)
    public void onSaveExerLlClicked() {
        if (exerEntity==null){
            return;
        }
        // Copies the current list into the entity so the presenter submits the edited questions
        // rather than the loaded ones.
        exerEntity.setQuestions(mQuestions);
        mPresenter.addExer(exerEntity,QUESTION_ADD_TYPE_SAVE);
    }

    /*发布*/
    @SingleClick
    @OnClick(R.id.publish_exer_ll)
    public void onPublishExerLlClicked() {
        if (exerEntity==null){
            return;
        }
        /**
         * 所有题目必须设置答案
         * **/

        if (answerTip){
            // Slides an already showing banner back up before the check runs again; the 2.5 s
            // auto-hide posted earlier is removed from the handler on the next line.
            transY(publishTipTv,UiUtil.dp2px(44),0);
        }
        handler.removeCallbacksAndMessages(null);
        answerTip=false;

        // Collects positions of questions whose answer is blank. With blanks at positions 3 and 7,
        // the list scrolls so 3 is at the top and the banner reports 2 questions.
        List<Integer> unRightIndexs=new ArrayList<>();
        for (int index=0;index<mQuestions.size();index++){
            CreateExerEntity.CreateExerQuestionEntity entity=mQuestions.get(index);
            if (ValidateUtil.isBlank(entity.getQuestionAnswer())){
                unRightIndexs.add(index);
            }
        }
        if (!ValidateUtil.isEmpty(unRightIndexs)){
            final int position = unRightIndexs.get(0);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
            publishTipTv.setText("您有" + unRightIndexs.size() + "道题未设置答案");
            transY(publishTipTv,  0,UiUtil.dp2px(44));
            answerTip=true;
            // Hides the banner again after 2.5 seconds unless a later publish tap removes this
            // callback first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transY(publishTipTv, UiUtil.dp2px(44),0);
                    answerTip=false;
                }
            },2500);
            return;
        }else {
            if (answerTip){
                handler.removeCallbacksAndMessages(null);
                transY(publishTipTv, UiUtil.dp2px(44),0);
            }
            exerEntity.setQuestions(mQuestions);
            // Publishing goes through the same addExer call as saving, with the PUBLISH status;
            // addExerSuccess then opens the publish page.
            mPresenter.addExer(exerEntity,QUESTION_ADD_TYPE_PUBLISH);
        }

    }
    @BindView(R.id.publish_tip)
    TextView publishTipTv;

    @SingleClick
    @OnClick(R.id.pc_publish)
    public void onPcPublishBottomClicked() {
        if (exerEntity==null){
            return;
        }
        // Shown for exercises that cannot be edited on the phone; it opens the publish page
        // directly without saving.
        PhonePageUtil.startPublishExerActivity(this, exerEntity.getExerId()+"");
    }

    @SingleClick
    @OnClick(R.id.all_select_ll)
    public void onAllSelectLlClicked() {
        selectAllMain();
    }

    @SingleClick
    @OnClick(R.id.delete_item_ll)
    public void onDeleteItemLlClicked() {
        showDeleteQuestionKhWarnDialog();
    }

    private void showDeleteQuestionKhWarnDialog() {
        if (adapter == null) return;
        // Counts selected questions by subtraction: with 10 questions and 3 selected, index ends
        // at 7 and number is 3.
        mQuestions=adapter.getData();
        index = mQuestions.size();
        for (CreateExerEntity.CreateExerQuestionEntity entity:mQuestions) {
            if (entity.isSelected()){
                index = index - 1;
            }
        }
        final int number = mQuestions.size() - index; //选中的条数
        ToastUtil.showConfirm(this, "", "确定要删除这" + number + "道题目吗?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When every question is selected the list will be empty after deletion, so the
                // selection circles are turned off as well.
                if (number == mQuestions.size()) {//代表全选
                    delectSelectQuestion(true);
                } else {
                    delectSelectQuestion(false);
                }
            }
        });

    }

    @SingleClick
    @OnClick(R.id.change_num_ll)
    public void onChangeNumLlClicked() {
        if (ValidateUtil.isEmpty(mQuestions))
            return;
        List<CreateExerEntity.CreateExerQuestionEntity> entitys=new ArrayList<>();

        // Takes only the first selected question; the toolbar enables this button only when
        // exactly one question is selected, since a number has to be unique.
        for (CreateExerEntity.CreateExerQuestionEntity ext:mQuestions) {
            if (ext.isSelected()){
                entitys.add(ext);
                break;
            }
        }
        currentSelectType=QUESTION_SELECT_TYPE_NUM;
        inputBottomLl.setVisibility(View.VISIBLE);
        KeyboardUtil.showSoftInput(editText);
        // Prefills the input with the current number and puts the cursor at the end, so the user
        // can edit it instead of typing from scratch.
        String questionNum= entitys.get(0).getQuestionNum();
        editText.setText(questionNum);
        editText.setSelection(questionNum.length());//将光标移至文字末尾
        editText.setHint("请输入题号");

    }

    @SingleClick
    @OnClick(R.id.change_score_ll)
    public void onChangeScoreLlClicked() {
        if (ValidateUtil.isEmpty(mQuestions))
            return;
        List<CreateExerEntity.CreateExerQuestionEntity> entitys=new ArrayList<>();
        // Gathers every selected question; only the first one's score is used to prefill, but
        // onOkClicked applies the new score to all of them.
        for (CreateExerEntity.CreateExerQuestionEntity ext:mQuestions) {
            if (ext.isSelected()){
                entitys.add(ext);
            }
        }
        if (entitys.size()<=0){
            ToastUtil.showError(this,"请选择题目");
            return;
        }
        currentSelectType=QUESTION_SELECT_TYPE_SCORE;
        inputBottomLl.setVisibility(View.VISIBLE);
        KeyboardUtil.showSoftInput(editText);

        String score= entitys.get(0).getQuestionScore()+"";
        editText.setText(score);
        editText.setSelection(score.length());//将光标移至文字末尾
        editText.setHint("请输入题目分数");

    }

    @SingleClick
    @OnClick(R.id.ok)
    public void onOkClicked (){
        String changeStr=editText.getText().toString();
        // The validator gets whether the text is a score or a question number.
        String message = CreateExerUtil.validateQuestionNumOrScore(changeStr, currentSelectType == QUESTION_SELECT_TYPE_SCORE);
        if (!ValidateUtil.isBlank(message)){
            ToastUtil.showError(this,message);
            return;
        }
        CreateExerEntity.CreateExerQuestionEntity entity = null;
        List<Integer> selectIds=new  ArrayList<>();

        // In number mode each unselected question is checked for a clashing number,
        // case-insensitively, and a clash aborts before anything changes. The new number is
        // written on the final iteration to the selected entity, or directly if the selected
        // question is last.
        for (int i = 0; i <mQuestions.size(); i++) {
            CreateExerEntity.CreateExerQuestionEntity ext=mQuestions.get(i);
            //修改题号相对复杂些
            if (currentSelectType == QUESTION_SELECT_TYPE_NUM) {
                if (ext.isSelected()) {
                    //当前点选的是需要更新的
                    entity = ext;
                    selectIds.add(i);
                    if (i == mQuestions.size() - 1) {//没有要改变的集合元素
                        if (ValidateUtil.isNumber2(changeStr)){
                            ext.setQuestionNum(changeStr.trim());
                        }else {
                            // Text that isNumber2 rejects has its leading zeros stripped, so "007"
                            // is stored as "7".
                            String format=changeStr.trim().replaceAll("^(0+)", "");
                            ext.setQuestionNum(format);
                        }
                        break;
                    }
                } else {
                    if (ext.getQuestionNum().equalsIgnoreCase(changeStr)) {
                        ToastUtil.showError(this, "题号不能重复");
                        return;
                    }
                    if (i == mQuestions.size() - 1) {//没有要改变的集合元素
                        if (ValidateUtil.isNumber2(changeStr)){
                            entity.setQuestionNum(changeStr.trim());
                        }else {
                            String format=changeStr.trim().replaceAll("^(0+)", "");
                            entity.setQuestionNum(format);
                        }
                        break;
                    }
                }
            }else {//2
                // Score mode writes the new score to every selected question; text that isNumber2
                // accepts is parsed as double and turned back into a string, so "2.50" is stored
                // as "2.5".
                if (ext.isSelected()){
                    selectIds.add(i);
                    if (ValidateUtil.isNumber2(changeStr)){
                        ext.setQuestionScore(String.valueOf(Double.parseDouble(changeStr)));
                    }else {
                        ext.setQuestionScore(changeStr.trim().replaceAll("^(0+)", ""));
                    }
                }
            }
        }

        // After a change the toolbar and keyboard are hidden and the input is cleared. Only the
        // changed rows are refreshed, the totals are recomputed, and the toolbar comes back after
        // 300 ms.
        editBottomLl.setVisibility(View.GONE);
        KeyboardUtil.hideSoftInput(editText);
        editText.setText("");
        inputBottomLl.setVisibility(View.GONE);


        for (int id:selectIds) {
            adapter.notifyItemChanged(id);
        }
        refreshView();
        UiUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editBottomLl.setVisibility(View.VISIBLE);
                    }}, 300);



    }

    @SingleClick
    @OnClick({R.id.cancle,R.id.input_bottom_ll})
    public void onCancleClicked() {
        // Hides the keyboard first and the panel 100 ms later. Tapping the panel's own background
        // also cancels, since input_bottom_ll is bound here.
        KeyboardUtil.hideSoftInput(editText);
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputBottomLl.setVisibility(View.GONE);
            }
        },100);
    }
    private CreateExerEntity exerEntity;
    private boolean isSelectAll = false;//判断是否是全选状态，默认非全选状态

    private String serverQuestionMd5=null;//服务端题目的md5，用于判断是否有未保存的修改

    private boolean isFirstAdd=true;

    @Override
    public void loadExerSuccess(CreateExerEntity entity) {
        // For an editable exercise the read-only tip is hidden; read-only exercises are set up
        // later by refreshView.
        boolean canEdit = entity.isCanEdit();
        if (canEdit) {//可修改
            tipTv.setVisibility(View.GONE);
            khRightTxt.setText("修改题目");
        }
        adapter.setCanEdit(canEdit);
        // Hashes the questions as loaded to serve as the baseline for detecting unsaved edits on
        // back.
        this.serverQuestionMd5=CreateExerUtil.md5Quesiotns(entity.getQuestions());
        this.exerEntity=entity;
        loadExer(exerEntity.getQuestions());
    }
    /**
     * Appends the given questions to the current list rather than replacing it, so it serves both
     * the initial load and questions returned from the add screen.
     */
    private void loadExer(List<CreateExerEntity.CreateExerQuestionEntity> entitys){
        if (!ValidateUtil.isEmpty(entitys)) {//数据不为空；
            mQuestions.addAll(entitys);
        }

        // An empty list shows the large add button instead of the list.
        if (ValidateUtil.isEmpty(mQuestions)) {//隐藏列表
            recyclerView.setVisibility(View.GONE);
            addExerTv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            addExerTv.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        refreshView();

    }


    @Override
    public void loadExerFail(String error) {
        Toast.makeText(this,error,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addExerSuccess(String error,int status) {
        if (addLoadingView != null && addLoadingView.isShowing()) {
            addLoadingView.dismiss();
            addLoadingView = null;
        }

        // The saved list becomes the new baseline, so pressing back right after a save does not
        // ask again.
        serverQuestionMd5=CreateExerUtil.md5Quesiotns(mQuestions);

        if (status==QUESTION_ADD_TYPE_SAVE){//保存
            // "Continue editing" has no listener and only closes the dialog; "publish later" opens
            // the exercise list page with subIndex=2 appended to its URL.
            ToastUtil.showConfirm(EditCardExerActivity.this, "", error, "继续编辑", null,
                    "稍后发布", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String pagePath="/app/exer/teacher/myExer.htm";
                            NavBean navBean = NavUtil.getNavBean(pagePath);
                            String pageUrl = NetstudyUtil.getPage(pagePath);
                            pageUrl = UrlUtil.addParams(pageUrl, "subIndex=2");
                            PageUtil.startActivity(EditCardExerActivity.this,navBean,pageUrl,null);
                        }
                    });
            adapter.setShowCirCle(false);
            adapter.notifyDataSetChanged();
        }else if (status==QUESTION_ADD_TYPE_SAVE_BACK) {//保存返回
            back();
        }else {//发布
            PhonePageUtil.startPublishExerActivity(this, exerEntity.getExerId()+"");
        }
    }

    @Override
    public void addExerFail(final String error,int status) {
        // Posted with runOnUiThread so the dialog and toast are handled on the UI thread whichever
        // thread reports the failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (addLoadingView != null && addLoadingView.isShowing()) {
                    addLoadingView.dismiss();
                    addLoadingView = null;
                }
                ToastUtil.showError(EditCardExerActivity.this, error);
            }
        });
    }

    @Override
    public void showLoading(final String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses any loading dialog still showing before opening a new one, so only one
                // stays referenced in addLoadingView.
                if (addLoadingView != null && addLoadingView.isShowing()) {
                    addLoadingView.dismiss();
                }
                addLoadingView = ToastUtil.showLoading(EditCardExerActivity.this, tip);
            }
        });

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add screen returns no data, and an empty question list is also ignored, so
        // nothing changes in either case.
        if(data==null){
            return;
        }
        List<CreateExerEntity.CreateExerQuestionEntity> list= (List<CreateExerEntity.CreateExerQuestionEntity>)data.getSerializableExtra(EXTRA_RESULT_QUESTION);
        if(ValidateUtil.isEmpty(list)){
            return;
        }
        switch (requestCode) {
            case ADD_QUESTION://增加数据
                // The first add starts numbering at 1, later adds at the stored next number;
                // setQuestionNumber overrides both when questions already exist.
                if(isFirstAdd){
                    setQuestionNumber(1,false,list);
                }else {
                    setQuestionNumber(addQuestionNumber,false,list);
                }
                break;
            case MODIFY_QUESTION:
                CreateExerEntity.CreateExerQuestionEntity question = list.get(0);
                // Replaces the question at the index recorded when the add screen was opened.
                mQuestions.set(currentModifyIndex, question);
                adapter.notifyDataSetChanged();
                if (question!=null){
                    String newScore = question.getQuestionScore();
                    String degreesStr = exerScore.getText().toString();

                    //减法-浮点数
                    String before=String.valueOf(Float.parseFloat(newScore)+Float.parseFloat(degreesStr)-Float.parseFloat(adapter.answerScore));

                    //如果减之前的不存在“．”，那么强制抹去——小数
                    if (!newScore.contains(".")&&!degreesStr.contains(".")){
                        if (before.contains(".")){
                            before = before.substring(0, before.indexOf("."));
                        }
                    }


                    exerScore.setText(before);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Continues after the last existing question's number, floored: with the last one at "12" (or
     * "12.5"), three new questions become 13, 14 and 15, and 16 is stored as the next number.
     */
    private void setQuestionNumber(int addQuestionNumber, Boolean aBoolean, List<CreateExerEntity.CreateExerQuestionEntity> exer) {
            if(!ValidateUtil.isEmpty(mQuestions)){//在最后一道题的题号之后继续编号
                CreateExerEntity.CreateExerQuestionEntity question = mQuestions.get(mQuestions.size() - 1);
                addQuestionNumber=((int)(Math.floor(Double.parseDouble(question.getQuestionNum()))) + 1);
            }

            for (CreateExerEntity.CreateExerQuestionEntity entity:exer) {
                entity.setQuestionNum(addQuestionNumber+"");
                addQuestionNumber++;
            }
            this.addQuestionNumber=addQuestionNumber;
            // Every call here passes false, so after the first add, the stored next number is
            // used.
            isFirstAdd=aBoolean;
            loadExer(exer);

    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    private void delectSelectQuestion(Boolean isAll) {
        final List<CreateExerEntity.CreateExerQuestionEntity> data = adapter.getData();
        // Walks from the end towards the start so that removing a question does not shift the
        // positions still to be visited.
        for (int i = data.size(); i>0; i--) {
            CreateExerEntity.CreateExerQuestionEntity qe=data.get(i-1);
            if (qe.isSelected()){
                data.remove(qe);
            }
        }
        if (isAll){
            adapter.setShowCirCle(false);
        }
        adapter.notifyDataSetChanged();
        refreshView();
        refreshEditToolItemStatus();
    }
    /**
     * Sums scores as float and keeps one decimal by cutting the string when any score contains a
     * point: 2.5 and 2.75 give 5.25, shown as "5.2". Otherwise DecimalFormat("#") prints the sum
     * without a fraction, so 10.0 shows as "10".
     */
    public void refreshView(){
        mQuestions=adapter.getData();
        float scores = 0f;
        String result = "";
        boolean isFloat=false;
        for (CreateExerEntity.CreateExerQuestionEntity entity:mQuestions) {
            if (entity.getQuestionScore().contains(".")){
                isFloat=true;
            }
            scores += Float.parseFloat(entity.getQuestionScore());
        }
        tipTv.setVisibility(View.GONE);
        tipNum.setVisibility(View.VISIBLE);
        exerNum.setText(mQuestions.size() + "");
        if (isFloat){
            result = String.valueOf(scores).substring(0,String.valueOf(scores).indexOf(".")+2);
        }
        exerScore.setText(new StringBuilder().append(isFloat==true?result:new DecimalFormat("#").format(scores)).append("").toString());
        // A read-only exercise hides the edit switch, shows the tip and the bottom publish button,
        // and greys out and disables that button when it cannot be published from here either.
        if (!exerEntity.isCanEdit()){
            khRightTxt.setVisibility(View.GONE);
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText("电脑端创建的答题卡作业，在手机端暂不支持编辑");
            pcPublishBottom.setVisibility(View.VISIBLE);
            //不可发布时提示到电脑端发布
            if(!exerEntity.isCanPublish()){
                pcPublishBottom.setBackgroundResource(R.color.kh_base_color9);
                pcPublishBottom.setText("请到电脑端发布");
                pcPublishBottom.setEnabled(false);
            }
            adapter.setShowCirCle(false);

            adapter.setNewData(mQuestions);
        }else {
            // An empty editable list resets the counters to 0, hides the edit toolbar and disables
            // both the edit switch and the publish control.
            if (ValidateUtil.isEmpty(mQuestions)) {//隐藏列表
                addExerTv.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tipTv.setVisibility(View.GONE);
                tipNum.setVisibility(View.VISIBLE);
                exerNum.setText("0");
                exerScore.setText("0");
                nomalBottomLl.setVisibility(View.VISIBLE);
                editBottomLl.setVisibility(View.GONE);
                khRightTxt.setText("修改题目");
                khRightTxt.setTextColor(getResources().getColor(R.color.kh_base_color9));
                khRightTxt.setEnabled(false);
                commitTv.setTextColor(getResources().getColor(R.color.kh_base_color9));
                commitTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_phone_public_exer_invidate, 0, 0);

            }else {
                khRightTxt.setTextColor(getResources().getColor(R.color.kh_base_color1));
                khRightTxt.setEnabled(true);
                commitTv.setTextColor(getResources().getColor(R.color.kh_phone_txt_press_e43131_nomal_666));
                commitTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_phone_public_exer_selector, 0, 0);

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        //点击输入框区域以外时收起输入框
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Any touch that starts outside the input panel clears focus and closes the panel and
            // keyboard. The event is still passed on so the touched view gets it.
            if (!CreateExerUtil.isTouchPointInView(inputBottomLl, motionEvent)) {
                editText.clearFocus();
                inputBottomLl.setVisibility(View.GONE);
                KeyboardUtil.hideSoftInput(this);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Animates translationY from start to end over 500 ms; the edit toolbar uses 50dp as its
     * hidden offset and 0 as its shown position.
     */
    public void transY(View view, float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationY",start,end);//沿y轴方向滑动
        animator.setDuration(500);//整体时长
        animator.start();
    }

    private void selectAllMain() {
        List<CreateExerEntity.CreateExerQuestionEntity> entitys = adapter.getData();
        // Toggles between selecting and clearing every question. index is set to the full count or
        // to 0, and the icon of the view with id tv_select_all changes to match.
        if (!isSelectAll) {
            for (int i = 0; i < entitys.size(); i++) {
                CreateExerEntity.CreateExerQuestionEntity entity = entitys.get(i);
                entity.setSelected(true);
            }
            index = entitys.size();
            isSelectAll = true;
            TextView tv = findViewById(R.id.tv_select_all);
            tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.kh_phone_create_exer_sel), null, null, null);
            tv.setCompoundDrawablePadding(5);
        } else {
            for (int i = 0; i < entitys.size(); i++) {
                CreateExerEntity.CreateExerQuestionEntity entity = entitys.get(i);
                entity.setSelected(false);
            }
            index = 0;
            isSelectAll = false;
            TextView tv = findViewById(R.id.tv_select_all);
            tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.kh_phone_create_exer), null, null, null);
            tv.setCompoundDrawablePadding(5);
        }
        refreshEditToolItemStatus();
        adapter.notifyDataSetChanged();
    }

    public void refreshEditToolItemStatus() {
        int selectCount = 0;
        if(!ValidateUtil.isEmpty(mQuestions)){
            for (CreateExerEntity.CreateExerQuestionEntity question : mQuestions) {
                if (question.isSelected()) {
                    selectCount ++;
                }
            }
        }

        // The select-all icon shows as selected when the count reaches the list size; for an empty
        // list 0 is not below 0, so it shows as selected then too.
        if (selectCount < mQuestions.size()) {
            allSelectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_phone_create_exer, 0, 0, 0);
            allSelectTv.setCompoundDrawablePadding(5);
        } else {
            allSelectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_phone_create_exer_sel, 0, 0, 0);
            allSelectTv.setCompoundDrawablePadding(5);
        }
        Drawable deleteDrawable;
        Drawable changeNumDrawable;
        Drawable changeScoreDrawable;
        int deleteColor;
        int changeNumColor;
        int changeScoreColor;
        // No selection disables delete, renumber and rescore. Exactly one enables all three, and
        // two or more leave renumber off because one number cannot be given to several questions.
        if (selectCount == 0) {//禁用
            deleteDrawable = getResources().getDrawable(R.drawable.kh_phone_icon_delete2_invalid);
            deleteColor = getResources().getColor(R.color.kh_base_color9);
            deleteItemLl.setEnabled(false);
            changeNumDrawable = getResources().getDrawable(R.drawable.kh_phone_icon_revise_number_invalid);
            changeNumColor = getResources().getColor(R.color.kh_base_color9);
            changeNumLl.setEnabled(false);
            changeScoreDrawable = getResources().getDrawable(R.drawable.kh_phone_icon_revise_score_invalid);
            changeScoreColor = getResources().getColor(R.color.kh_base_color9);
            changeScoreLl.setEnabled(false);
        } else if (selectCount == 1) {//开启所有
            deleteDrawable = getResources().getDrawable(R.drawable.kh_phone_delete_exer_selector);
            deleteColor = getResources().getColor(R.color.kh_base_color1);
            deleteItemLl.setEnabled(true);
            changeNumDrawable = getResources().getDrawable(R.drawable.kh_phone_exer_change_question_number_selector);
            changeNumColor = getResources().getColor(R.color.kh_base_color1);
            changeNumLl.setEnabled(true);
            changeScoreDrawable = getResources().getDrawable(R.drawable.kh_phone_exer_change_question_score_selector);
            changeScoreColor = getResources().getColor(R.color.kh_base_color1);
            changeScoreLl.setEnabled(true);
        } else {//开启了删除与修改分数
            deleteDrawable = getResources().getDrawable(R.drawable.kh_phone_delete_exer_selector);
            deleteColor = getResources().getColor(R.color.kh_base_color1);
            deleteItemLl.setEnabled(true);
            changeNumDrawable = getResources().getDrawable(R.drawable.kh_phone_icon_revise_number_invalid);
            changeNumColor = getResources().getColor(R.color.kh_base_color9);
            changeNumLl.setEnabled(false);
            changeScoreDrawable = getResources().getDrawable(R.drawable.kh_phone_exer_change_question_score_selector);
            changeScoreColor = getResources().getColor(R.color.kh_base_color1);
            changeScoreLl.setEnabled(true);
        }
        ((TextView) deleteItemLl.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, deleteDrawable, null, null);
        ((TextView) deleteItemLl.getChildAt(0)).setTextColor(deleteColor);
        ((TextView) changeNumLl.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, changeNumDrawable, null, null);
        ((TextView) changeNumLl.getChildAt(0)).setTextColor(changeNumColor);
        ((TextView) changeScoreLl.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, changeScoreDrawable, null, null);
        ((TextView) changeScoreLl.getChildAt(0)).setTextColor(changeScoreColor);
    }
}
