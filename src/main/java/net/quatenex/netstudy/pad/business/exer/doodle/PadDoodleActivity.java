/*
 * Lets the user draw annotations over a list of pictures given as a JSON array, one picture at a
 * time, and uploads the edited pictures when the user saves. The array, a start index and a type
 * come in as intent extras; initBundle parses them, and initData reads the current entry and picks
 * a local file or a remote preview. That choice goes through down and downCallBack into
 * initDoodle, which builds the drawing view. Each edit queues a DoodlePicBean in picList;
 * navigation and save make the view render a bitmap, which saveDoodle writes to disk and
 * uploadDoodle sends. When the last pending upload succeeds, doodleArray is passed to the page
 * callback held in static fields and, for type 2, returned as the activity result.
 */
package net.quatenex.netstudy.pad.business.exer.doodle;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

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
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.R2;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.DoodlePicBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 涂鸦编辑页
 */
public class PadDoodleActivity extends BaseActivity<BasePresenter> implements DoodleView.DoodleCallback {
    /**
     * data holds the JSON array text of all pictures, index is the position of the picture being
     * edited, and type only matters in the finish paths, where type 2 also sets an activity result
     * carrying doodleArray.
     */
    private String data;
    private int index;
    private int type;

    public static final String TAG = "Doodle";

    /**
     * Request code passed to startActivityForResult, so the caller can recognise the result set
     * when type is 2.
     */
    public static final int REQUEST_DOODLE_CODE = 1111;

    /**
     * Pen widths in dp; penSizeClicked and loadOriginPic turn them into pixels with UiUtil.dp2px
     * and multiply by unitSize.
     */
    public static final int SMALL_PEN_SIZE = 3;
    public static final int MID_PEN_SIZE = 5;
    public static final int LARGE_PEN_SIZE = 7;
    @BindView(R2.id.btn_pen_hand)
    TextView pen;

    @BindView(R2.id.btn_clear)
    TextView clear;
    /**
     * Created by the clear confirmation and dismissed either right away, for a locally known
     * original, or in downCallBack once the restore download returns.
     */
    Dialog clearDialog; // 加载中弹窗

    @BindView(R2.id.btn_undo)
    TextView undo;

    @BindView(R2.id.guide_ll)
    LinearLayout guideLl;

    @BindView(R2.id.cur_num)
    TextView curNum;

    @BindView(R2.id.close)
    ImageView close;

    @BindView(R2.id.small_pen)
    ImageView smallPen;

    @BindView(R2.id.mid_pen)
    ImageView midPen;

    @BindView(R2.id.large_pen)
    ImageView largePen;

    @BindView(R2.id.red)
    ImageView red;

    @BindView(R2.id.yellow)
    ImageView yellow;
    @BindView(R2.id.blue)
    ImageView blue;

    @BindView(R2.id.small_pen_rl)
    RelativeLayout smallRl;

    @BindView(R2.id.mid_pen_rl)
    RelativeLayout midRl;
    @BindView(R2.id.large_pen_rl)
    RelativeLayout largeRl;

    @BindView(R2.id.blue_rl)
    RelativeLayout blueRl;

    @BindView(R2.id.yellow_rl)
    RelativeLayout yellowRl;
    @BindView(R2.id.red_rl)
    RelativeLayout redRl;

    @BindView(R2.id.doodle_container)
    FrameLayout mFrameLayout;

    @BindView(R2.id.doodle_btnRotate)
    TextView doodleBtnRotate;

    @BindView(R2.id.last_pic)
    TextView lastPic;
    @BindView(R2.id.next_pic)
    TextView nextPic;

    @BindView(R2.id.save)
    TextView save;

    @BindView(R2.id.pop_ll)
    LinearLayout popLl;
    @BindView(R2.id.settings_panel)
    RelativeLayout mSettingsPanel;

    /**
     * Bitmap that loadOriginPic rebuilds the drawing view from after a clear; downCallBack fills
     * it from a download, and the clear confirmation fills it from the origin file.
     */
    Bitmap originBitmap;

    /**
     * origin, localPath and relativeFilePath are copied from the current JSON entry by initData;
     * pathFormat is the upload name template that saveDoodle and uploadDoodle rewrite.
     */
    String origin = "", localPath = "", pathFormat; // 原始图
    /**
     * Remote path of the current picture; clearDoodle looks in it for the "_new_" and "_preview."
     * markers to decide how to restore the plain picture.
     */
    String filePath = ""; // 原始图、预览图、已涂鸦图
    String picId; // 图片的ID

    private DoodleParams mDoodleParams;
    private DoodleView mDoodleView;

    /**
     * hasDoodle makes canUndo queue the picture only on the first stroke; hasSavedDoodle keeps the
     * clear button usable even with no strokes; initData resets hasDoodle, rotated and
     * clearOperete for each picture.
     */
    private boolean hasDoodle;//当前图片是否有涂鸦
    private boolean hasSavedDoodle;//是否已经保存过涂鸦
    private boolean rotated; //是否翻转过
    /**
     * When true, a "doodle" download in downCallBack is treated as the restored plain picture
     * instead of a normal load.
     */
    boolean clearOperete; //是否执行清空操作

    /**
     * An ARGB color int from Color.parseColor, not a resource id; colorClicked and the wrapper's
     * setPen both read it.
     */
    private int selectColorRes;
    private ValueAnimator mRotateAnimator;
    private IDoodle mDoodle;
    /**
     * Stores the last width used with each pen, so DoodelViewWrapper.setPen can restore a pen's
     * width when it is chosen again.
     */
    private Map<IDoodlePen, Float> mPenSizeMap = new HashMap<>();
    /**
     * Both positions run from 0 to 2 and are not reset by initData, so the chosen color and width
     * slot carry over from one picture to the next.
     */
    private int selectedColorPos = 0;
    private int selectedPenSizePos = 0;
    private String savePath;
    private AlphaAnimation mViewShowAnimation;
    private AlphaAnimation mViewHideAnimation;

    private DoodleOnTouchGestureListener mTouchGestureListener;

    private String mImagePath;
    private Dialog loading;

