/*
 * Runs the screen where a teacher grades one student's homework without answer cards. The student,
 * exercise and status ids come from a "url" extra or from plain extras, and initData asks the
 * presenter for grading data. requestSuccess then shows the homework in the left web view, and the
 * graded page in the right one once the work has been read. The teacher picks one of four grade
 * levels and edits a remark, helped by reusable remark chips that can be added, edited or deleted
 * in settings mode; commit sends grade and remark. A sliding, paged student list switches students
 * by changing userId and calling initData again. Click handlers store the pending action in fields
 * (operateRemark, delPosition, remark, multCorrect), and the presenter callbacks read those fields
 * to finish the job.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.ScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.widget.FlowLayout;
import net.quatenex.netstudy.common.widget.ScrollViewWithEditText;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NocardCorrectEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.StuEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.adapter.StuAdapter;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.contract.NoCardCorrectContract;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.presenter.NoCardCorrectPresenter;
import net.quatenex.netstudy.pad.business.web.js.PadWebAppInterface;
import net.quatenex.netstudy.pad.util.PadPageUtil;

import org.json.JSONObject;

/**
 * 无卡纸化批改
 */

public class NoCardCorrectActivity extends BaseActivity<NoCardCorrectPresenter> implements NoCardCorrectContract.View{

