/*
 * Runs a grading screen for student answers that a web page launches. The presenter loads a list
 * of answers; questionNum and picNum then pick one image or text page at a time. Text is shown
 * read-only in a scroll view, while images go into a DoodleView that the teacher can draw on,
 * undo, clear and rotate. Each save writes the drawn bitmap to a local JPEG and queues a
 * DoodleTask in DoodleTaskManager. The presenter's save callbacks then use the shared `operate`
 * field to decide whether to finish, pass a JSON result back to the web page, or move to the next
 * question.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quatenex.netstudy.base.component.doodle.DoodleColor;
import net.quatenex.netstudy.base.component.doodle.DoodleOnTouchGestureListener;
import net.quatenex.netstudy.base.component.doodle.DoodleParams;
import net.quatenex.netstudy.base.component.doodle.DoodlePen;
import net.quatenex.netstudy.base.component.doodle.DoodleShape;
import net.quatenex.netstudy.base.component.doodle.DoodleTouchDetector;
import net.quatenex.netstudy.base.component.doodle.DoodleView;
import net.quatenex.netstudy.base.component.doodle.IDoodleListener;
import net.quatenex.netstudy.base.component.doodle.core.IDoodle;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleColor;
import net.quatenex.netstudy.base.component.doodle.core.IDoodlePen;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleSelectableItem;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleTouchDetector;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.LiuHaiScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.correct.ui.fragment.CorrectFragmentDialog;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.util.CreateExerUtil;
import net.quatenex.netstudy.phone.business.exer.doodle.contract.DoodleContract;
import net.quatenex.netstudy.phone.business.exer.doodle.entity.DoodleAnswerEntity;
import net.quatenex.netstudy.phone.business.exer.doodle.entity.DoodlePathBean;
import net.quatenex.netstudy.phone.business.exer.doodle.presenter.DoodleLoadSingleImagePresenter;
import net.quatenex.netstudy.phone.business.exer.doodle.presenter.DoodlePresenter;
import net.quatenex.netstudy.phone.business.exer.doodle.presenter.DoodleTask;
import net.quatenex.netstudy.phone.business.exer.doodle.presenter.DoodleTaskManager;
import net.quatenex.netstudy.phone.business.exer.doodle.util.DooleImageDownloadUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view for load and save results and as the callback for its own
 * canvas's undo state. onClick branches on the clicked view's id, and most actions end in
 * saveDoodle, either directly or through mDoodle.save().
 */
public class NewDoodleActivity extends BaseActivity<DoodlePresenter> implements DoodleContract.View, View.OnClickListener, DoodleView.DoodleCallback {

