/*
 * A pad exercise panel that lets a student answer a card, save or submit it, and later write and
 * upload a revision. In edit mode it lists questions in cardRecyclerView through CardEditAdapter;
 * otherwise it shows the answer area in a web view, and cardCorrect switches it to a revision
 * editor built from answerEt and picAdapter. Changes are found by hashing a JSON snapshot into
 * startMd5 and comparing on leave or save. Requests are posted on a ThreadUtils background task
 * and replies handled in a Runnable posted through UiUtil, while the numbered listener classes
 * call back in and share the flags revisal, backPress, commit and revisalOperete.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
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
import net.quatenex.netstudy.pad.R2;
import net.quatenex.netstudy.pad.business.exer.BaseExerActivity;
import net.quatenex.netstudy.pad.business.exer.BaseExerViewDelegate;
import net.quatenex.netstudy.pad.business.exer.card.model.entity.CardEditEntity;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;
import net.quatenex.netstudy.pad.business.exer.card.ui.adapter.CardEditAdapter;
import net.quatenex.netstudy.pad.business.exer.card.ui.adapter.ResultPicAdapter;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardRightEntity;
import net.quatenex.netstudy.pad.business.web.js.PadWebAppInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardRightView extends LinearLayout implements BaseExerViewDelegate, CardRightContract.View, CardEditAdapter.OnPicItemClickListen {

    @BindView(R2.id.cardRecyclerView)RecyclerView cardRecyclerView;
    @BindView(R2.id.webView)BaseWebView webView;
    @BindView(R2.id.saveTv)TextView saveTv;
    @BindView(R2.id.commitTv)TextView commitTv;
    @BindView(R2.id.deadTime)TextView deadTime;
    @BindView(R2.id.rightBlock)View rightBlock;
    @BindView(R2.id.leftBlock)View leftBlock;
    @BindView(R2.id.rightBottom)LinearLayout rightBottom;
    @BindView(R2.id.commitRedo) TextView commitRedo;
    @BindView(R2.id.cancel)TextView cancelTv;
    @BindView(R2.id.answerLl)LinearLayout answerLl;
    @BindView(R2.id.answerTitle)TextView answerTitle;
    @BindView(R2.id.answerEt)EditText answerEt;
    @BindView(R2.id.answerRecyclerView) RecyclerView answerRecyclerView;

    /**
     * Card question adapter; its data is the question list that is hashed, counted and submitted.
     */
    CardEditAdapter adapter;
    /**
     * Revision picture adapter, created in initRevise and rebuilt in layoutChange; its data ends
     * with two tiles, the gallery tile then the camera tile.
     */
    ResultPicAdapter picAdapter;
    /**
     * Set in initView by casting the given Context, so the view must be created with an Activity.
     */
    Activity context;
    private String operate;
    private String exerType;
    private String answerAreaUrl;
    private String pathFormat;
    /**
     * Position from the last CardEditAdapter picture click, reused as the upload target when
     * picked pictures come back.
     */
    private int simpleClickPos;
    private CardRightPresenter presenter;
    /**
     * Codes 100 and 101 belong to card picks, 102 and 103 to revision picks; onActivityResult
     * picks the branch by revisal first and by code second.
     */
    private static final int REQUEST_CODE_CHOOSEPIC = 100;
    private static final int REQUEST_CODE_TAKEPIC = 101;
    private static final int REQUEST_CODE_REVISAL_TAKEPIC = 102;
    private static final int REQUEST_CODE_REVISAL_CHOOSEPIC = 103;
    private String exerId;
    private boolean isVisible;
    /**
     * Hash of the last loaded or saved state; null means no baseline, which makes card-mode
     * isModify report no change.
     */
    private String startMd5;
    /**
     * Request type for submitRequest, 1 for save and 2 for submit; the background task reads this
     * field when it runs.
     */
    private int type;
    private String content;
    private ArrayList<ResultPicEntity> images;
    boolean commit;
    /**
     * Counts submitRequest network failures across calls: the second shows a hint, the third and
     * later close the activity.
     */
    private int retryCount;
    private int mode = BaseExerActivity.MODE_RIGHT;
    /**
     * True while the keyboard is treated as open; keeps hasShow from redoing the layout change on
     * each global layout pass.
     */
    private boolean keyshow;
    private boolean hasSave = false;
    /**
     * Picture list carried over when layoutChange rebuilds the revision adapter.
     */
    private List<ResultPicEntity> data = new ArrayList<>();

    public CardRightView(Context context) {
        super(context);
    }

    public CardRightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before initData and the rest, since it binds the views, creates the card adapter
     * and attaches the button and keyboard listeners.
     */
    @Override public void initView(Context context) {
        this.context = (Activity) context;
        // ButterKnife fills the @BindView fields; every view access below depends on it.
        ButterKnife.bind(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        cardRecyclerView.setLayoutManager(linearLayoutManager);
        cardRecyclerView.setHasFixedSize(true);
        // Starts with no data; rightCardSuccess fills it when the card arrives.
        adapter = new CardEditAdapter(this.context, null);
        cardRecyclerView.setAdapter(adapter);
        adapter.setOnPicItemClickListen(this);
        cardRecyclerView.setVisibility(View.GONE);
        saveTv.setOnClickListener(new CardRightView$1(this));
        commitTv.setOnClickListener(new CardRightView$2(this));
        // While the keyboard is open the bottom bar is hidden and the list padding removed; on
        // close both are restored.
        ViewTreeObserver.OnGlobalLayoutListener listener = doMonitorSoftKeyboard(
                cardRecyclerView, new OnSoftKeyBoardListener() {
                    @Override public void hasShow(boolean openOrClose) {
                        if (openOrClose) {
                            if (keyshow) {
                                return;
                            }
                            keyshow = true;
                            rightBottom.setVisibility(GONE);
                            cardRecyclerView.setPadding(0, 0, 0, 0);

                        } else {
                            View view = ((Activity) context).getCurrentFocus();
                            if (view instanceof EditText) {
                                view.clearFocus();
                            }
                            // Restores the bar only while the card is still editable (isVisible,
                            // cleared after a submit) and an open was recorded.
                            if (isVisible && keyshow) {
                                keyshow = false;
                                rightBottom.setVisibility(VISIBLE);
                                // 65 dp of bottom padding comes back with the bar and is dropped
                                // while the keyboard is open.
                                int rightPadding = UiUtil.dp2px(65);
                                cardRecyclerView.setPadding(0, 0, 0, rightPadding);

                            }
                        }
                    }
                });
        ((Activity) context).getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(listener);

    }

    /**
     * Returns a listener that reports keyboard state on every layout pass of the tree it is added
     * to; repeats are not filtered, so the callback must do that.
     */
    public ViewTreeObserver.OnGlobalLayoutListener doMonitorSoftKeyboard( final View rootView, final OnSoftKeyBoardListener listener) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                final Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // With a root height of 1600 px and a visible frame ending at 900, 700 px are
                // hidden, more than 1600/3 = 533, so the keyboard counts as open.
                final int screenHeight = rootView.getRootView().getHeight();
                // 可见区域底部以下超过屏幕高度的三分之一时视为软键盘已弹出
                final boolean open = (screenHeight - r.bottom) > (screenHeight / 3);
                if (listener != null) {
                    listener.hasShow(open);
                }
            }
        };
    }

    /**
     * Expects at least five params in the order operate, exerType, answerAreaUrl, pathFormat,
     * exerId; fewer throw ArrayIndexOutOfBoundsException. commitRevise calls it again with "show"
     * to leave revision mode.
     */
    @Override public void initData(String... params) {
        operate = params[0];
        exerType = params[1];
        answerAreaUrl = params[2];
        pathFormat = params[3];
        exerId = params[4];

        // "edit" in any case shows the editable card; the presenter fetches card data only when
        // exerType is "1", answering through rightCardSuccess.
        if ("edit".equalsIgnoreCase(operate)) {
            webView.setVisibility(GONE);
            cardRecyclerView.setVisibility(VISIBLE);
            presenter = new CardRightPresenter(this, context);
            if ("1".equalsIgnoreCase(exerType)) {
                presenter.requestCardRightData(answerAreaUrl);
            }
            rightBottom.setVisibility(VISIBLE);
        } else {
            // initWebview runs before loadUrl so the "Android" JavaScript interface is registered
            // before the page loads, since WebView injects interfaces on the next page load.
            initWebview();
            webView.setVisibility(VISIBLE);
            cardRecyclerView.setVisibility(GONE);
            rightBottom.setVisibility(GONE);
            webView.loadUrl(answerAreaUrl);
        }
        // The revision editor is hidden in both branches.
        answerLl.setVisibility(GONE);

    }

    /**
     * Called when the split layout changes: MODE_HALF shows the side blocks and uses 8 picture
     * columns, MODE_RIGHT hides them and uses 4; any other mode only stores mode and the picture
     * snapshot.
     */
    @Override public void layoutChange(int mode) {
        this.mode = mode;
        if (picAdapter != null) {
            // Snapshot taken before the adapter is replaced, so pictures and their statuses
            // survive the rebuild.
            data = picAdapter.getData();
        }
        if (mode == BaseExerActivity.MODE_HALF) {
            leftBlock.setVisibility(View.VISIBLE);
            rightBlock.setVisibility(View.VISIBLE);
            if ("edit".equalsIgnoreCase(operate)) {
                adapter.setScreenMode(mode);
            } else {
                // Outside edit mode a revision adapter is rebuilt only while revising, and the
                // item click listener has to be set again on the new adapter.
                if (revisal) {
                    GridLayoutManager manager = new GridLayoutManager(context, 8);
                    answerRecyclerView.setLayoutManager(manager);
                    picAdapter = new ResultPicAdapter(R.layout.kh_pad_im_im_simple_answer_pic, null);
                    answerRecyclerView.setAdapter(picAdapter);
                    picAdapter.setNewData(data);
                    picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            revisalItemClick(adapter, view, position);
                        }
                    });
                }
            }

        } else if (mode == BaseExerActivity.MODE_RIGHT) {
            leftBlock.setVisibility(View.GONE);
            rightBlock.setVisibility(View.GONE);
            if ("edit".equalsIgnoreCase(operate)) {
                adapter.setScreenMode(mode);
            } else {
                if (revisal) {
                    GridLayoutManager manager = new GridLayoutManager(context, 4);
                    answerRecyclerView.setLayoutManager(manager);
                    picAdapter = new ResultPicAdapter(R.layout.kh_pad_im_im_simple_answer_pic, null);
                    answerRecyclerView.setAdapter(picAdapter);
                    picAdapter.setNewData(data);
                    picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            revisalItemClick(adapter, view, position);
                        }
                    });
                }
            }
        }
    }

    interface OnSoftKeyBoardListener {
        /**
         * 是否显示
         */
        void hasShow(boolean show);
    }

    /**
     * Handles picker and camera results; anything other than RESULT_OK with data is ignored. The
     * revision branch calls upload with 0 where the card branch calls compressAndUpload with
     * simpleClickPos. Either adapter is told 0 after compression, 1 after an upload and 2 on an
     * upload error.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> list = new ArrayList<>();
            // The branch follows revisal, not only the code; getPic(boolean, ...) clears revisal
            // so card picks land in the card branch.
            if (revisal) {
                if (requestCode == REQUEST_CODE_REVISAL_CHOOSEPIC) {
                    list = (ArrayList<String>) PicturePick.obtainResult(data);
                } else if (requestCode == REQUEST_CODE_REVISAL_TAKEPIC) {
                    list = (ArrayList) data.getStringArrayListExtra("revisaltakepic");
                }

                // An empty or missing list, from an unknown code or no returned paths, shows
                // "图片地址错误" and uploads nothing.
                if (ValidateUtil.isEmpty(list)) {
                    ToastUtil.showTip(context, "图片地址错误");
                    return;
                }

                CardExerPicUploadUtil.upload(context, pathFormat, list, 0,
                        new CardExerPicUploadUtil.CompressUploadDelegate<Integer>() {
                            @Override
                            public void compressSuccess(ArrayList<String> inputPaths, Integer status) {
                                picAdapter.setPicCallback(inputPaths, 0, status);
                            }

                            @Override
                            public void uploadSuccess(String inputPath, String outputPath, String json, Integer status) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(inputPath);
                                picAdapter.setPicSuccess(list, 1, json, status);
                            }

                            @Override
                            public void uploadError(String inputPath, Integer status) {
                                picAdapter.setReUpload(pathFormat, 2, inputPath, status);
                            }
                        });
            } else {
                if (requestCode == REQUEST_CODE_CHOOSEPIC) {
                    list = (ArrayList<String>) PicturePick.obtainResult(data);
                } else if (requestCode == REQUEST_CODE_TAKEPIC) {
                    list = (ArrayList) data.getStringArrayListExtra("takepic");
                }

                if (ValidateUtil.isEmpty(list)) {
                    ToastUtil.showTip(context, "图片地址错误");
                    return;
                }

                CardExerPicUploadUtil.compressAndUpload(context, pathFormat, list, simpleClickPos,
                        new CardExerPicUploadUtil.CompressUploadDelegate<Integer>() {
                            @Override
                            public void compressSuccess(ArrayList<String> inputPaths, Integer status) {
                                adapter.setPicCallback(inputPaths, 0, status);
                            }

                            @Override
                            public void uploadSuccess(String inputPath, String outputPath, String json, Integer status) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(inputPath);
                                adapter.setPicSuccess(list, 1, json, status);
                            }

                            @Override
                            public void uploadError(String inputPath, Integer status) {
                                adapter.setReUpload(pathFormat, 2, inputPath, status);
                            }
                        });
            }
        }
    }

    /**
     * clickType is used as the position: the last two positions are the gallery and camera tiles,
     * so with 5 items positions 0 to 2 open a preview, 3 the gallery and 4 the camera.
     */
    @Override
    public void picItemClick(BaseQuickAdapter adapter, ArrayList<ResultPicEntity> list, int clickType, int pos) {
        this.simpleClickPos = pos;
        if (clickType < adapter.getItemCount() - 2) {
            ResultPicEntity entity = (ResultPicEntity) adapter.getItem(clickType);
            checkLargePicture(list, entity, clickType);
        } else if (clickType == adapter.getItemCount() - 2) {
            getPic(false, list);
        } else if (clickType == adapter.getItemCount() - 1) {
            getPic(true, list);
        }
    }

    /**
     * 选择图片
     */
    public void getPic(boolean takePhoto, ArrayList<ResultPicEntity> list) {
        // Clearing revisal routes the picker result to the card branch of onActivityResult.
        revisal = false;
        int max = 9;
        if (list != null) {
            // The list includes the two tiles, so 11 - size equals 9 minus pictures: 3 pictures
            // give size 5 and 6 more allowed, 9 pictures give 0 and the tip.
            max = 11 - list.size();
        }
        if (max < 1) {
            ToastUtil.showTip(context, "最多只能上传9张照片");
            return;
        }

        if (takePhoto) {
            PageUtil.startCamera(context, max, REQUEST_CODE_TAKEPIC, "takepic", true);
        } else {
            PicturePick.with(context)
                    .setSpanCount(8)
                    .setMaxCount(max)
                    .setMediaType(1)
                    .pick(REQUEST_CODE_CHOOSEPIC);
        }
    }

    /**
     * Sets backPress so a save started from the dialogs closes the activity on success. In
     * revision mode an unchanged editor closes at once; a changed one offers "去处理"/"强制退出" while
     * pictures are pending, otherwise "保存"/"不保存".
     */
    @Override
    public void onBackPressed() {
        backPress = true;
        if (revisal) {
            if (!isModify()) {
                context.finish();
            }else {
                if (getUploadingNum() > 0) {
                    showUploadFinishDialog("去处理", "强制退出", "温馨提示",
                            "你的答案中有图片正在上传或上传异常，强制退出会导致图片丢失");
                } else {
                    showUploadFinishDialog("保存", "不保存", "退出订正", "退出后是否保存订正更改内容？");
                }
            }

        } else {
            // In card mode an unchanged, or not yet loaded, card closes at once.
            if (isModify()) {
                showSaveDialog();
            } else {
                context.finish();
            }
        }
    }

    /**
     * Counts revision entries whose status is not 1; the two trailing tiles are created with
     * status 1 and so are not counted. Reads picAdapter, so it needs initRevise to have run.
     */
    final int getUploadingNum() {
        int uploadingNum = 0;
        List<ResultPicEntity> data = picAdapter.getData();
        for (ResultPicEntity info : data) {
            if (info.getStatus() != 1) {
                uploadingNum++;
            }
        }
        return uploadingNum;
    }

    /**
     * Set by onBackPressed, cleared by CardRightView$10 and by a failed save while leaving;
     * decides whether a successful save closes the activity.
     */
    boolean backPress = false;

    /**
     * Compares a fresh hash with startMd5. Card mode returns false when there is no baseline or no
     * questions. Revision mode builds the same JSON shape as getReviseMd5, text then every path
     * except the two tiles, so an untouched editor hashes equal; a JSON error counts as a change.
     */
    public boolean isModify() {
        String md5 = null;
        if (!revisal) {
            List<CardEditEntity.CardDetailBean.QuestionsBean> data = adapter.getData();
            if (startMd5 != null && !ValidateUtil.isEmpty(data)) {
                md5 = getQuestionsMd5(data);
                if (startMd5.equalsIgnoreCase(md5)) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        } else {
            Editable text = answerEt.getText();
            List<ResultPicEntity> picData = picAdapter.getData();

            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("stuAnswerContent", TextUtils.isEmpty(text) ? "" : text.toString());
                if (!ValidateUtil.isEmpty(picData)) {
                    JSONArray array = new JSONArray();
                    // The bound size - 2 skips the gallery and camera tiles.
                    for (int i = 0; i < picData.size() - 2; i++) {
                        array.put(picData.get(i).getPath());
                    }
                    object.put("answerImages", array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return true;
            }
            md5 = object == null ? null : MD5Util.encode(object.toString());
            if (startMd5.equalsIgnoreCase(md5)) {
                return false;
            } else {
                return true;
            }

        }


    }

    /**
     * 退出按钮提示语
     */
    public void showSaveDialog() {
        // Card-mode exit prompt: with no questions it just finishes; entries in uploadStatuaMap
        // get the force-exit warning, otherwise "退出" saves through CardRightView$9 and "取消" leaves
        // the page as is.
        List<CardEditEntity.CardDetailBean.QuestionsBean> list = adapter.getData();
        if (ValidateUtil.isEmpty(list)) {
            context.finish();
            return;
        }

        if (!adapter.uploadStatuaMap.isEmpty()) {
            showUploadFinishDialog("去处理", "强制退出", "温馨提示",
                    "你的答案中有图片正在上传或上传异常，强制退出会导致图片丢失");
        } else {
            showUploadFinishDialog("退出", "取消", "退出作业？", "你的作业将被保存，下次可继续做");
        }
    }

    /**
     * Confirm dialog whose buttons act by label, the first through CardRightView$9 and the second
     * through CardRightView$10; an unknown first label saves, an unknown second label only clears
     * backPress.
     */
    public void showUploadFinishDialog(String ok, String cancel, String title, String msg) {
        ToastUtil.showConfirm(context, title, msg, ok, new CardRightView$9(this, ok),
                cancel, new CardRightView$10(this, cancel));
    }

    /**
     * Save (0) or submit (1) entry from the bottom buttons. Pending uploads get a warning whose
     * second button still saves or submits. Save skips an unchanged card; submit opens the time
     * picker with the unanswered count.
     */
    public void showSaveDialog(final int ok) {
        // Reset first because doNum only adds to htmlNum.
        htmlNum = 0;
        final List<CardEditEntity.CardDetailBean.QuestionsBean> data = adapter.getData();
        if (!adapter.uploadStatuaMap.isEmpty()) {
            showUploadFinishDialog("去处理", ok == 0 ? "先保存" : "继续提交", "温馨提示",
                    ok == 0 ? "你的答案中有图片正在上传或上传异常，保存会导致图片丢失"
                            : "你的答案中有图片正在上传或上传异常，继续提交会导致图片丢失");
            return;
        }
        int num = doNum(data);
        // When every question has html content it cannot be answered here, e.g. 4 of 4 gives the
        // PC tip; with no questions 0 equals 0 and the tip shows as well.
        if (htmlNum == data.size()) {
            ToastUtil.showTip(context, "请至PC端答题");
            return;
        }
        if (ok == 0) {
            if (!isModify()) {
                ToastUtil.showTip(context, "已保存");
                return;
            }
            submitRequest(0, "");
        } else {
            // For example 10 questions with num 7 give 3 unanswered.
            int time = data.size() - num;
            ExerTimePickerUtil.padExerTimePicker(context, time, new ExerTimePickerUtil.PadOnClickListen() {
                @Override public void ok(String time) {
                    submitRequest(1, time);
                }
            });

        }
    }

    /**
     * Questions with html content, accumulated by doNum; only showSaveDialog resets it.
     */
    private int htmlNum;

    /**
     * Counts answered questions: one for html content, one for an answered SINGLE_CHOICE,
     * MUlTIPLE_CHOICE or TFNG, and one for an essay with text or images, types compared ignoring
     * case. For [html, SINGLE_CHOICE "A", ESSAY with images only, empty TFNG] it returns 3 and
     * htmlNum grows by 1; a question with both html and an answer adds 2.
     */
    public int doNum(List<CardEditEntity.CardDetailBean.QuestionsBean> data) {
        int num = 0;
        for (int i = 0; i < data.size(); i++) {
            CardEditEntity.CardDetailBean.QuestionsBean questionsBean = data.get(i);
            if (!TextUtils.isEmpty(questionsBean.getHtml())) {
                ++num;
                ++htmlNum;
            }
            String questionType = questionsBean.getQuestionType();
            if ("SINGLE_CHOICE".equalsIgnoreCase(questionType) && !TextUtils.isEmpty(
                    questionsBean.getAnswer())) {
                ++num;
            } else if ("MUlTIPLE_CHOICE".equalsIgnoreCase(questionType) && !TextUtils.isEmpty(
                    questionsBean.getAnswer())) {
                ++num;
            } else if ("TFNG".equalsIgnoreCase(questionType) && !TextUtils.isEmpty(
                    questionsBean.getAnswer())) {
                ++num;
            } else if ("ESSAY_QUESTIONS".equalsIgnoreCase(questionType)) {
                if (!TextUtils.isEmpty(questionsBean.getAnswer())
                || !ValidateUtil.isEmpty(questionsBean.getAnswerImages())) {
                    ++num;
                }
            }
        }
        return num;
    }

    /**
     * Saves (ok 0) or submits (ok 1 with a picked time) the card. answerDtos is built on the
     * calling thread, the request runs on ThreadUtils and the reply is handled in a UiUtil-posted
     * Runnable. With no questions it finishes the activity without sending.
     */
    final void submitRequest(final int ok, final String time) {
        final Dialog saveDialog = ToastUtil.showLoading(context, "正在保存中...");
        //0保存 1提交
        if (ok == 1) {
            type = 2;
        } else {
            type = 1;
        }
        final List<CardEditEntity.CardDetailBean.QuestionsBean> questions = adapter.getData();
        if (ValidateUtil.isEmpty(questions)) {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            context.finish();
            return;
        }
        final JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < questions.size(); i++) {
            try {
                JSONObject json = new JSONObject();
                json.put("id", questions.get(i).getId());
                json.put("questionType", questions.get(i).getQuestionType());
                json.put("answer", questions.get(i).getAnswer());

                List<String> images = questions.get(i).getAnswerImages();
                if (!ValidateUtil.isEmpty(images)) {
                    JSONArray array = new JSONArray();
                    for (int j = 0; j < images.size(); j++) {
                        String path = images.get(j);
                        // Only paths starting with "upload/exer" are sent; other entries are left
                        // out.
                        if (path.startsWith("upload/exer")) {
                            array.put(path);
                        }
                    }
                    json.put("answerImages", array);
                }
                json.put("questionNum", questions.get(i).getQuestionNum());
                json.put("html", questions.get(i).getHtml());

                // Each entry goes in as a JSON string, not as a nested object.
                jsonArray.put(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ThreadUtils.schedule(new Runnable() {

            private JSONObject object;

            @Override public void run() {
                String url = NetstudyUtil.getPage(
                        "/pad/exer/student/cardDetail-questionSubmit.htm");
                try {
                    object = new JSONObject();
                    object.put("Type", type);
                    // spendTime carries the picked time only for submit, type 2.
                    if (2 == type) {
                        object.put("spendTime", time);
                    } else {
                        object.put("spendTime", "");
                    }
                    object.put("exerId", exerId);
                    object.put("answerDtos", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Any exception from the post or from parsing its reply lands in the catch
                    // below.
                    String post = NetstudyHttpUtil.post(url, object, context);
                    final JSONObject json = new JSONObject(post);
                    UiUtil.post(new Runnable() {
                        @Override public void run() {
                            if (saveDialog != null) {
                                saveDialog.dismiss();
                            }
                            if (json == null) {
                                return;
                            }
                            int code = json.optInt("code");
                            String msg = json.optString("msg");
                            // A saved card stays open with the saved state as new baseline unless
                            // leaving by back; a submitted card hides the bottom bar, stops the
                            // keyboard watcher restoring it and clears the baseline.
                            if (code == 200) {
                                if (saveDialog != null) {
                                    saveDialog.dismiss();
                                }
                                if (1 == type) {
                                    if (backPress) {
                                        context.finish();
                                    } else {
                                        startMd5 = getQuestionsMd5(questions);
                                        saveSuccessDialog();
                                    }
                                } else {
                                    rightBottom.setVisibility(GONE);
                                    isVisible = false;
                                    startMd5 = null;
                                    if (commit){
                                        ((BaseExerActivity)context).refreshPage();
                                    }
                                }
                            } else if (code == 10000) {
                                // Code 10000 clears the baseline, reloads through BaseExerActivity
                                // and shows the server message.
                                startMd5 = null;
                                ((BaseExerActivity) context).refreshPage();
                                ToastUtil.showFail(context, json.optString("msg"));
                            } else if (code == 400 && "SUBMIT_OVERTIME".equalsIgnoreCase(msg)) {
                                // A 400 with "SUBMIT_OVERTIME" shows the overtime alert and
                                // reloads the page from its confirm button.
                                startMd5 = null;
                                isVisible = false;
                                ToastUtil.showAlert(context, getResources().getString(
                                        R.string.kh_base_exer_overtime_title),
                                        getResources().getString(
                                                R.string.kh_base_exer_overtime_content), "确定",
                                        new OnClickListener() {
                                            @Override public void onClick(View v) {
                                                ((BaseExerActivity) context).refreshPage();
                                            }
                                        });
                            } else {
                                // Any other code: while leaving, offer "继续答题" or "强制退出" and clear
                                // backPress; otherwise show the server message.
                                if (backPress) {
                                    showUploadFinishDialog("继续答题", "强制退出", "温馨提示", "由于网络原因，你的答案保存失败！");
                                    backPress = false;
                                } else {
                                    ToastUtil.showTip(context, msg);
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    UiUtil.post(new Runnable() {
                        @Override public void run() {
                            if (saveDialog != null) {
                                saveDialog.dismiss();
                                ToastUtil.showTip(context, "请求失败");
                            }
                            // First failure shows only "请求失败", the second also asks to check the
                            // network, the third and later show an error and close the activity.
                            retryCount++;
                            if (retryCount == 2) {
                                ToastUtil.showTip(context, "请检查网络后，再保存");
                            } else if (retryCount >= 3) {
                                ToastUtil.showError(context, "由于网络原因，保存失败");
                                context.finish();
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Builds a canonical JSON array of the questions, empty fields written as "", and returns its
     * MD5, or null for an empty list. Unlike submitRequest it keeps every image path, so any added
     * picture changes the hash; startMd5 and isModify both rely on it, so its fields must match.
     */
    @NonNull private String getQuestionsMd5(List<CardEditEntity.CardDetailBean.QuestionsBean> questions) {
        String md5 = null;
        if(ValidateUtil.isEmpty(questions)) return null;
        JSONArray array = new JSONArray();
        for (int i = 0; i < questions.size(); i++) {
            try {
                JSONObject json = new JSONObject();
                json.put("id", TextUtils.isEmpty(questions.get(i).getId() + "")?"":questions.get(i).getId());
                json.put("questionType", TextUtils.isEmpty(questions.get(i).getQuestionType())? "":questions.get(i).getQuestionType());
                json.put("answer", TextUtils.isEmpty(questions.get(i).getAnswer())?"":questions.get(i).getAnswer());

                List<String> images = questions.get(i).getAnswerImages();
                if (!ValidateUtil.isEmpty(images)) {
                    JSONArray array1 = new JSONArray();
                    for (int j = 0; j < images.size(); j++) {
                        array1.put(images.get(j));
                    }
                    json.put("answerImages", ValidateUtil.isEmpty(array1)?"":array1);
                }
                json.put("questionNum", TextUtils.isEmpty(questions.get(i).getQuestionNum())?"":questions.get(i).getQuestionNum());
                json.put("html", TextUtils.isEmpty(questions.get(i).getHtml())?"":questions.get(i).getHtml());

                array.put(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(ValidateUtil.isEmpty(array)) return md5;
        md5 = MD5Util.encode(array.toString());
        return md5;
    }

    /**
     * Shown after a successful save not started by back; it has only an exit button,
     * CardRightView$13.
     */
    private void saveSuccessDialog() {
        ToastUtil.showConfirm(context, "温馨提示", "保存成功，是否退出练习", "退出",
                new CardRightView$13(this), null, null);
    }

    /**
     * The loading, no-network and redo callbacks take no action in this view.
     */
    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }

    @Override public void showNoNet() {

    }

    @Override public void redo() {

    }

    /**
     * Clearing the baseline makes card-mode isModify report no change; the dialog goes to the
     * activity only when asked.
     */
    @Override
    public void showFaild(boolean isShowDialog, String title, String content) {
        startMd5 = null;
        if (isShowDialog) {
            ((BaseExerActivity) context).showFaild(isShowDialog, title, content);
        }
    }

    /**
     * isSelfUrl from ContextUtil goes to initWebView, and PadWebAppInterface is exposed to page
     * scripts as "Android".
     */
    private void initWebview() {
        boolean isSelfUrl = ContextUtil.getContext().isSelfUrl(answerAreaUrl);
        webView.initWebView(isSelfUrl);
        webView.addJavascriptInterface(new PadWebAppInterface(context, webView, null, this), "Android");
    }

    /**
     * Presenter callback with card data; an empty question list leaves the view untouched. operate
     * and exerId from the reply replace those from initData, isVisible lets the keyboard watcher
     * restore the bar, and the baseline hash is taken after the adapter gets the questions.
     */
    @Override
    public void rightCardSuccess(CardEditEntity entity) {
        List<CardEditEntity.CardDetailBean.QuestionsBean> questions = entity.getCardDetail()
                .getQuestions();
        if (ValidateUtil.isEmpty(questions)) {
            return;
        }
        isVisible = true;
        operate = entity.getCardDetail().getOperate();
        exerId = entity.getCardDetail().getExerId();
        adapter.setInfo(operate, exerId);
        adapter.setNewData(questions);
        if ("edit".equalsIgnoreCase(operate)) {
            if (!TextUtils.isEmpty(entity.getEndMsg())) {
                deadTime.setText(entity.getEndMsg());
            }
        }
        startMd5 = getQuestionsMd5(questions);

    }

    /**
     * Enters revision mode; requestRevise blocks repeat calls until rightReviseSucess clears it,
     * and the presenter is created here when initData made none.
     */
    public void cardCorrect(String exerId) {
        if (requestRevise) {
            return;
        }
        requestRevise = true;

        if (presenter == null) {
            presenter = new CardRightPresenter(this, context);
        }
        String url = NetstudyUtil.getPage("/pad/exer/student/doRevise.htm");
        presenter.requestRevise(url, this.exerId);
    }

    /**
     * True between cardCorrect and the revise reply.
     */
    private boolean requestRevise;
    /**
     * True while the revision editor is active; set by initRevise, cleared by getPic(boolean,
     * ...), by CardRightView$15 and by a 200 from commitRevise.
     */
    boolean revisal;
    /**
     * Expects images and content from rightReviseSucess; it hides the web view, fills the text,
     * sets columns by mode, builds picAdapter and wires the save and submit buttons.
     */
    private void initRevise() {
        webView.setVisibility(GONE);
        answerLl.setVisibility(VISIBLE);
        answerTitle.setText("订正记录");
        answerEt.setHint("输入订正内容或上传图片（最多20张）");
        answerEt.setText(content);
        // Cursor goes after the last character, or to 0 for empty content.
        answerEt.setSelection(TextUtils.isEmpty(content) ? 0 : content.length());

        if (mode == BaseExerActivity.MODE_HALF) {
            GridLayoutManager manager = new GridLayoutManager(context, 8);
            answerRecyclerView.setLayoutManager(manager);

        } else if (mode == BaseExerActivity.MODE_RIGHT) {
            GridLayoutManager manager = new GridLayoutManager(context, 4);
            answerRecyclerView.setLayoutManager(manager);

        }
        picAdapter = new ResultPicAdapter(R.layout.kh_pad_im_im_simple_answer_pic, null);
        answerRecyclerView.setAdapter(picAdapter);
        picAdapter.setNewData(images);
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                revisalItemClick(adapter,view,position);
            }
        });
        cancelTv.setText("保存订正");
        commitRedo.setText("提交订正");
        revisal = true;
        cancelTv.setOnClickListener(new CardRightView$15(this));

        commitRedo.setOnClickListener(new CardRightView$16(this));
    }

    /**
     * Same position layout as picItemClick: before the last two preview, count-2 opens the
     * gallery, count-1 the camera.
     */
    public void revisalItemClick(BaseQuickAdapter adapter, View view, int position) {
        ArrayList<ResultPicEntity> data = (ArrayList<ResultPicEntity>) adapter.getData();
        if (position < adapter.getItemCount() - 2) {
            ResultPicEntity entity = (ResultPicEntity) adapter.getItem(position);
            checkLargePicture(data, entity, position);
        } else if (position == adapter.getItemCount() - 2) {
            getPic(data,false);
        } else if (position == adapter.getItemCount() - 1) {
            getPic(data, true);
        }
    }
    /**
     * Previews only uploaded pictures, mapping the list position to its place among status-1
     * entries: statuses [1, 0, 1, tile, tile] with checkIndex 2 give two urls and index 1.
     */
    private void checkLargePicture(ArrayList<ResultPicEntity> list, ResultPicEntity entity,
                                   int checkIndex) {
        // A picture whose status is not 1 cannot be previewed.
        if (entity.getStatus() != 1) {
            ToastUtil.showError(context, "无法查看此张图片");
            return;
        }

        ArrayList<String> newList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < list.size() - 2; i++) {
            ResultPicEntity info = list.get(i);
            if (info.getStatus() == 1) {
                if (i == checkIndex) {
                    index = newList.size();
                }
                String fullPath = NetstudyUtil.getUploadFileUrl(info.getPath());
                newList.add(fullPath);
            }
        }
        PageUtil.startPreview(context, newList, index);
    }
    /**
     * Revision picks allow 20 pictures in all, at most 9 per pick; with two tiles, 22 - size
     * equals 20 minus pictures, so 15 pictures allow 5, 5 pictures allow 15 capped to 9, and 20
     * show the tip.
     */
    public void getPic(ArrayList<ResultPicEntity> list, boolean takePhoto) {
        int max = 20;
        if (list != null) {
            max = 22 - list.size();
        }
        if (max < 1) {
            ToastUtil.showTip(context, "最多只能上传20张照片");
            return;
        }
        max = max < 9 ? max : 9;
        if (takePhoto) {
            PageUtil.startCamera(context, max, REQUEST_CODE_REVISAL_TAKEPIC, "revisaltakepic", true);
        } else {
            PicturePick.with(context)
                    .setSpanCount(8)
                    .setMaxCount(max)
                    .setMediaType(1)
                    .pick(REQUEST_CODE_REVISAL_CHOOSEPIC);
        }
    }

    /**
     * Presenter reply for the revision. Null clears the request flag and baseline. Otherwise, only
     * while a request is outstanding, it loads saved revise pictures with status 1, appends the
     * gallery and camera tiles, opens the editor and takes the baseline.
     */
    @Override
    public void rightReviseSucess(NoCardRightEntity entity) {
        if (entity == null) {
            requestRevise = false;
            ToastUtil.showError(context, "返回数据为空");
            startMd5 = null;
            return;
        }
        images = new ArrayList<>();
        if (requestRevise) {
            requestRevise = false;
            List<NoCardRightEntity.PicBean> revisePics = entity.getRevisePics();
            if (!ValidateUtil.isEmpty(revisePics)) {
                for (int i = 0; i < revisePics.size(); i++) {
                    images.add(new ResultPicEntity(revisePics.get(i).getFilePath(), 1));
                }
            }
            images.add(new ResultPicEntity("", 1));
            images.add(new ResultPicEntity("", 1));
            content = entity.getStuReviseContent();
            // initRevise must come before getReviseMd5, which reads the picAdapter that initRevise
            // creates.
            initRevise();
            startMd5 = getReviseMd5(content);
        }
    }
    /**
     * Baseline hash for the revision in the shape isModify rebuilds: text, "" when empty, then
     * every path except the two trailing tiles. Returns null if building the JSON fails.
     */
    private String getReviseMd5(String content) {
        List<ResultPicEntity> picData = picAdapter.getData();
        String md5 = null;
        try {
            JSONObject object = new JSONObject();
            object.put("stuAnswerContent", TextUtils.isEmpty(content) ? "" : content);
            if (!ValidateUtil.isEmpty(picData)) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < picData.size() - 2; i++) {
                    array.put(picData.get(i).getPath().toString());
                }
                object.put("answerImages", array);
            }
            md5 = MD5Util.encode(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Sends the revision: "save" in any case gives type 3, anything else type 1. The body is built
     * on the calling thread, the request runs on ThreadUtils and the reply is handled in a
     * UiUtil-posted Runnable.
     */
    public void commitRevise(final String status) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("exerId", exerId);
            json.put("type", "save".equalsIgnoreCase(status)?3:1);
            json.put("stuAnswerContent", TextUtils.isEmpty(answerEt.getText())?"":answerEt.getText().toString());
            json.put("spendTime", "");

            List<ResultPicEntity> data = picAdapter.getData();
            JSONArray array = new JSONArray();
            if (!ValidateUtil.isEmpty(data)) {
                for (int i = 0; i < data.size()-2; i++) {
                    String path = data.get(i).getPath();
                    // Only "upload/exer" paths are sent; fileName is the text after the last
                    // slash, so "upload/exer/x/p.jpg" gives "p.jpg".
                    if (path.startsWith("upload/exer")) {
                        int lastIndex = path.lastIndexOf("/");
                        JSONObject object = new JSONObject();
                        object.put("fileName",path.substring(lastIndex+1));
                        object.put("filePath",path);
                        array.put(object);
                    }
                }
            }
            // The file list is sent as a JSON array string.
            json.put("answerFilesJson", array == null ? "" :array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject finalMap = json;

        final Dialog saveDialog = ToastUtil.showLoading(context, "正在处理中...");

        ThreadUtils.schedule(new Runnable() {
            @Override public void run() {
                String url = NetstudyUtil.getPage("/pad/exer/student/publishRevise.htm");
                try {
                    String post = NetstudyHttpUtil.post(url, finalMap, context);
                    final JSONObject json = new JSONObject(post);
                    UiUtil.post(new Runnable() {
                        @Override public void run() {
                            if (saveDialog != null) {
                                saveDialog.dismiss();
                            }
                            if (json == null) {
                                return;
                            }
                            int code = json.optInt("code");
                            JSONObject data = json.optJSONObject("data");
                            // Any 200 leaves revision mode; status "success" or "hasRevise"
                            // reloads show mode through initData and then follows revisalOperete:
                            // 1 asks whether to exit, 0 finishes, and it is reset to -1.
                            if (code == 200) {
                                revisal = false;
                                if (data != null) {
                                    String status1 = data.optString("status");
                                    if ("success".equalsIgnoreCase(status1) || "hasRevise"
                                            .equalsIgnoreCase(status1)) {
                                        startMd5 = null;
                                        initData("show", exerType, answerAreaUrl, pathFormat, exerId);
                                        if (revisalOperete == 1) {
                                            ToastUtil.showConfirm(context, "温馨提示",
                                                    "保存成功，是否退出订正",
                                                    new OnClickListener() {
                                                        @Override public void onClick(View v) {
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
                    // A failed request only dismisses the loading dialog; no message is shown.
                    e.printStackTrace();
                    UiUtil.post(new Runnable() {
                        @Override public void run() {
                            if (saveDialog != null) {
                                saveDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Action after a successful revise save: -1 none, 0 finish (CardRightView$9 on "保存"), 1 ask
     * whether to exit (CardRightView$15, and CardRightView$10 on "先保存").
     */
    int revisalOperete = -1;
}
