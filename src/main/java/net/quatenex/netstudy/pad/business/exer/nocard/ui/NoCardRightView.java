/*
 * Shows a student's answer to an exercise in one of two forms. initView must run first. initData
 * then either loads answerAreaUrl in a web view or, for "edit", shows a text box and a picture
 * grid that NoCardRightPresenter fills through rightNoCardSuccess. Save and commit go through
 * showCommitDialog to submitQuestion, which posts through ThreadUtils.schedule and handles the
 * reply through UiUtil.post. correct() starts correction mode, set up in initRevise, whose buttons
 * post through commitRevise. isModify compares an MD5 snapshot of text and picture paths, while
 * backPress, revisal and revisalOperete steer later dialogs and replies.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.PermissionUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.media.PicturePick;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.BaseExerActivity;
import net.quatenex.netstudy.pad.business.exer.BaseExerViewDelegate;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;
import net.quatenex.netstudy.pad.business.exer.card.ui.adapter.ResultPicAdapter;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardRightEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.RedoEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.contract.NoCardRightContract;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.presenter.NoCardRightPresenter;
import net.quatenex.netstudy.pad.business.web.js.PadWebAppInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoCardRightView extends LinearLayout implements BaseExerViewDelegate, NoCardRightContract.View {
    /**
     * Request codes for picking from the gallery and for the camera; onActivityResult tells the
     * two results apart by them.
     */
    private final static int REQUEST_CODE_CHOOSEPIC = 100;
    private final static int REQUEST_CODE_TAKEPIC = 101;
    /**
     * Set from initData's arguments. operate "edit" selects the editable panel, pathFormat is
     * handed to the upload utility, and exerId goes into every request.
     */
    private String operate, answerAreaUrl, pathFormat, exerId;
    /**
     * The host Activity, set in initView and null until then. Several methods cast it further to
     * BaseExerActivity.
     */
    Activity context;
    @BindView(R.id.answer_ll)
    LinearLayout answerLl;
    @BindView(R.id.answer_title)
    TextView answerTitle;
    @BindView(R.id.answer_et)
    EditText answerEt;
    @BindView(R.id.answer_recyclerView)
    RecyclerView answerRecyclerView;
    @BindView(R.id.webView)
    BaseWebView webView;
    @BindView(R.id.dead_time)
    TextView deadTime;
    @BindView(R.id.left_block)
    View leftBlock;
    @BindView(R.id.right_block)
    View rightBlock;
    @BindView(R.id.save_tv)
    TextView saveTv;
    @BindView(R.id.commit_tv)
    TextView commitTv;

    private NoCardRightPresenter presenter;
    /**
     * Replaced by a new adapter in layoutChange and initRevise, so code reads the field each time
     * instead of caching it. Once filled, its data ends with two placeholder tiles: the
     * second-to-last opens the gallery and the last opens the camera.
     */
    ResultPicAdapter picAdapter;
    /**
     * Last list read from the adapter; getPic uses its size to limit how many pictures can still
     * be added.
     */
    private ArrayList<ResultPicEntity> images;
    /**
     * MODE_RIGHT gives a 4-column picture grid and MODE_HALF an 8-column one.
     */
    private int mode = BaseExerActivity.MODE_RIGHT;
    /**
     * MD5 of the answer when it was loaded or last saved. null means there is no baseline, and
     * isModify then reports no change.
     */
    private String startMd5;
    /**
     * True while in correction mode. initRevise sets it, and NoCardRightView$14 and a successful
     * commitRevise reply clear it.
     */
    boolean revisal;
    private String content;
    /**
     * What to do after a successful correction save: 1 asks whether to leave, 0 leaves, and -1
     * does nothing. It is reset to -1 afterwards.
     */
    int revisalOperete = -1;
    private boolean hasSave = false;
    /**
     * Set by onBackPressed so the dialog buttons and submitQuestion's reply know the user is
     * leaving. NoCardRightView$9 clears it, and so does a failed save made while leaving.
     */
    boolean backPress = false;

    public NoCardRightView(@NonNull Context context) {
        super(context);
    }

    public NoCardRightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoCardRightView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // initView must receive an Activity, or this cast throws ClassCastException.
        this.context = (Activity) context;
        // Binds the @BindView fields. Every later method touches them, so initView must come
        // before initData.
        ButterKnife.bind(this);
        answerTitle.setText("我的答案");
        // Four columns for MODE_RIGHT; layoutChange and initRevise switch to eight in MODE_HALF.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        answerRecyclerView.setLayoutManager(gridLayoutManager);
        picAdapter = new ResultPicAdapter(R.layout.kh_pad_im_im_simple_answer_pic, null);
        answerRecyclerView.setAdapter(picAdapter);
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                itemClick(adapter, view, position);
            }
        });
        // Listeners for the normal answer; initRevise replaces them with NoCardRightView$14 and
        // NoCardRightView$15.
        saveTv.setOnClickListener(new NoCardRightView$2(this));
        commitTv.setOnClickListener(new NoCardRightView$3(this, context));

        // Hidden until initData decides between the editor and the web view.
        answerLl.setVisibility(GONE);
    }

    @Override
    public void initData(String... args) {
        // Expects at least five arguments in this order: operate, status, answer-area URL, upload
        // path format, exercise id. Fewer arguments throw ArrayIndexOutOfBoundsException.
        operate = args[0];
        String status = args[1];
        answerAreaUrl = args[2];
        pathFormat = args[3];
        exerId = args[4];
        if ("edit".equalsIgnoreCase(operate)) {
            webView.setVisibility(GONE);
            answerLl.setVisibility(VISIBLE);
            presenter = new NoCardRightPresenter(this, context);
            // Only status "0" fetches the saved answer. Otherwise the editor stays empty, startMd5
            // stays null, and isModify reports no change.
            if ("0".equalsIgnoreCase(status)) {
                presenter.requestNoCardRightData(answerAreaUrl);
            }
        } else {
            initWebview();
            webView.setVisibility(VISIBLE);
            answerLl.setVisibility(GONE);
            webView.loadUrl(answerAreaUrl);
        }
    }

    /**
     * Shared by the save and commit buttons. Pending or failed uploads lead to a dialog whose
     * cancel label, "先保存" or "继续提交", NoCardRightView$9 matches on. Otherwise a save is skipped
     * when nothing changed, and a commit first asks for the time spent through the picker, whose
     * value becomes spendTime.
     */
    final void showCommitDialog(final String type) {
        if (getUploadingNum() > 0) {
            showUploadFinishDialog("去处理", "save".equalsIgnoreCase(type) ? "先保存" : "继续提交", "温馨提示", "save".equalsIgnoreCase(type) ? "你的答案中有图片正在上传或上传异常，保存会导致图片丢失" : "你的答案中有图片正在上传或上传异常，继续提交会导致图片丢失");
        } else {
            if ("save".equalsIgnoreCase(type)) {
                if (!isModify()) {
                    ToastUtil.showTip(context, "已保存");
                } else {
                    submitQuestion(type, "");
                }
            } else {
                ExerTimePickerUtil.padExerTimePicker(context, 0, new ExerTimePickerUtil.PadOnClickListen() {
                    @Override
                    public void ok(String time) {
                        submitQuestion(type, time);
                    }
                });
            }
        }
    }

    /**
     * Its only button finishes the Activity through NoCardRightView$5; no cancel button is given.
     */
    private void saveSuccessDialog() {
        ToastUtil.showConfirm(context, "温馨提示", "保存成功，是否退出练习", "退出", new NoCardRightView$5(this), null, null);
    }

    /**
     * Posts the normal answer to the submit page. type "save" picks the save code in packageData
     * and any other value the commit code. time is the time spent and is empty for saves. The
     * loading dialog stays up until the reply or the failure is handled.
     */
    final void submitQuestion(final String type, final String time) {
        // Built before the background task, so the EditText and adapter are read on the calling
        // thread.
        final JSONObject map = packageData(type, time);

        final Dialog saveDialog = ToastUtil.showLoading(context, "正在处理中...");
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String url = NetstudyUtil.getPage("/pad/exer/student/noCardDetail-submitExer.htm");
                try {
                    String result = NetstudyHttpUtil.post(url, map, context);
                    JSONObject json = new JSONObject(result);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saveDialog != null) {
                                saveDialog.dismiss();
                            }
                            if (json == null) {
                                return;
                            }
                            int code = json.optInt("code");
                            String resultMsg = json.optString("msg");
                            // Code 200: a save either finishes the Activity when the user is
                            // leaving, or renews the MD5 baseline and offers to exit. A commit
                            // drops the baseline and reloads the page.
                            if (code == 200) {
                                if ("save".equalsIgnoreCase(type)) {
                                    if (backPress) {
                                        context.finish();
                                    } else {
                                        startMd5 = getQuestionsMd5();
                                        saveSuccessDialog();
                                    }
                                } else {
                                    startMd5 = null;
                                    ((BaseExerActivity) context).refreshPage();
                                }
                            } else if (code == 10000) {
                                startMd5 = null;
                                ((BaseExerActivity) context).refreshPage();
                                ToastUtil.showFail(context, json.optString("msg"));
                            } else if (code == 400 && "SUBMIT_OVERTIME".equalsIgnoreCase(resultMsg)) {
                                ToastUtil.showAlert(context, getResources().getString(R.string.kh_base_exer_overtime_title), getResources().getString(R.string.kh_base_exer_overtime_content), "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startMd5 = null;
                                        ((BaseExerActivity) context).refreshPage();
                                    }
                                });
                            } else {
                                // Any other code: when leaving, offer "继续答题" (stay) or "强制退出"
                                // (leave without saving) and clear backPress; otherwise show the
                                // server message.
                                if (backPress) {
                                    showUploadFinishDialog("继续答题", "强制退出", "温馨提示", "由于网络原因，你的答案保存失败！");
                                    backPress = false;
                                } else {
                                    ToastUtil.showTip(context, resultMsg);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saveDialog != null) {
                                saveDialog.dismiss();
                            }
                            // A failed request takes the same leave-or-stay path as an unknown
                            // reply code.
                            if (backPress) {
                                showUploadFinishDialog("继续答题", "强制退出", "温馨提示", "由于网络原因，你的答案保存失败！");
                                backPress = false;
                            } else {
                                ToastUtil.showTip(context, "由于网络原因，你的答案保存失败！");
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Type code 1 is a save and 2 a commit. Only uploaded pictures, whose path starts with
     * "upload/exer", are sent, and the last two entries are skipped as placeholders. Example:
     * "upload/exer/x/a.jpg" becomes fileName "a.jpg" with the full path as filePath. Returns null
     * if a JSONException occurs.
     */
    private JSONObject packageData(String type, String time) {
        try {
            JSONObject map = new JSONObject();
            map.put("exerId", exerId);
            map.put("type", "save".equalsIgnoreCase(type) ? 1 : 2);
            // The text is trimmed here, while getQuestionsMd5 hashes it untrimmed.
            map.put("stuAnswerContent", TextUtils.isEmpty(answerEt.getText()) ? "" : answerEt.getText().toString().trim());
            map.put("spendTime", time);

            List<ResultPicEntity> images = picAdapter.getData();
            JSONArray answerImagesArray = new JSONArray();
            if (!ValidateUtil.isEmpty(images)) {
                // With only the two placeholders, size() - 2 is 0 and the loop adds nothing.
                for (int i = 0; i < images.size() - 2; i++) {
                    String imagePath = images.get(i).getPath();
                    if (imagePath.startsWith("upload/exer")) {
                        int index = imagePath.lastIndexOf("/");
                        JSONObject imageObj = new JSONObject();
                        imageObj.put("fileName", imagePath.substring(index + 1));
                        imageObj.put("filePath", imagePath);
                        answerImagesArray.put(imageObj);
                    }
                }
            }
            map.put("answerFilesJson", ValidateUtil.isEmpty(answerImagesArray) ? "" : answerImagesArray.toString());
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets backPress first so that any save the dialogs start closes the Activity on success.
     */
    @Override
    public void onBackPressed() {
        backPress = true;
        // In correction mode an unchanged answer leaves at once. Pending uploads offer "强制退出";
        // otherwise the dialog offers "保存", which saves the correction and leaves once it
        // succeeds, or "不保存", which leaves.
        if (revisal) {
            if (!isModify()) {
                context.finish();
                return;
            }
            if (getUploadingNum() > 0) {
                showUploadFinishDialog("去处理", "强制退出", "温馨提示", "你的答案中有图片正在上传或上传异常，强制退出会导致图片丢失");
            } else {
                showUploadFinishDialog("保存", "不保存", "退出订正", "退出后是否保存订正更改内容？");
            }
            return;
        }
        // Outside correction, changes lead to showSaveDialog and no changes leave directly.
        if (isModify()) {
            showSaveDialog();
        } else {
            context.finish();
        }
    }

    /**
     * Counts every grid entry whose status is not 1. uploadSuccess passes 1 and uploadError passes
     * 2 to the adapter, and the placeholder tiles are created with 1, so they never count.
     * Example: three pictures with statuses 1, 0 and 2 plus two placeholders give 2.
     */
    final int getUploadingNum() {
        int uploadingNum = 0;
        for (ResultPicEntity resultPicEntity : picAdapter.getData()) {
            if (resultPicEntity.getStatus() != 1) {
                uploadingNum++;
            }
        }
        return uploadingNum;
    }

    /**
     * @param mode -1:表示不用切换
     */
    @Override
    public void layoutChange(int mode) {
        if (mode != -1) {
            this.mode = mode;
        }
        // Saves the list before a new adapter replaces the old one, so the pictures carry over.
        images = (ArrayList<ResultPicEntity>) picAdapter.getData();
        if (mode == BaseExerActivity.MODE_HALF) {
            leftBlock.setVisibility(VISIBLE);
            rightBlock.setVisibility(VISIBLE);
            // In half mode the grid is rebuilt with eight columns only for the editor or
            // correction; the web-view panel keeps its adapter.
            if ("edit".equalsIgnoreCase(operate) || revisal) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 8);
                answerRecyclerView.setLayoutManager(gridLayoutManager);
                picAdapter = new ResultPicAdapter(R.layout.kh_pad_im_im_simple_answer_pic, null);
                answerRecyclerView.setAdapter(picAdapter);
                picAdapter.setNewData(images);
            }
        } else if (mode == BaseExerActivity.MODE_RIGHT) {
            leftBlock.setVisibility(GONE);
            rightBlock.setVisibility(GONE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            answerRecyclerView.setLayoutManager(gridLayoutManager);
            picAdapter = new ResultPicAdapter(R.layout.kh_pad_im_im_simple_answer_pic, null);
            answerRecyclerView.setAdapter(picAdapter);
            picAdapter.setNewData(images);
        }
        // Needed after every call because a rebuilt adapter starts without the click listener.
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                itemClick(adapter, view, position);
            }
        });
    }

    /**
     * Only reached from onBackPressed outside correction. "退出" makes NoCardRightView$8 save and
     * then leave, and "取消" only clears backPress. With pending uploads, "强制退出" leaves without
     * saving.
     */
    private void showSaveDialog() {
        if (getUploadingNum() > 0) {
            showUploadFinishDialog("去处理", "强制退出", "温馨提示", "你的答案中有图片正在上传或上传异常，强制退出会导致图片丢失");
        } else {
            showUploadFinishDialog("退出", "取消", "退出作业？", "你的作业将被保存，下次可继续做");
        }
    }

    /**
     * The listeners keep the button labels and branch on them, so these strings act as commands:
     * the labels and the checks in NoCardRightView$8 and NoCardRightView$9 must stay in step.
     */
    public void showUploadFinishDialog(String okBtnStr, String cancelStr, String title, String msg) {
        ToastUtil.showConfirm(context, title, msg, okBtnStr, new NoCardRightView$8(this, okBtnStr), cancelStr, new NoCardRightView$9(this, cancelStr));
    }

    /**
     * Returns false without a baseline; otherwise it compares a fresh MD5 with startMd5, ignoring
     * case.
     */
    public boolean isModify() {
        if (startMd5 == null) {
            return false;
        }
        String md5 = getQuestionsMd5();
        if (startMd5.equalsIgnoreCase(md5)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void rightNoCardSuccess(NoCardRightEntity entity) {
        if (context == null) {
            requestRevise = false;
            return;
        }
        if (entity == null) {
            requestRevise = false;
            ToastUtil.showError(context, "返回数据为空");
            return;
        }

        content = entity.getStuAnswerContent();
        // The answer text is shown first; for a correction it is replaced below by the correction
        // text.
        answerEt.setText(content);
        answerEt.setSelection(TextUtils.isEmpty(content) ? 0 : content.length());
        images = new ArrayList<>();
        // Correction: pictures come from revisePics, then initRevise builds a new adapter and
        // shows the correction text. Normal: pictures come from stuAnswerPics, and the deadline
        // message is shown when present.
        if (requestRevise) {
            requestRevise = false;
            List<NoCardRightEntity.PicBean> revisePics = entity.getRevisePics();
            if (!ValidateUtil.isEmpty(revisePics)) {
                for (int i = 0; i < revisePics.size(); i++) {
                    images.add(new ResultPicEntity(revisePics.get(i).getFilePath(), 1));
                }
            }
            // The two empty entries are the gallery and camera tiles that itemClick expects at the
            // end.
            images.add(new ResultPicEntity("", 1));
            images.add(new ResultPicEntity("", 1));

            content = entity.getStuReviseContent();
            initRevise();
        } else {
            List<String> answerImages = entity.getStuAnswerPics();
            if (!ValidateUtil.isEmpty(answerImages)) {
                for (int i = 0; i < answerImages.size(); i++) {
                    images.add(new ResultPicEntity(answerImages.get(i), 1));
                }
            }
            images.add(new ResultPicEntity("", 1));
            images.add(new ResultPicEntity("", 1));

            picAdapter.setNewData(images);
            if (!TextUtils.isEmpty(entity.getEndMsg())) {
                deadTime.setVisibility(VISIBLE);
                deadTime.setText(entity.getEndMsg());
            }
        }

        // Taken after the adapter holds the new list, so the baseline matches what is shown and
        // isModify starts false.
        startMd5 = getQuestionsMd5();
    }

    /**
     * Hashes a JSON object holding the raw answer text and the paths of all entries except the two
     * placeholders. Returns null if a JSONException occurs.
     */
    private String getQuestionsMd5() {
        try {
            JSONObject json = new JSONObject();
            Editable answer = answerEt.getText();
            json.put("stuAnswerContent", TextUtils.isEmpty(answer) ? "" : answer.toString());
            List<ResultPicEntity> images = picAdapter.getData();
            // The "answerImages" key is added only when ValidateUtil.isEmpty says the list is not
            // empty, so a grid with just the two placeholders still adds an empty array.
            if (!ValidateUtil.isEmpty(images)) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < images.size() - 2; i++) {
                    array.put(images.get(i).getPath());
                }
                json.put("answerImages", array);
            }
            return json == null ? null : MD5Util.encode(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void redoSuccess(RedoEntity entity) {
        String url = entity.getAnswerAreaUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.setVisibility(GONE);
            answerLl.setVisibility(VISIBLE);
            if (presenter == null) {
                presenter = new NoCardRightPresenter(this, context);
            }
            presenter.requestNoCardRightData(NetstudyUtil.getPage(url));
        }
    }

    @Override
    public void redoFail(String msg) {
        ToastUtil.showAlert(context, "", msg, "好的", null);
    }

    @Override
    public void redo() {
        if (presenter == null) {
            presenter = new NoCardRightPresenter(this, context);
        }
        presenter.redoRequest("/pad/exer/student/noCardDetail-resetExer.htm", exerId);
    }

    @Override
    public void commitNoCardRightSucess(String msg) {

    }

    @Override
    public void commitNoCardRightfail(String msg) {

    }

    /**
     * Registers PadWebAppInterface under the name "Android", so page scripts reach it as
     * window.Android; isSelfUrl is passed to initWebView.
     */
    private void initWebview() {
        boolean isSelfUrl = ContextUtil.getContext().isSelfUrl(answerAreaUrl);
        webView.initWebView(isSelfUrl);
        webView.addJavascriptInterface(new PadWebAppInterface(context, webView, this, null), "Android");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> picPaths = new ArrayList<>();
            if (requestCode == REQUEST_CODE_CHOOSEPIC) {
                picPaths = (ArrayList<String>) PicturePick.obtainResult(data);
            } else if (requestCode == REQUEST_CODE_TAKEPIC) {
                picPaths = data.getStringArrayListExtra("takepic");
            }
            if (ValidateUtil.isEmpty(picPaths)) {
                ToastUtil.showTip(context, "图片地址错误");
                return;
            }

            // The callbacks pass each stage to the adapter: compressed paths through
            // setPicCallback, an uploaded path with status 1, and a failed one with status 2 and
            // pathFormat for a retry.
            CardExerPicUploadUtil.compressAndUpload(context, pathFormat, picPaths, new CardExerPicUploadUtil.CompressUploadDelegate<Integer>() {
                @Override
                public void compressSuccess(ArrayList<String> paths, Integer extra) {
                    picAdapter.setPicCallback(paths, 0, 0);
                }

                @Override
                public void uploadSuccess(String path, String url, String methodName, Integer extra) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(path);
                    picAdapter.setPicSuccess(paths, 1, methodName, 0);
                }

                @Override
                public void uploadError(String path, Integer extra) {
                    picAdapter.setReUpload(pathFormat, 2, path, 0);
                }
            });
        }
    }

    /**
     * Positions before the last two open a preview of uploaded pictures. count - 2 asks for
     * storage permission and opens the gallery, and count - 1 asks for camera permission and opens
     * the camera. Example: with five items, 0 to 2 are pictures, 3 is the gallery and 4 the
     * camera.
     */
    public void itemClick(BaseQuickAdapter adapter, View view, int position) {
        images = (ArrayList<ResultPicEntity>) adapter.getData();
        ResultPicEntity resultPicEntity = (ResultPicEntity) adapter.getItem(position);
        if (position < (adapter.getItemCount() - 2)) {
            if (resultPicEntity.getStatus() != 1) {
                ToastUtil.showError(context, "无法查看此张图片");
                return;
            }
            // Entries that are not uploaded stay null in urls, so the indexes still line up with
            // position.
            String[] urls = new String[images.size() - 2];
            for (int i = 0; i < images.size() - 2; i++) {
                ResultPicEntity pic = images.get(i);
                if (pic.getStatus() == 1) {
                    urls[i] = NetstudyUtil.getUploadFileUrl(pic.getPath());
                }
            }
            PageUtil.startImagePreview(context, urls, position);
        } else if (position == (adapter.getItemCount() - 2)) {
            PermissionUtil.storagePermission(context, new CommonCallBack() {
                @Override
                public void back(String s, View view) {
                    getPic(false);
                }
            });
        } else if (position == (adapter.getItemCount() - 1)) {
            PermissionUtil.cameraPermission(context, new CommonCallBack() {
                @Override
                public void back(String s, View view) {
                    getPic(true);
                }
            });
        }
    }

    /**
     * Allows at most 20 real pictures: the list includes the two placeholders, hence 22 minus its
     * size, capped at 9 per pick. Example: 15 entries hold 13 pictures, so 7 more are allowed; 3
     * entries allow 19, capped to 9; with no list yet, 20 are allowed, capped to 9.
     */
    public void getPic(boolean isCapture) {
        int picsSize = 0;
        if (images != null) {
            picsSize = 22 - images.size();
        } else {
            picsSize = 20;
        }
        if (picsSize < 1) {
            ToastUtil.showTip(context, "最多只能上传20张照片");
            return;
        }
        if (picsSize >= 9) {
            picsSize = 9;
        }
        if (isCapture) {
            PageUtil.startCamera(context, picsSize, REQUEST_CODE_TAKEPIC, "takepic", true);
        } else {
            PicturePick.with(context).setSpanCount(8).setMaxCount(picsSize).setMediaType(1).pick(REQUEST_CODE_CHOOSEPIC);
        }
    }

    @Override
    public void showLoading() {
        ((BaseExerActivity) context).showLoading();
    }

    @Override
    public void hideLoading() {
        ((BaseExerActivity) context).hideLoading();
    }

    @Override
    public void showFaild(boolean nomal, String msg, String button) {
        startMd5 = null;
        if (nomal) {
            ((BaseExerActivity) context).showFaild(nomal, msg, button);
        }
    }

    @Override
    public void showNoNet() {
        ((BaseExerActivity) context).showNoNet();
    }

    //-----------------订正---------------
    private boolean requestRevise;

    /**
     * Asks for the correction data once. requestRevise blocks repeated calls until
     * rightNoCardSuccess clears it and, for this request, runs initRevise.
     */
    public void correct(String show) {
        if (requestRevise) {
            return;
        }
        requestRevise = true;
        if (presenter == null) {
            presenter = new NoCardRightPresenter(this, context);
        }
        presenter.requestNoCardRevise(NetstudyUtil.getPage("/pad/exer/student/doRevise.htm"), exerId);
    }

    /**
     * Turns the panel into correction mode. It shows the editor with the correction text, rebuilds
     * the grid for the current mode with the pictures collected in rightNoCardSuccess, and swaps
     * the button listeners.
     */
    private void initRevise() {
        webView.setVisibility(GONE);
        answerLl.setVisibility(VISIBLE);
        answerTitle.setText("订正记录");
        answerEt.setHint("输入订正内容或上传图片（最多20张）");
        answerEt.setText(content);
        GridLayoutManager gridLayoutManager = null;
        // Only MODE_HALF and MODE_RIGHT pick a column count; any other mode leaves
        // gridLayoutManager null.
        if (mode == BaseExerActivity.MODE_HALF) {
            gridLayoutManager = new GridLayoutManager(context, 8);
        } else if (mode == BaseExerActivity.MODE_RIGHT) {
            gridLayoutManager = new GridLayoutManager(context, 4);
        }
        answerRecyclerView.setLayoutManager(gridLayoutManager);
        picAdapter = new ResultPicAdapter(R.layout.kh_pad_im_im_simple_answer_pic, null);
        answerRecyclerView.setAdapter(picAdapter);
        picAdapter.setNewData(images);
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                itemClick(adapter, view, position);
            }
        });

        saveTv.setText("保存订正");
        commitTv.setText("提交订正");
        deadTime.setVisibility(GONE);

        // Sends onBackPressed and the NoCardRightView$8 and NoCardRightView$9 dialog buttons to
        // their correction branches.
        revisal = true;
        saveTv.setOnClickListener(new NoCardRightView$14(this));
        commitTv.setOnClickListener(new NoCardRightView$15(this));
    }

    /**
     * Posts the correction to publishRevise; type "save" sends code 3, and any other value sends 1
     * (commit). Pictures are filtered as in packageData: only paths starting with "upload/exer"
     * are sent, and the placeholders are skipped. If building the JSON fails, the partly filled
     * map is still sent.
     */
    public void commitRevise(final String type) {
        JSONObject map = null;
        try {
            map = new JSONObject();
            map.put("exerId", exerId);
            map.put("type", "save".equalsIgnoreCase(type) ? 3 : 1);//1，提交订正；3，保存订正
            map.put("stuAnswerContent", answerEt.getText().toString().trim());
            map.put("spendTime", "");

            List<ResultPicEntity> images = picAdapter.getData();
            JSONArray arr = new JSONArray();
            if (!ValidateUtil.isEmpty(images)) {
                for (int i = 0; i < images.size() - 2; i++) {
                    ResultPicEntity entity = images.get(i);
                    String path = entity.getPath().toString();
                    if (path.startsWith("upload/exer")) {
                        int index = path.lastIndexOf("/");
                        JSONObject obj = new JSONObject();
                        obj.put("fileName", path.substring(index + 1));
                        obj.put("filePath", path);
                        arr.put(obj);
                    }
                }
            }
            map.put("answerFilesJson", arr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Dialog saveDialog = ToastUtil.showLoading(context, "正在处理中...");
        final JSONObject finalMap = map;
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String url = NetstudyUtil.getPage("/pad/exer/student/publishRevise.htm");
                try {
                    String result = NetstudyHttpUtil.post(url, finalMap, context);
                    final JSONObject json = new JSONObject(result);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saveDialog != null) {
                                saveDialog.dismiss();
                            }
                            if (json == null) {
                                return;
                            }
                            int code = json.optInt("code");
                            JSONObject data = json.optJSONObject("data");
                            // Code 200 leaves correction mode. For status "success" or
                            // "hasRevise", the baseline is dropped, the page reloads, and
                            // revisalOperete decides the next step: 1 asks whether to leave and 0
                            // leaves at once. revisalOperete then goes back to -1.
                            if (code == 200) {
                                revisal = false;
                                if (data != null) {
                                    String status = data.optString("status");
                                    if ("success".equalsIgnoreCase(status) || "hasRevise".equalsIgnoreCase(status)) {
                                        startMd5 = null;
                                        ((BaseExerActivity) context).refreshPage();
                                        if (revisalOperete == 1) {
                                            ToastUtil.showConfirm(context, "温馨提示", "保存成功，是否退出订正", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    context.finish();
                                                }
                                            });
                                        } else if (revisalOperete == 0) {
                                            context.finish();
                                        }
                                        revisalOperete = -1;
                                    }
                                }
                            } else {
                                ToastUtil.showTip(context, json.optString("msg"));
                            }
                        }
                    });
                } catch (Exception e) {
                    // On a failed request only the loading dialog closes; no message is shown.
                    e.printStackTrace();
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (saveDialog != null) {
                                saveDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }
}
