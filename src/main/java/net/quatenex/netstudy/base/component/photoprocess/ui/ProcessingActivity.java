/*
 * Lets the user crop a photo, optionally auto-straightened, and then sends the cropped image
 * either to an online question search or to an annotation screen. The source path comes from the
 * launch extras. loadImage downloads the source if it is an http URL and, when asked, straightens
 * it on an io thread before showing it in the CropImageView. Tapping next saves the crop
 * asynchronously, and onCropImageComplete picks the next screen from the search flag. The
 * presenter's lookup leads to QuestionSearchDetailActivity on success or to GraffitiActivity on
 * failure. Both child screens report back through onActivityResult under one request code, which
 * sets this activity's result.
 */
package net.quatenex.netstudy.base.component.photoprocess.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.theartofdev.edmodo.cropper.CropImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.media.picker.internal.utils.PathUtils;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.JniUtil;
import net.quatenex.netstudy.base.util.business.ErrorQuestionUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.BitmapUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.UiUtil;

/**
 * 功能作用：图片处理
 */
public class ProcessingActivity extends BaseActivity<ProcessingPresenter> implements CropImageView.OnCropImageCompleteListener, ProcessingContract.View {
    public static final String EXTRA_PATH = "extra_path";
    public static final String EXTRA_EDIT = "extra_edit";
    public static final String EXTRA_EDIT_TYPE = "extra_edit_type";
    public final static int RESULT_MATH_RIGHT = 101;
    public final static int RESULT_MATH_ERROR = 102;
    private final static int REQUEST_CODE = 100;
    /**
     * Preference key whose value becomes "1" once the user dismisses the straightening tip, so the
     * tip is shown only until then.
     */
    private final String ROTATE_CORRECT_TIP = "rotate_correct_tip";

    // 上个添加的路径
    private String mOriginPath;
    // 旋转校正的路径
    private String mRotateCorrectedPath;
    // 旋转的角度
    private int mRotatedDegrees;
    // 剪切后的路径
    private String mCropPath;
    // 题目的路径
    private String mQuesitonPath;
    // 是否在处理
    private boolean mIsProcessing;
    // 是否可以进行去底
    private boolean mIsDenoise;
    // 提示字
    @BindView(R.id.promptWordView)
    TextView mPromptWordView;
    // 自动切图 CropImageView
    @BindView(R.id.cropImageView)
    CropImageView mCropImageView;
    // 自动切图 旋转校正按钮
    @BindView(R.id.rotateCorrectBtn)
    ImageButton mRotateCorrectBtn;
    // 自动切图 纠正提示
    @BindView(R.id.rotateCorrectTip)
    FrameLayout mRotateCorrectTip;
    // 旋转按钮
    @BindView(R.id.rotateBtn)
    ImageButton mRotateBtn;
    // 下一步按钮
    @BindView(R.id.nextBtn)
    ImageButton mNextBtn;

