/*
 * Downloads a picture, lets the user draw on it with a brush or eraser in three sizes and three
 * colors, then saves it as a JPEG, uploads it and passes the upload result to a web page's script
 * function. startActivity stores the script function name and web view in static fields and sends
 * the params through the intent. initBundle reads the params, initData works out the preview and
 * origin URLs, and down fetches each file on a background thread and reports back on the main
 * thread to downCallBack, which calls initDoodle once a bitmap is available. initDoodle and init
 * build the drawing view and wire up touch handling, onClick runs the toolbar and popup options,
 * and saveDoodle uploads the result. Clearing replaces mDoodle/mDoodleView with a new view built
 * from originBitmap, and that new view reuses the selectColorRes, selectedPenSizePos and unitSize
 * kept from the first view.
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
import android.os.PersistableBundle;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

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
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.LiuHaiScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoodleActivity extends BaseActivity<BasePresenter> implements DoodleView.DoodleCallback, View.OnClickListener {


    /**
     * Request code that startActivity passes to startActivityForResult, so the caller can match it
     * in onActivityResult.
     */
    public static final int REQUEST_DOODLE_CODE = 1111;
    public static final int RESULT_ERROR = -111;
    /**
     * Used both as the intent extra key and as the saved-state key, so restored params and launch
     * params are read the same way.
     */
    public static final String KEY_PARAMS = "key_doodle_params";
    public static final String KEY_IMAGE_PATH = "key_image_path";
    public static final String TAG = "Doodle";

    public static final int SMALL_PEN_SIZE = 1;
    public static final int MID_PEN_SIZE = 2;
    public static final int LARGE_PEN_SIZE = 3;

    /**
     * init adds the drawing view to this container at full size; the clear confirmation removes
     * that view and init adds the replacement.
     */
    @BindView(R.id.refreshLayout)
    FrameLayout mFrameLayout;
    /**
     * Hidden while a finger is down and shown again after it lifts when
     * mChangePanelVisibilityDelay is positive; it is also hidden for good when the last download
     * attempt fails.
     */
    @BindView(R.id.ib_list)
    RelativeLayout mSettingsPanel;
    /**
     * When isImmersion returns 0, initData grows this header's height and top padding by the notch
     * size.
     */
    @BindView(R.id.tableLayout)
    LinearLayout headRl;
    @BindView(net.quatenex.netstudy.pad.R.id.padHeaderView)
    LinearLayout operatePanel;


    /**
     * Comes from saved state or the launch intent; initBundle finishes the activity when it is
     * still null.
     */
    private DoodleParams mDoodleParams;
    /**
     * Both fields are always assigned the same wrapper object together, in initDoodle and in the
     * clear confirmation, so calls through either reach the same view.
     */
    private IDoodle mDoodle;
    private DoodleView mDoodleView;
    private String recordId;
    /**
     * Set in init. It is true only for a "_new_" picture while canClear is still true, and it
     * decides whether clear stays usable when there are no strokes.
     */
    private boolean isNewDoodle;

    /**
     * Posted on mSettingsPanel by the touch listener; each touch removes both pending runnables
     * before posting one, so only the latest transition runs.
     */
    private Runnable mHideDelayRunnable;
    private Runnable mShowDelayRunnable;
    private AlphaAnimation mViewShowAnimation;
    private AlphaAnimation mViewHideAnimation;
    /**
     * Created on the first rotate click and reused afterwards.
     */
    private ValueAnimator mRotateAnimator;

    /**
     * Remembers the last size used by each pen, so switching between brush and eraser restores
     * each pen's own width; written by the wrapper's setPen and by both onReady callbacks.
     */
    private Map<IDoodlePen, Float> mPenSizeMap = new HashMap<>();
    private String mImagePath;
    /**
     * Set only when the image path contains "_new_"; otherwise it stays null and initDoodle uses
     * the first loaded bitmap as the origin.
     */
    private String originPath;
    /**
     * Picture the clear action rebuilds the view from; while it is null, clearing shows a failure
     * toast instead.
     */
    private Bitmap originBitmap;

    /**
     * Launch type from the intent; a value of 2 makes a successful upload also return the new URL
     * through setResult.
     */
    private int type;
    /**
     * Half of the view's unit size, set in the first onReady; pen width is this value times 1, 2
     * or 3 dp in pixels.
     */
    private float unitSize;
    /**
     * saveDoodle derives the upload file name from this value with lastIndexOf("."), so it needs
     * an extension.
     */
    private String pathFormat;//实际传过来的图片地址


    /**
     * Keeps the params across recreation; initBundle reads intent extras only while mDoodleParams
     * is still null, so the restored value wins.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_PARAMS, mDoodleParams);
    }

    /**
     * Rebuilt on every init call; the wrapper's setPen, undo and clear use it to drop the current
     * selection.
     */
    private DoodleOnTouchGestureListener mTouchGestureListener;

    /**
     * Restores the params stored under KEY_PARAMS by onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        mDoodleParams = savedInstanceState.getParcelable(KEY_PARAMS);
    }


    /**
     * The context must be an Activity because of the cast below. The callback name and web view
     * are static, so a later launch replaces the target of an earlier one.
     */
    public static void startActivity(Context context, DoodleParams params, String id, int type, String fnName, BaseWebView webview) {
        fn  = null;
        webView = null;
        fn = fnName;
        webView = webview;
        Intent i = new Intent(context, DoodleActivity.class);
        i.putExtra(KEY_PARAMS, params);
        i.putExtra("id",id);
        i.putExtra("type",type);
        ((Activity) context).startActivityForResult(i, REQUEST_DOODLE_CODE);
    }

    /**
     * Reads extras only when no params were restored, finishes on missing params or a missing
     * image path, and otherwise forces the paint unit size to 6, whatever the caller passed.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        if (mDoodleParams == null && bundle !=null) {
            mDoodleParams = bundle.getParcelable(KEY_PARAMS);
            recordId = bundle.getString("id");
            type = bundle.getInt("type");
        }
        if (mDoodleParams == null) {
            Log.e("TAG", "mDoodleParams is null!");
            finish();
        } else {
            mImagePath = mDoodleParams.mImagePath;
            pathFormat = mDoodleParams.mPathFormat;
            if (mImagePath == null) {
                Log.e("TAG", "mImagePath is null!");
                finish();
            } else {
                Log.d("TAG", mImagePath);
                if (mDoodleParams.mIsFullScreen) {
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                mDoodleParams.mPaintUnitSize = 6;
            }
        }
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected int getLayoutId() {
        return net.quatenex.netstudy.phone.R.layout.kh_phone_ac_doodle_layout;
    }

    @Override
    protected void initData() {
        // When isImmersion returns 0, the header becomes 50dp plus the notch height and its top
        // padding grows by the same amount; for example, 150px for 50dp plus a 30px notch gives
        // 180px.
        int isFull = LiuHaiScreenUtil.isImmersion(DoodleActivity.this);
        int paddingTop = LiuHaiScreenUtil.getPhoneNotchSize(DoodleActivity.this);
        if (isFull == 0) {
            headRl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dp2px(50) + paddingTop));
            headRl.setPadding(headRl.getPaddingLeft(), headRl.getPaddingTop() + paddingTop, headRl.getPaddingRight(), headRl.getPaddingBottom());
        }

        // Starting brush color; it is the same color that colorClicked(0) selects, matching the
        // default selectedColorPos of 0.
        selectColorRes = Color.parseColor("#fb0000");

        // The guide stays until the user taps it, which stores "doodleFirst".
        if(DataUtil.getData("doodleFirst")==null){
            guideLl.setVisibility(View.VISIBLE);
        }

        if(originBitmap == null){
            // An already edited picture keeps its untouched version next to it. For example,
            // "a/b_new_123.jpg" becomes "a/b_preview.jpg" when getFileExt returns "jpg", and that
            // file is fetched as the origin.
            if(mImagePath != null && mImagePath.contains("_new_")){
                int index = mImagePath.lastIndexOf("_new_");
                originPath = mImagePath.substring(0,index) + "_preview." + FileUtil.getFileExt(mImagePath);
                clear.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_doodle_clear_selector);
            }
            if(!TextUtils.isEmpty(originPath)){
                // Runs alongside the main download; its result only sets originBitmap for a later
                // clear.
                down(originPath,"origin");
            }
        }

        // Dismissed in onReady, or in downCallBack when the last download attempt fails.
        loading = ToastUtil.showLoading(this,"图片加载中...");
        // Plain pictures load their "_preview" variant first; for example, "x/p.png" becomes
        // "x/p_preview.png". A "_new_" path is downloaded unchanged as the preview.
        if(mImagePath != null && !mImagePath.contains("_new_")){
            int index = mImagePath.lastIndexOf(".");
            mImagePath =  mImagePath.substring(0,index) + "_preview." + FileUtil.getFileExt(mImagePath);
        }
        // Tagged "preview"; if it fails, downCallBack retries once with the full image under the
        // tag "doodle".
        down(mImagePath,"preview");
    }

    //下载图片到本地后回调
    public void down(final String url, final String type){
        // The local name is tag_millis.jpg under BASE_DIR/doodle. The parameter type shadows the
        // activity field of the same name, so only the tag is meant here.
        final String dir = FileUtil.BASE_DIR + "/doodle/";
        File file = new File(dir);
        if(!file.exists()){
            file.mkdirs();
        }

        final String path = dir + type + "_" + System.currentTimeMillis() + ".jpg";

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the scheduled background thread, so the network call never blocks
                    // the main thread.
                    final String resultPath = HttpUtil.downLoadFile(url, path);

                    // Posting back keeps downCallBack and its view changes on the main thread.
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success depends on resultPath existing, but the string passed on
                            // carries the requested path; failure sends just "tag###".
                            if (FileUtil.isExists(resultPath)) {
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
     * Allows the preview-to-full-image fallback to happen only once.
     */
    private boolean firstTry = true;

    public void downCallBack(String path){
        // String.split drops trailing empty strings, so "preview###" yields one element, meaning
        // failure, while "origin###/d/origin_5.jpg" yields two, the tag and the file.
        String[] paths = path.split("###");
        int size = paths.length;

        if(paths[0].equalsIgnoreCase("origin")){
            if(size == 1){
                originBitmap = null;
            }else{
                originBitmap = ImageUtils.getBitmap(paths[1]);
            }
        }else if(paths[0].equalsIgnoreCase("preview")){
            // For example, the failed preview "x/p_preview.png" is retried as "x/p.png". A "_new_"
            // path has no "_preview." in it, so index is -1 and the same URL is fetched again
            // under the tag "doodle".
            if(size == 1 && firstTry){
                firstTry = false;
                int index = mImagePath.lastIndexOf("_preview.");
                if(index > 0){
                    mImagePath = mImagePath.substring(0,index) + "." + FileUtil.getFileExt(mImagePath);
                }

                down(mImagePath,"doodle");
            }else if(size == 2){
                if(loading != null){
                    loading.dismiss();
                }
                initDoodle(ImageUtils.getBitmap(paths[1]));
            }
        }else if(paths[0].equalsIgnoreCase("doodle")){
            // Both attempts failed: the user is told to go back and the tool panel is hidden, and
            // no drawing view is created.
            if(size == 1){
                ToastUtil.showFail(this,"加载失败,请返回学员列表后重试");
                if(loading != null){
                    loading.dismiss();
                }
                mSettingsPanel.setVisibility(View.GONE);
            }else{
                initDoodle(ImageUtils.getBitmap(paths[1]));
            }
        }
    }

    private void initDoodle(Bitmap bitmap){
        // Without a separate origin URL, the picture being edited is also the picture a clear
        // returns to.
        if(TextUtils.isEmpty(originPath)){
            originBitmap = bitmap;
        }
        //1.创建IDoodle，同时指定了待涂鸦的图片
        mDoodle = mDoodleView = new DoodelViewWrapper(this, bitmap, new IDoodleListener() {
            @Override
            public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback) {
                // mDoodle.save() delivers the finished bitmap here; the callback argument is not
                // run.
                saveDoodle(bitmap);
                //bitmap 最终保存图片
            }

            @Override
            public void onReady(IDoodle doodle) {
                if (loading != null)
                    loading.dismiss();
                // Example: if getUnitSize returns 6 and 1dp is 3px, unitSize is 3 and the brush
                // starts at 9px, the small size at position 0.
                unitSize = mDoodle.getUnitSize()/2;
                mDoodle.setSize(unitSize * UiUtil.dp2px(1)); //设置涂鸦笔大小
                mDoodle.setPen(DoodlePen.BRUSH);
                mDoodle.setShape(DoodleShape.HAND_WRITE);
                // Stores the brush width so switching to the eraser and back restores it.
                mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
            }
        }, null);
        init();
    }

    //2.初始化
    protected void init() {
        // canClear turns false the first time clear is pressed, so after a clear rebuild this
        // becomes false, and an empty canvas then blocks further clears.
        isNewDoodle = mImagePath != null && mImagePath.contains("_new_") && canClear;
        // 3.创建处理手势事件的代理对象
        mTouchGestureListener = new DoodleOnTouchGestureListener(
                mDoodleView, new DoodleOnTouchGestureListener.ISelectionListener() {
            @Override
            public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {


            }

            @Override
            public void onCreateSelectableItem(IDoodle doodle, float x, float y) {

            }
        });

        // 使用DoodleTouchDetector探测触摸手势
        IDoodleTouchDetector detector = new DoodleTouchDetector(
                getApplicationContext(), mTouchGestureListener);
        mDoodleView.setDefaultTouchDetector(detector);

        // Runs after each view is created, because every rebuild makes a new view that needs the
        // same scale limits, touch handling and drawables.
        mDoodle.setIsDrawableOutside(mDoodleParams.mIsDrawableOutside);

        mFrameLayout.addView(mDoodleView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mDoodle.setDoodleMinScale(mDoodleParams.mMinScale);
        mDoodle.setDoodleMaxScale(mDoodleParams.mMaxScale);
        mDoodleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so DoodleView still receives every event; this listener only
                // schedules the panel fade.
                if (mDoodleParams.mChangePanelVisibilityDelay > 0) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                            mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                            mSettingsPanel.postDelayed(mHideDelayRunnable, mDoodleParams.mChangePanelVisibilityDelay);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            mSettingsPanel.removeCallbacks(mHideDelayRunnable);
                            mSettingsPanel.removeCallbacks(mShowDelayRunnable);
                            mSettingsPanel.postDelayed(mShowDelayRunnable, mDoodleParams.mChangePanelVisibilityDelay);
                            break;
                    }
                }
                return false;
            }
        });

        // Registers the activity for canUndo callbacks, which switch the undo and clear icons.
        mDoodleView.addDoodleCallback(this);
        mViewShowAnimation = new AlphaAnimation(0, 1);
        mViewShowAnimation.setDuration(150);
        mViewHideAnimation = new AlphaAnimation(1, 0);
        mViewHideAnimation.setDuration(150);

        mHideDelayRunnable = new Runnable() {
            @Override
            public void run() {
                hideView(mSettingsPanel);
            }
        };
        mShowDelayRunnable = new Runnable() {
            @Override
            public void run() {
                showView(mSettingsPanel);
            }
        };

        // whiteShape and grayShape differ only by a 2px stroke; they mark unselected and selected
        // option backgrounds.
        whiteShape = createShapeDrawable(Color.parseColor("#ffffff"),Color.parseColor("#959595"),0,30,30, GradientDrawable.RECTANGLE,2.0F);
        grayShape = createShapeDrawable(Color.parseColor("#ffffff"),Color.parseColor("#959595"),2,30,30, GradientDrawable.RECTANGLE,2.0F);
        redShape = createShapeDrawable(Color.parseColor("#fb0000"),Color.parseColor("#fb0000"),0,26,26, GradientDrawable.RECTANGLE,2.0F);
        yellowShape = createShapeDrawable(Color.parseColor("#fddf16"),Color.parseColor("#fddf16"),0,26,26, GradientDrawable.RECTANGLE,2.0F);
        blueShape = createShapeDrawable(Color.parseColor("#0072ff"),Color.parseColor("#0072ff"),0,26,26, GradientDrawable.RECTANGLE,2.0F);
        // A 10×10 rectangle with corner radius 5 draws as a circle; these dots preview the chosen
        // color on the size options.
        redDio = createShapeDrawable(Color.parseColor("#fb0000"),Color.parseColor("#fb0000"),0,10,10, GradientDrawable.RECTANGLE,5.0F);
        yellowDio = createShapeDrawable(Color.parseColor("#fddf16"),Color.parseColor("#fddf16"),0,10,10, GradientDrawable.RECTANGLE,5.0F);
        blueDio = createShapeDrawable(Color.parseColor("#0072ff"),Color.parseColor("#0072ff"),0,10,10, GradientDrawable.RECTANGLE,5.0F);
    }

    private Dialog dialog;
    private RelativeLayout smallRl;
    private RelativeLayout midRl;
    private RelativeLayout largeRl;
    ImageView smallPen;
    ImageView midPen;
    ImageView largePen;
    private RelativeLayout redRl;
    private RelativeLayout yellowRl;
    private RelativeLayout blueRl;
    ImageView red;
    ImageView yellow;
    ImageView blue;

    /**
     * Builds a new dialog on each brush click, placed 8dp from the left and 45dp from the bottom,
     * and restores the highlighted size and color from the saved positions.
     */
    private void initBubbleView() {
        dialog = new Dialog(this,net.quatenex.netstudy.phone.R.style.kh_base_dialog_no_mask);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(net.quatenex.netstudy.phone.R.layout.kh_phone_doodle_popwindow);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = UiUtil.dp2px(8);
        lp.y = UiUtil.dp2px(45);
        window.setAttributes(lp);

        smallRl = dialog.findViewById(net.quatenex.netstudy.phone.R.id.small_rl);
        midRl = dialog.findViewById(net.quatenex.netstudy.phone.R.id.mid_rl);
        largeRl = dialog.findViewById(net.quatenex.netstudy.phone.R.id.large_rl);
        smallPen = dialog.findViewById(net.quatenex.netstudy.phone.R.id.small_pen);
        midPen = dialog.findViewById(net.quatenex.netstudy.phone.R.id.mid_pen);
        largePen = dialog.findViewById(net.quatenex.netstudy.phone.R.id.large_pen);
        redRl = dialog.findViewById(net.quatenex.netstudy.phone.R.id.red_rl);
        yellowRl = dialog.findViewById(net.quatenex.netstudy.phone.R.id.yellow_rl);
        blueRl = dialog.findViewById(net.quatenex.netstudy.phone.R.id.blue_rl);
        red = dialog.findViewById(net.quatenex.netstudy.phone.R.id.red);
        yellow = dialog.findViewById(net.quatenex.netstudy.phone.R.id.yellow);
        blue = dialog.findViewById(net.quatenex.netstudy.phone.R.id.blue);

        smallRl.setOnClickListener(this);
        midRl.setOnClickListener(this);
        largeRl.setOnClickListener(this);
        redRl.setOnClickListener(this);
        yellowRl.setOnClickListener(this);
        blueRl.setOnClickListener(this);
        //参数默认选中  选中底色被灰色
        changeSizeBg(selectedPenSizePos,whiteShape,grayShape);
        // Must run after the findViewById calls, because colorClicked writes to the three dot
        // views. It also reapplies the color to mDoodle.
        colorClicked(selectedColorPos);
        //红黄蓝笔背景色统一 钢笔笔头形状和点弹窗显示默认选中值保持一致
        red.setImageDrawable(redShape);
        yellow.setImageDrawable(yellowShape);
        blue.setImageDrawable(blueShape);
        dialog.show();
    }

    /**
     * Position 0–2 gets the gray background and the others white; any other value leaves all three
     * white.
     */
    private void changeColorBg(int color,Drawable white,Drawable gray){
        redRl.setBackgroundDrawable(color == 0 ? gray : white);
        yellowRl.setBackgroundDrawable(color == 1 ? gray : white);
        blueRl.setBackgroundDrawable(color == 2 ? gray : white);
    }

    /**
     * Same highlighting rule as changeColorBg, applied to the size options.
     */
    private void changeSizeBg(int size,Drawable white,Drawable gray){
        smallRl.setBackgroundDrawable(size == 0 ? gray : white);
        midRl.setBackgroundDrawable(size == 1 ? gray : white);
        largeRl.setBackgroundDrawable(size == 2 ? gray : white);
    }

    private Drawable whiteShape;
    private Drawable grayShape;
    private Drawable redShape;
    private Drawable yellowShape;
    private Drawable blueShape;

    /**
     * @param fillColor 填充色
     * @param strokeColor 线条颜色
     * @param strokeWidth 线条宽
     * @param width 宽
     * @param height 高
     * @param shape 形状
     * @param corner 倒角
     */
    private Drawable createShapeDrawable(@ColorInt int fillColor, @ColorInt int strokeColor, int strokeWidth, int width, int height, int shape, float corner) {
        // The size is set only when both sides are positive, and the border only when strokeWidth
        // is positive, so a width of 0 gives no border. The corner radius is in pixels.
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(fillColor);
        if (width > 0 && height > 0) {
            shapeDrawable.setSize(width, height);
        }
        if (strokeWidth > 0) {
            shapeDrawable.setStroke(strokeWidth, strokeColor);
        }
        shapeDrawable.setShape(shape);
        shapeDrawable.setCornerRadius(corner);
        return shapeDrawable;
    }

    private Dialog uploadLoading;
    /**
     * Runs on the main thread from onSaved. It writes a timestamped JPEG, uploads it under a name
     * derived from pathFormat, and on success calls the page function and finishes.
     */
    private void saveDoodle(Bitmap bitmap){
        uploadLoading = ToastUtil.showLoading(DoodleActivity.this,"处理中...");
        String dir = FileUtil.BASE_DIR + "/doodle/";
        File file = new File(dir);
        if(!file.exists()){
            file.mkdirs();
        }
        String path = dir + System.currentTimeMillis() + ".jpg";

        File file1 = new File(path);
        boolean isSave = ImageUtils.save(bitmap, file1, Bitmap.CompressFormat.JPEG, false);

        if (isSave) {
            String upPath;
            // "dir/pic.jpg" becomes "dir/pic_new_<millis>.jpg". "dir/pic_new_111.jpg" is cut after
            // its last "_" and also becomes "dir/pic_new_<millis>.jpg", so repeated edits replace
            // the timestamp instead of stacking suffixes.
            int index1 = pathFormat.lastIndexOf(".");
            if(pathFormat.contains("_new_")){
                int index2 = pathFormat.lastIndexOf("_");
                upPath = pathFormat.substring(0,index2+1) + System.currentTimeMillis() + pathFormat.substring(index1);
            }else{
                upPath = pathFormat.substring(0,index1) + "_new_" + System.currentTimeMillis() + pathFormat.substring(index1);
            }

            CardExerPicUploadUtil.upload(DoodleActivity.this, file1.getAbsolutePath(), upPath, new CardExerPicUploadUtil.CardExerPicUploadUtilDelegate() {
                @Override
                public void uploadSuccess(String newFilePath, String smallFilePath, int uploadType) {
                    // A one-element array holding the record id, the new remote path and a local
                    // path made from a fixed prefix plus smallFilePath.
                    JSONArray array = null;
                    try {
                        array = new JSONArray();
                        JSONObject object = new JSONObject();
                        object.put("id", recordId);
                        object.put("newFilePath", newFilePath);
                        object.put("localPath", "https://netstudy/" + smallFilePath);
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(array != null){
                        // 以转义后的字符串字面量传给页面，避免内容破坏脚本
                        WebViewUtil.runJavascript(webView, fn + "(" + JSONObject.quote(array.toString()) + ")");
                        // The activity finishes only while the loading dialog is still showing.
                        if (uploadLoading != null && uploadLoading.isShowing()) {
                            uploadLoading.dismiss();
                            // Callers that launched with type 2 also get the new URL in the result
                            // intent.
                            if (type == 2 ){
                                Intent intent = new Intent();
                                intent.putExtra("url",newFilePath);
                                setResult(Activity.RESULT_OK,intent);
                            }
                            finish();
                        }
                    }
                }

                @Override
                public void uploadError(String error, String filePath, String format, String fn, int uploadType) {
                    // On failure the activity stays open, so the user can press finish again to
                    // retry.
                    if (uploadLoading != null && uploadLoading.isShowing()) {
                        ToastUtil.showFail(DoodleActivity.this,"上传失败！");
                        uploadLoading.dismiss();
                    }
                }
            });
        } else {
            if (uploadLoading != null && uploadLoading.isShowing()) {
                ToastUtil.showFail(DoodleActivity.this,"保存失败！");
                uploadLoading.dismiss();
            }
        }
    }

    @BindView(R.id.tabSelectView)
    ImageView pen;//钢笔
    @BindView(R.id.searchBtn)
    ImageView undo;//撤销
    @BindView(R.id.buy_cart_rl)
    ImageView clear;//清空

    /**
     * Onboarding overlay; tapping it stores "doodleFirst" so it is not shown again.
     */
    @BindView(R.id.center_my_course)
    LinearLayout guideLl;

    /**
     * One listener for the toolbar and the popup options, dispatching on view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == net.quatenex.netstudy.phone.R.id.guide_ll) {
            DataUtil.setData("doodleFirst","yes");
            guideLl.setVisibility(View.GONE);
        } else if (v.getId() == net.quatenex.netstudy.phone.R.id.btn_pen_hand) {
            // The wrapper's setPen stores the current pen's width and restores the brush's width
            // and color before the popup opens.
            mDoodle.setPen(DoodlePen.BRUSH);
            initBubbleView();
        }  else if (v.getId() == net.quatenex.netstudy.phone.R.id.btn_pen_eraser) {
            mDoodle.setPen(DoodlePen.ERASER);
        } else if (v.getId() == net.quatenex.netstudy.phone.R.id.btn_undo) {
            // After the last stroke is undone, undo is disabled. Clear stays enabled for a new
            // doodle, because its downloaded picture can still be reset to the origin.
            if(mDoodle.getAllItem()!=null){
                mDoodle.undo();
                if (mDoodle.getAllItem() == null || mDoodle.getAllItem().size() == 0) {
                    undo.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_undo_invalid);

                    if(!isNewDoodle){
                        clear.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_doodle_clear_invalid);
                    }else{
                        clear.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_doodle_clear_selector);
                    }
                }
            }
        } else if (v.getId() == net.quatenex.netstudy.phone.R.id.btn_clear) {
            // isClear tells whether any strokes exist; for a picture that is not new, an empty
            // canvas has nothing to clear, so the method returns.
            boolean isClear = true;
            if(mDoodle.getAllItem() != null && mDoodle.getAllItem().size() > 0){
                isClear = true;
            }else{
                isClear = false;
            }

            if(!isNewDoodle){
                if(!isClear){
                    return;
                }
            }

            // Set before the confirmation, so it stays false even if the user cancels.
            canClear = false;
            ToastUtil.showConfirm(this, "", "确定清空所有画笔痕迹吗？", "清空", new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(originBitmap == null){
                        ToastUtil.showFail(DoodleActivity.this,"清空失败！");
                    }else{
                        // Rebuilding from originBitmap, not just calling clear, also removes edits
                        // already baked into a "_new_" picture.
                        mDoodle.clear();
                        mFrameLayout.removeView(mDoodleView);
                        mDoodle = mDoodleView = new DoodelViewWrapper(DoodleActivity.this, originBitmap, new IDoodleListener() {
                            @Override
                            public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback) {
                                saveDoodle(bitmap);
                            }

                            @Override
                            public void onReady(IDoodle doodle) {
                                // The rebuilt view gets back the current color and the chosen
                                // size: position 0, 1 or other maps to 1, 2 or 3 dp, times the
                                // unitSize kept from the first view.
                                mDoodle.setPen(DoodlePen.BRUSH);
                                mDoodle.setShape(DoodleShape.HAND_WRITE);
                                mDoodle.setColor(new DoodleColor(selectColorRes));
                                int s;
                                if(selectedPenSizePos == 0){
                                    s = UiUtil.dp2px(1);
                                }else if(selectedPenSizePos == 1){
                                    s = UiUtil.dp2px(2);
                                }else{
                                    s = UiUtil.dp2px(3);
                                }
                                mDoodle.setSize(unitSize * s);
                                mPenSizeMap.put(DoodlePen.BRUSH, mDoodle.getSize());
                            }
                        }, null);
                        init();

                        // A fresh view has no strokes, so both icons start disabled.
                        if (mDoodle.getAllItem() == null || mDoodle.getAllItem().size() == 0) {
                            undo.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_undo_invalid);
                            clear.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_doodle_clear_invalid);
                        }
                    }
                }
            },"",null);
        } else if(v.getId() == net.quatenex.netstudy.phone.R.id.doodle_btn_finish){
            // mDoodle is null until a download succeeds, so finishing before that only shows a
            // tip.
            if (mDoodle == null) {
                ToastUtil.showTip(DoodleActivity.this,"图片保存失败！");
            } else {
                mDoodle.save();
            }
        }  else if (v.getId() == net.quatenex.netstudy.phone.R.id.doodle_btn_back) {
            finish();
        } else if (v.getId() == net.quatenex.netstudy.phone.R.id.doodle_btn_rotate) {
            // Each click turns the picture 90 degrees over 250ms, for example from 90 to 180;
            // clicks while an animation runs are ignored.
            if (mRotateAnimator == null) {
                mRotateAnimator = new ValueAnimator();
                mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        mDoodle.setDoodleRotation(value);
                    }
                });
                mRotateAnimator.setDuration(250);
            }
            if (!mRotateAnimator.isRunning()) {
                mRotateAnimator.setIntValues(mDoodle.getDoodleRotation(), mDoodle.getDoodleRotation() + 90);
                mRotateAnimator.start();
            }
        } else if(v.getId() == net.quatenex.netstudy.phone.R.id.btn_hand_write){
            mDoodle.setShape(DoodleShape.HAND_WRITE);
        }else if(v.getId() == net.quatenex.netstudy.phone.R.id.small_rl){
            penSizeClicked(0);
        }else if(v.getId() == net.quatenex.netstudy.phone.R.id.mid_rl){
            penSizeClicked(1);
        }else if(v.getId() == net.quatenex.netstudy.phone.R.id.large_rl){
            penSizeClicked(2);
        }else if(v.getId() == net.quatenex.netstudy.phone.R.id.red_rl){
            colorClicked(0);
        }else if(v.getId() == net.quatenex.netstudy.phone.R.id.yellow_rl){
            colorClicked(1);
        }else if(v.getId() == net.quatenex.netstudy.phone.R.id.blue_rl){
            colorClicked(2);
        }
    }


    /**
     * Routes the system back key through the back button's click, so both finish the activity the
     * same way.
     */
    @Override
    public void onBackPressed() {
        findViewById(net.quatenex.netstudy.phone.R.id.doodle_btn_back).performClick();
    }

    /**
     * Fades only when the visibility actually changes, so repeated calls do not restart the
     * animation.
     */
    private void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.clearAnimation();
            view.startAnimation(mViewShowAnimation);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            view.startAnimation(mViewHideAnimation);
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Dismissing in onDestroy keeps the dialog window from outliving the activity.
     */
    private void hidePopView(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Current brush color; the wrapper's setPen and the clear rebuild read it to reapply the
     * color.
     */
    private int selectColorRes;
    /**
     * Example: position 1 with unitSize 3 at 3px per dp gives 3 × 6 = 18px.
     */
    private void penSizeClicked(int size){
        int dp = 0;
        if(size == 0){
            dp = UiUtil.dp2px(1);
        }else if(size == 1){
            dp = UiUtil.dp2px(2);
        }else{
            dp = UiUtil.dp2px(3);
        }
        selectedPenSizePos = size;
        mDoodle.setSize(unitSize * dp);
        changeSizeBg(selectedPenSizePos,whiteShape,grayShape);
    }

    /**
     * Remembered so that reopening the popup highlights the same options.
     */
    private int selectedColorPos = 0;
    private int selectedPenSizePos = 0;
    /**
     * Positions 0 and 1 select the first two colors and any other value selects the third. The
     * toolbar icon and the dots follow, and the wrapper ignores the color while the eraser is
     * active.
     */
    private void colorClicked(int color){
        changeColorBg(color,whiteShape,grayShape);
        selectedColorPos = color;
        Drawable dio;
        if(color == 0){
            dio = redDio;
            selectColorRes = Color.parseColor("#fb0000");
            pen.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_pen_red);
        }else if(color == 1){
            dio = yellowDio;
            selectColorRes = Color.parseColor("#fddf16");
            pen.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_pen_yellow);
        }else{
            dio = blueDio;
            selectColorRes = Color.parseColor("#0072ff");
            pen.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_pen_blue);
        }
        smallPen.setImageDrawable(dio);
        midPen.setImageDrawable(dio);
        largePen.setImageDrawable(dio);
        mDoodle.setColor(new DoodleColor(selectColorRes));
    }

    private Drawable redDio;
    private Drawable yellowDio;
    private Drawable blueDio;

    /**
     * Set by startActivity and shared by all instances; the most recent launch decides which page
     * function receives the upload result.
     */
    private static String fn;
    private static BaseWebView webView;
    /**
     * Starts true; pressing clear sets it to false, which changes isNewDoodle on the next init.
     */
    private boolean canClear = true;

    private Dialog loading;

    /**
     * Callback from DoodleView; the undo and clear icons switch together.
     */
    @Override
    public void canUndo(boolean canUndo) {
        if (canUndo) {
            undo.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_undo_selector);
            clear.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_doodle_clear_selector);
        } else {
            undo.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_undo_invalid);
            clear.setImageResource(net.quatenex.netstudy.phone.R.drawable.kh_phone_doodle_clear_invalid);
        }
    }

    @Override
    protected void onDestroy() {
        hidePopView();
        super.onDestroy();
    }

    /**
     * Drawing view that keeps per-pen widths in mPenSizeMap, drops the selection on pen changes,
     * undo and clear, and forces a bitmap-backed color for the eraser.
     */
    private class DoodelViewWrapper extends DoodleView {
        /**
         * Maps each pen to its toolbar button id; filled the same way by both constructors.
         */
        private Map<IDoodlePen, Integer> mBtnPenIds = new HashMap<IDoodlePen, Integer>();

        public DoodelViewWrapper(Context context, Bitmap bitmap, IDoodleListener listener) {
            super(context, bitmap, listener);
            mBtnPenIds.put(DoodlePen.BRUSH, net.quatenex.netstudy.phone.R.id.btn_pen_hand);
            mBtnPenIds.put(DoodlePen.ERASER, net.quatenex.netstudy.phone.R.id.btn_pen_eraser);
        }

        public DoodelViewWrapper(Context context, Bitmap bitmap, IDoodleListener listener,
                                 IDoodleTouchDetector defaultDetector) {
            super(context, bitmap, listener, defaultDetector);
            mBtnPenIds.put(DoodlePen.BRUSH, net.quatenex.netstudy.phone.R.id.btn_pen_hand);
            mBtnPenIds.put(DoodlePen.ERASER, net.quatenex.netstudy.phone.R.id.btn_pen_eraser);
        }

        @Override
        public void setPen(IDoodlePen pen) {
            // The current pen's width must be stored before super.setPen, because getPen() returns
            // the new pen afterwards.
            mPenSizeMap.put(getPen(), getSize());
            super.setPen(pen);
            Float size = mPenSizeMap.get(pen);
            if (size != null) {
                mDoodle.setSize(size);
            }
            mTouchGestureListener.setSelectedItem(null);

            if (pen == DoodlePen.BRUSH) {
                // setColor(null) reaches the override below, which turns it into a color backed by
                // the doodle bitmap, so erasing paints the picture back.
                mDoodle.setColor(new DoodleColor(selectColorRes));
            }  else if (pen == DoodlePen.ERASER) {
                mDoodle.setColor(null);
            }
        }

        @Override
        public void setColor(IDoodleColor color) {
            // For the copy and eraser pens the argument is ignored, and a bitmap color is set only
            // when the current color is not already backed by the current bitmap.
            if (getPen() == DoodlePen.COPY || getPen() == DoodlePen.ERASER) {
                if (!(getColor() instanceof DoodleColor)
                        || ((DoodleColor) getColor()).getBitmap() != mDoodle.getBitmap()) {
                    super.setColor(new DoodleColor(mDoodle.getBitmap()));
                }
            } else {
                super.setColor(color);
            }
        }

        @Override
        public boolean undo() {
            // Drops the selection before undoing, so a removed item does not stay selected.
            mTouchGestureListener.setSelectedItem(null);
            return super.undo();
        }

        @Override
        public void clear() {
            super.clear();
            mTouchGestureListener.setSelectedItem(null);
        }
    }
}
