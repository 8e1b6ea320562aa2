/*
 * Edits a text-and-picture answer to an exercise that has no answer card, either as a first
 * attempt or as a revision, depending on the page URL. initData asks the presenter for the
 * existing answer. NoCardReviseSuccess fills the form and stores an MD5 of its content, and
 * isModify compares later hashes against that snapshot. Save, commit and back each check for
 * pictures not yet uploaded, then call submitQuestion or submitReviseQuestion, which record the
 * pending action in operate. commitNoCardCallBack reads operate to decide whether to finish,
 * confirm or report an error. Confirmation dialogs dispatch on their button labels.
 */
package net.quatenex.netstudy.phone.business.exer.nocard.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.PermissionUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.media.PicturePick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;
import net.quatenex.netstudy.phone.business.exer.nocard.model.NoCardExerEntity;
import net.quatenex.netstudy.phone.business.exer.nocard.ui.adapter.ResultPicAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the item click listener of the picture grid, opening a preview of the uploaded
 * pictures.
 */
public class SelfReviseActivity extends BaseActivity<SelfRevisePresenter> implements SelfReviseContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Request code passed to PicturePick and matched in onActivityResult to pick out picture
     * results.
     */
    private final static int REQUEST_CODE_CHOOSEPIC = 0x6F;
    /**
     * Join point descriptors for the five click methods, built once in the static initializer and
     * handed to Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart khBackBtnStaticPart = null;
    private static JoinPoint.StaticPart choosepicStaticPart = null;
    private static JoinPoint.StaticPart takepicStaticPart = null;
    private static JoinPoint.StaticPart saveBtnStaticPart = null;
    private static JoinPoint.StaticPart commitStaticPart = null;
    @BindView(R2.id.kh_back_btn)
    ImageView khBackBtn;
    @BindView(R2.id.kh_center_title)
    TextView khCenterTitle;
    @BindView(R2.id.editText)
    EditText editText;
    @BindView(R2.id.choosepic)
    ImageView choosepic;
    @BindView(R2.id.takepic)
    ImageView takepic;
    @BindView(R2.id.saveBtn)
    TextView saveBtn;
    @BindView(R2.id.commit)
    TextView commit;

    /**
     * Reassigned from the adapter's data in getPic and onItemClick before each use.
     */
    private ArrayList<ResultPicEntity> images = new ArrayList<>();
    private ResultPicAdapter picAdapter;
    /**
     * Time from the pad picker, package-visible so picker listeners can set it; submitQuestion
     * sends it only when flag is 1.
     */
    String spendTime = "";
    /**
     * Set to this in initView and used for toasts, dialogs and finishing.
     */
    private SelfReviseActivity context;
    private Dialog saveDialog;
    /**
     * startMd5 is the hash of the answer as last loaded or saved, and endMd5 is the hash from the
     * latest isModify call; a successful save copies endMd5 into startMd5.
     */
    private String startMd5, endMd5;
    private String exerId;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Pending action read by commitNoCardCallBack: commit, save or back for exercises, and
     * commitrevise, saverevise or backrevise for revisions; it is cleared to empty on a generic
     * failure.
     */
    private String operate;
    private String url;
    /**
     * True when the page URL contains the doRevise path; it selects revise submission, button
     * labels and messages throughout.
     */
    boolean revise;
    /**
     * Upload path format from the loaded answer; it stays null until NoCardReviseSuccess runs, and
     * onActivityResult refuses to upload while it is blank.
     */
    private String pathFormat;
    /**
     * -1 until the answer loads and set to 1 after a successful save; the save button resubmits an
     * unchanged answer only while this is 0.
     */
    private int finishedStatus = -1;

    static {
        // Runs at class load, so the StaticPart fields are set before any click wrapper passes
        // them to makeJP.
        initStaticParts();
    }

    /**
     * Each StaticPart describes one public click method by name, owner, parameter and return type,
     * and every join point made for that method reuses it.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("SelfReviseActivity.java", SelfReviseActivity.class);
        khBackBtnStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onKhBackBtnClicked",
                        "net.quatenex.netstudy.phone.business.exer.nocard.ui.activity.SelfReviseActivity", "android.view.View",
                        "view", "", "void"), 156);
        choosepicStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onChoosepicClicked",
                        "net.quatenex.netstudy.phone.business.exer.nocard.ui.activity.SelfReviseActivity", "android.view.View",
                        "view", "", "void"), 162);
        takepicStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onTakepicClicked",
                        "net.quatenex.netstudy.phone.business.exer.nocard.ui.activity.SelfReviseActivity", "android.view.View",
                        "view", "", "void"), 168);
        saveBtnStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSaveBtnClicked",
                        "net.quatenex.netstudy.phone.business.exer.nocard.ui.activity.SelfReviseActivity", "android.view.View",
                        "view", "", "void"), 180);
        commitStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCommitClicked",
                        "net.quatenex.netstudy.phone.business.exer.nocard.ui.activity.SelfReviseActivity", "android.view.View",
                        "view", "", "void"), 214);
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // Dark status-bar text on a white bar, with the content fitted below the system windows.
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true);
    }


    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_self_revise;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SelfRevisePresenter();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        // The page URL is the only input: exerId comes from its query, revise from its path, and
        // initData derives the page from it.
        url = getIntent().getStringExtra("url");
        exerId = UrlUtil.getParamByKey("exerId", url);
        // A null or empty URL gives revise false, so the screen then behaves as a normal exercise.
        revise = !TextUtils.isEmpty(url) && url.contains("/app/exer/student/doRevise.htm");
        if (revise) {
            saveBtn.setText("保存订正");
            commit.setText("提交订正");
        }
        // Four-column grid; getPic gives the picker the same span count.
        GridLayoutManager mgr = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(mgr);
        // The adapter starts with null data and is filled by NoCardReviseSuccess and the upload
        // callbacks.
        picAdapter = new ResultPicAdapter(R.layout.kh_phone_im_im_simple_answer_pic, null);
        recyclerView.setAdapter(picAdapter);
        picAdapter.setOnItemClickListener(this);
        // The filter rejects a whole insertion when any character in it falls in the listed
        // surrogate-pair ranges or in U+2600 to U+27FF.
        editText.setFilters(new InputFilter[]{
                new InputFilter() {
                    Pattern pattern = Pattern.compile(
                            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        // Scans the full source, not only start to end, so pasting text that has
                        // one matching character drops all of it.
                        Matcher matcher = pattern.matcher(source);
                        if (matcher.find()) {
                            // An empty result discards the inserted text; the null returned below
                            // keeps it as typed.
                            return "";
                        }
                        return null;
                    }
                }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The page from the URL goes to the presenter; the loaded answer arrives in
        // NoCardReviseSuccess.
        String page = NetstudyUtil.getPage(url);
        this.mPresenter.requestNoCardRevise(page);
    }

    /**
     * The back button goes through onBackPressed, so it gets the same upload and unsaved-change
     * checks as the system back key.
     */
    static final void onKhBackBtnClickedBody(SelfReviseActivity activity, View view, JoinPoint point) {
        activity.onBackPressed();
    }

    @SingleClick
    @OnClick(R2.id.kh_back_btn)
    public void onKhBackBtnClicked(View view) {
        try {
            // The state array order this, view, point must match the casts in
            // KhBackBtnClosure.run.
            JoinPoint point = Factory.makeJP(khBackBtnStaticPart, this, this, view);
            // 经 SingleClickAspect 过滤重复点击后再执行点击逻辑
            SingleClickAspect.aspectOf().aroundJoinPoint(
                    new KhBackBtnClosure(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns; its RuntimeException return type only lets the call be
            // written as a throw statement.
            throw rethrow(throwable);
        }
    }

    /**
     * Opens the gallery picker directly, while taking a photo goes through the camera permission
     * check first.
     */
    static final void onChoosepicClickedBody(SelfReviseActivity activity, View view, JoinPoint point) {
        activity.getPic(false);
    }

    @SingleClick
    @OnClick(R2.id.choosepic)
    public void onChoosepicClicked(View view) {
        try {
            // Same pattern as the back button: ChoosePicClosure casts the packed state back in
            // this order.
            JoinPoint point = Factory.makeJP(choosepicStaticPart, this, this, view);
            SingleClickAspect.aspectOf().aroundJoinPoint(
                    new ChoosePicClosure(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onTakepicClickedBody(final SelfReviseActivity activity, View view, JoinPoint point) {
        // getPic(true) runs only when PermissionUtil calls back, so the camera picker opens from
        // that callback.
        PermissionUtil.cameraPermission(activity, new CommonCallBack() {
            @Override
            public void back(String response, View v) {
                activity.getPic(true);
            }
        });
    }

    @SingleClick
    @OnClick(R2.id.takepic)
    public void onTakepicClicked(View view) {
        try {
            JoinPoint point = Factory.makeJP(takepicStaticPart, this, this, view);
            SingleClickAspect.aspectOf().aroundJoinPoint(
                    new TakePicClosure(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onSaveBtnClickedBody(SelfReviseActivity activity, View view, JoinPoint point) {
        // If any pictures are still uploading or have failed, the user must choose: 去处理 does
        // nothing in UploadConfirmListener, and 先保存 makes UploadCancelListener save anyway.
        if (activity.getUploadingNum() > 0) {
            activity.showUploadFinishDialog("去处理", "先保存", "温馨提示", "你的答案中有图片正在上传或上传异常，保存会导致图片丢失");
            return;
        }
        // A changed answer is saved as type 3 for revisions and type 0 for exercises.
        if (activity.isModify()) {
            if (activity.revise) {
                activity.submitReviseQuestion(3);
            } else {
                activity.submitQuestion(0);
            }
            return;
        }
        // For an unchanged answer, revisions and exercises whose finishedStatus is not 0 only get
        // the already-saved tip. For example, a loaded exercise with status 0 still reaches
        // submitQuestion(0) below, while -1 (nothing loaded) shows the tip.
        if (activity.finishedStatus != 0 || activity.revise) {
            ToastUtil.showTip(activity.context, "已保存");
            return;
        }
        activity.submitQuestion(0);
    }

    @SingleClick
    @OnClick(R2.id.saveBtn)
    public void onSaveBtnClicked(View view) {
        try {
            JoinPoint point = Factory.makeJP(saveBtnStaticPart, this, this, view);
            SingleClickAspect.aspectOf().aroundJoinPoint(
                    new SaveBtnClosure(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Counts every picture whose status is not 1. Loaded pictures get 1 and the upload callbacks
     * pass 0 or 2 for compressed or failed ones, so both in-flight and failed pictures count.
     */
    private int getUploadingNum() {
        List<ResultPicEntity> data = picAdapter.getData();
        int uplodadingNum = 0;
        for (ResultPicEntity entity : data) {
            if (entity.getStatus() != 1) {
                uplodadingNum++;
            }
        }
        return uplodadingNum;
    }

    static final void onCommitClickedBody(final SelfReviseActivity activity, View view, JoinPoint point) {
        // Same upload check as save, but the cancel label 继续提交 lets UploadCancelListener submit
        // anyway.
        if (activity.getUploadingNum() > 0) {
            activity.showUploadFinishDialog("去处理", "继续提交", "温馨提示", "你的答案中有图片正在上传或上传异常，继续提交会导致图片丢失");
            return;
        }
        // The text is not trimmed here, so whitespace-only text counts as content; submission is
        // refused only when the text is empty and there are no pictures.
        String trim = activity.editText.getText().toString();
        List<ResultPicEntity> data = activity.picAdapter.getData();
        if (TextUtils.isEmpty(trim) && ValidateUtil.isEmpty(data)) {
            ToastUtil.showTip(activity.context, "文字和图片不能同时为空");
            return;
        }
        // Revisions commit at once; exercises first ask for the time spent, which the picker
        // listener stores before submitQuestion(1).
        if (activity.revise) {
            activity.submitReviseQuestion(1);
        } else {
            ExerTimePickerUtil.padExerTimePicker(activity, 0, new ExerTimePickerUtil.PadOnClickListen() {
                @Override
                public void ok(String time) {
                    activity.spendTime = time;
                    activity.submitQuestion(1);
                }
            });
        }
    }

    @SingleClick
    @OnClick(R2.id.commit)
    public void onCommitClicked(View view) {
        try {
            JoinPoint point = Factory.makeJP(commitStaticPart, this, this, view);
            SingleClickAspect.aspectOf().aroundJoinPoint(
                    new CommitClosure(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * @param flag 1提交,其余为保存
     */
    void submitReviseQuestion(int flag) {
        // A pending backrevise set by onBackPressed is kept, so a successful save finishes the
        // screen instead of asking whether to exit.
        if (!"backrevise".equalsIgnoreCase(operate)) {
            if (flag == 1) {//1提交,其余保存
                operate = "commitrevise";
            } else {
                operate = "saverevise";
            }
        }

        // The loading dialog is kept in saveDialog and dismissed in commitNoCardCallBack.
        saveDialog = ToastUtil.showLoading(this, "");

        List<ResultPicEntity> picturesJsons = picAdapter.getData();
        JSONArray answerFiles = new JSONArray();
        if (!ValidateUtil.isEmpty(picturesJsons)) {
            for (int i = 0; i < picturesJsons.size(); i++) {
                String path = picturesJsons.get(i).getPath().toString();
                // Only pictures whose path starts with upload/exer are sent, and other paths are
                // left out; for example, upload/exer/a/b.jpg gives fileName b.jpg.
                if (path.startsWith("upload/exer")) {
                    int index = path.lastIndexOf("/");
                    String fileName = path.substring(index + 1);

                    try {
                        JSONObject pictureJson = new JSONObject();
                        pictureJson.put("fileName", fileName);
                        pictureJson.put("filePath", path);

                        answerFiles.put(pictureJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        Map<String, Object> params = new HashMap<>();

        params.put("type", flag);
        params.put("exerId", exerId);
        params.put("stuAnswerContent", editText.getText().toString());
        // answerFilesJson is always an array string here, [] when no picture qualifies.
        params.put("answerFilesJson", answerFiles.toString());

        // This local url shadows the page URL field, which stays unchanged.
        String url = "/app/exer/student/reviseExer-publishRevise.htm";
        mPresenter.commitNoCardData(url, params);
    }

    /**
     * @param flag 1提交,其余为保存
     */
    void submitQuestion(int flag) {
        // A pending back set by onBackPressed is kept, so a successful save shows a tip and
        // finishes.
        if (!"back".equalsIgnoreCase(operate)) {
            if (flag == 1) {//1提交,其余保存
                operate = "commit";
            } else {
                operate = "save";
            }
        }
        saveDialog = ToastUtil.showLoading(this, "");

        List<ResultPicEntity> picturesJsons = picAdapter.getData();
        JSONArray answerFiles = new JSONArray();
        if (!ValidateUtil.isEmpty(picturesJsons)) {
            for (int i = 0; i < picturesJsons.size(); i++) {
                String path = picturesJsons.get(i).getPath();
                if (path.startsWith("upload/exer")) {
                    int index = path.lastIndexOf("/");
                    String fileName = path.substring(index + 1);

                    try {
                        JSONObject pictureJson = new JSONObject();
                        pictureJson.put("fileName", fileName);
                        pictureJson.put("filePath", path);

                        answerFiles.put(pictureJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("type", flag);
        params.put("exerId", exerId);
        // Time spent is sent only on commit; a save sends 0.
        params.put("spendTime", flag == 1 ? spendTime : 0);
        params.put("stuAnswerContent", editText.getText() != null ? editText.getText().toString() : "");
        // When ValidateUtil reports the array empty, an empty string is sent rather than the array
        // text.
        params.put("answerFilesJson", ValidateUtil.isEmpty(answerFiles) ? "" : answerFiles.toString());

        mPresenter.commitNoCardData("/app/exer/student/doExer-publish.htm", params);
    }

    @Override
    public void NoCardReviseSuccess(NoCardExerEntity answerToImageEntity) {
        // A null result leaves startMd5 null, so isModify keeps returning false and back exits
        // without asking.
        if (answerToImageEntity == null) {
            return;
        }
        finishedStatus = answerToImageEntity.getFinishedStatus();
        pathFormat = answerToImageEntity.getPathFormat();
        khCenterTitle.setText(answerToImageEntity.getTitle());
        editText.setText(answerToImageEntity.getContent());
        editText.setSelection(editText.getText().length());
        List<NoCardExerEntity.PicBean> imgList = answerToImageEntity.getAnswerPics();
        ArrayList<ResultPicEntity> newImageList = new ArrayList<>();
        if (!ValidateUtil.isEmpty(imgList)) {
            for (NoCardExerEntity.PicBean info : imgList) {
                // Loaded pictures are built with status 1, so they count as uploaded and can be
                // previewed.
                ResultPicEntity entity = new ResultPicEntity(info.getFilePath(), 1);
                newImageList.add(entity);
            }
            // With no pictures the adapter is left as it is.
            picAdapter.setNewData(newImageList);
        }
        // The snapshot is taken after the form is filled, so the loaded content itself does not
        // count as a change.
        startMd5 = getQuestionsMd5();
    }

    /**
     * 操作结果回调
     *
     * @param status
     */
    @Override
    public void commitNoCardCallBack(String status) {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
        // On success operate picks the outcome: commits finish, back saves finish after a tip, and
        // plain saves ask whether to exit.
        if ("success".equalsIgnoreCase(status)) {
            if ("commitrevise".equalsIgnoreCase(operate) || "commit".equalsIgnoreCase(operate)) {
                finish();
            } else if ("back".equalsIgnoreCase(operate) || "backrevise".equalsIgnoreCase(operate)) {
                ToastUtil.showSuccess(this, "保存成功");
                finish();
            } else if ("save".equalsIgnoreCase(operate) || "saverevise".equalsIgnoreCase(operate)) {
                // Makes the saved content the new baseline, using the hash from the latest
                // isModify call, and records the save in finishedStatus.
                startMd5 = endMd5;
                finishedStatus = 1;
                ToastUtil.showConfirm(this, "温馨提示", revise ? "保存成功，是否退出订正" : "保存成功，是否退出练习", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } else {
            // SUBMIT_OVERTIME and hasRevise both end the screen; any other status is shown to the
            // user.
            if ("SUBMIT_OVERTIME".equalsIgnoreCase(status)) {
                ToastUtil.showAlert(context, getResources().getString(R.string.kh_base_exer_overtime_title),
                        getResources().getString(R.string.kh_base_exer_overtime_content), "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            } else if ("hasRevise".equalsIgnoreCase(status)) {
                ToastUtil.showFail(this, "作业已订正，请勿重复提交");
                finish();
            } else {
                // A failed back save offers 继续答题, which UploadConfirmListener turns into a new
                // save, or 强制退出, which finishes.
                if ("back".equalsIgnoreCase(operate) || "backrevise".equalsIgnoreCase(operate)) {
                    showUploadFinishDialog("继续答题", "强制退出", "温馨提示", "由于网络原因，你的答案保存失败！");
                } else {
                    ToastUtil.showFail(this, status);
                }
                // operate is cleared after the dialog is shown, so a retry from that dialog is
                // sent as a plain save or saverevise, which on success asks whether to exit
                // instead of finishing.
                operate = "";
            }

        }
    }


    @Override
    public void onBackPressed() {
        // Unfinished or failed uploads are checked first; there 强制退出 finishes without saving.
        if (getUploadingNum() > 0) {
            showUploadFinishDialog("去处理", "强制退出", "温馨提示", "你的答案中有图片正在上传或上传异常，强制退出会导致图片丢失");
        } else {
            // If nothing changed since the load or the last save, or nothing was loaded, the
            // screen exits at once.
            if (!isModify()) {
                context.finish();
            } else {
                // For revisions, 保存 saves through UploadConfirmListener and 不保存 finishes; with
                // operate set to backrevise, a successful save then finishes.
                if (revise) {
                    operate = "backrevise";
                    showUploadFinishDialog("保存", "不保存", "退出订正", "退出后是否保存订正更改内容？");

                } else {
                    // For exercises, 退出 saves and finishes on success. 取消 matches no branch in
                    // UploadCancelListener, so operate stays back, and a later submitQuestion
                    // keeps it.
                    showUploadFinishDialog("退出", "取消", "退出作业？", "你的作业将被保存，下次可继续做");
                    operate = "back";
                }
            }
        }
    }

    /**
     * The labels double as action keys: both listeners compare them with literal strings, so a
     * label changed here must change there too.
     */
    public void showUploadFinishDialog(String btn1, String btn2, String title, String content) {
        ToastUtil.showConfirm(context, title, content,
                btn1, new UploadConfirmListener(this, btn1), btn2, new UploadCancelListener(this, btn2));
    }

    /**
     * Returns false until a baseline exists; otherwise it refreshes endMd5 and compares the hashes
     * ignoring case.
     */
    public boolean isModify() {
        if (startMd5 == null) {
            return false;
        }
        endMd5 = getQuestionsMd5();
        return !startMd5.equalsIgnoreCase(endMd5);
    }

    /**
     * Hashes the trimmed text and, when there are any, the ordered picture paths. For example,
     * adding a trailing space keeps the hash, while reordering pictures changes it. Returns null
     * on JSONException.
     */
    private String getQuestionsMd5() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("stuAnswerContent", TextUtils.isEmpty(editText.getText().toString().trim()) ? ""
                    : editText.getText().toString().trim());
            List<ResultPicEntity> data = picAdapter.getData();
            if (!ValidateUtil.isEmpty(data)) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < data.size(); i++) {
                    array.put(data.get(i).getPath().toString());
                }
                jsonObject.put("answerImages", array);
            }
            return MD5Util.encode(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 选择或拍摄答案图片，总数最多20张，每次最多9张
     */
    void getPic(boolean isTakePic) {
        images = (ArrayList<ResultPicEntity>) picAdapter.getData();
        // Remaining slots are 20 minus the pictures present, capped at 9 per pick: 15 present
        // allows 5, 3 present allows 9, and 20 present stops with a tip.
        int imagesSize = images == null ? 20 : (20 - images.size());
        if (imagesSize < 1) {
            ToastUtil.showTip(this, "最多只能上传20张照片");
            return;
        }
        PicturePick.with(this)
                .setSpanCount(4)
                .setMaxCount(imagesSize >= 9 ? 9 : imagesSize)
                .setMediaType(isTakePic ? 2 : 1)
                .pick(REQUEST_CODE_CHOOSEPIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and non-null data are checked before the picked paths are read.
        if (requestCode == REQUEST_CODE_CHOOSEPIC && data != null) {
            ArrayList<String> result = (ArrayList<String>) PicturePick.obtainResult(data);
            if (ValidateUtil.isEmpty(result)) {
                ToastUtil.showTip(context, "图片地址错误");
                return;
            }
            // pathFormat comes from the loaded answer, so pictures cannot be uploaded before
            // NoCardReviseSuccess has run.
            if (ValidateUtil.isBlank(pathFormat)) {
                ToastUtil.showTip(context, "参数异常，无法上传图片");
                return;
            }
            // The callbacks pass 0 after compression, 1 with the server URL after upload and 2
            // after an error, matching the status values that getUploadingNum and onItemClick
            // test.
            CardExerPicUploadUtil.upload(this, pathFormat, result, 0, new CardExerPicUploadUtil.CompressUploadDelegate<Integer>() {
                @Override
                public void uploadError(String errorPath, Integer integer) {
                    picAdapter.setReUpload(pathFormat, 2, errorPath, 0);
                }

                @Override
                public void compressSuccess(ArrayList<String> paths, Integer integer) {
                    picAdapter.setPicCallback(paths, 0, 0);
                }

                @Override
                public void uploadSuccess(String compressPath, String originPath, String serverUrl, Integer integer) {
                    ArrayList<String> arr = new ArrayList<>();
                    arr.add(compressPath);
                    picAdapter.setPicSuccess(arr, 1, serverUrl);
                }
            });
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        images = (ArrayList<ResultPicEntity>) adapter.getData();
        ResultPicEntity resultPicEntity = (ResultPicEntity) adapter.getItem(position);
        // Only pictures with status 1 can be previewed.
        if (resultPicEntity.getStatus() != 1) {
            ToastUtil.showError(context, "无法查看此张图片");
            return;
        }
        ArrayList<String> photoUrls = new ArrayList<>();
        int previewIndex = 0;
        for (int i = 0; i < images.size(); i++) {
            ResultPicEntity imageEntity = images.get(i);
            if (imageEntity.getStatus() == 1) {
                // 预览列表只含已上传的图片，需换算点击位置
                if (i == position) {
                    // For example, statuses 1, 0, 1 and a click on position 2 give previewIndex 1,
                    // since one uploaded picture comes before it.
                    previewIndex = photoUrls.size();
                }
                // The preview takes full URLs built from the stored paths.
                photoUrls.add(NetstudyUtil.getUploadFileUrl(imageEntity.getPath()));
            }
        }
        PageUtil.startPreview(context, photoUrls, previewIndex);
    }

    // 不声明受检异常地原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates unchanged
        // whatever its type.
        throw (T) thrown;
    }
}
