/*
 * Lets the user clean up a photo before handing it back: it opens the image named by the
 * "extra_path" extra, shows original, decoloured or eraser modes, and saves the drawn result. Each
 * decolour variant is identified by a bitmask of the IMAGE_* flags. It is built once on an IO
 * thread through the JniUtil native calls, written to a temp file and cached by its mask in
 * mProcessPathMap, so toggling back to a variant only reloads the file. The eraser buttons only
 * change the shared GraffitiViewConfig that GraffitiView draws with. sure() saves the view's
 * bitmap and returns both the original and the edited paths as the result.
 */
package net.quatenex.netstudy.base.component.photoprocess.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.GraffitiView;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.GraffitiViewConfig;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.JniUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.TransGrayUtil;
import net.quatenex.netstudy.common.util.UiUtil;

public class GraffitiActivity extends BaseActivity implements GraffitiView.GraffitiViewListener {
  @BindView(R2.id.graffitiView) GraffitiView mGraffitiView;
  @BindView(R2.id.undo_btn) TextView mUndoBtn;
  @BindView(R2.id.smallRoundBtn) ImageButton mSmallRoundBtn;
  @BindView(R2.id.mediumRoundBtn) ImageButton mMediumRoundBtn;
  @BindView(R2.id.largeRoundBtn) ImageButton mLargeRoundBtn;
  @BindView(R2.id.rectangleBtn) ImageButton mRectangleBtn;
  @BindView(R2.id.promptWordView) TextView mPromptWordView;
  @BindView(R2.id.grayMenu) LinearLayout grayMenu;
  @BindView(R2.id.eraserMenu) LinearLayout eraserMenu;
  @BindView(R2.id.originImageBtn) Button mOriginImageBtn;
  @BindView(R2.id.grayImageBtn) Button mGrayImageBtn;
  @BindView(R2.id.eraserBtn) Button mEraserBtn;

  /**
   * Shared with GraffitiView through setConfig, so the brush methods below take effect by mutating
   * this object rather than by calling the view again.
   */
  private GraffitiViewConfig mConfig = new GraffitiViewConfig();

  /**
   * Each tip is shown at most once per activity instance.
   */
  private boolean hasShowGrayTip;
  private boolean hasShowEraserTip;

  private Handler mHandler;
  private String mOriginPath;
  private String mPath;

  /**
   * Maps a status bitmask to the file holding that variant. Keys used: IMAGE_ORIGIN for the source
   * file, IMAGE_GRAY for the plain decoloured file, 0 for the black-cleared file, and the full
   * mask for red/blue results.
   */
  private final Map<Integer, String> mProcessPathMap = new HashMap<>();

  /**
   * Powers of two so that options combine as bits; for example, grey with red and blue cleared is
   * 2|4|8 = 14.
   */
  public static final int IMAGE_ORIGIN = 1;
  public static final int IMAGE_GRAY = 2;
  public static final int IMAGE_GRAY_RED = 4;
  public static final int IMAGE_GRAY_BLUE = 8;
  public static final int IMAGE_GRAY_VERY = 16;

  private int mImageStatus = IMAGE_ORIGIN;
  private boolean mIsProcessing;

  private Dialog mLoadingView;

  private Runnable mRunnable;

  @Override
  protected int getLayoutId() {
    return R.layout.kh_base_ac_graffiti;
  }

  @Override
  protected void initBundle(Bundle extras) {
    mOriginPath = extras.getString("extra_path");
    // Seeds the cache so that the grey stage always has a source to read from.
    mProcessPathMap.put(IMAGE_ORIGIN, mOriginPath);
  }