    /**
     * Hides the prompt text; posted with a delay in initView and removed in onDestroy.
     */
    private Runnable mRunnable;
    private Handler mHandler;
    private boolean isEdit;
    private Dialog mLoadingView;
    /**
     * Set in next and cleared by closeLoading or by a failed crop; while true, further taps on
     * next return at once.
     */
    private boolean mIsSaveing; //防止多次点击
    private boolean mSearchQuestion;
    private int mEditType; // 用于批注的类型
    /**
     * Cached decode of the original image, filled lazily by getOriginBitmap.
     */
    private Bitmap mBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ac_processing;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ProcessingPresenter(this,isQuestionSearch());
    }

    @Override
    protected void initBundle(Bundle parms) {
        // mOriginPath may be a local file path or an http URL; loadImage checks for the http
        // prefix. The edit type defaults to 50 when absent and is passed on unchanged to
        // GraffitiActivity.
        mOriginPath = parms.getString(EXTRA_PATH);
        isEdit = parms.getBoolean(EXTRA_EDIT, false);
        mEditType = parms.getInt(EXTRA_EDIT_TYPE, 50);
        // Chooses the flow after cropping: true sends the crop to the presenter's search, false
        // goes straight to annotation.
        mSearchQuestion = parms.getBoolean("extra_search_question",false);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstances) {
        mPromptWordView.setText("裁剪掉与   题目无关的区域");
        mHandler = UiUtil.getHandler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mPromptWordView.setVisibility(View.GONE);
            }
        };
        // The prompt is hidden after 5000 ms.
        mHandler.postDelayed(mRunnable, 5000);
        // 编辑模式下加载原图，否则按是否支持自动校正来加载
        boolean canAutoCorrectImage = ErrorQuestionUtil.canAutoCorrectImage();
        // The straightening tip appears only when auto-correction is supported and the user has
        // not dismissed it before.
        if (canAutoCorrectImage && !"1".equals(DataUtil.getData(ROTATE_CORRECT_TIP))) {
            mRotateCorrectTip.setVisibility(View.VISIBLE);
        }
        // In edit mode the unstraightened image is shown first; otherwise the straightened version
        // is loaded whenever the device supports it.
        if (isEdit) {
            loadImage(false);
        } else {
            loadImage(canAutoCorrectImage);
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    public void rotateOnClick(View view) {
        // Rotates the image inside the crop view by 90 degrees per tap; the file is not reloaded.
        mCropImageView.rotateImage(90);
    }

    public void rotateCorrectOnClick(View view) {
        // Toggles between straightened and original: the button's selected state, set at the end
        // of loadImage, records which one is showing.
        loadImage(!mRotateCorrectBtn.isSelected());
    }

    public void rotateCorrectTipOnClick(View view) {
        mRotateCorrectTip.setVisibility(View.GONE);
        // Persisting "1" keeps the tip hidden on later launches, per the check in initView.
        DataUtil.setData(ROTATE_CORRECT_TIP, "1");
    }

    /**
     * Loads mOriginPath, or its straightened copy when loadCorrected is true, into the crop view.
     * A single item flows through the chain: on an io thread it optionally downloads and
     * straightens, then on the main thread it sets the image and the button state. An exception in
     * those steps reaches doOnError, which shows a toast and disables rotate, straighten and next.
     */
    private void loadImage(final boolean loadCorrected) {
        mLoadingView = ToastUtil.showLoading(this, "图片处理中...");

        Observable<Object> ob = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                // One item is enough to run each doOnNext step once; its value is ignored.
                emitter.onNext("");
            }
        }).observeOn(Schedulers.io());

        // 如果是网络添加的图片，就在后台从网络上去获取
        if(mOriginPath.startsWith("http")) {
            ob = ob.doOnNext(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // The download replaces mOriginPath, so later calls, such as toggling
                    // straightening, read the local copy instead of downloading again.
                    String tmpFile = HttpUtil.downLoadFile(mOriginPath, "/temp/temp_jpg");
                    mOriginPath = tmpFile;
                }
            });
        }
        // Straightening runs only while no corrected path is cached; after that,
        // mRotateCorrectedPath is reused on each toggle.
        if (loadCorrected && ValidateUtil.isBlank(mRotateCorrectedPath)) {
            ob = ob.doOnNext(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    mRotateCorrectedPath = rotateCorrectImage(mOriginPath);
                }
            });
        }
        // Switches to the main thread because the steps below update UI widgets.
        ob.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(final Object o) throws Exception {
                        // 加载图片
                        if (loadCorrected) {
                            mCropImageView.setImageUriAsync(Uri.fromFile(new File(mRotateCorrectedPath)));
                            mRotateCorrectBtn.setSelected(true);
                        } else {
                            mCropImageView.setImageUriAsync(Uri.fromFile(new File(mOriginPath)));
                            mRotateCorrectBtn.setSelected(false);
                        }
                        closeLoading();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoading();
                        ToastUtil.showError(ProcessingActivity.this, "图片加载失败！！");
                        mRotateBtn.setEnabled(false);
                        mRotateCorrectBtn.setEnabled(false);
                        mNextBtn.setEnabled(false);
                    }
                }).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Object o) {
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Sets a crop rectangle inset on every side by 10% of the view width; for a 1000 by 1500 view
     * the padding is 100 and the rect is (100, 100, 900, 1400). The top and bottom inset also uses
     * the width.
     */
    private void resetCropRect() {
        int padding = (int) (mCropImageView.getWidth() * 0.1);
        int width = mCropImageView.getWidth();
        int height = mCropImageView.getHeight();
        Rect rect = new Rect(padding, padding, width - padding, height - padding);
        mCropImageView.setCropRect(rect);
    }

    /**
     * Guarded by mIsSaveing, so repeated taps while a save is running do nothing; the result
     * arrives in onCropImageComplete.
     */
    public void next(View view) {
        if(mIsSaveing){
            return;
        }
        mIsSaveing = true;
        mLoadingView = ToastUtil.showLoading(this, "图片处理中...");

        // Each save writes to a fresh temp file from getOutputUri.
        mCropImageView.saveCroppedImageAsync(getOutputUri());
    }

    /**
     * 获取原图
     */
    private Bitmap getOriginBitmap(){
        // Decodes again if the cached bitmap has been recycled.
        if(mBitmap == null || mBitmap.isRecycled()) {
            mBitmap = ImageUtils.getBitmap(mOriginPath);
        }
        return mBitmap;
    }

    /**
     * Create a temp file to crop to.
     */
    private Uri getOutputUri() {
        try {
            // createTempFile adds a unique part to the name, so repeated saves do not overwrite
            // each other.
            return Uri.fromFile(File.createTempFile("cropped", ".jpg", getCacheDir()));
        } catch (IOException e) {
            // Wrapped as unchecked so getOutputUri can be used inline as an argument.
            throw new RuntimeException("Failed to create temp file for output image", e);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // On a crop failure the dialog is dismissed here and the next button unlocked before
        // returning.
        if (result.getError() != null) {
            if (mLoadingView != null && mLoadingView.isShowing() && !isFinishing()) {
                mLoadingView.dismiss();
                mLoadingView = null;
            }
            mIsSaveing = false;
            ToastUtil.showError(this, "裁剪出错");
            return;
        }
        // 获取剪切的图片
        mCropPath = PathUtils.getPath(ProcessingActivity.this, result.getUri());
        try {
            // In search mode the loading dialog stays up until the presenter answers through
            // loadDataSuccess or showFaild, each of which closes it.
            if(isQuestionSearch()){
                mPresenter.requestData(mCropPath);
            }else {
                openGraffiti(mCropPath);
                //隐藏进度条
                closeLoading();
            }

            // Originals whose path contains "netstudy/", such as .../netstudy/photo.jpg, are
            // deleted in the background once the crop exists; any delete error is ignored.
            if(mOriginPath.indexOf("netstudy/") >=0){
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileUtil.deleteFile(mOriginPath);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while starting the next step closes the dialog and shows a toast
            // through the handler.
            e.printStackTrace();
            closeLoading();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showError(ProcessingActivity.this,  "保存图片出错啦");
                }
            });

        }
    }

    /**
     * Posts its work to mHandler. The isFinishing check avoids dismissing the dialog of a
     * finishing activity, and mIsSaveing is cleared in the same post so next works again.
     */
    private void closeLoading(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null && mLoadingView.isShowing() && !isFinishing()) {
                    mLoadingView.dismiss();
                    mLoadingView = null;
                }
                mIsSaveing = false; //恢复下一步按钮
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The crop listener is attached only between onStart and onStop, so results that complete
        // while stopped are not delivered here.
        mCropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCropImageView.setOnCropImageCompleteListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both GraffitiActivity and QuestionSearchDetailActivity are started with REQUEST_CODE, so
        // this branch handles either one.
        switch (requestCode) {
            case REQUEST_CODE: {
                // 数学问题
                if (resultCode == RESULT_MATH_ERROR) {
                    // A math-error answer from the search screen falls back to annotating the same
                    // crop.
                    openGraffiti(mCropPath);
                } else if (resultCode == RESULT_MATH_RIGHT) {
                    Intent intent = new Intent();
                    ArrayList<String> list = new ArrayList<>();
                    // The result list is [crop path, empty string, question path].
                    list.add(mCropPath);
                    list.add("");
                    list.add(mQuesitonPath);
                    intent.putExtra("extra_result_path", list);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    // The child's list is reused with index 0 replaced by the crop path, so the
                    // list in data must be non-null and hold at least one entry.
                    ArrayList<String> list = data.getStringArrayListExtra("extra_result_path");
                    list.set(0, mCropPath);
                    intent.putExtra("extra_result_path", list);
                    intent.putExtra("extra_result_denoise", mIsDenoise);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // Other result codes only set a cancelled result; the activity stays open so
                    // the user can crop again.
                    setResult(RESULT_CANCELED);
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing mRunnable stops the delayed hide from running after destroy.
        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public void loadDataSuccess(String path) {
        // Called through the presenter when the search succeeds; the path is kept in mQuesitonPath
        // for the RESULT_MATH_RIGHT result list.
        closeLoading();
        mQuesitonPath = path;
        Intent intent = new Intent(this, QuestionSearchDetailActivity.class);
        intent.putExtra("extra_result_path", mQuesitonPath);
        intent.putExtra(EXTRA_PATH, mCropPath);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void showFaild(boolean isFace, String msg, String code) {
        closeLoading();
        // 识别失败，进入批注模式
        openGraffiti(mCropPath);
    }

    private void openGraffiti(final String path) {
        // Posted to mHandler so the launch runs on the handler's thread, whichever callback calls
        // it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ProcessingActivity.this, GraffitiActivity.class);
                intent.putExtra(EXTRA_PATH, path);
                intent.putExtra(EXTRA_EDIT_TYPE, mEditType);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }


    /**
     * Returns the path of a straightened copy saved in the cache dir, or null if saving throws
     * IOException. Only the bounds are decoded first, to get width and height without loading
     * pixels. The value from JniUtil.picCorrect is negated and then truncated to int, so 3.7
     * becomes -3. Both bitmaps are recycled in finally, after the file is written.
     */
    private String rotateCorrectImage(String path) {
        // 读取图片属性
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        double degrees = -JniUtil.picCorrect(path);
        Bitmap bitmapTmp = null, bitmapNew = null;
        try {
            bitmapTmp = ImageUtils.getBitmap(path);
            bitmapNew = BitmapUtil.rotateAndCropBitmap(bitmapTmp, (int) degrees, 0, 0,
                    imageWidth, imageHeight, false);
            // 创建临时文件，返回最后的剪切图片
            String rotatedPath = FileUtil.saveBitmap(bitmapNew, File.createTempFile("cropped", ".jpg", getCacheDir()).getAbsolutePath());
            return rotatedPath;
        } catch (IOException e) {
            LogUtil.error(e);
        } finally {
            if (bitmapTmp != null && !bitmapTmp.isRecycled()) {
                bitmapTmp.recycle();
            }
            if (bitmapNew != null && !bitmapNew.isRecycled()) {
                bitmapNew.recycle();
            }
        }

        return null;
    }

    /**
     * Reads the flag set from extra_search_question in initBundle.
     */
    private boolean isQuestionSearch(){
        return mSearchQuestion;
    }
}