    /**
     * Set to picList.size() by save() and decremented by each upload callback while reCommit is
     * true; reaching 0 ends the save.
     */
    private int uploadingNum = 0; // 上传图片总数
    /**
     * Parsed picture entries. downCallBack and saveDoodle write origin and localPath back into
     * them, so returning to a picture later reuses those local files.
     */
    private JSONArray arr = null;
    /**
     * Half of the view's unit size, taken in onReady; it scales every pen width.
     */
    private float unitSize;
    /**
     * Created once in initView and appended to by every successful upload, so it gathers the
     * results for all pictures in this session.
     */
    private JSONArray doodleArray = null; // 上传完成后给前端返回的数据

    /**
     * Pictures still waiting for upload. Every add is preceded by picListRemove for the same id,
     * so each id appears at most once.
     */
    ArrayList<DoodlePicBean> picList = new ArrayList<>(); // 待处理图片 list

    private Dialog saveLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ac_doodle;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(PadDoodleActivity.this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true);
    }

    /**
     * Stores the three values under the same keys that initBundle falls back to.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("data", data);
        outState.putInt("index", index);
        outState.putInt("type", type);
    }

    @Override
    public void onRestoreInstanceState(Bundle outState, PersistableBundle savedInstanceState) {
        super.onRestoreInstanceState(outState, savedInstanceState);
        data = outState.getString("data");
        index = outState.getInt("index");
        type = outState.getInt("type");
    }

    private static String jsCallback;
    private static BaseWebView webView;

    /**
     * Stores the callback name and web view in static fields, because save completion reads them
     * from there; a later call replaces the values for any running instance.
     */
    public static void startActivity(Context context, String data, int index, int type, String jsCallback, BaseWebView webView) {
        PadDoodleActivity.jsCallback = null;
        PadDoodleActivity.webView = null;
        PadDoodleActivity.jsCallback = jsCallback;
        PadDoodleActivity.webView = webView;

        Intent intent = new Intent(context, PadDoodleActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("index", index);
        intent.putExtra("type", type);
        // The context is cast to Activity in the next statement, so callers must pass an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivityForResult(intent, REQUEST_DOODLE_CODE);
    }

    /**
     * Falls back to saved state when data is empty, then parses the array. The activity finishes
     * when data is still empty or the array is null or has no entries.
     */
    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // Values come from savedInstanceState only when data is still empty at this point.
        if (TextUtils.isEmpty(data)
                && savedInstanceState != null) {
            data = savedInstanceState.getString("data");
            index = savedInstanceState.getInt("index");
            type = savedInstanceState.getInt("type");
        }

        if (TextUtils.isEmpty(data)) {
            Log.e("TAG", "mDoodleParams is null!");
            finish();
            return;
        }

        // If parsing throws JSONException, arr stays null and initData finishes the activity.
        try {
            arr = JsonUtil.parseJsonArray(data);
            if (arr == null || arr.length() == 0) {
                finish();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the guide on the first visit, creates the doodle parameters and the result array, and
     * makes sure the local folder exists for downloads and saved doodles.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The "doodleFirst" key is written by onGuideLlClicked, so the guide disappears for good
        // after the first tap.
        if (DataUtil.getData("doodleFirst") == null) { //首次进入涂鸦页面 显示操作指南
            guideLl.setVisibility(View.VISIBLE);
        }
        mDoodleParams = new DoodleParams();
        doodleArray = new JSONArray(); // 初始化涂鸦回传数据
        // 是否全屏
        if (mDoodleParams.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mDoodleParams.mPaintUnitSize = 6;
        // down and saveDoodle both write files into this folder; mkdirs creates any missing parent
        // folders.
        savePath = FileUtil.BASE_DIR + "/doodle/";
        File f = new File(savePath);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    /**
     * Runs at start-up and again after each previous/next move. It resets the per-picture flags,
     * reads the entry at index, updates the counter and the nav and clear buttons, then loads the
     * picture, either from its local file or by downloading a preview.
     */
    @Override
    protected void initData() {
        selectColorRes = Color.parseColor("#fb0000");
        hasDoodle = false;
        rotated = false;
        clearOperete = false;
        if (arr == null) {
            finish();
            return;
        }
        try {
            // arr.get throws JSONException when index is out of range. The catch then leaves the
            // earlier values in place; on the first load mImagePath is still null, and the next
            // check finishes the activity.
            JSONObject obj = (JSONObject) arr.get(index);
            picId = obj.optString("id");
            filePath = obj.optString("filePath");
            pathFormat = obj.optString("relativeFilePath");
            origin = obj.optString("origin");
            localPath = obj.optString("localPath");
            // A non-empty localPath means saveDoodle already rendered this picture, so that file
            // is shown instead of the remote one.
            mImagePath = (!TextUtils.isEmpty(localPath)) ? localPath : filePath;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mImagePath == null) {
            finish();
            return;
        }
        // True when a local render exists or the path carries the "_new_" marker that saveDoodle
        // puts into uploaded names, meaning the picture already holds annotations that clear can
        // remove.
        hasSavedDoodle = !TextUtils.isEmpty(localPath) || mImagePath.contains("_new_");
        // Shown one-based; for example, index 1 in a three-entry array shows 2/3.
        curNum.setText((index + 1) + "/" + arr.length());
        // With one picture both arrows are disabled; on the first picture only previous is
        // disabled, and on the last only next. Middle pictures match no branch and keep the arrow
        // states set by nextDoodle or preDoodle.
        if (arr.length() == 1) {
            lastPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_previous_page_invalid, 0, 0);
            nextPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_next_page_invalid, 0, 0);
            nextPic.setTextColor(getResources().getColor(R.color.kh_base_color1));
            lastPic.setTextColor(getResources().getColor(R.color.kh_base_color1));
        } else if (index == 0 && arr.length() > 1) {
            lastPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_previous_page_invalid, 0, 0);
            nextPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_next_pic, 0, 0);
            nextPic.setTextColor(getResources().getColor(R.color.kh_pad_doodle_textcolor_red_shape));
            lastPic.setTextColor(getResources().getColor(R.color.kh_base_color1));
        } else if (index == arr.length() - 1 && arr.length() > 1) {
            lastPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_previous_pic, 0, 0);
            nextPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_next_page_invalid, 0, 0);
            nextPic.setTextColor(getResources().getColor(R.color.kh_base_color1));
            lastPic.setTextColor(getResources().getColor(R.color.kh_pad_doodle_textcolor_red_shape));
        }
        if (hasSavedDoodle) {
            clear.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_clear_selector, 0, 0);
            clear.setTextColor(getResources().getColor(R.color.kh_pad_doodle_textcolor_red_shape));
        } else {
            clear.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_clear_invalid, 0, 0);
            clear.setTextColor(getResources().getColor(R.color.kh_base_color1));
        }
        undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_undo_invalid, 0, 0);
        undo.setTextColor(getResources().getColor(R.color.kh_base_color1));

        // The loading dialog is dismissed in onReady, in the preview success branch, or when the
        // doodle download fails.
        loading = ToastUtil.showLoading(this, "图片加载中...");
        if (!TextUtils.isEmpty(localPath)) {
            initDoodle(ImageUtils.getBitmap(localPath));
            return;
        }
        // Asks for the reduced copy first; for example, x/pic.jpg becomes x/pic_preview plus a dot
        // and the extension. Names that already carry "_new_" are used as they are.
        if (mImagePath != null && !mImagePath.contains("_new_")) {
            int lastPos = mImagePath.lastIndexOf(".");
            mImagePath = mImagePath.substring(0, lastPos) + "_preview." + FileUtil.getFileExt(mImagePath);
        }
        down(mImagePath, "preview");
    }

    /**
     * Downloads url on a ThreadUtils worker and posts the outcome to the UI thread as a string
     * such as "preview###<local path>", or just "preview###" when the file is missing or an
     * exception is thrown. downCallBack splits that string to pick its branch.
     */
    public void down(final String url, final String type) {
        // Each download gets a file name from its type and the current time in millis under the doodle folder.
        final String path = savePath + type + "_" + System.currentTimeMillis() + ".jpg";
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = HttpUtil.downLoadFile(url, path);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success is judged by whether the file returned from downLoadFile
                            // exists, not by the absence of an exception.
                            if (FileUtil.isExists(result)) {
                                downCallBack(type + "###" + path);
                            } else {
                                downCallBack(type + "###");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            downCallBack(type + "###");
                        }
                    });
                }
            }
        });
    }

    /**
     * Handles every download by its type prefix: "origin" restores a cleared picture from a
     * preview, "preview" loads the reduced copy, and "doodle" loads the full picture or finishes a
     * clear. Because String.split drops trailing empty strings, "preview###" gives one element and
     * "preview###/a.jpg" gives two, so len == 1 means the download failed.
     */
    public void downCallBack(String rs) {
        // A showing clearDialog means this download was started by a clear, so the dialog closes
        // and undo and clear go back to disabled.
        if (clearDialog != null && clearDialog.isShowing() && !isFinishing()) {
            clearDialog.dismiss();
            undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_undo_invalid, 0, 0);
            clear.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_clear_invalid, 0, 0);
            undo.setTextColor(getResources().getColor(R.color.kh_base_color1));
            clear.setTextColor(getResources().getColor(R.color.kh_base_color1));
        }
        String[] rsl = rs.split("###");
        int len = rsl.length;
        // A failed "origin" download falls back to the full-size plain name. For example,
        // x/pic_new_123.jpg becomes x/pic plus a dot and the extension, and it is fetched as
        // "doodle"; clearOperete, which the clear set, sends that result down the restore path.
        if (rsl[0].equalsIgnoreCase("origin")) {
            if (len == 1) {
                int lastPos = -1;
                if (mImagePath.contains("_preview.")) {
                    lastPos = mImagePath.lastIndexOf("_preview.");
                } else if (mImagePath.contains("_new_")) {
                    lastPos = mImagePath.lastIndexOf("_new_");
                }
                if (lastPos > 0) {
                    mImagePath = mImagePath.substring(0, lastPos) + "." + FileUtil.getFileExt(mImagePath);
                }
                down(mImagePath, "doodle");
                return;
            }
            // The downloaded file is recorded as the entry's origin, so a later clear on this
            // picture loads it directly without downloading.
            originBitmap = ImageUtils.getBitmap(rsl[1]);
            try {
                JSONObject obj = (JSONObject) arr.get(index);
                obj.put("origin", (len == 2 ? rsl[1] : ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (len == 2) {
                // The restored picture is queued with its downloaded file, so save uploads the
                // cleared version.
                picListRemove(picId);
                picList.add(new DoodlePicBean(picId, rsl[1], pathFormat)); // 还原origin时需要入队
            }
            loadOriginPic();
        } else if (rsl[0].equalsIgnoreCase("preview")) {
            // If the preview fails, the "_preview." marker is removed, for example
            // x/pic_preview.jpg becomes x/pic with its extension, and the full picture is fetched
            // as "doodle".
            if (len == 1) {
                int lastPos = mImagePath.lastIndexOf("_preview.");
                if (lastPos > 0) {
                    mImagePath = mImagePath.substring(0, lastPos) + "." + FileUtil.getFileExt(mImagePath);
                }
                down(mImagePath, "doodle");
            } else if (len == 2) {
                if (loading != null) {
                    loading.dismiss();
                }
                initDoodle(ImageUtils.getBitmap(rsl[1]));
            }
        } else if (rsl[0].equalsIgnoreCase("doodle")) {
            // A failure of the full-size download ends loading with a toast; no drawing view is
            // built for this picture.
            if (len == 1) {
                ToastUtil.showFail(this, "图片加载失败！");
                if (loading != null) {
                    loading.dismiss();
                }
                return;
            }
            // The picture is queued and rebuilt in the same way as in the "origin" branch, and its
            // path is recorded as origin for later clears.
            if (clearOperete) {
                picListRemove(picId);
                picList.add(new DoodlePicBean(picId, rsl[1], pathFormat)); // 清空后的图片入队
                originBitmap = ImageUtils.getBitmap(rsl[1]);
                loadOriginPic();
                try {
                    JSONObject obj = (JSONObject) arr.get(index);
                    obj.put("origin", rsl[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                initDoodle(ImageUtils.getBitmap(rsl[1]));
            }
        }
    }

    /**
     * Builds a fresh drawing view over the bitmap. Its listener sends rendered bitmaps to
     * saveDoodle and, once the view is ready, sets the default brush, shape and small width. A
     * null bitmap only shows a toast and disables undo and clear.
     */
    private void initDoodle(Bitmap originalBitmap) {
        if (originalBitmap == null) {
            ToastUtil.showFail(this, "图片加载失败！！");
            undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_undo_invalid, 0, 0);
            clear.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_clear_invalid, 0, 0);
            undo.setTextColor(getResources().getColor(R.color.kh_base_color1));
            clear.setTextColor(getResources().getColor(R.color.kh_base_color1));
            return;
        }
        // mDoodle and mDoodleView always refer to the same wrapper; no detector is passed here
        // because init installs the default one.
        mDoodle = mDoodleView = new DoodelViewWrapper(this, originalBitmap, new IDoodleListener() {
            @Override
            public void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback) {
                // Called after mDoodle.save() in navigation or save; the rendered bitmap goes to
                // saveDoodle and then to upload.
                saveDoodle(doodleBitmap);
            }

            @Override
            public void onReady(IDoodle doodle) {
                if (loading != null) {
                    loading.dismiss();
                }
                // Example: if getUnitSize() returns 4 and dp2px(3) gives 6, unitSize is 2 and the
                // default brush width is 12.
                unitSize = mDoodle.getUnitSize() / 2f;
                // 设置默认笔刷尺寸
                mDoodle.setSize(UiUtil.dp2px(PadDoodleActivity.SMALL_PEN_SIZE) * unitSize);
                // 设置默认笔
                mDoodle.setPen(DoodlePen.BRUSH);
                // 设置默认图形
                mDoodle.setShape(DoodleShape.HAND_WRITE);
                // 记录每种笔刷的尺寸：
                mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
            }
        }, null);
        init();
    }

    /**
     * Wires the current wrapper into the screen: it attaches the gesture detector, replaces
     * whatever view the container held, applies the scale limits, registers this activity for
     * undo-state callbacks, creates the fade animations and reapplies the chosen color and width
     * highlight. It must run after mDoodle is assigned, because colorClicked calls
     * mDoodle.setColor.
     */
    protected void init() {
        // 手势和触摸事件
        mTouchGestureListener = new DoodleOnTouchGestureListener(mDoodleView, new DoodleOnTouchGestureListener.ISelectionListener() {
            @Override
            public void onCreateSelectableItem(final IDoodle doodle, float x, float y) {

            }

            @Override
            public void onSelectedItem(final IDoodle doodle, final IDoodleSelectableItem selectableItem, final boolean selected) {

            }
        });
        final DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(), mTouchGestureListener);
        mDoodleView.setDefaultTouchDetector(detector);

        mDoodle.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);
        // Clearing the container first keeps exactly one drawing view on screen when loadOriginPic
        // builds a new one.
        mFrameLayout.removeAllViews();
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the view fills the container in both
        // directions.
        mFrameLayout.addView(mDoodleView, -1, -1);
        mDoodle.setDoodleMinScale(mDoodleParams.mMinScale);
        mDoodle.setDoodleMaxScale(mDoodleParams.mMaxScale);
        mDoodleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The pen popup is hidden on a finger-down only when the panel delay is positive;
                // returning false lets the drawing view still receive the touch.
                if (mDoodleParams.mChangePanelVisibilityDelay > 0) {
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                        hidePopView();
                    }
                }
                return false;
            }
        });

        // Registering here is what routes the view's canUndo notifications into this activity's
        // canUndo.
        mDoodleView.addDoodleCallback(this);

        mViewShowAnimation = new AlphaAnimation(0, 1);
        mViewShowAnimation.setDuration(150);
        mViewHideAnimation = new AlphaAnimation(1, 0);
        mViewHideAnimation.setDuration(150);

        // 默认选中
        colorClicked(selectedColorPos);
        changeSizeBg(selectedPenSizePos, selectColorRes);
        red.setVisibility(View.VISIBLE);
        yellow.setVisibility(View.GONE);
        blue.setVisibility(View.GONE);
    }

    /**
     * Gives the slot at position type the selected color and paints the other two gray; a value
     * outside 0 to 2 leaves all three gray.
     */
    private void changeSizeBg(int type, int color) {
        int gray = Color.parseColor("#ff999999");
        smallPen.setBackgroundColor(type == 0 ? color : gray);
        midPen.setBackgroundColor(type == 1 ? color : gray);
        largePen.setBackgroundColor(type == 2 ? color : gray);
    }

    /**
     * 保存涂鸦内容到本地
     */
    private void saveDoodle(Bitmap bitmap) {
        // Writes the rendered bitmap to the local folder as JPEG, stores its path in the entry's
        // localPath and uploads it under a name derived from pathFormat. A failed write only shows
        // a toast and uploads nothing.
        String fileName = savePath + System.currentTimeMillis() + "_jpg";
        final File file = new File(fileName);
        boolean isSuc = ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, false);
        if (isSuc) {
            String relativeFileName;
            // Example: dir/pic.jpg becomes dir/pic_new_<millis>.jpg, and dir/pic_new_111.jpg keeps
            // everything up to its last underscore and becomes dir/pic_new_<millis>.jpg, so
            // repeated saves never stack markers.
            int lastPos = pathFormat.lastIndexOf(".");
            if (pathFormat.contains("_new_")) {
                int startPos = pathFormat.lastIndexOf("_");
                relativeFileName = pathFormat.substring(0, (startPos + 1)) + System.currentTimeMillis() + pathFormat.substring(lastPos);
            } else {
                relativeFileName = pathFormat.substring(0, lastPos) + "_new_" + System.currentTimeMillis() + pathFormat.substring(lastPos);
            }
            try {
                JSONObject obj = (JSONObject) arr.get(index);
                // Recording localPath makes initData show this file when the user comes back to
                // the picture and marks it as having saved annotations.
                obj.put("localPath", file.getAbsolutePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            uploadDoodle(file.getAbsolutePath(), relativeFileName, picId);
        } else {
            ToastUtil.showFail(this, "涂鸦本地保存失败！");
        }
    }

    /**
     * Uploads one local file for one picture id. On success it removes the picture from picList
     * and appends an id, new path and key-based localPath object to doodleArray; on error it
     * queues the picture again. While a save is running, each callback lowers uploadingNum, and
     * reaching zero either delivers the results or reports failure.
     */
    private void uploadDoodle(final String localFilePath, final String pathFormant, final String picId) {
        ArrayList<String> filePathList = new ArrayList<>();
        filePathList.add(localFilePath);

        // A random UUID with its dashes removed gives 32 hex characters, so each upload gets a
        // distinct name.
        final String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        String relativeFileName = pathFormant.replace("<UUID>", uuid);

        // 'j' + "pg" is char plus String concatenation, which yields "jpg" for the <extName>
        // placeholder.
        relativeFileName = relativeFileName.replace("<extName>", 'j' + "pg");
        relativeFileName = NetstudyUtil.getRootFilePath(relativeFileName);
        String[] relativeFileNames = {relativeFileName};

        CardExerPicUploadUtil.qiniuPicUpload(this, filePathList, relativeFileNames, picId, "all", (new CardExerPicUploadUtil.QiniuUploadStrDelegate() {
            @Override
            public void uploadSuccess(String relativePath, String fileUrl, String key, String picId) {
                // Removing the picture first keeps close() from warning about pictures that
                // already uploaded.
                picListRemove(picId);

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("id", picId);
                    obj.put("newFilePath", relativePath);
                    obj.put("localPath", "https://netstudy/" + key);
                    doodleArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // reCommit is false until save() runs, so uploads started earlier by navigation
                // only update picList and doodleArray without counting down.
                if (reCommit) {
                    uploadingNum--;
                    // Example: with two pending pictures save sets uploadingNum to 2; the first
                    // success lowers it to 1 and the second to 0, which delivers the results and
                    // finishes.
                    if (uploadingNum == 0) {
                        if (saveLoading != null && saveLoading.isShowing() && !isFinishing()) {
                            saveLoading.dismiss();
                        }
                        // JSONObject.quote turns the array text into a quoted string, so a
                        // callback named cb runs as cb("[...]") in the page.
                        WebViewUtil.runJavascript(webView, jsCallback + "(" + JSONObject.quote(doodleArray.toString()) + ")");
                        if (type == 2) {
                            Intent intent = new Intent();
                            intent.putExtra("data", doodleArray.toString());
                            PadDoodleActivity.this.setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        // Reached when the count is still above zero. After the current picture's
                        // upload, this issues an upload for every entry still in picList.
                        if (picList.size() > 0 && !TextUtils.isEmpty(PadDoodleActivity.this.picId)
                                && PadDoodleActivity.this.picId.equalsIgnoreCase(picId)) {
                            for (int i = 0; i < picList.size(); i++) {
                                DoodlePicBean bean = picList.get(i);
                                uploadDoodle(bean.getFilePath(), bean.getRelativeFilePath(), bean.getId());
                            }
                        }
                    }
                }
            }

            @Override
            public void uploadError(String filePath, String picId) {
                // The picture is queued again with its local file and its unreplaced name
                // template, so a retry builds a fresh UUID name.
                picListRemove(picId);

                picList.add(new DoodlePicBean(picId, localFilePath, pathFormant));

                if (reCommit) {
                    uploadingNum--;
                    // The failing picture was added to picList just above, so reaching zero here
                    // always shows the failure toast and keeps the page open.
                    if (uploadingNum == 0) {
                        if (saveLoading != null && saveLoading.isShowing() && !isFinishing()) {
                            saveLoading.dismiss();
                        }
                        if (picList.size() > 0) {
                            ToastUtil.showFail(PadDoodleActivity.this, "保存失败");
                            return;
                        }
                    } else if (!TextUtils.isEmpty(PadDoodleActivity.this.picId)
                            && PadDoodleActivity.this.picId.equalsIgnoreCase(picId)) {
                        for (int i = 0; i < picList.size(); i++) {
                            DoodlePicBean bean = picList.get(i);
                            if (!PadDoodleActivity.this.picId.equalsIgnoreCase(bean.getId())) {
                                uploadDoodle(bean.getFilePath(), bean.getRelativeFilePath(), bean.getId());
                            }
                        }
                    }
                }
            }
        }));
    }

    /**
     * Removes only the first entry whose id matches, ignoring case; an empty or null id removes
     * nothing.
     */
    final void picListRemove(String picId) {
        for (int i = 0; i < picList.size(); i++) {
            DoodlePicBean bean = picList.get(i);
            if (!TextUtils.isEmpty(picId) && picId.equalsIgnoreCase(bean.getId())) {
                picList.remove(i);
                break;
            }
        }
    }

    /**
     * Going through the close button means the back key also gets the unsaved-pictures
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        findViewById(R.id.close).performClick();
    }

    /**
     * showView and hideView do nothing when the view is null or already in the target state;
     * otherwise they cancel any running animation and fade the view over 150 ms.
     */
    private void showView(View view) {
        if (view == null || view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.clearAnimation();
        view.startAnimation(mViewShowAnimation);
        view.setVisibility(View.VISIBLE);
    }

    private void hideView(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.clearAnimation();
        view.startAnimation(mViewHideAnimation);
        view.setVisibility(View.GONE);
    }

    /**
     * Hides the pen width and color popup that onBtnPenHandClicked toggles.
     */
    private void hidePopView() {
        popLl.setVisibility(View.GONE);
    }

    /**
     * Position 0 is small, 1 is mid, and any other value is large; the pixel width times unitSize
     * becomes the brush width, and the slot highlight is redrawn in the current color.
     */
    private void penSizeClicked(int type) {
        int size = 0;
        if (type == 0) {
            size = UiUtil.dp2px(SMALL_PEN_SIZE);
        } else if (type == 1) {
            size = UiUtil.dp2px(MID_PEN_SIZE);
        } else {
            size = UiUtil.dp2px(LARGE_PEN_SIZE);
        }
        this.selectedPenSizePos = type;
        mDoodle.setSize(size * unitSize);

        changeSizeBg(selectedPenSizePos, selectColorRes);
    }

    /**
     * Position 0, 1 or any other value picks one of three colors and its pen icon, shows only the
     * matching marker, recolors the width highlight and passes the color to the drawing view.
     */
    private void colorClicked(int type) {
        this.selectedColorPos = type;
        if (type == 0) {
            this.selectColorRes = Color.parseColor("#fb0000");
            pen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_pen_red, 0, 0);
        } else if (type == 1) {
            this.selectColorRes = Color.parseColor("#fddf16");
            pen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_pen_yellow, 0, 0);
        } else {
            this.selectColorRes = Color.parseColor("#0072ff");
            pen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_pen_blue, 0, 0);
        }
        red.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        yellow.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        blue.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

        changeSizeBg(selectedPenSizePos, selectColorRes);

        mDoodle.setColor(new DoodleColor(selectColorRes));
    }

    /**
     * Called by the drawing view when undo becomes possible or impossible. The first stroke on a
     * picture queues it; undoing every stroke removes it from the queue again. The queued path
     * marks the picture as edited, but for the current picture save and navigation call
     * mDoodle.save(), and saveDoodle uploads the rendered file.
     */
    @Override
    public void canUndo(boolean canUndo) {
        if (canUndo) {
            undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_undo_selector, 0, 0);
            clear.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_clear_selector, 0, 0);
            undo.setTextColor(getResources().getColor(R.color.kh_pad_doodle_textcolor_red_shape));
            clear.setTextColor(getResources().getColor(R.color.kh_pad_doodle_textcolor_red_shape));
            if (!hasDoodle) {
                picListRemove(picId);
                picList.add(new DoodlePicBean(picId, mImagePath, pathFormat));
                hasDoodle = true;
            }
        } else {
            undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_undo_invalid, 0, 0);
            clear.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_clear_invalid, 0, 0);
            undo.setTextColor(getResources().getColor(R.color.kh_base_color1));
            clear.setTextColor(getResources().getColor(R.color.kh_base_color1));
            picListRemove(picId);
            hasDoodle = false;
        }
    }

    @Override
    protected void onDestroy() {
        hidePopView();
        super.onDestroy();
    }

    /**
     * Closes at once when nothing is pending; otherwise the user must confirm, and the pending
     * pictures are dropped.
     */
    private void close() {
        // 有未保存的图片时先确认再关闭
        if (!ValidateUtil.isEmpty(picList)) {
            ToastUtil.showConfirm(this, "", "有图片未保存批阅痕迹，确定要关闭吗？", "关闭", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, "不关闭", null);
        } else {
            finish();
        }
    }

    /**
     * Persists the "doodleFirst" flag that initView checks, so the guide is shown only until it is
     * first dismissed.
     */
    @SingleClick
    @OnClick(R2.id.guide_ll)
    public void onGuideLlClicked() {
        DataUtil.setData("doodleFirst", "yes");
        guideLl.setVisibility(View.GONE);
    }

    @SingleClick
    @OnClick(R2.id.close)
    public void onCloseClicked() {
        close();
    }

    @SingleClick
    @OnClick(R2.id.small_pen_rl)
    public void onSmallRlClicked() {
        penSizeClicked(0);
    }

    @SingleClick
    @OnClick(R2.id.mid_pen_rl)
    public void onMidRlClicked() {
        penSizeClicked(1);
    }

    @SingleClick
    @OnClick(R2.id.large_pen_rl)
    public void onLargeRlClicked() {
        penSizeClicked(2);
    }

    @SingleClick
    @OnClick(R2.id.red_rl)
    public void onRedRlClicked() {
        colorClicked(0);
    }

    @SingleClick
    @OnClick(R2.id.yellow_rl)
    public void onYellowRlClicked() {
        colorClicked(1);
    }

    @SingleClick
    @OnClick(R2.id.blue_rl)
    public void onBlueRlClicked() {
        colorClicked(2);
    }

    /**
     * Switches back to the brush, which also reapplies the selected color through the wrapper's
     * setPen, and toggles the width and color popup.
     */
    @SingleClick
    @OnClick(R2.id.btn_pen_hand)
    public void onBtnPenHandClicked() {
        mDoodle.setPen(DoodlePen.BRUSH);
        if (popLl.getVisibility() == View.VISIBLE) {
            popLl.setVisibility(View.GONE);
        } else {
            popLl.setVisibility(View.VISIBLE);
        }
    }

    @SingleClick
    @OnClick(R2.id.doodle_btnRotate)
    public void onDoodleBtnRotateClicked() {
        rotateDoodle();
    }

    @SingleClick
    @OnClick(R2.id.btn_clear)
    public void onBtnClearClicked() {
        clearDoodle();
    }

    @SingleClick
    @OnClick(R2.id.btn_undo)
    public void onBtnUndoClicked() {
        undoDoodle();
    }

    @SingleClick
    @OnClick(R2.id.last_pic)
    public void onLastPicClicked() {
        preDoodle();
    }

    @SingleClick
    @OnClick(R2.id.next_pic)
    public void onNextPicClicked() {
        nextDoodle();
    }

    @SingleClick
    @OnClick(R2.id.save)
    public void onSaveClicked() {
        save();
    }

    /**
     * 旋转画布
     */
    private void rotateDoodle() {
        // The animator is created once with a 250 ms duration and drives setDoodleRotation with
        // integer degrees; taps while it runs are ignored.
        if (mRotateAnimator == null) {
            mRotateAnimator = new ValueAnimator();
            mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int degree = (Integer) animation.getAnimatedValue();
                    mDoodle.setDoodleRotation(degree);
                }
            });
            mRotateAnimator.setDuration(250);
        }
        if (mRotateAnimator.isRunning()) {
            return;
        }

        // +270 - 360 is -90, so each tap turns the canvas a quarter turn counter-clockwise; for
        // example 0 animates to -90, then -90 to -180.
        mRotateAnimator.setIntValues(mDoodle.getDoodleRotation(), mDoodle.getDoodleRotation() + 270 - 360);
        mRotateAnimator.start();
        // 旋转过的图片需要入队
        if (!rotated) {
            picListRemove(picId);
            picList.add(new DoodlePicBean(picId, mImagePath, pathFormat));
            rotated = true;
        }
    }

    /**
     * 清空涂涂画
     */
    private void clearDoodle() {
        // Nothing happens unless the view exists and there is something to remove: strokes on the
        // canvas or annotations saved earlier.
        if (mDoodle == null) {
            return;
        }
        boolean isItemEdit = false;
        if (mDoodle.getAllItem() != null
                && mDoodle.getAllItem().size() > 0) {
            isItemEdit = true;
        }
        if (!hasSavedDoodle && !isItemEdit) {
            return;
        }
        ToastUtil.showConfirm(this, "", "确定清空所有批注吗？", "清空", new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                clearDialog = ToastUtil.showLoading(PadDoodleActivity.this, "加载中...");
                // A known origin file is loaded straight from disk, so the dialog closes at once
                // and the picture is queued with that file.
                if (!TextUtils.isEmpty(origin)) {
                    originBitmap = ImageUtils.getBitmap(origin);
                    if (clearDialog != null && clearDialog.isShowing() && !isFinishing()) {
                        clearDialog.dismiss();
                    }
                    if (originBitmap == null) {
                        ToastUtil.showFail(PadDoodleActivity.this, "清空失败！");
                        return;
                    }
                    picListRemove(picId);
                    picList.add(new DoodlePicBean(picId, origin, pathFormat)); // 还原clean时需要入队
                    loadOriginPic();
                } else if (filePath != null && filePath.contains("_new_")) {
                    int lastPos = filePath.lastIndexOf("_new_");
                    String resetValue;
                    resetValue = filePath.substring(0, lastPos) + "_preview." + FileUtil.getFileExt(filePath);
                    clear.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_clear_selector, 0, 0);
                    clear.setTextColor(getResources().getColor(R.color.kh_pad_doodle_textcolor_red_shape));
                    if (!TextUtils.isEmpty(resetValue)) {
                        down(resetValue, "origin");
                        clearOperete = true;
                    }
                } else if (filePath != null && filePath.contains("_preview.")) {
                    int lastPos = filePath.lastIndexOf("_preview.");
                    if (lastPos > 0) {
                        String value = filePath.substring(0, lastPos) + "." + FileUtil.getFileExt(filePath);
                        down(value, "doodle");
                        clearOperete = true;
                    }
                } else {
                    // Any other name is downloaded as it is and restored through the same "doodle"
                    // branch.
                    clearOperete = true;
                    down(filePath, "doodle");
                }
            }
        }, "", null);
    }

    /**
     * 撤销
     */
    private void undoDoodle() {
        // After an undo that leaves no items, undo is disabled; clear stays enabled when
        // hasSavedDoodle is true, because annotations saved earlier can still be cleared.
        if (mDoodle != null && mDoodle.getAllItem() != null) {
            mDoodle.undo();
            if (mDoodle.getAllItem() == null || mDoodle.getAllItem().size() == 0) {
                undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_undo_invalid, 0, 0);
                undo.setTextColor(getResources().getColor(R.color.kh_base_color1));
                if (hasSavedDoodle) {
                    clear.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_clear_selector, 0, 0);
                    clear.setTextColor(getResources().getColor(R.color.kh_pad_doodle_textcolor_red_shape));
                } else {
                    clear.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_clear_invalid, 0, 0);
                    clear.setTextColor(getResources().getColor(R.color.kh_base_color1));
                }
            }
        }
    }

    /**
     * 下一张图片涂鸦
     */
    private void nextDoodle() {
        // Does nothing on the last picture. If the current picture is queued, its render is
        // requested first, because saveDoodle reads index, picId and pathFormat from fields that
        // index++ and initData change.
        if (index >= arr.length() - 1) {
            return;
        }

        for (int i = 0; i < picList.size(); i++) {
            DoodlePicBean bean = picList.get(i);
            if (!TextUtils.isEmpty(picId) && picId.equalsIgnoreCase(bean.getId())) {
                mDoodle.save();
                break;
            }
        }

        index++;
        if (index == (arr.length() - 1)) {
            nextPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_next_page_invalid, 0, 0);
            nextPic.setTextColor(getResources().getColor(R.color.kh_base_color1));
        } else {
            nextPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_next_pic, 0, 0);
            nextPic.setTextColor(getResources().getColor(R.color.kh_pad_doodle_textcolor_red_shape));
        }
        lastPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_previous_pic, 0, 0);
        undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_undo_invalid, 0, 0);
        undo.setTextColor(getResources().getColor(R.color.kh_base_color1));
        lastPic.setTextColor(getResources().getColor(R.color.kh_pad_doodle_textcolor_red_shape));

        // initData reloads everything for the new index, including the counter and the clear
        // button.
        initData();
    }

    /**
     * 保存：无待处理图片时直接回传并关闭；当前图片在队列中时先保存涂鸦，否则上传队列中的所有图片
     */
    private void save() {
        // The dialog opens before the count is taken; if nothing is pending, results are delivered
        // and the activity finishes at once.
        saveLoading = ToastUtil.showLoading(this, "保存中...");

        // Turns on the countdown in the upload callbacks; it is never set back to false in this
        // class.
        reCommit = true;
        // 图片总量
        uploadingNum = picList.size();

        if (uploadingNum == 0) {
            if (saveLoading != null && saveLoading.isShowing() && !isFinishing()) {
                saveLoading.dismiss();
            }
            WebViewUtil.runJavascript(webView, jsCallback + "(" + JSONObject.quote(doodleArray.toString()) + ")");
            if (type == 2) {
                Intent intent = new Intent();
                intent.putExtra("data", doodleArray.toString());
                PadDoodleActivity.this.setResult(RESULT_OK, intent);
            }
            finish();
            return;
        }

        // When the current picture is pending, only its render is started here; the other pictures
        // are uploaded from its upload callback, in either the success or the error branch.
        boolean inList = false; // 批改图标识
        for (int i = 0; i < picList.size(); i++) {
            DoodlePicBean bean = picList.get(i);
            if (!TextUtils.isEmpty(picId) && picId.equalsIgnoreCase(bean.getId())) {
                inList = true;
                mDoodle.save();
                break;
            }
        }

        // 非当前批改图
        if (picList.size() > 0 && !inList) {
            for (int i = 0; i < picList.size(); i++) {
                DoodlePicBean bean = picList.get(i);
                uploadDoodle(bean.getFilePath(), bean.getRelativeFilePath(), bean.getId());
            }
        }
    }

    /**
     * Distinguishes uploads started by save() from those started by previous/next, which must not
     * count down or finish the activity.
     */
    private boolean reCommit; // 是否已点击保存

    /**
     * 前一张图片涂鸦
     */
    private void preDoodle() {
        // Mirrors nextDoodle: it stops at the first picture, renders the current one if it is
        // queued, then moves back and reloads.
        if (index <= 0) {
            return;
        }

        for (int i = 0; i < picList.size(); i++) {
            DoodlePicBean bean = picList.get(i);
            if (!TextUtils.isEmpty(picId) && picId.equalsIgnoreCase(bean.getId())) {
                mDoodle.save();
                break;
            }
        }

        index--;

        if (index == 0) {
            lastPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_previous_page_invalid, 0, 0);
            lastPic.setTextColor(getResources().getColor(R.color.kh_base_color1));
        } else {
            lastPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_previous_pic, 0, 0);
            lastPic.setTextColor(getResources().getColor(R.color.kh_pad_doodle_textcolor_red_shape));
        }
        nextPic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_next_pic, 0, 0);
        undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_undo_invalid, 0, 0);
        undo.setTextColor(getResources().getColor(R.color.kh_base_color1));
        nextPic.setTextColor(getResources().getColor(R.color.kh_pad_doodle_textcolor_red_shape));

        initData();
    }

    /**
     * Replaces the drawing view with one built over originBitmap after a clear. The old view is
     * cleared and removed, the new one gets the same save listener, and once ready it keeps the
     * current color and width slot instead of the defaults that initDoodle applies. It ends with
     * undo and clear disabled.
     */
    final void loadOriginPic() {
        if (originBitmap == null || mDoodle == null) {
            ToastUtil.showFail(this, "清空失败！");
            return;
        }

        mDoodle.clear();
        mFrameLayout.removeView(mDoodleView);

        mDoodle = mDoodleView = new DoodelViewWrapper(this, originBitmap, new IDoodleListener() {
            @Override
            public void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback) {
                saveDoodle(doodleBitmap);
            }

            @Override
            public void onReady(IDoodle doodle) {
                mDoodle.setPen(DoodlePen.BRUSH);
                mDoodle.setShape(DoodleShape.HAND_WRITE);
                mDoodle.setColor(new DoodleColor(selectColorRes));
                int size = 0;
                if (selectedPenSizePos == 0) {
                    size = UiUtil.dp2px(SMALL_PEN_SIZE);
                } else if (selectedPenSizePos == 1) {
                    size = UiUtil.dp2px(MID_PEN_SIZE);
                } else {
                    size = UiUtil.dp2px(LARGE_PEN_SIZE);
                }
                // unitSize is reused from the first onReady rather than read again from the new
                // view.
                mDoodle.setSize(size * unitSize);

                mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
            }
        }, null);

        init();
        undo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_undo_invalid, 0, 0);
        clear.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kh_pad_doodle_clear_invalid, 0, 0);
        undo.setTextColor(getResources().getColor(R.color.kh_base_color1));
        clear.setTextColor(getResources().getColor(R.color.kh_base_color1));
    }

    /**
     * Inner drawing view that reaches into the activity's pen width map, gesture listener and
     * selected color, so pen changes keep per-pen widths and colors in step with the toolbar.
     */
    private class DoodelViewWrapper extends DoodleView {
        private Map<IDoodlePen, Integer> mBtnPenIds;

        public DoodelViewWrapper(Context context, Bitmap bitmap, IDoodleListener listener) {
            super(context, bitmap, listener);
            mBtnPenIds = new HashMap<>();
            mBtnPenIds.put(DoodlePen.BRUSH, R.id.btn_pen_hand);
        }

        public DoodelViewWrapper(Context context, Bitmap bitmap, IDoodleListener listener, IDoodleTouchDetector detector) {
            super(context, bitmap, listener, detector);
            mBtnPenIds = new HashMap<>();
            mBtnPenIds.put(DoodlePen.BRUSH, R.id.btn_pen_hand);
        }

        /**
         * Saves the outgoing pen's width, switches pens, restores the incoming pen's saved width
         * if it has one, clears the selection, and gives the brush the selected color or the
         * eraser a null color.
         */
        @Override
        public void setPen(IDoodlePen pen) {
            // 记录当前画笔的尺寸
            mPenSizeMap.put(getPen(), getSize());

            // 设置画笔
            super.setPen(pen);

            //设置新的尺寸
            final Float size = mPenSizeMap.get(pen);
            if (size != null) {
                mDoodle.setSize(size);
            }

            // 选中的元素设为null
            mTouchGestureListener.setSelectedItem(null);

            // 根据画笔设置颜色
            if (pen == DoodlePen.BRUSH) {
                mDoodle.setColor(new DoodleColor(selectColorRes));
            } else if (pen == DoodlePen.ERASER) {
                mDoodle.setColor(null);
            }
        }

        /**
         * For the COPY and ERASER pens the given color is ignored and replaced by a color built
         * from the doodle's bitmap; a new one is created only when the current color is not
         * already tied to that same bitmap. Other pens take the color as given.
         */
        @Override
        public void setColor(IDoodleColor color) {
            final IDoodlePen pen = getPen();
            if (pen == DoodlePen.COPY || pen == DoodlePen.ERASER) {
                if (!(getColor() instanceof DoodleColor)
                        || ((DoodleColor) getColor()).getBitmap() != mDoodle.getBitmap()) {
                    super.setColor(new DoodleColor(mDoodle.getBitmap()));
                }
            } else {
                super.setColor(color);
            }
        }

        /**
         * The selection is cleared before undoing so the gesture listener does not keep an item
         * that the undo may remove.
         */
        @Override
        public boolean undo() {
            // 把选中的item设为null
            mTouchGestureListener.setSelectedItem(null);

            return super.undo();
        }

        /**
         * The selection is dropped after clearing, since no items remain for it to point to.
         */
        @Override
        public void clear() {
            super.clear();

            // 把选中的item设为null
            mTouchGestureListener.setSelectedItem(null);
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