  @SuppressWarnings("ClickableViewAccessibility")
  @Override
  protected void initView(@Nullable Bundle savedInstanceState) {
    mConfig.setStrokeColor(Color.WHITE);
    mConfig.setMinZoom(1f);
    mConfig.setMaxZoom(3f);
    mGraffitiView.setConfig(mConfig);
    mGraffitiView.setGraffitiViewListener(this);
    // Any touch on the canvas hides both option menus; returning false leaves the event for
    // GraffitiView's own drawing and zoom handling.
    mGraffitiView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        grayMenu.setVisibility(View.INVISIBLE);
        eraserMenu.setVisibility(View.INVISIBLE);

        return false;
      }
    });
    mHandler = UiUtil.getHandler();

    // Simulated clicks run the click handlers, so the activity starts in grey mode (which triggers
    // the first grey build) with the medium round brush selected.
    mGrayImageBtn.performClick();

    mMediumRoundBtn.performClick();
  }

  /**
   * Decodes on an IO thread and sets the bitmap on the main thread; a null decode emits nothing,
   * so the view keeps its previous image.
   */
  private void loadBitmap(final String path) {
    Observable.create(new ObservableOnSubscribe<Bitmap>() {
      @Override
      public void subscribe(@NonNull ObservableEmitter<Bitmap> e)
        throws Exception {
        Bitmap bitmap = ImageUtils.getBitmap(path);
        if (bitmap != null) {
          e.onNext(bitmap);
        }
        e.onComplete();
      }
    })
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Consumer<Bitmap>() {
        @Override public void accept(Bitmap bitmap) {
          mGraffitiView.setGraffitiBitmap(bitmap);
        }
      });
  }

  public void orignImageOnClick(View view) {
    mOriginImageBtn.setSelected(true);
    mGrayImageBtn.setSelected(false);
    mEraserBtn.setSelected(false);

    grayMenu.setVisibility(View.INVISIBLE);
    eraserMenu.setVisibility(View.INVISIBLE);

    // buildGrayImage clears this bit again before it combines the next mask.
    mImageStatus |= IMAGE_ORIGIN;
    mPath = mProcessPathMap.get(IMAGE_ORIGIN);
    loadBitmap(mPath);
  }

  public void grayImageOnClick(View view) {
    mOriginImageBtn.setSelected(false);
    mGrayImageBtn.setSelected(true);
    mEraserBtn.setSelected(false);

    grayMenu.setVisibility(View.VISIBLE);
    eraserMenu.setVisibility(View.INVISIBLE);

    // Passes true so that the grey bit is set, and keeps any red, blue or black bits already in
    // mImageStatus.
    buildGrayImage(true, IMAGE_GRAY);

    if (!hasShowGrayTip) {
      showTip("使用「去色」和「橡皮」去掉做题痕迹");
      hasShowGrayTip = true;
    }
  }

  public void eraserOnClick(View view) {
    mOriginImageBtn.setSelected(false);
    mGrayImageBtn.setSelected(false);
    mEraserBtn.setSelected(true);

    grayMenu.setVisibility(View.INVISIBLE);
    eraserMenu.setVisibility(View.VISIBLE);

    if (!hasShowEraserTip) {
      showTip("单指擦除做题痕迹，双指放大缩小移动");
      hasShowEraserTip = true;
    }
  }

  public void clearRedOnClick(View view) {
    // The button's selected state is the on/off toggle; the new state decides whether the flag is
    // added or removed.
    view.setSelected(!view.isSelected());

    buildGrayImage(view.isSelected(), IMAGE_GRAY_RED);
  }

  public void clearBlueOnClick(View view) {
    view.setSelected(!view.isSelected());

    buildGrayImage(view.isSelected(), IMAGE_GRAY_BLUE);
  }

  public void clearBlackOnClick(View view) {
    view.setSelected(!view.isSelected());

    buildGrayImage(view.isSelected(), IMAGE_GRAY_VERY);
  }

  public void smallRound(View view) {
    // Round brushes differ only in stroke width; the dotted colour is ARGB, with 0x80 giving a
    // half-transparent outline.
    mConfig.setShape(0);
    mConfig.setStrokeWidth(UiUtil.dp2px(10));
    mConfig.setDottedColor(0x80DF3031);

    setupBtnCheck(mSmallRoundBtn);
  }

  public void mediumRound(View view) {
    mConfig.setShape(0);
    mConfig.setStrokeWidth(UiUtil.dp2px(16));
    mConfig.setDottedColor(0x80DF3031);

    setupBtnCheck(mMediumRoundBtn);
  }

  public void largeRound(View view) {
    mConfig.setShape(0);
    mConfig.setStrokeWidth(UiUtil.dp2px(25));
    mConfig.setDottedColor(0x80DF3031);

    setupBtnCheck(mLargeRoundBtn);
  }

  public void rectangle(View view) {
    // Leaves the stroke width from the last round brush unchanged and uses an opaque outline.
    mConfig.setShape(1);
    mConfig.setDottedColor(0xFFDF3031);

    setupBtnCheck(mRectangleBtn);
  }

  public void back(View view) {
    onBackPressed();
  }

  public void undo(View view) {
    mGraffitiView.undo();
  }

  /**
   * Computes the target mask from the current one and returns early when the cache already holds
   * that variant. Example: current 2 with red checked gives 6, and unchecking red gives 2 again,
   * which is a cache hit.
   */
  private void buildGrayImage(boolean isChecked, int rectBit) {
    mImageStatus &= ~IMAGE_ORIGIN;
    int targetStatus;
    if (isChecked) {
      targetStatus = mImageStatus | rectBit;
    } else {
      targetStatus = mImageStatus & (~rectBit);
    }

    String path = mProcessPathMap.get(targetStatus);
    if (!ValidateUtil.isBlank(path)) {
      mPath = path;
      mImageStatus = targetStatus;

      loadBitmap(mPath);
      return;
    }

    // Only one build runs at a time; a toggle made during a build is dropped, not queued, even
    // though its button stays in the new selected state.
    if (mIsProcessing) {
      return;
    } else {
      mIsProcessing = true;
    }

    mLoadingView = ToastUtil.showLoading(this, "图片处理中...");
    // Copied to a final local so that the background stage and the callbacks see the mask
    // requested now, not a later value of mImageStatus.
    final int imageStatus = targetStatus;

    Observable.create(new ObservableOnSubscribe<String>() {
      @Override
      public void subscribe(@NonNull ObservableEmitter<String> e)
        throws Exception {
        // The stages run in a fixed order and each overwrites processPath, so the last stage that
        // applies gives the result. Example: mask 22 (2|4|16) first reuses or makes the grey file,
        // then builds key 0 from it, then removes red from the key-0 file and caches that result
        // under 22.
        String processPath = null;

        // 去色
        if ((imageStatus & IMAGE_GRAY) > 0) {
          String path = mProcessPathMap.get(IMAGE_GRAY);
          if (ValidateUtil.isBlank(path)) {
            path = grayBitmap(0.8f, mProcessPathMap.get(IMAGE_ORIGIN), createPath());
            mProcessPathMap.put(IMAGE_GRAY, path);
          }

          processPath = path;
        }

        // 清除黑色，结果缓存在 0 号键下
        if ((imageStatus & IMAGE_GRAY_VERY) > 0) {
          String path = mProcessPathMap.get(0);
          if (ValidateUtil.isBlank(path)) {
            // The black-cleared image applies the same threshold to the already-grey file, so it
            // depends on the IMAGE_GRAY entry made just above.
            path = grayBitmap(0.8f, mProcessPathMap.get(IMAGE_GRAY), createPath());
            mProcessPathMap.put(0, path);
          }

          processPath = path;
        }

        // 去除颜色
        if ((imageStatus & IMAGE_GRAY_RED) > 0 || (imageStatus & IMAGE_GRAY_BLUE) > 0) {
          String sourcePath;
          // 去色基础
          if ((imageStatus & IMAGE_GRAY_VERY) > 0) {
            sourcePath = mProcessPathMap.get(0);
          } else {
            sourcePath = mProcessPathMap.get(IMAGE_GRAY);
          }

          // Red and blue share one native call that receives the whole mask, so the native side
          // reads the colour bits from it.
          String path = removeColorBitmap(imageStatus, sourcePath, createPath());
          mProcessPathMap.put(imageStatus, path);
          processPath = path;
        }

        e.onNext(processPath);
      }
    }).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Consumer<String>() {
        @Override public void accept(String path) {
          // Dismisses only while the window is alive; the processing flag is reset either way, so
          // later toggles work again.
          if (mLoadingView != null && mLoadingView.isShowing() && !GraffitiActivity.this.isFinishing()) {
            mLoadingView.dismiss();
            mLoadingView = null;
          }

          mIsProcessing = false;

          // A null path from createPath or an unmatched mask ends up here.
          if (ValidateUtil.isBlank(path)) {
            ToastUtil.showError(GraffitiActivity.this, "图片处理失败");
            return;
          }

          mPath = path;
          // The status is committed only on success, so a failed build keeps the previously shown
          // variant and mask.
          mImageStatus = imageStatus;

          loadBitmap(mPath);
        }
      }, new Consumer<Throwable>() {
        @Override public void accept(Throwable throwable) {
          if (mLoadingView != null && mLoadingView.isShowing() && !GraffitiActivity.this.isFinishing()) {
            mLoadingView.dismiss();
            mLoadingView = null;
          }

          mIsProcessing = false;
          ToastUtil.showError(GraffitiActivity.this, "图片处理失败");
        }
      });
  }

  private String removeColorBitmap(int removeColor, String sourcePath, String targetPath) {
    // The original photo is passed alongside the processed source, which lets the native code
    // consult the original colours. Both bitmaps are recycled only after the native call has
    // written targetPath.
    Bitmap originBitmap = ImageUtils.getBitmap(mOriginPath);
    Bitmap sourceBitmap = ImageUtils.getBitmap(sourcePath);

    JniUtil.nativeRemoveColorBitmap(sourceBitmap, originBitmap, removeColor, targetPath);
    originBitmap.recycle();
    sourceBitmap.recycle();

    return targetPath;
  }

  /**
   * 生产灰色图片
   *
   * @param thresold 0 - 1
   */
  private String grayBitmap(final float thresold, String sourcePath, String targetPath) {
    // Converts to grey in Java, then lets the native code apply the threshold and write the file;
    // each intermediate bitmap is recycled as soon as it is no longer needed.
    Bitmap grayBitmap = ImageUtils.getBitmap(sourcePath);
    Bitmap srcBitmap = TransGrayUtil.transformGray(grayBitmap);
    grayBitmap.recycle();

    JniUtil.nativeGrayBitmap(srcBitmap, thresold, targetPath);

    srcBitmap.recycle();
    return targetPath;
  }

  private void showTip(String tip) {
    mPromptWordView.setText(tip);
    mPromptWordView.setVisibility(View.VISIBLE);

    // Cancels the pending hide of an earlier tip, so a new tip gets its full five seconds.
    if (mRunnable != null) {
      mHandler.removeCallbacks(mRunnable);
    }

    mRunnable = new Runnable() {
      @Override public void run() {
        if (mPromptWordView != null && mPromptWordView.isShown()) {
          mPromptWordView.setVisibility(View.GONE);
        }
      }
    };

    mHandler.postDelayed(mRunnable, 5000);
  }

  private String createPath() {
    try {
      // createTempFile makes a unique name in the app cache, so cached variants never overwrite
      // each other.
      File tmpFile = File.createTempFile("graffi", ".jpg", getCacheDir());
      return tmpFile.getAbsolutePath();
    } catch (IOException e) {
      LogUtil.error("创建临时文件出错！");
    }

    // Returns null on failure; callers pass this on as the target path.
    return null;
  }

  private void setupBtnCheck(ImageButton view) {
    // Exactly one brush button ends up selected.
    mSmallRoundBtn.setSelected(view == mSmallRoundBtn);
    mMediumRoundBtn.setSelected(view == mMediumRoundBtn);
    mLargeRoundBtn.setSelected(view == mLargeRoundBtn);
    mRectangleBtn.setSelected(view == mRectangleBtn);
  }

  public void sure(final View view) {
    // The button's selected state acts as a busy flag that blocks a second save while one is
    // running.
    if (view.isSelected()) {
      return;
    }

    view.setSelected(true);

    mLoadingView = ToastUtil.showLoading(this, "保存图片中...");

    ThreadUtils.schedule(new Runnable() {
      @Override
      public void run() {
        try {
          File cacheFile = File.createTempFile("graffitied", ".jpg", getCacheDir());
          String path = FileUtil.saveBitmap(mGraffitiView.obtainBitmap(),
            cacheFile.getAbsolutePath());

          final String newPath = path;
          // The result is delivered on the main thread, because it sets the result and finishes
          // the activity.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              sendSuccessResult(newPath);
            }
          });
        } catch (Exception e) {
          LogUtil.error(e);
          ToastUtil.showError(GraffitiActivity.this, "保存图片失败");
        } finally {
          // Posted from finally, so the spinner closes and the button is re-enabled whether saving
          // succeeded or failed.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              if (mLoadingView != null) {
                mLoadingView.dismiss();
                mLoadingView = null;
              }

              view.setSelected(false);
            }
          });
        }
      }
    });
  }

  private void sendSuccessResult(String path) {
    Intent intent = new Intent();
    // Order matters to the receiver: index 0 is the untouched original, index 1 is the edited
    // file.
    ArrayList<String> list = new ArrayList<>();
    list.add(mOriginPath);
    list.add(path);
    intent.putExtra("extra_result_path", list);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  public void canUndo(boolean canUndo) {
    mUndoBtn.setEnabled(canUndo);
  }

  @Override
  protected void onDestroy() {
    if (mHandler != null) {
      // Drops a pending tip-hide so that it does not run after the activity is destroyed.
      mHandler.removeCallbacks(mRunnable);
    }

    super.onDestroy();
  }
}