    public static final int LARGE_PEN_SIZE = 3;
    public static final int MID_PEN_SIZE = 2;
    public static final int SMALL_PEN_SIZE = 1;
    public static final String TAG = "Doodle";
    @BindView(R.id.guide_ll)
    LinearLayout guideLl;
    @BindView(R.id.head_rl)
    RelativeLayout headRl;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.do_setting_panel)
    LinearLayout mSettingsPanel;
    /**
     * 绘图面板;
     */
    @BindView(R.id.fl_mtu_canvas)
    FrameLayout mFrameLayout;
    @BindView(R.id.btn_rotate)
    ImageView mDoodleBtnRotate;
    @BindView(R.id.btn_pen_hand)
    ImageView pen;
    @BindView(R.id.btn_undo)
    ImageView undo;
    @BindView(R.id.btn_clear)
    ImageView clear;
    /**
     * Doodle View;
     */
    private DoodleView mDoodleView;
    /**
     * Always assigned together with mDoodleView, so both refer to the same wrapper. It stays null
     * until the first image has loaded, which is why most handlers check it before use.
     */
    IDoodle mDoodle;
    /**
     * 画笔选项;
     */
    @BindView(R.id.red_dio)
    ImageView red;
    @BindView(R.id.yellow_dio)
    ImageView yellow;
    @BindView(R.id.blue_dio)
    ImageView blue;
    @BindView(R.id.small_pen)
    ImageView smallPen;
    @BindView(R.id.mid_pen)
    ImageView midPen;
    @BindView(R.id.large_pen)
    ImageView largePen;

    @BindView(R.id.score_tv)
    TextView scoreTv;
    @BindView(R.id.red_rl)
    RelativeLayout redRl;
    @BindView(R.id.yellow_rl)
    RelativeLayout yellowRl;
    @BindView(R.id.blue_rl)
    RelativeLayout blueRl;
    @BindView(R.id.small_rl)
    RelativeLayout smallRl;
    @BindView(R.id.mid_rl)
    RelativeLayout midRl;
    @BindView(R.id.large_rl)
    RelativeLayout largeRl;
    @BindView(R.id.pop_ll)
    LinearLayout popLl;
    @BindView(R.id.page_num_tv)
    TextView pageNumTv;
    @BindView(R.id.pre_page_iv)
    ImageView prePageIv;
    @BindView(R.id.next_page_iv)
    ImageView nextPageIv;
    @BindView(R.id.pic_num_ll)
    LinearLayout picNumLl;
    /**
     * 画笔尺寸;
     */
    private Map<IDoodlePen, Float> mPenSizeMap = new HashMap<>();
    /**
     * 默认选择颜色索引;
     */
    private int selectedColorPos = 0;

    /**
     * 默认选择画笔大小索引;
     */
    private int selectedPenSizePos = 0;
    /**
     * true: 已有批阅后的本地图片，可以清空批注
     */
    private boolean canClear = false;
    /**
     * 页面webview地址
     */
    private String url;
    /**
     * These are static so startActivity can hand the page's callback name and web view to the new
     * instance without the Intent. Each launch overwrites them, so they hold the values from the
     * most recent launch.
     */
    private static String fn;
    private static BaseWebView webView;
    private List<DoodleAnswerEntity.AnswersBean> beanList = new ArrayList<>();
    /**
     * questionNum indexes beanList. picNum indexes the current question's images list and is reset
     * to 0 whenever another question starts.
     */
    private int questionNum = 0;
    private int picNum = 0;
    /**
     * Set from images.size() only when the question has images; initChangePic and the next-page
     * check use it.
     */
    private int picTotalNum;
    private DoodleAnswerEntity.AnswersBean.ImagesBean imagesBean;
    private String picId;
    private String exerId;
    @Nullable
    private String answerId;
    private String homeWorkId;
    /**
     * Becomes the third flag of `type` when a scoring dialog is confirmed, and is sent to the card
     * dialog as showTip.
     */
    boolean isLastAnswer;
    private List<DoodleAnswerEntity.AnswersBean.ImagesBean> images;
    /**
     * Holds either "text" or "image". saveDoodle and the save paths check it before touching
     * mDoodle, because a text page leaves the previous canvas object in place.
     */
    String curDoodleType;//当前操作的试题是text还是image

    /**
     * This field is static, so the params and the paint unit size set in initView are kept across
     * every instance of this activity.
     */
    private static DoodleParams mDoodleParams = new DoodleParams();
    private Dialog loading;
    private int rotateNum = 0;
    String mImagePath;
    /**
     * Counts saveDoodle calls since the last list load (getAnswerCorrectImageSuccess resets it).
     * The back and score handlers check it to decide whether earlier queued saves still need
     * flushing with taskManager.submit(null, true).
     */
    private int saveNum;
    private String textPath;
    /**
     * The same map is handed to both presenters and is keyed by image file path. init reads an
     * entry to decide canClear, and saveDoodle writes the local paths of the annotated copy into
     * it.
     */
    private ConcurrentHashMap<String, DoodlePathBean> mImagePathMap = new ConcurrentHashMap<>();//存储获取到的图片信息
    /**
     * 批阅图片时，手指事件监听器
     */
    private DoodleOnTouchGestureListener mTouchGestureListener;
    /**
     * Set to half the canvas unit size in initDoodle's onReady. Pen widths are dp values
     * multiplied by it, and initOriginPic reuses whatever value the last initDoodle left here.
     */
    private float unitSize;
    /**
     * 是否单题批阅状态;true批阅单题，false批阅整个作业
     */
    private Boolean singleDoodle;
    String remarks;
    String score;
    private Float questionScore;
    /**
     * Three flags separated by "|". The first is 1 when canvas edits are being saved and is forced
     * to 0 for text pages or when no canvas exists. The second is 1 only for saves made from the
     * scoring dialogs. The third is 1 only when those dialogs run for the last answer.
     */
    String type;
    /**
     * Set when the teacher confirms clearing. When loadSingleImage succeeds it sees this flag,
     * rebuilds the page through initOriginPic instead of initDoodle, and resets the flag. The back
     * handler counts it as an edit.
     */
    boolean clearOperate;
    /**
     * Becomes true on drawing (canUndo true), on undo, on clearing, and on a rotation that is not
     * a multiple of four presses. It is reset when a new page loads, when undo empties the
     * history, or when an image load fails.
     */
    boolean hasOperate;
    /**
     * A loading dialog shown while a save is pending; both save callbacks dismiss it.
     */
    Dialog sublimLoading;
    private String answerMode;
    private DoodleTaskManager taskManager;
    Activity context;
    private DoodleLoadSingleImagePresenter mSingleImagePresenter;
    /**
     * Holds the time stamp of the newest image request. Each load callback keeps its own copy and
     * drops results that belong to an older request.
     */
    private long loadSingleImageRequestId;
    private ValueAnimator mRotateAnimator;
    private AlphaAnimation mViewShowAnimation;
    private AlphaAnimation mViewHideAnimation;
    private String imageIndex;
    /**
     * Holds "", "back", "finish" or "submit". doAnswerCorrectSaveSuccess branches on it, and
     * saveDoodle passes isRemark true only when it is non-blank.
     */
    private String operate;
    /**
     * The chosen pen colour as an int. setPen applies it whenever the brush is selected, and
     * initOriginPic applies it after a clear.
     */
    private int selectColorRes;
    private Drawable whiteShape, grayShape, redDio, yellowDio, blueDio;
    /**
     * True only until the first list response arrives. On that first response imageIndex is
     * honoured and the "all done" alert is skipped even if the url is blank.
     */
    private boolean isFirstEnter;
    @Nullable
    private Runnable mHideDelayRunnable, mShowDelayRunnable;

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_black)
                .fitsSystemWindows(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_new_doodle_layout;
    }

    @Override
    protected void initPresenter() {
        // Both presenters get one shared map, so paths cached during loading are visible to init
        // and saveDoodle.
        mPresenter = new DoodlePresenter(this, mImagePathMap);
        mSingleImagePresenter = new DoodleLoadSingleImagePresenter(mImagePathMap);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * The url travels as an Intent extra, and initView reads answerMode, imageIndex and isSingle
     * from its query parameters.
     */
    public static void startActivity(Context context, String url, String fn, BaseWebView webView) {
        NewDoodleActivity.fn = fn;
        NewDoodleActivity.webView = webView;
        Intent intent = new Intent(context, NewDoodleActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        context = this;
        isFirstEnter = true;
        url = getIntent().getStringExtra("url");
        answerMode = UrlUtil.getParamByKey("answerMode", url);
        imageIndex = UrlUtil.getParamByKey("imageIndex", url);
        String isSingle = UrlUtil.getParamByKey("isSingle", url);
        // Boolean.parseBoolean gives true only for "true", ignoring case; any other value, null
        // included, selects whole-homework mode.
        singleDoodle = Boolean.parseBoolean(isSingle);
        //解决刘海屏，底部模拟栏问题
        LiuHaiScreenUtil.isImmersion(this);
        LiuHaiScreenUtil.getPhoneNotchSize(this);

        // The default colour matches selectedColorPos 0, the first colour option.
        selectColorRes = Color.parseColor("#fb0000");
        // Single-question mode offers a plain done button. Whole-homework mode opens a scoring
        // dialog from the same button, as the score_tv branch of onClick shows.
        if (singleDoodle) {
            scoreTv.setText("完成");
        } else {
            scoreTv.setText("评分");
        }
        //标识是否需要提示一次;
        if (DataUtil.getData("doodleFirst") == null)
            guideLl.setVisibility(View.VISIBLE);

        //初始化配置
        boolean mIsFullScreen = mDoodleParams.mIsFullScreen;
        mDoodleParams.mPaintUnitSize = 6f;

        taskManager = new DoodleTaskManager(this);
    }

    @Override
    protected void initData() {
        // On the first run url comes from the Intent. Later reloads, from a finished submit or a
        // retry, use the url returned by the last response.
        mPresenter.getAnswerCorrectImage(NetstudyUtil.getPage(url));
    }

    @Override
    public void getAnswerCorrectImageSuccess(DoodleAnswerEntity answerEntity) {
        beanList = answerEntity.getAnswers();
        url = answerEntity.getUrl();
        // Earlier saves were part of the previous list, so the count starts again.
        saveNum = 0;
        if (!isFirstEnter && ValidateUtil.isBlank(url)) {
            ToastUtil.showAlert(context, null, "图片批阅完了，老师辛苦啦！", "返回学生列表", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            if (isFirstEnter) {
                // Only the first load uses imageIndex. For example, imageIndex "2" opens the third
                // image of the first question, while later loads start at image 0.
                picNum = ValidateUtil.isBlank(imageIndex) ? 0 : Integer.parseInt(imageIndex);
            } else {
                picNum = 0;
            }
            isFirstEnter = false;
            if (ValidateUtil.isEmpty(beanList)) {
                ToastUtil.showFail(context, "作业图片为空！");
            } else {
                // questionNum always restarts at 0 for a new list, so it stays in range for
                // beanList.
                questionNum = 0;
                initSingleDoodle();
            }
        }
    }

    /**
     * Loads page picNum of question questionNum and resets the rotation and edit state. A question
     * without images is skipped by recursing to the next one until a question has images or the
     * list runs out.
     */
    private void initSingleDoodle() {
        rotateNum = 0;
        hasOperate = false;
        // Requires beanList to be non-empty and questionNum to be within its size; every caller
        // checks one or the other first.
        DoodleAnswerEntity.AnswersBean answersBean = beanList.get(questionNum);
        String title = answersBean.getTitle();
        name.setText(title);
        questionScore = answersBean.getQuestionScore();
        exerId = answersBean.getExerId();
        answerId = answersBean.getAnswerId();
        homeWorkId = answersBean.getHomeWorkId();
        isLastAnswer = answersBean.isIsLastAnswer();
        images = answersBean.getContents();
        if (ValidateUtil.isEmpty(images)) {
            /**
             *  如果图片内容为空，进入下一道题目的初始化
             */
            operate = "";
            picNum = 0;
            score = "";
            type = "";
            remarks = "";
            // For example, with three questions where question 1 has no images, the call moves on
            // to question 2. If the last question is empty, only a toast is shown.
            if (questionNum < beanList.size() - 1) {
                questionNum++;
                initSingleDoodle();
            } else {
                ToastUtil.showFail(context, "作业图片为空！");
            }
        } else {
            //当前题目总页数
            picTotalNum = images.size();
            //当前加载的页码图片
            imagesBean = images.get(picNum);
            picId = imagesBean.getId();
            mImagePath = imagesBean.getFilePath();
            textPath = imagesBean.getTextPath();
            String text = imagesBean.getText();
            // Inline text takes priority, then a remote text file named by textPath, and only
            // otherwise the image at mImagePath.
            if (!ValidateUtil.isBlank(text)) {
                curDoodleType = "text";
                initTextDoodle(text);
            } else {
                if (ValidateUtil.isBlank(textPath)) {
                    curDoodleType = "image";
                    loadSingleImage("doodle", mImagePath);
                } else {
                    loadText(textPath);
                    curDoodleType = "text";
                }
            }
        }
    }

    /**
     * Fetches the upload URL for textPath through ThreadUtils and shows the result through
     * UiUtil.runInMainThread. Any exception shows the retry view with type "text", whose retry
     * calls loadText again with the current textPath field.
     */
    private void loadText(final String textPath) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = NetstudyUtil.getUploadFileUrl(textPath);
                    final String string = NetstudyHttpUtil.getString(url, NewDoodleActivity.this);
                    UiUtil.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            initTextDoodle(string);
                        }
                    });
                } catch (Exception e) {
                    UiUtil.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showRetryView("text");
                        }
                    });
                }
            }
        });
    }

    /**
     * A text page cannot be drawn on, so rotate, clear, pen and undo are disabled with their
     * inactive icons and the canvas area is replaced by a dark scroll view holding the text.
     * scoreTv is left enabled, and mDoodle keeps its previous value.
     */
    private void initTextDoodle(String text) {
        initChangePic();
        mDoodleBtnRotate.setEnabled(false);
        clear.setEnabled(false);
        pen.setEnabled(false);
        undo.setEnabled(false);
        clearOperate = false;
        mDoodleBtnRotate.setImageResource(R.drawable.kh_base_doodle_rotate_invilid);
        pen.setImageResource(R.drawable.kh_base_doodle_brush_invalid);
        undo.setImageResource(R.drawable.kh_phone_undo_invalid);
        clear.setImageResource(R.drawable.kh_phone_doodle_clear_invalid);
        mFrameLayout.removeAllViews();
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setBackgroundColor(Color.parseColor("#333333"));
        TextView textView = new TextView(this);
        textView.setPadding(UiUtil.dp2px(15), UiUtil.dp2px(20), UiUtil.dp2px(15), UiUtil.dp2px(15));
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(textView);
        mFrameLayout.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * With one image the pager is hidden. Otherwise, for example, picNum 0 of 3 shows "1/3" with a
     * gray previous arrow, and picNum 2 shows a gray next arrow.
     */
    private void initChangePic() {
        if (picTotalNum == 1) {
            picNumLl.setVisibility(View.GONE);
        } else {
            picNumLl.setVisibility(View.VISIBLE);
            pageNumTv.setText((picNum + 1) + "/" + picTotalNum);
            prePageIv.setImageResource(picNum == 0 ? R.drawable.kh_base_back_left_gray : R.drawable.kh_base_shape_left_back_white_red);
            nextPageIv.setImageResource(picNum == picTotalNum - 1 ? R.drawable.kh_base_back_right_gray : R.drawable.kh_base_shape_right_back_white_red);
        }
    }

    @Override
    public void getAnswerCorrectImageFail(String msg) {
        showRetryView("getPicList");
    }

    @Override
    public void doAnswerCorrectSaveSuccess(String json) {
        if (isFinishing())
            return;
        if (sublimLoading != null && sublimLoading.isShowing())
            sublimLoading.dismiss();
        if ("back".equals(operate)) {//点击返回直接提交
            finish();
        } else if ("finish".equalsIgnoreCase(operate)) {//批阅完点击完成，组织数据传递给H5，然后关闭当前页面
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray();
                for (int i = 0; i < images.size(); i++) {
                    JSONObject object = new JSONObject();
                    DoodleAnswerEntity.AnswersBean.ImagesBean imagesBean = images.get(i);
                    object.put("id", imagesBean.getId());
                    object.put("newFilePath", imagesBean.getNewFilePath());
                    // localPath is sent as a fixed prefix followed by the saved local file path.
                    object.put("localPath", "https://netstudy/" + imagesBean.getLocalNewFilePath());
                    jsonArray.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray == null) {
                finish();
            } else {
                // Calls the web page function stored in fn with the JSON array passed as a quoted
                // string literal, e.g. fn("[{\"id\":...}]").
                WebViewUtil.runJavascript(webView, fn + "(" + JSONObject.quote(jsonArray.toString()) + ")");
                finish();
            }
        } else if ("submit".equals(operate)) {//提交进入下一页批阅
            // On "submit" the per-answer fields are reset and grading moves to the next question.
            // After the last question it reloads through initData, which either shows the done
            // alert for a blank url or starts over at question 0 of the new list.
            undo.setEnabled(false);
            operate = "";
            picNum = 0;
            score = "";
            type = "";
            remarks = "";
            if (questionNum < beanList.size() - 1) {
                questionNum++;
                initSingleDoodle();
            } else {
                initData();
            }
        }
    }

    @Override
    public void doAnswerCorrectSaveFail(String json) {
        if (!isFinishing() && sublimLoading != null && sublimLoading.isShowing())
            sublimLoading.dismiss();
        if ("back".equals(operate)) {
            ToastUtil.showConfirm(context, null, "作业批阅保存失败，强制退出将批阅丢失", "保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.doodle_btn_back).performClick();
                }
            }, "继续退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            ToastUtil.showFail(context, "提交失败");
        }
    }

    /**
     * 批阅图片;
     *
     * @param bitmap
     */
    private void initDoodle(Bitmap bitmap) {
        // Controls are disabled first and only re-enabled by init, so a null bitmap leaves every
        // control off and shows a toast.
        initChangePic();
        mDoodleBtnRotate.setEnabled(false);
        clear.setEnabled(false);
        pen.setEnabled(false);
        undo.setEnabled(false);
        scoreTv.setEnabled(false);
        clearOperate = false;
        if (bitmap == null) {
            ToastUtil.showFail(this, "图片加载失败！！");
            return;
        }
        // The old canvas is cleared and removed before its replacement is built, so only one
        // DoodleView sits in the frame.
        if (mDoodle != null)
            mDoodle.clear();
        mFrameLayout.removeAllViews();

        mDoodle = mDoodleView = new DoodelViewWrapper(this, bitmap,
                new IDoodleListener() {

                    @Override
                    public void onSaved(IDoodle doodle, Bitmap bitmap, final Runnable callback) {
                        saveDoodle(bitmap);
                    }

                    @Override
                    public void onReady(IDoodle doodle) {
                        if (loading != null)
                            loading.dismiss();
                        // Pen width is 1, 2 or 3 dp, chosen by selectedPenSizePos, multiplied by
                        // unitSize. For example, at density 3 with a unit size of 4, the middle
                        // pen is 6 px times 2, which is 12.
                        unitSize = mDoodle.getUnitSize() / 2;
                        int penSize = selectedPenSizePos == 0 ? UiUtil.dp2px(1) : selectedPenSizePos == 1 ? UiUtil.dp2px(2) : UiUtil.dp2px(3);
                        mDoodle.setSize(penSize * unitSize);
                        mDoodle.setPen(DoodlePen.BRUSH);
                        mDoodle.setShape(DoodleShape.HAND_WRITE);
                        // Records the brush width so that the setPen override can restore it when
                        // the brush is chosen again.
                        mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
                    }
                }, null);
        init();
    }

    /**
     * Runs after each new wrapper is built. It re-enables the controls, sets canClear from the
     * path map, wires the touch detector, adds the view, applies the scale limits, builds the
     * palette drawables, and reapplies the saved size and colour choices.
     */
    protected void init() {
        operate = "";
        mDoodleBtnRotate.setEnabled(true);
        clear.setEnabled(true);
        pen.setEnabled(true);
        undo.setEnabled(true);
        scoreTv.setEnabled(true);
        mDoodleBtnRotate.setImageResource(R.drawable.kh_phone_doodle_rotate);
        undo.setImageResource(R.drawable.kh_phone_undo_invalid);
        // canClear is true when this image's map entry reports through isLocalNewFilePath() that a
        // locally annotated copy exists. In that case the clear icon stays active even with no new
        // strokes.
        if (mImagePathMap.get(mImagePath) != null && mImagePathMap.get(mImagePath).isLocalNewFilePath()) {
            canClear = true;
        } else {
            canClear = false;
        }
        if (canClear) {
            clear.setImageResource(R.drawable.kh_phone_doodle_clear_selector);
        } else {
            clear.setImageResource(R.drawable.kh_phone_doodle_clear_invalid);
        }
        // Neither selection callback does anything in this activity.
        mTouchGestureListener = new DoodleOnTouchGestureListener(mDoodleView,
                new DoodleOnTouchGestureListener.ISelectionListener() {

                    @Override
                    public void onSelectedItem(IDoodle doodle,
                                               IDoodleSelectableItem selectableItem, boolean selected) {
                    }

                    @Override
                    public void onCreateSelectableItem(IDoodle doodle, float x, float y) {
                    }
                });

        DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(),
                mTouchGestureListener);
        mDoodleView.setDefaultTouchDetector(detector);
        mDoodle.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);
        mFrameLayout.addView(mDoodleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mDoodle.setDoodleMinScale(mDoodleParams.mMinScale);
        mDoodle.setDoodleMaxScale(mDoodleParams.mMaxScale);

        // Returning false lets the DoodleView still handle the touch. A down press closes the pen
        // popup only when mChangePanelVisibilityDelay is positive.
        mDoodleView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mDoodleParams.mChangePanelVisibilityDelay > 0
                        && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    hidePopView();
                }
                return false;
            }
        });
        // Registers this activity so canUndo reports changes in the undo history.
        mDoodleView.addDoodleCallback(this);

        // Fades lasting 150 ms, used by showView and hideView.
        mViewShowAnimation = new AlphaAnimation(0f, 1f);
        mViewShowAnimation.setDuration(150);
        mViewHideAnimation = new AlphaAnimation(1f, 0f);
        mViewHideAnimation.setDuration(150);
        // whiteShape and grayShape are 30 by 30 px rounded squares and serve as the backgrounds of
        // unselected and selected options; grayShape adds a 2 px border. The 26 px swatches fill
        // the colour options, and the 10 px dots with radius 5 show the current colour on the size
        // options.
        whiteShape = createShapeDrawable(Color.parseColor("#ffffff"), Color.parseColor("#959595"), 0, 30, 30, GradientDrawable.RECTANGLE, 2);
        grayShape = createShapeDrawable(Color.parseColor("#ffffff"), Color.parseColor("#959595"), 2, 30, 30, GradientDrawable.RECTANGLE, 2);
        Drawable red = createShapeDrawable(Color.parseColor("#fb0000"), Color.parseColor("#fb0000"), 0, 26, 26, GradientDrawable.RECTANGLE, 2);
        Drawable yellow = createShapeDrawable(Color.parseColor("#fddf16"), Color.parseColor("#fddf16"), 0, 26, 26, GradientDrawable.RECTANGLE, 2);
        Drawable blue = createShapeDrawable(Color.parseColor("#0072ff"), Color.parseColor("#0072ff"), 0, 26, 26, GradientDrawable.RECTANGLE, 2);
        redDio = createShapeDrawable(Color.parseColor("#fb0000"), Color.parseColor("#fb0000"), 0, 10, 10, GradientDrawable.RECTANGLE, 5);
        yellowDio = createShapeDrawable(Color.parseColor("#fddf16"), Color.parseColor("#fddf16"), 0, 10, 10, GradientDrawable.RECTANGLE, 5);
        blueDio = createShapeDrawable(Color.parseColor("#0072ff"), Color.parseColor("#0072ff"), 0, 10, 10, GradientDrawable.RECTANGLE, 5);
        smallRl.setOnClickListener(this);
        midRl.setOnClickListener(this);
        largeRl.setOnClickListener(this);
        redRl.setOnClickListener(this);
        yellowRl.setOnClickListener(this);
        blueRl.setOnClickListener(this);
        // init runs once per canvas, so the earlier choices are applied again here. colorClicked
        // sets mDoodle's colour, so it must run after mDoodle has been assigned.
        changeSizeBg(selectedPenSizePos, whiteShape, grayShape);
        colorClicked(selectedColorPos);
        this.red.setImageDrawable(red);
        this.yellow.setImageDrawable(yellow);
        this.blue.setImageDrawable(blue);
    }

    /**
     * Exactly the option at colorPosition (0 to 2) gets the gray background, and the others get
     * the white one.
     */
    private void changeColorBg(int colorPosition, Drawable white, Drawable gray) {
        redRl.setBackgroundDrawable(colorPosition == 0 ? gray : white);
        yellowRl.setBackgroundDrawable(colorPosition == 1 ? gray : white);
        blueRl.setBackgroundDrawable(colorPosition == 2 ? gray : white);
    }

    private void changeSizeBg(int sizePosition, Drawable white, Drawable gray) {
        smallRl.setBackgroundDrawable(sizePosition == 0 ? gray : white);
        midRl.setBackgroundDrawable(sizePosition == 1 ? gray : white);
        largeRl.setBackgroundDrawable(sizePosition == 2 ? gray : white);
    }

    /**
     * The size is applied only when both sides are positive, and the stroke only when its width is
     * positive. whiteShape, for example, passes a stroke of 0 and so has no border.
     */
    private Drawable createShapeDrawable(@ColorInt int solidColor, @ColorInt int strokeColor, int strokeWidth, int width, int height, int mode, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(solidColor);
        if (width > 0 && height > 0)
            gradientDrawable.setSize(width, height);
        if (strokeWidth > 0)
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setShape(mode);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }


    /**
     * 保存批阅操作之后的图片，保存到本地之后上传到服务器。
     * 提交批阅数据到服务器
     *
     * @param bitmap
     */
    final void saveDoodle(Bitmap bitmap) {
        File file;
        String newPath = "";
        saveNum++;
        if ("text".equalsIgnoreCase(curDoodleType)) {
            // For example, "1|1|0" becomes "0|1|0". substring(1) keeps everything from the first
            // "|" onward.
            type = "0" + type.substring(1);
            DoodleTask task = new DoodleTask(this, type, null, picId, exerId, homeWorkId,
                    answerId, score, answerMode, remarks, "", "");
            // Page changes through pre and next clear operate first, so their saves submit with
            // isRemark false.
            boolean isRemark = !ValidateUtil.isBlank(operate);
            taskManager.submit(task, isRemark);
            return;
        }
        if (mDoodle != null) {
            // 文件夹是否存在，如果不存在就创建
            String dirPath = FileUtil.BASE_DIR + "/temp/doodle/savedoodle/";
            File dirFile = new File(dirPath);
            if (!dirFile.exists())
                dirFile.mkdirs();
            // For example, the image path "a/b/c.png" gives the file "a_b_c_jpg" inside dirPath.
            // The extension is dropped and every "/" becomes "_".
            file = new File(dirPath + mImagePath.substring(0, mImagePath.lastIndexOf(".")).replace("/", "_") + "_jpg");
            // If writing fails, the method returns before any task is submitted, although saveNum
            // has already been incremented.
            if (!ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, false)) {
                ToastUtil.showFail(this, "保存失败！");
                return;
            }
            int index = mImagePath.lastIndexOf(".");
            // For example, "a/b/c.png" saved at time t becomes "a/b/c_new_t.png", so every save
            // gets a distinct remote name.
            newPath = mImagePath.substring(0, index) + "_new_" + System.currentTimeMillis() + mImagePath.substring(index);
            DoodleAnswerEntity.AnswersBean.ImagesBean bean = images.get(picNum);
            bean.setId(picId);
            bean.setNewFilePath(newPath);
            bean.setLocalNewFilePath(dirPath + mImagePath.substring(0, mImagePath.lastIndexOf(".")).replace("/", "_") + "_jpg");
            //批阅后的本地路径缓存在map中
            mImagePathMap.get(mImagePath).setLocalNewFilePath(dirPath + mImagePath.substring(0, mImagePath.lastIndexOf(".")).replace("/", "_") + "_jpg");
            mImagePathMap.get(mImagePath).setLocalPath(dirPath + mImagePath.substring(0, mImagePath.lastIndexOf(".")).replace("/", "_") + "_jpg");
        } else {
            // With no canvas there is no file to send, and newPath stays "".
            file = null;
        }
        DoodleTask task = new DoodleTask(this, type, file, picId, exerId, homeWorkId, answerId,
                score, answerMode, remarks, newPath, mImagePath);
        boolean isRemark = !ValidateUtil.isBlank(operate);
        taskManager.submit(task, isRemark);
    }

    /**
     * 按下时若不在画笔弹窗和画笔按钮内，则隐藏画笔弹窗
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !CreateExerUtil.isTouchPointInView(popLl, ev)
                && !CreateExerUtil.isTouchPointInView(pen, ev)) {
            hidePopView();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (v.getId() == R.id.guide_ll) {
            DataUtil.setData("doodleFirst", "yes");
            guideLl.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_pen_hand) {//画笔模式
            // Re-selects the brush, which reapplies the chosen colour through setPen, and toggles
            // the size and colour popup.
            if (mDoodle == null)
                return;
            mDoodle.setPen(DoodlePen.BRUSH);
            if (popLl.getVisibility() == View.VISIBLE)
                popLl.setVisibility(View.GONE);
            else
                popLl.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_undo) {//撤销
            undoDoodle();
        } else if (v.getId() == R.id.btn_clear) {//清空
            clearDoodle();
        } else if (v.getId() == R.id.doodle_btn_finish) {//完成
            // Without a canvas it saves with the first flag forced to 0. With a canvas,
            // mDoodle.save() hands the rendered bitmap to onSaved, which calls saveDoodle. pre and
            // next also reach here through performClick.
            if (mDoodle == null) {
                type = "0" + type.substring(1);
                saveDoodle(null);
            } else {
                mDoodle.save();
            }
        } else if (v.getId() == R.id.doodle_btn_back) {//返回
            if (clearOperate)
                hasOperate = true;
            // When nothing is new but earlier saves exist, submit(null, true) adds no task and
            // operate "back" makes the success callback finish. When there are edits, they are
            // saved first with type "1|0|0".
            if (hasOperate || saveNum > 0) {
                sublimLoading = ToastUtil.showLoading(context, "保存中...");
                if (!hasOperate && saveNum > 0) {
                    operate = "back";
                    taskManager.submit(null, true);
                } else {
                    type = "1|0|0";
                    operate = "back";
                    if ("text".equalsIgnoreCase(curDoodleType))
                        saveDoodle(null);
                    else {
                        if (mDoodle == null) {
                            type = "0" + type.substring(1);
                            saveDoodle(null);
                        } else {
                            mDoodle.save();
                        }
                    }
                }
            } else {
                // Without edits or earlier saves, the screen closes without a request.
                finish();
            }
        } else if (v.getId() == R.id.doodle_btn_rotate) {//旋转
            if (mDoodle == null)
                return;
            // Each press turns the image by 90 degrees, so every fourth press returns it to its
            // start. Such a press does not set hasOperate, though an earlier press may already
            // have set it.
            rotateNum++;
            rotatePic();
            if (rotateNum % 4 != 0)
                hasOperate = true;
        } else if (v.getId() == R.id.pre) {
            // Edits on the current page are saved through the finish button before picNum changes.
            // Clearing operate first makes that save a plain one rather than a back or final one.
            operate = "";
            if (picNum == 0) return;
            if (hasOperate) {
                type = "1|0|0";
                findViewById(R.id.doodle_btn_finish).performClick();
            }
            picNum--;
            initSingleDoodle();
        } else if (v.getId() == R.id.next) {
            operate = "";
            if (picNum == picTotalNum - 1) return;
            if (hasOperate) {
                type = "1|0|0";
                findViewById(R.id.doodle_btn_finish).performClick();
            }
            picNum++;
            initSingleDoodle();
        } else if (v.getId() == R.id.score_tv) {//评分
            // In single mode the outcome depends on the state. With edits, they are saved as
            // "1|0|0" under a loading dialog. With only earlier saves, the queue is flushed. With
            // neither, the screen just closes. Each save path ends in the "finish" branch of the
            // success callback.
            operate = "finish";
            if (singleDoodle) {
                if (hasOperate || saveNum > 0) {
                    if (hasOperate) {
                        type = "1|0|0";
                        if (mDoodle == null) {
                            type = "0" + type.substring(1);
                            saveDoodle(null);
                        } else {
                            mDoodle.save();
                        }
                        sublimLoading = ToastUtil.showLoading(context, "保存中...");
                    } else {
                        taskManager.submit(null, true);
                    }
                } else {
                    finish();
                }
            } else {
                // In whole-homework mode the dialog result leads to a "submit" save, which moves
                // to the next question. Card mode sends the question's total score and
                // isLastAnswer to the dialog as JSON.
                operate = "submit";
                if ("ANSWER_CARD_MODE".equalsIgnoreCase(answerMode)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("totalScore", questionScore + "");
                    map.put("showTip", isLastAnswer + "");
                    final CorrectFragmentDialog fragmentDialog = CorrectFragmentDialog.newInstance(JsonUtil.map2Json(map), "card");
                    fragmentDialog.show(getSupportFragmentManager(), "");
                    fragmentDialog.setCorrectCallback(new CorrectFragmentDialog.CorrectCallBack() {
                        @Override
                        public void back(String score, String mark, String remark, String type) {
                            // This callback's parameters named score and type hide the fields, so
                            // the fields are written through NewDoodleActivity.this. Cancel
                            // returns before any save.
                            if ("cancel".equalsIgnoreCase(type))
                                return;
                            NewDoodleActivity.this.score = score;
                            NewDoodleActivity.this.remarks = remark;
                            // This sets the type flags. For example, a last answer with edits gets
                            // "1|1|1", while a middle answer without edits gets "0|1|0".
                            if (isLastAnswer) {
                                if (hasOperate)
                                    NewDoodleActivity.this.type = "1|1|1";
                                else
                                    NewDoodleActivity.this.type = "0|1|1";
                            } else {
                                if (hasOperate)
                                    NewDoodleActivity.this.type = "1|1|0";
                                else
                                    NewDoodleActivity.this.type = "0|1|0";
                            }
                            if ("text".equalsIgnoreCase(curDoodleType))
                                saveDoodle(null);
                            else {
                                if (mDoodle == null) {
                                    NewDoodleActivity.this.type = "0" + NewDoodleActivity.this.type.substring(1);
                                    saveDoodle(null);
                                } else {
                                    mDoodle.save();
                                }
                            }
                            sublimLoading = ToastUtil.showLoading(context, "保存中...");
                        }
                    });
                } else {
                    final CorrectFragmentDialog dialog = CorrectFragmentDialog.newInstance("", "nocard");
                    dialog.show(getSupportFragmentManager(), "");
                    dialog.setCorrectCallback(new CorrectFragmentDialog.CorrectCallBack() {
                        @Override
                        public void back(String cardScore, String level, String remark, String action) {
                            if ("cancel".equalsIgnoreCase(action))
                                return;
                            // Maps the level to a score value: blank gives "NO_LEVEL", "A+" gives
                            // "EXCELLENT", "A" "GOOD", "B" "QUALIFIED" and "C" "BAD". Any other
                            // level leaves the score field unchanged.
                            if (ValidateUtil.isBlank(level))
                                score = "NO_LEVEL";
                            else if ("A+".equals(level))
                                score = "EXCELLENT";
                            else if ("A".equals(level))
                                score = "GOOD";
                            else if ("B".equals(level))
                                score = "QUALIFIED";
                            else if ("C".equals(level))
                                score = "BAD";
                            if (isLastAnswer) {
                                if (hasOperate)
                                    type = "1|1|1";
                                else
                                    type = "0|1|1";
                            } else {
                                if (hasOperate)
                                    type = "1|1|0";
                                else
                                    type = "0|1|0";
                            }
                            remarks = remark;
                            if ("text".equalsIgnoreCase(curDoodleType))
                                saveDoodle(null);
                            else {
                                if (mDoodle == null) {
                                    type = "0" + type.substring(1);
                                    saveDoodle(null);
                                } else {
                                    mDoodle.save();
                                }
                            }
                            sublimLoading = ToastUtil.showLoading(context, "保存中...");
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.small_rl) {
            penSizeClicked(0);
        } else if (v.getId() == R.id.mid_rl) {
            penSizeClicked(1);
        } else if (v.getId() == R.id.large_rl) {
            penSizeClicked(2);
        } else if (v.getId() == R.id.red_rl) {
            colorClicked(0);
        } else if (v.getId() == R.id.yellow_rl) {
            colorClicked(1);
        } else if (v.getId() == R.id.blue_rl) {
            colorClicked(2);
        }
    }

    /**
     * The animator is created once with a 250 ms duration, and its update callback sets the canvas
     * rotation as an int. A press while it is still running is ignored.
     */
    private void rotatePic() {
        if (mRotateAnimator == null) {
            mRotateAnimator = new ValueAnimator();
            mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int floatValue = (int) animation.getAnimatedValue();
                    mDoodle.setDoodleRotation(floatValue);
                }
            });
            mRotateAnimator.setDuration(250);
        }
        if (mRotateAnimator.isRunning()) {
            return;
        }
        // The target is the current rotation plus 270 minus 360, a net turn of minus 90. For
        // example, 0 animates to -90, and -90 to -180.
        mRotateAnimator.setIntValues(mDoodle.getDoodleRotation(), mDoodle.getDoodleRotation() + 270
                - 360);
        mRotateAnimator.start();
    }

    /**
     * When undo leaves no items, hasOperate is cleared and the undo icon turns inactive. The clear
     * icon stays active only if canClear is true.
     */
    private void undoDoodle() {
        if (mDoodle == null)
            return;
        if (mDoodle.getAllItem() != null) {
            mDoodle.undo();
            hasOperate = true;
            if (mDoodle.getAllItem() == null || mDoodle.getAllItem().size() == 0) {
                hasOperate = false;
                undo.setImageResource(R.drawable.kh_phone_undo_invalid);
                if (canClear) {
                    clear.setImageResource(R.drawable.kh_phone_doodle_clear_selector);
                } else {
                    clear.setImageResource(R.drawable.kh_phone_doodle_clear_invalid);
                }
            }
        }
    }

    /**
     * Asks for confirmation only when a locally annotated copy exists or strokes have been drawn.
     * Confirming sets clearOperate and reloads the image with the "preview" request, so the
     * success callback rebuilds the page through initOriginPic.
     */
    private void clearDoodle() {
        if (mDoodle == null)
            return;
        boolean clearFlag = false;
        if (mDoodle.getAllItem() != null && mDoodle.getAllItem().size() > 0)
            clearFlag = true;
        if (canClear || clearFlag)
            ToastUtil.showConfirm(this, "", "确定清空所有批注吗？", "清空", new View.OnClickListener() {
                        @Override
                        @SingleClick
                        public void onClick(View v) {
                            clearOperate = true;
                            loadSingleImage("preview", mImagePath);
                        }
                    }, "", null
            );
    }

    /**
     * 批阅图片，单独的加载
     *
     * @param mRequestType
     * @param mImagePath
     */
    final void loadSingleImage(String mRequestType, String mImagePath) {
        loading = ToastUtil.showLoading(this, "图片加载中...");
        loadSingleImageRequestId = new Date().getTime();
        mSingleImagePresenter.loadImage(mRequestType, imagesBean, new DoodleLoadSingleImagePresenter.DoodleLoadSingleImageView() {

            private long requestId = loadSingleImageRequestId;

            @Override
            public void success(Bitmap beans) {
                if (requestId != loadSingleImageRequestId || isFinishing())
                    return;
                if (loading != null && loading.isShowing())
                    loading.dismiss();
                // After a clear the page is rebuilt from the original picture and counted as an
                // edit. Otherwise the normal canvas is built.
                if (clearOperate) {
                    hasOperate = true;
                    clearOperate = false;
                    initOriginPic(beans);
                } else {
                    initDoodle(beans);
                }
            }

            @Override
            public void fail(String reason) {
                if (requestId != loadSingleImageRequestId || isFinishing())
                    return;
                if (loading != null && loading.isShowing())
                    loading.dismiss();
                // A failed load refreshes the pager and shows a retry of type "getpic", which runs
                // initSingleDoodle again for the same page.
                initChangePic();
                hasOperate = false;
                showRetryView("getpic");
            }
        });
    }

    /**
     * A canvas subclass that keeps the last width of each pen, deselects on pen change, undo and
     * clear, and keeps copy and eraser pens painting with a colour built from the canvas bitmap.
     */
    private class DoodelViewWrapper extends DoodleView {

        private Map<IDoodlePen, Integer> mBtnPenIds;

        public DoodelViewWrapper(Context context, Bitmap bitmap, IDoodleListener monitor) {
            super(context, bitmap, monitor);
            mBtnPenIds = new HashMap<>();
            mBtnPenIds.put(DoodlePen.BRUSH, R.id.btn_pen_hand);
        }

        public DoodelViewWrapper(Context context, Bitmap bitmap, IDoodleListener monitor,
                                 IDoodleTouchDetector detector) {
            super(context, bitmap, monitor, detector);
            mBtnPenIds = new HashMap<>();
            mBtnPenIds.put(DoodlePen.BRUSH, R.id.btn_pen_hand);
        }

        /**
         * Stores the outgoing pen's width, switches pens, and restores the incoming pen's last
         * width if one was stored. For ERASER, the null colour passes through the setColor
         * override below, which replaces it with a bitmap colour because getPen() is already
         * ERASER.
         */
        @Override
        public void setPen(IDoodlePen pen) {
            // 记录当前画笔的大小
            mPenSizeMap.put(getPen(), getSize());

            super.setPen(pen);

            // 设置之前一次的笔大小
            Float objSize = mPenSizeMap.get(pen);
            if (objSize != null)
                mDoodle.setSize(objSize);

            // 取消选中
            mTouchGestureListener.setSelectedItem(null);

            // 设置画笔颜色
            if (pen == DoodlePen.BRUSH) {
                mDoodle.setColor(new DoodleColor(selectColorRes));
            } else if (pen == DoodlePen.ERASER) {
                mDoodle.setColor(null);
            }
        }

        @Override
        public void setColor(IDoodleColor color) {
            // For copy and eraser pens the argument is ignored. A new bitmap colour is made only
            // when the current colour is not already a DoodleColor built from this canvas's
            // bitmap.
            if (getPen() == DoodlePen.COPY || getPen() == DoodlePen.ERASER) {
                if (!(getColor() instanceof DoodleColor) || ((DoodleColor) getColor()).getBitmap() != mDoodle.getBitmap()) {
                    super.setColor(new DoodleColor(mDoodle.getBitmap()));
                }
                return;
            }

            super.setColor(color);

        }

        @Override
        public boolean undo() {
            mTouchGestureListener.setSelectedItem(null); // 取消选中
            return super.undo();
        }

        @Override
        public void clear() {
            super.clear();
            mTouchGestureListener.setSelectedItem(null); // 取消选中
        }
    }

    @Override
    public void onBackPressed() {
        findViewById(R.id.doodle_btn_back).performClick();
    }

    /**
     * Show a view with the opposite operation of {@link #hideView(View)}
     *
     * @param v
     * @see #hideView(View)
     */
    private void showView(View v) {
        if (v == null || v.getVisibility() == View.VISIBLE) {
            return;
        }
        v.clearAnimation();
        v.startAnimation(mViewShowAnimation);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * The mirror of showView: it starts the 150 ms fade-out and sets the view to GONE in the same
     * call.
     */
    private void hideView(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        v.clearAnimation();
        v.startAnimation(mViewHideAnimation);
        v.setVisibility(View.GONE);
    }

    private void hidePopView() {
        if (popLl != null) {
            popLl.setVisibility(View.GONE);
        }
    }

    /**
     * 画笔大小点击事件;
     *
     * @param type
     */
    private void penSizeClicked(int type) {
        int penSize = type == 0 ? UiUtil.dp2px(1) : type == 1 ? UiUtil.dp2px(2) : UiUtil.dp2px(3);
        selectedPenSizePos = type;
        mDoodle.setSize(penSize * unitSize);
        changeSizeBg(selectedPenSizePos, whiteShape, grayShape);
    }

    /**
     * 颜色点击事件；
     *
     * @param type
     */
    private void colorClicked(int type) {
        changeColorBg(type, whiteShape, grayShape);
        selectedColorPos = type;
        Drawable drawable;
        if (type == 0) {
            drawable = redDio;
            selectColorRes = Color.parseColor("#fb0000");
            pen.setImageResource(R.drawable.kh_phone_pen_red);
        } else if (type == 1) {
            drawable = yellowDio;
            selectColorRes = Color.parseColor("#fddf16");
            pen.setImageResource(R.drawable.kh_phone_pen_yellow);
        } else {
            drawable = blueDio;
            selectColorRes = Color.parseColor("#0072ff");
            pen.setImageResource(R.drawable.kh_phone_pen_blue);
        }
        smallPen.setImageDrawable(drawable);
        midPen.setImageDrawable(drawable);
        largePen.setImageDrawable(drawable);
        mDoodle.setColor(new DoodleColor(selectColorRes));
    }

    @Override
    public void canUndo(boolean canUndo) {
        if (canUndo) {
            hasOperate = true;
            undo.setImageResource(R.drawable.kh_phone_undo_selector);
            clear.setImageResource(R.drawable.kh_phone_doodle_clear_selector);
        } else {
            undo.setImageResource(R.drawable.kh_phone_undo_invalid);
            clear.setImageResource(R.drawable.kh_phone_doodle_clear_invalid);
        }
    }

    @Override
    protected void onDestroy() {
        hidePopView();
        DooleImageDownloadUtil.stopMultiDownload();
        taskManager.clearTask();
        super.onDestroy();
    }

    /**
     * @param type
     */
    private void showRetryView(final String type) {
        View retryView = View.inflate(this, R.layout.kh_phone_doodle_single_image_error, null);
        TextView tvRetry = (TextView) retryView.findViewById(R.id.tv_doole_error_retry);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFrameLayout.removeAllViews();
                if ("getPicList".equals(type)) {
                    initData();
                } else if ("getpic".equalsIgnoreCase(type)) {
                    initSingleDoodle();
                } else {
                    loadText(textPath);
                }
            }
        });
        if (mDoodle != null)
            mDoodle.clear();
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(retryView, new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mDoodleBtnRotate.setEnabled(false);
        clear.setEnabled(false);
        pen.setEnabled(false);
        undo.setEnabled(false);
        // Only a failed list load keeps the score button usable and hides the pager.
        if ("getPicList".equals(type)) {
            scoreTv.setEnabled(true);
            picNumLl.setVisibility(View.GONE);
        }
    }

    /**
     * 清空批注后用原图重新初始化画板
     */
    private void initOriginPic(final Bitmap beans) {
        initChangePic();
        mDoodleBtnRotate.setEnabled(false);
        clear.setEnabled(false);
        pen.setEnabled(false);
        undo.setEnabled(false);
        scoreTv.setEnabled(false);
        if (beans == null) {
            ToastUtil.showFail(this, "清空失败！");
            return;
        }
        if (mDoodle != null)
            mDoodle.clear();
        mFrameLayout.removeAllViews();

        mDoodle = mDoodleView = new DoodelViewWrapper(this, beans,
                new IDoodleListener() {
                    @Override
                    public void onSaved(IDoodle doodle, Bitmap bitmap, final Runnable callback) {
                        saveDoodle(bitmap);
                    }

                    @Override
                    public void onReady(IDoodle doodle) {
                        mDoodle.setPen(DoodlePen.BRUSH);
                        mDoodle.setShape(DoodleShape.HAND_WRITE);
                        mDoodle.setColor(new DoodleColor(selectColorRes));
                        int penSize = selectedPenSizePos == 0 ? UiUtil.dp2px(1) : selectedPenSizePos == 1 ? UiUtil.dp2px(2) : UiUtil.dp2px(3);
                        mDoodle.setSize(penSize * unitSize);
                        mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
                    }
                }, null);
        init();
    }

}