    @BindView(R.id.kh_back_btn)
    ImageView khBackBtn;
    @BindView(R.id.kh_center_title)
    TextView khCenterTitle;
    @BindView(R.id.kh_right_txt)
    TextView khRightTxt;
    @BindView(R.id.left_webView)
    BaseWebView leftWebView;
    @BindView(R.id.right_webView)
    BaseWebView rightWebView;
    @BindView(R.id.no_correct)
    RelativeLayout noCorrect;
    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.image3)
    ImageView image3;
    @BindView(R.id.image4)
    ImageView image4;
    @BindView(R.id.edit_text)
    ScrollViewWithEditText editText;
    @BindView(R.id.flowlayout)
    FlowLayout flowlayout;
    @BindView(R.id.setting)
    TextView setting;
    @BindView(R.id.add_comment)
    TextView addComment;
    @BindView(R.id.commit)
    TextView commit;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.stu_list_ll)
    LinearLayout stuListLl;
    @BindView(R.id.stu_recyclerView)
    RecyclerView stuRecyclerView;
    StuAdapter adapter;
    /**
     * Index of the remark chip being changed or deleted, set by the chip handlers before the
     * request and read in operateRemarkSuccess.
     */
    int delPosition;
    /**
     * Remark text from the server, updated as chips are toggled; chip highlighting depends on
     * whether it contains a chip's text.
     */
    String teacherRemark;
    /**
     * Pending remark action: "add", "del" or "change". operateRemarkSuccess treats any value other
     * than add or del as an update at delPosition.
     */
    String operateRemark;

    private String exerId;
    /**
     * Current student; it is sent with every data load and commit, and passed to the adapter to
     * mark the selected row.
     */
    String userId;
    /**
     * Sent with data and list requests and forwarded when the next student is opened.
     */
    private String correctStatus;
    /**
     * Grade images in the order EXCELLENT, GOOD, QUALIFIED, BAD; changeScore uses the same
     * indices.
     */
    private ImageView[] images;
    /**
     * Grade currently shown as selected; a grade tap compares against it to decide between select
     * and clear.
     */
    private String lastScore;
    /**
     * Grade sent on commit; "" means no grade chosen.
     */
    private String score;
    private String remark;
    /**
     * Remarks shown as chips; replaced on each successful load and then edited in place by the
     * remark callbacks.
     */
    private ArrayList<NocardCorrectEntity.ExerRemarksBean> exerRemarks;
    NoCardCorrectActivity context;
    /**
     * Scratch counter used only in onAddCommentClicked, which resets it to 0 before returning.
     */
    private int num;
    /**
     * Current student-list page, starting at 1; raised on load-more, reset on refresh or reopen,
     * and lowered again when a load-more fails.
     */
    private int page = 1;
    /**
     * Distance the student list slides. Example: 1280 px screen width with dp2px(20) = 40 gives
     * (1280 - 40) * 0.3 = 372 px.
     */
    private int rightWidth;
    /**
     * Scope info from the server, sent with student-list requests and added to the finish page
     * URL.
     */
    private String rangeInfo;
    /**
     * Set by reCorrect so the next successful commit reloads this student instead of moving on.
     */
    private boolean multCorrect = false;
    /**
     * Shown by initData and dismissed by either request callback.
     */
    private Dialog loading;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ac_nocard_correct;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // Dark status-bar icons on a white bar, with content kept clear of the system bars.
        return ImmersionBar.with(this).statusBarDarkFont(true,0.2f).statusBarColor(R.color.kh_base_nav_color_white).fitsSystemWindows(true);
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // The activity's root view serves as the container for the base class's special views.
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new NoCardCorrectPresenter();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Kept so the anonymous listeners below can pass the activity as a context.
        context = this;
        Intent intent = getIntent();
        // A non-empty "url" extra takes priority and the three ids are parsed from its query;
        // otherwise the plain extras are used, and either source can leave an id null.
        String flashUrl = intent.getStringExtra("url");
        if(!TextUtils.isEmpty(flashUrl)){
            exerId = UrlUtil.getParamByKey("exerId",flashUrl);
            userId = UrlUtil.getParamByKey("userId",flashUrl);
            correctStatus = UrlUtil.getParamByKey("correctStatus",flashUrl);
        }else{
            exerId = intent.getStringExtra("exerId");
            userId = intent.getStringExtra("userId");
            correctStatus = intent.getStringExtra("correctStatus");
        }
        noCorrect.setVisibility(View.GONE);
        // Slot order must match the indices used by changeScore and the grade handlers.
        images = new ImageView[4];
        images[0] = image1;
        images[1] = image2;
        images[2] = image3;
        images[3] = image4;
        // Placeholder so lastScore is non-null before any grade tap compares it; requestSuccess
        // replaces it with the server grade.
        lastScore = "NO_LEVEL";
        score = lastScore;
        khRightTxt.setTextSize(18);
        rightWidth = (int)((ScreenUtil.getScreenWidth() - UiUtil.dp2px(20)) * 0.3);
        // Starts the list slid out by rightWidth; 0 is the shown position.
        stuListTranslate(500,0,rightWidth);
        RelativeLayout.LayoutParams khCenterTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        khCenterTitleParams.addRule(RelativeLayout.START_OF);
        khCenterTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        khCenterTitleParams.setMargins(UiUtil.dp2px(40),0,0,0);
        khCenterTitle.setLayoutParams(khCenterTitleParams);
        //允许内容完全显示之后，再继续显示加载动画
        smartRefresh.setEnableFooterFollowWhenLoadFinished(true);
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request; requestStuFail lowers it again so a retry
                // asks for the same page.
                page = page + 1;
                requestStuList(page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                requestStuList(page);
            }
        });
        // Starts with no rows; the current userId lets the adapter mark the selected student.
        adapter = new StuAdapter(R.layout.kh_pad_correct_stu_item,null,userId);
        stuRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        stuRecyclerView.setHasFixedSize(true);
        stuRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            @SingleClick
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                StuEntity.StuBean stuBean = (StuEntity.StuBean) baseQuickAdapter.getItem(i);
                if(stuBean == null){
                    ToastUtil.showTip(context,"数据有误！");
                    return;
                }
                // Tapping the student already shown only closes the list and does not reload.
                if(userId.equalsIgnoreCase(stuBean.getUserId())){
                    hideStuList(10);
                    return;
                }
                // For another student: close the list quickly, switch userId in both places, then
                // reload through initData.
                hideStuList(10);
                userId = stuBean.getUserId();
                adapter.setUserId(stuBean.getUserId());
                initData();
            }
        });
    }

    /**
     * Sets up a web view according to whether the URL belongs to the app, turns on resource
     * caching and, if zomm is set, allows pinch zoom without on-screen controls. It then registers
     * PadWebAppInterface under "Android" for page scripts. It runs for both views on each
     * successful load.
     */
    private void initWebview(BaseWebView webView,String homeUrl,boolean zomm){
        webView.initWebView(ContextUtil.getContext().isSelfUrl(homeUrl));
        webView.setCacheResource(true);
        if(zomm){
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        }
        webView.addJavascriptInterface(new PadWebAppInterface(this, webView, this), "Android");
    }

    @Override
    protected void initData() {
        // Empty message; the dialog is kept so the callbacks can dismiss it.
        loading = ToastUtil.showLoading(context,"");
        HashMap<String, Object> params = new HashMap<>();
        params.put("exerId",exerId);
        params.put("userId",userId);
        // A missing status is sent as an empty string.
        params.put("correctStatus",correctStatus == null ? "" : correctStatus);
        mPresenter.requestData("/pad/exer/teacher/noCardStartCorrect.htm",params);
    }

    @Override
    public void requestSuccess(NocardCorrectEntity data) {
        // Dismisses only if still showing and the activity is not finishing, so a late reply does
        // not touch a dead window.
        if(loading != null && loading.isShowing() && !isFinishing()){
            loading.dismiss();
        }
        // Without data the screen cannot be built, so it shows a tip and closes.
        if(data == null){
            ToastUtil.showTip(context,"作业打开失败！");
            finish();
            return;
        }
        teacherRemark = data.getTeacherRemark();
        exerId = data.getExerId();
        rangeInfo = data.getRangeInfo();
        // Only the homework view gets zoom; the left view is loaded here, the right one only when
        // the work has been read.
        initWebview(leftWebView,data.getHomeworkUrl(),true);
        initWebview(rightWebView,data.getCorrectedUrl(),false);
        leftWebView.loadUrl(data.getHomeworkUrl());
        khCenterTitle.setText(data.getTitle());
        khRightTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_pad_exer_more,0,0,0);
        khRightTxt.setCompoundDrawablePadding(6);
        editText.setText(teacherRemark);
        // Grade levels map to image slots 0 to 3. Any other value shows all grade images
        // unselected.
        lastScore = data.getGradeLevel() == null ? "" : data.getGradeLevel();
        score = lastScore;
        if("EXCELLENT".equalsIgnoreCase(score)){
            changeScore(images,0);
        }else if("GOOD".equalsIgnoreCase(score)){
            changeScore(images,1);
        }else if("QUALIFIED".equalsIgnoreCase(score)){
            changeScore(images,2);
        }else if("BAD".equalsIgnoreCase(score)){
            changeScore(images,3);
        }else{
            changeScore(images,-1);
        }
        // The cast requires the entity to hand back an ArrayList. Chips start in non-editable
        // mode, and the settings button is reset to its icon state to match.
        exerRemarks = (ArrayList<NocardCorrectEntity.ExerRemarksBean>) data.getExerRemarks();
        addRemarks(exerRemarks,false);
        setting.setText("");
        setting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_pad_icon_setting_black,0,0,0);
        // The right title text shows the works count and also opens the student list. Unread work
        // shows the grading panel; read work shows the graded page instead.
        if("NOT_READ".equalsIgnoreCase(data.getCorrectStatus())){
            khRightTxt.setText("待批阅（" + data.getUserWorksNum() + "）");
            noCorrect.setVisibility(View.VISIBLE);
            rightWebView.setVisibility(View.GONE);
        }else{
            khRightTxt.setText("已批阅（" + data.getUserWorksNum() + "）");
            noCorrect.setVisibility(View.GONE);
            rightWebView.setVisibility(View.VISIBLE);
            rightWebView.loadUrl(data.getCorrectedUrl());
        }
    }

    @Override
    public void requestFail(String msg) {
        if(loading != null && loading.isShowing() && !isFinishing()){
            loading.dismiss();
        }
        // Passes the server message to the base class's failure display.
        showFaild(true,"",msg);
    }

    /**
     * Hides the graded page and brings back the grading panel. The flag makes the following
     * successful commit reload this student.
     */
    public void reCorrect(){
        rightWebView.setVisibility(View.GONE);
        noCorrect.setVisibility(View.VISIBLE);
        multCorrect = true;
    }

    /**
     * Switches to the given student and reloads, as a list tap does, but leaves the list as it is.
     */
    public void nextStuExer(String stuId){
        userId = stuId;
        adapter.setUserId(stuId);
        initData();
    }

    @Override
    public void commitCorrectSuccess(JSONObject data) {
        if(data == null){
            ToastUtil.showFail(context,"提交失败！");
            return;
        }
        // A re-grade reloads the same student and does not read the reply message.
        if(multCorrect){
           multCorrect = false;
           initData();
           return;
        }
        // The reply message holds the next student after "_". Example: "ok_123" opens this screen
        // for student 123 with the same exercise and status; "ok_0" opens the finish page with
        // exerId and rangeInfo and closes this screen. A message without "_" does nothing.
        String msg = data.optString("msg");
        if(!TextUtils.isEmpty(msg)){
           String[] msgStatus = msg.split("_");
           if(msgStatus.length>1){
               if(!msgStatus[1].equalsIgnoreCase("0")){
                   PadPageUtil.startNoCardCorrectActivity(context,msgStatus[1],exerId,correctStatus);
               }else{
                   String url = UrlUtil.addParams(NetstudyUtil.getPage("/pad/exer/teacher/finishCorrect.htm"),
                           "exerId=" + exerId);
                   url = UrlUtil.addParams(url,"rangeInfo=" + rangeInfo);
                   NavBean navBean = NavUtil.getNavBean("/pad/exer/teacher/finishCorrect.htm");
                   PageUtil.startActivity(context,navBean,url,null);
                   finish();
               }
           }
        }
    }

    @Override
    public void commitCorrectFail(String msg) {
        ToastUtil.showFail(context,msg);
    }

    @Override
    public void operateRemarkSuccess(JSONObject data) {
        if(data == null){
            ToastUtil.showFail(context,"操作失败！");
            return;
        }
        // "add" takes the new remark id from the part after "_" in msg and inserts the chip first,
        // using the text saved in remark by the dialog.
        if("add".equalsIgnoreCase(operateRemark)){
            String msg = data.optString("msg");
            if(!TextUtils.isEmpty(msg)){
                String[] msgArray = msg.split("_");
                if(msgArray.length > 1){
                    exerRemarks.add(0,new NocardCorrectEntity.ExerRemarksBean(msgArray[1],remark));
                }else{
                    ToastUtil.showFail(context,"操作失败！");
                }
            }
        }else if("del".equalsIgnoreCase(operateRemark)){
            // "del" removes the entry at the position saved by the delete icon.
            exerRemarks.remove(delPosition);
        }else{
            // "change" keeps the id and swaps in the edited text.
            String exerRemarkId = exerRemarks.get(delPosition).getId();
            exerRemarks.set(delPosition,new NocardCorrectEntity.ExerRemarksBean(exerRemarkId,remark));
        }
        // Redrawn in editable mode, since remarks are only edited while settings mode is on.
        addRemarks(exerRemarks,true);
    }

    @Override
    public void requestStuSuccess(StuEntity data) {
        if(data == null){
            return;
        }
        List<StuEntity.StuBean> objects = data.getStuBeans();
        // Page 1 replaces the rows and ends a refresh; later pages append, and an empty page ends
        // loading with no more data.
        if(page == 1 ){
            smartRefresh.finishRefresh();
            adapter.setNewData(objects);
        }else{
            if(ValidateUtil.isEmpty(objects)){
                smartRefresh.finishLoadMoreWithNoMoreData();
            }else{
                adapter.addData(objects);
                smartRefresh.finishLoadMore();
            }
        }
    }

    @Override
    public void requestStuFail(String msg) {
        ToastUtil.showFail(context,msg);
        // A failed later page is rolled back so the next load-more asks for it again.
        if(page == 1){
            smartRefresh.finishRefresh(false);
        }else{
            page = page - 1;
            smartRefresh.finishLoadMore(false);
        }
    }

    @SingleClick
    @OnClick(R.id.kh_back_btn)
    public void onKhBackBtnClicked() {
        // Back leads to onBackPressed, which only finishes.
        onBackPressed();
    }


    @SingleClick
    @OnClick(R.id.kh_right_txt)
    public void onKhRightTxtClicked() {
        // The list's visibility is the toggle state: when hidden it is shown, slid in from
        // rightWidth to 0 and reloaded from page 1.
        if(stuListLl.getVisibility() == View.GONE){
            stuListLl.setVisibility(View.VISIBLE);
            stuListTranslate(500,rightWidth,0);
            page = 1;
            requestStuList(page);
        }else{
            hideStuList(500);
        }
    }

    /**
     * The page number is sent under the key "page.currentPage"; the parameter shadows the page
     * field.
     */
    private void requestStuList(int page){
        HashMap<String, Object> params = new HashMap<>();
        params.put("exerId",exerId);
        params.put("rangeInfo",rangeInfo);
        params.put("correctStatus",correctStatus);
        params.put("page.currentPage",page);
        mPresenter.requestStuData("/pad/exer/teacher/noCardCorrect-nativeUserWorks.htm",params);
    }

    /**
     * Slides the list out, then hides it after the same delay so the animation stays visible. The
     * null check covers the view field being cleared by the time the runnable runs.
     */
    final void hideStuList(long durationTime){
        stuListTranslate(durationTime,0,rightWidth);
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(stuListLl != null)
                    stuListLl.setVisibility(View.GONE);
            }
        },durationTime);
    }

    /**
     * Animates translationX between the two offsets; 0 is shown and rightWidth is off to the
     * right.
     */
    private void stuListTranslate(long durationTime,float beginX,float endX){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(stuListLl,"translationX",beginX,endX);
        objectAnimator.setDuration(durationTime);
        objectAnimator.start();
    }

    /**
     * Tapping an unselected grade selects it and unselects the rest. Tapping the selected one
     * resets only its image and sets both fields to "", so commit sends no grade. Example: with
     * GOOD selected, tapping image2 clears it and tapping image1 selects EXCELLENT.
     */
    @SingleClick
    @OnClick(R.id.image1)
    public void image1(View view) {
        score = "EXCELLENT";
        if(!lastScore.equalsIgnoreCase(score)){
            changeScore(images,0);
            lastScore = score;
        }else{
            image1.setImageResource(R.drawable.kh_pad_score_aa);
            lastScore = "";
            score = "";
        }
    }

    /**
     * Same toggle for GOOD, slot 1.
     */
    @SingleClick
    @OnClick(R.id.image2)
    public void image2(View view) {
        score = "GOOD";
        if(!lastScore.equalsIgnoreCase(score)){
            changeScore(images,1);
            lastScore = score;
        }else{
            image2.setImageResource(R.drawable.kh_pad_score_a);
            lastScore = "";
            score = "";
        }
    }

    /**
     * Same toggle for QUALIFIED, slot 2.
     */
    @SingleClick
    @OnClick(R.id.image3)
    public void image3(View view) {
        score = "QUALIFIED";
        if(!lastScore.equalsIgnoreCase(score)){
            changeScore(images,2);
            lastScore = score;
        }else{
            image3.setImageResource(R.drawable.kh_pad_score_b);
            lastScore = "";
            score = "";
        }
    }

    /**
     * Same toggle for BAD, slot 3.
     */
    @SingleClick
    @OnClick(R.id.image4)
    public void image4(View view) {
        score = "BAD";
        if(!lastScore.equalsIgnoreCase(score)){
            changeScore(images,3);
            lastScore = score;
        }else{
            image4.setImageResource(R.drawable.kh_pad_score_c);
            lastScore = "";
            score = "";
        }
    }

    @SingleClick
    @OnClick(R.id.commit)
    public void onCommitClicked() {
        // Sends the current score and the edit box text, not the teacherRemark field; the score is
        // "NO_LEVEL" if no data has loaded.
        HashMap<String, Object> params = new HashMap<>();
        params.put("exerId",exerId);
        params.put("userId",userId);
        params.put("gradeLevel",score);
        params.put("teacherRemark",editText.getText().toString());
        mPresenter.commitNoCardData("/pad/exer/teacher/noCardfinishCorrect.htm",params);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @SingleClick
    @OnClick(R.id.setting)
    public void onSettingClicked() {
        if("完成".equalsIgnoreCase(setting.getText().toString())){
            setting.setText("");
            setting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_pad_icon_setting_black,0,0,0);
            addRemarks(exerRemarks,false);
            addComment.setVisibility(View.GONE);
        }else{
            setting.setText("完成");
            setting.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            addRemarks(exerRemarks,true);
            addComment.setVisibility(View.VISIBLE);
        }
    }

    @SingleClick
    @OnClick(R.id.add_comment)
    public void onAddCommentClicked() {
        // Only remarks whose user id is not "0" count toward the limit of six. Example: two "0"
        // entries and five others give 5, so the dialog opens; a sixth such entry blocks it.
        for(NocardCorrectEntity.ExerRemarksBean exerRemarksBean : exerRemarks){
            if(!"0".equalsIgnoreCase(exerRemarksBean.getUserId()))
                num++;
        }
        if(num < 6){
            operateRemark = "add";
            // An empty id sends the dialog down the add endpoint.
            showAddCommentDialog("","");
        }else{
            ToastUtil.showTip(context,"用户自定义评语不能超过6条");
        }
        num = 0;
    }

    /**
     * On save, newlines become spaces (for example "good\nwork" becomes "good work"). The text is
     * saved in remark for operateRemarkSuccess, and an empty id uses the add endpoint while any
     * other id uses update.
     */
    final void showAddCommentDialog(String text,final String exerRemarkId){
        ToastUtil.showInputDialog(context,"新增常用评语", text, "输入评语..", "评论内容不能为空！", "保存", new ToastUtil.CallBack() {
                @Override
                public void back(String content) {
                    remark = content;
                    Pattern p = Pattern.compile("\n");
                    Matcher m = p.matcher(remark);
                    remark = m.replaceAll(" ");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("exerRemarks.id",exerRemarkId);
                    params.put("exerRemarks.remarks",remark);
                    if(TextUtils.isEmpty(exerRemarkId)){
                        mPresenter.operateRemark("/pad/exer/teacher/teacherRemark/add.htm",params);
                    }else{
                        mPresenter.operateRemark("/pad/exer/teacher/teacherRemark/update.htm",params);
                    }
                }
            }, "", null);
    }

    /**
     * The image at index i gets its selected drawable and the rest the plain one, so -1 or any
     * other index leaves all four unselected.
     */
    private void changeScore(ImageView[] images,int i){
        if(ValidateUtil.isEmpty(images))
            return;
        images[0].setImageResource(i == 0 ? R.drawable.kh_pad_score_aa_sel : R.drawable.kh_pad_score_aa );
        images[1].setImageResource(i == 1 ? R.drawable.kh_pad_score_a_sel : R.drawable.kh_pad_score_a );
        images[2].setImageResource(i == 2 ? R.drawable.kh_pad_score_b_sel : R.drawable.kh_pad_score_b );
        images[3].setImageResource(i == 3 ? R.drawable.kh_pad_score_c_sel : R.drawable.kh_pad_score_c );
    }

    /**
     * Rebuilds every chip from the list. Each chip is a FrameLayout with the text and a delete
     * icon pinned top-right, and its list index is captured for the handlers.
     */
    private void addRemarks(ArrayList<NocardCorrectEntity.ExerRemarksBean> exerRemarks,final boolean editable){
        flowlayout.removeAllViews();
        flowlayout.setHorizontalSpacing(15);
        flowlayout.setVerticalSpacing(15);
        flowlayout.setAverageSpace(false);
        for(int i = 0; i < exerRemarks.size(); i++){
            final int finalI = i;
            FrameLayout frameLayout = new FrameLayout(context);
            final TextView tv = new TextView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 15, 15, 0);
            tv.setLayoutParams(layoutParams);
            frameLayout.addView(tv);
            final ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.kh_pad_remark_delete);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            imageView.setLayoutParams(layoutParams);
            frameLayout.addView(imageView);
            final NocardCorrectEntity.ExerRemarksBean exerRemarksBean = exerRemarks.get(i);
            final String remark = exerRemarksBean.getRemarks();
            // Tags carry the entry so the handlers read it at click time.
            tv.setTag(exerRemarksBean);
            imageView.setTag(exerRemarksBean);
            tv.setText(remark);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setMaxLines(2);
            tv.setGravity(Gravity.START);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(18, 6, 18, 6);
            // In edit mode, only entries whose user id is not "0" open the edit dialog for their
            // position. Otherwise an unused chip is highlighted and appended to teacherRemark and
            // the box, and a used chip is unhighlighted and removed. Example: box "Neat. " plus
            // chip "Well done." gives "Neat. Well done."; a second tap gives "Neat. ".
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    String text = editText.getText().toString();
                    NocardCorrectEntity.ExerRemarksBean exerRemarksBean1 = (NocardCorrectEntity.ExerRemarksBean) v.getTag();
                    String remark1 = exerRemarksBean1.getRemarks();
                    if(editable){
                        if(!"0".equalsIgnoreCase(exerRemarksBean1.getUserId())){
                            operateRemark = "change";
                            delPosition = finalI;
                            showAddCommentDialog(remark1,exerRemarksBean1.getId());
                        }
                    }else{
                        if(TextUtils.isEmpty(teacherRemark) || !teacherRemark.contains(remark1)){
                            tv.setBackgroundResource(R.drawable.kh_base_shape_ffe5e4_solid);
                            teacherRemark += remark1;
                            // 去掉评语中的换行后追加到输入框
                            Pattern aPattern = Pattern.compile("\n");
                            Matcher aMatcher = aPattern.matcher(remark1);
                            // The box gets the text without newlines, while teacherRemark got it
                            // unchanged.
                            remark1 = aMatcher.replaceAll("");
                            editText.setText(text + remark1);
                        }else{
                            tv.setBackgroundResource(R.drawable.kh_base_shape_f8f8f8_solid);
                            // Removes every occurrence of the chip text, and teacherRemark is
                            // taken from the updated box text.
                            editText.setText(text.replace(remark1,""));
                            teacherRemark = text.replace(remark1,"");
                        }
                    }
                }
            });
            // Deletion goes to the server first; the list changes only in operateRemarkSuccess.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    NocardCorrectEntity.ExerRemarksBean exerRemarksBean1 = (NocardCorrectEntity.ExerRemarksBean) v.getTag();
                    operateRemark = "del";
                    delPosition = finalI;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("exerRemarks.id",exerRemarksBean1.getId());
                    mPresenter.operateRemark("/pad/exer/teacher/teacherRemark/delete.htm",params);
                }
            });
            // Edit mode: chips contained in teacherRemark are highlighted, others get the outlined
            // style. Entries with user id "0" lose the delete icon and use grey text.
            if(editable){
                if(!TextUtils.isEmpty(teacherRemark)){
                    if(teacherRemark.contains(remark)){
                        tv.setBackgroundResource(R.drawable.kh_base_shape_ffe5e4_solid);
                    }else{
                        tv.setBackgroundResource(R.drawable.kh_base_e5e5e5_strike_white_solid);
                    }
                }else{
                    tv.setBackgroundResource(R.drawable.kh_base_e5e5e5_strike_white_solid);
                }
                if("0".equalsIgnoreCase(exerRemarksBean.getUserId())){
                    imageView.setVisibility(View.GONE);
                    tv.setTextColor(Color.parseColor("#999999"));
                }else{
                    imageView.setVisibility(View.VISIBLE);
                    tv.setTextColor(Color.parseColor("#333333"));
                }
            }else{
                // Apply mode: icons hidden, and chips are highlighted when teacherRemark contains
                // their text, plain otherwise.
                imageView.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(teacherRemark)){
                    if(teacherRemark.contains(remark)){
                        tv.setBackgroundResource(R.drawable.kh_base_shape_ffe5e4_solid);
                    }else{
                        tv.setBackgroundResource(R.drawable.kh_base_shape_f8f8f8_solid);
                    }
                }else{
                    tv.setBackgroundResource(R.drawable.kh_base_shape_f8f8f8_solid);
                }
            }
            flowlayout.addView(frameLayout);
        }
    }

}
