/*
 * Runs a camera screen that takes photos into a horizontal thumbnail strip and returns their file
 * paths to the caller. Each shutter press adds a loading placeholder entity. The camera callback
 * then decodes, optionally crops and saves the JPEG on a background thread, may run a clarity
 * check, and compresses it before the entity gets a path. A blank path marks an item as not ready,
 * so the OK button and the preview both refuse to proceed until every item has one. Thumbnails can
 * be deleted, cropped in place or opened in a preview page, which may send back replacement paths.
 */
package net.quatenex.netstudy.base.component.media.camera.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.component.media.camera.entity.PhotoEntity;
import net.quatenex.netstudy.base.component.media.camera.ui.adapter.CameraAdapter;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.UriUtil;
import net.quatenex.netstudy.base.util.image.ImageCallBack;
import net.quatenex.netstudy.base.util.image.ImageUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.monitor.MonitorUtil;
import net.quatenex.netstudy.common.util.BitmapUtil;
import net.quatenex.netstudy.common.util.FlashlightUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.widget.recyclerview.LinearSpaceItemDecoration;
import net.quatenex.netstudy.media.camera.view.CameraView;
import net.quatenex.netstudy.media.camera.view.ReferenceLineView;
import net.quatenex.netstudy.media.common.MediaFileUtil;
import net.quatenex.netstudy.media.compress.ImageCompressCallBack;
import net.quatenex.netstudy.media.compress.LubanCompressUtils;

public class CameraActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Intent extra keys read back in initBundle; EXTRA_RESULT_NAME holds the key under which the
     * chosen paths are returned.
     */
    private static final String EXTRA_MAX_NUM = "extra_max_num";
    private static final String EXTRA_RESULT_NAME = "extra_result_name";
    private static final String EXTRA_CHECK_CLEAR = "extra_check_clear";
    private static final int REQUEST_CODE_CROP = 1;
    private static final int REQUEST_CODE_PREVIEW = 2;
    /**
     * Key handed to the preview page, which uses it to name the path array it sends back.
     */
    private static final String RESULT_PREVIEW_NAME = "result_preview_name";

    @BindView(R2.id.camera_view)
    CameraView mCameraView;
    @BindView(R2.id.frame_container)
    FrameLayout mFlContainer;
    @BindView(R2.id.splash_view)
    View mSplashView;
    @BindView(R2.id.ib_close)
    ImageButton mIbClose;
    @BindView(R2.id.ib_flash)
    ImageButton mIbFlash;
    @BindView(R2.id.ib_capture)
    ImageButton mIbCapture;
    @BindView(R2.id.referenceLine)
    ReferenceLineView mReferenceLineView;
    @BindView(R2.id.tv_tip)
    TextView mTvTip;

    /**
     * Shared UI handler, used both to hide the tip after a delay and to hide the shutter flash
     * overlay.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Starts as landscape, so the first change to portrait triggers a camera parameter reset in
     * onConfigurationChanged.
     */
    private int mOrientation = Configuration.ORIENTATION_LANDSCAPE;

    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R2.id.ll_container)
    LinearLayout mLlContainer;
    @BindView(R2.id.btn_ok)
    Button mBtnOk;

    /**
     * A value of zero or less means no limit on the number of photos.
     */
    private int mMaxNum;
    private String mResultName;
    private boolean checkClear;

    private CameraAdapter mCameraAdapter;
    /**
     * Index of the placeholder added by the latest capture, read in onPictureTaken to find the
     * entity to fill in.
     */
    private int mCapturePosition;
    /**
     * Row being cropped; onActivityResult writes the cropped path back to this index.
     */
    private int mCropPosition;
    /**
     * Blocks a second shutter press until onPictureTaken has run for the current one.
     */
    private boolean mIsCapture;

    /**
     * Builds the launch intent; a caller that omits maxNum effectively gets no limit, because
     * getInt falls back to 0.
     */
    public static Intent createIntent(Context context, int maxNum, String resultName, boolean checkClear) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(EXTRA_MAX_NUM, maxNum);
        intent.putExtra(EXTRA_RESULT_NAME, resultName);
        intent.putExtra(EXTRA_CHECK_CLEAR, checkClear);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ac_camera;
    }

    @Override
    protected void initBundle(Bundle extras) {
        mMaxNum = extras.getInt(EXTRA_MAX_NUM);
        mResultName = extras.getString(EXTRA_RESULT_NAME);
        checkClear = extras.getBoolean(EXTRA_CHECK_CLEAR, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The flash button is hidden on devices without a flashlight, so its handler can only run
        // where flash is available.
        mIbFlash.setVisibility(FlashlightUtil.isFlashlightEnable() ? View.VISIBLE : View.GONE);

        mCameraView.setAutoFocus(true);
        mCameraView.setFacing(0);
        mCameraView.setFlash(0);
        mCameraView.addCallback(mCallback);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new LinearSpaceItemDecoration(UiUtil.dp2px(15), false));
        mRecyclerView.setHasFixedSize(true);
        mCameraAdapter = new CameraAdapter(R.layout.kh_base_im_camera);
        mCameraAdapter.setOnItemChildClickListener(this);
        mCameraAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mCameraAdapter);

        // The tip view is hidden automatically five seconds after the view is set up; onDestroy
        // cancels this runnable.
        mHandler = UiUtil.getHandler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mTvTip.setVisibility(View.GONE);
            }
        };
        mHandler.postDelayed(mRunnable, 5000);
    }

    @SingleClick
    @OnClick(R2.id.ib_flash)
    public void onMIbFlashClicked(View view) {
        // Selected means flash is currently on; pressing again switches between the two modes and
        // then flips the selection to match.
        if (view.isSelected()) {
            mCameraView.setFlash(0);
        } else {
            mCameraView.setFlash(2);
        }
        view.setSelected(!view.isSelected());
    }

    @SingleClick
    @OnClick(R2.id.ib_close)
    public void onMIbCloseClicked(View view) {
        onBackPressed();
    }

    @SingleClick
    @OnClick(R2.id.ib_capture)
    public void onMIbCaptureClicked(View view) {
        if (mIsCapture) {
            return;
        }

        // Counts every row, including ones still loading, so with mMaxNum 3 and three rows the
        // fourth press only shows the toast.
        if (mMaxNum > 0 && mCameraAdapter.getItemCount() >= mMaxNum) {
            ToastUtil.showError(this, "本次最多只能拍摄 " + mMaxNum + " 张照片");
            return;
        }

        mIsCapture = true;
        // Shows a brief white-out for 150 ms as shutter feedback.
        mSplashView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSplashView.setVisibility(View.GONE);
            }
        }, 150);

        // 占位
        mCameraAdapter.addData(new PhotoEntity(null, PhotoEntity.STATUS_LOADING, 1));
        // The placeholder was just appended, so it is the last row; onPictureTaken looks it up by
        // this index.
        mCapturePosition = mCameraAdapter.getItemCount() - 1;
        mRecyclerView.smoothScrollToPosition(mCapturePosition);
        // The first capture makes the strip slide into view and updates the count on the OK
        // button.
        setupcontainer();

        mCameraView.takePicture();
    }

    @SingleClick
    @OnClick(R2.id.btn_ok)
    public void onMBtnOkClicked(View view) {
        // Collects paths in row order; the result stays empty if no photos were taken, and it is
        // still returned with RESULT_OK.
        ArrayList<String> resultList = new ArrayList<>();

        boolean allowing = false;
        for (PhotoEntity entity : mCameraAdapter.getData()) {
            if (ValidateUtil.isBlank(entity.getPath())) {
                // 还有尚未保存完成的图片
                allowing = true;
                break;
            } else {
                resultList.add(entity.getPath());
            }
        }
        if (allowing) {
            ToastUtil.showTip(this, "图片正在保存中，请稍后再试...");
            return;
        }
        Intent data = new Intent();
        // The list is stored under the key name the caller passed in, not under a fixed key.
        data.putStringArrayListExtra(mResultName, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the buttons back on in case onMountError switched them off during an earlier
        // start.
        mIbFlash.setEnabled(true);
        mIbCapture.setEnabled(true);
        mCameraView.start();
    }

    @Override
    protected void onPause() {
        // Releases the camera before the activity pauses; onResume starts it again.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        MonitorUtil.closeSession();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // The camera parameters are reset only when the orientation actually changes, not on every
        // configuration change.
        if (orientation != mOrientation) {
            mCameraView.resetCameraParameters();
            mOrientation = orientation;
        }
        LogUtil.info("*********measureSize*****", "onSurfaceChanged");
        MonitorUtil.write("---------------------->onConfigurationChanged");
        MonitorUtil.write("orientation=" + orientation);
    }

    private CameraView.Callback mCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }

        @Override
        public void onMountError(CameraView cameraView) {
            mIbFlash.setEnabled(false);
            mIbCapture.setEnabled(false);
            ToastUtil.showTip(CameraActivity.this, "摄像头打开失败，请检查摄像头是否损坏或者是否打开摄像头权限");
        }

        @Override
        public void onPictureTaken(final CameraView cameraView, final byte[] data, final boolean measured) {
            // Shown on the UI thread before the background work starts; each processing branch
            // below is responsible for dismissing it.
            final Dialog dialog = ToastUtil.showLoading(CameraActivity.this, "图片处理中...");

            // The entity is fetched now and kept by reference, so the later updates reach this
            // item even if rows move around in the meantime.
            final PhotoEntity item = mCameraAdapter.getItem(mCapturePosition);
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    // Target file for the uncompressed JPEG, named by the compression utility.
                    final File file = new File(LubanCompressUtils.getJpgFileAbsolutePath());
                    // The path is set only once compression has finished. Until then the
                    // blank-path checks treat this item as not ready.
                    try {
                        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);

                        MonitorUtil.write("---------------------->CameraView");
                        MonitorUtil.write("measured=" + measured);
                        MonitorUtil.write("bitmap getWidth=" + source.getWidth());
                        MonitorUtil.write("bitmap getHeight=" + source.getHeight());
                        MonitorUtil.write("cameraView getWidth=" + cameraView.getWidth());
                        MonitorUtil.write("cameraView getHeight=" + cameraView.getHeight());

                        Bitmap bitmap;
                        // When measured is true, the bitmap is cut to the view's width and height
                        // so the saved picture matches the visible preview; otherwise the full
                        // frame is kept.
                        if (measured) {
                            // 保证图片所见即所得
                            bitmap = BitmapUtil.cutBitmap(source, cameraView.getWidth(), cameraView.getHeight());
                        } else {
                            bitmap = source;
                        }
                        LogUtil.info("http_monitor", MonitorUtil.getMessage());
                        // Saving happens before any clarity check or compression, because both of
                        // them work on this file path.
                        ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true);

                        if (checkClear) {
                            // With checkClear set, the clarity check decides what happens next: a
                            // result of either kind goes on to compression, while cancelling drops
                            // the photo.
                            ImageUtil.checkImgClear(CameraActivity.this, dialog, file.getAbsolutePath(), new ImageCallBack() {
                                @Override
                                public void callBack(boolean result) {
                                    compress(item, file);
                                }

                                @Override
                                public void cannel() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Removes the last row, on the assumption that the
                                            // capture's placeholder is still at the end of the
                                            // list.
                                            mCameraAdapter.remove(mCameraAdapter.getItemCount() - 1);
                                            setupcontainer();
                                        }
                                    });
                                }
                            });
                        } else {
                            // Without a clarity check the dialog is closed on the UI thread,
                            // skipping this if the activity is finishing, and compression then
                            // starts right away.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != dialog && dialog.isShowing()) {
                                        if (!CameraActivity.this.isFinishing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    compress(item, file);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Covers decode, crop and save failures; the row is marked failed but
                        // keeps its blank path.
                        item.setStatus(PhotoEntity.STATUS_FAIL);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != dialog && dialog.isShowing() && !CameraActivity.this.isFinishing()) {
                                    dialog.dismiss();
                                }
                                mCameraAdapter.notifyItemChanged(mCameraAdapter.getItemCount() - 1);
                                setupcontainer();
                            }
                        });
                    }
                }
            });

            // Resets as soon as the work is queued, not when it finishes, so another capture may
            // start while this one is still being processed.
            mIsCapture = false;
        }

        @Override
        public void onCameraViewLayout(int width, int height) {
        }
    };

    /**
     * Keeps the bottom strip in step with the list: if the list is empty, the strip slides down by
     * its own height and hides; if it has rows and is hidden, it slides up from below. The button
     * count is refreshed in every case.
     */
    private void setupcontainer() {
        if (ValidateUtil.isEmpty(mCameraAdapter.getData())) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                    , Animation.RELATIVE_TO_SELF, 1);
            //设置动画时长
            animation.setDuration(500);
            //给viewGroup设置动画效果
            mLlContainer.startAnimation(animation);
            mLlContainer.setVisibility(View.GONE);
        } else if (mLlContainer.getVisibility() != View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1
                    , Animation.RELATIVE_TO_SELF, 0);
            //设置动画时长
            animation.setDuration(500);
            //给viewGroup设置动画效果
            mLlContainer.startAnimation(animation);
            mLlContainer.setVisibility(View.VISIBLE);
        }

        // The count includes rows that are still loading or that failed.
        mBtnOk.setText("确定（" + mCameraAdapter.getItemCount() + "）");
    }

    private void compress(final PhotoEntity item, final File file) {
        // Compression runs on the saved JPEG; both outcomes change the entity on the UI thread,
        // and the entity is found by indexOf so the right row refreshes even if indices have
        // shifted.
        LubanCompressUtils.compress(this, true, null, file.getAbsolutePath(), new ImageCompressCallBack() {
            @Override
            public void onSucceed(final String olePath) {
                runOnUiThread(() -> {
                    // After a successful compression the uncompressed copy is deleted and the
                    // compressed path is used.
                    MediaFileUtil.delFile(file.getPath());
                    item.setStatus(PhotoEntity.STATUS_DONE);
                    item.setPath(olePath);
                    mCameraAdapter.notifyItemChanged(mCameraAdapter.getData().indexOf(item));
                });
            }

            @Override
            public void onFailure(String message) {
                runOnUiThread(() -> {
                    // If compression fails, the uncompressed file is kept and used, so the row is
                    // still marked done and can be returned.
                    item.setStatus(PhotoEntity.STATUS_DONE);
                    item.setPath(file.getAbsolutePath());
                    mCameraAdapter.notifyItemChanged(mCameraAdapter.getData().indexOf(item));
                });
            }

            @Override
            public void onListSucceed(ArrayList<String> resultImages) {

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.ib_delete) {
            // Removing a row can empty the list, which is why setupcontainer runs next and may
            // hide the strip.
            adapter.remove(position);
            setupcontainer();
        } else if (view.getId() == R.id.tv_edit) {
            PhotoEntity entity = (PhotoEntity) adapter.getItem(position);
            if (entity == null) {
                return;
            }

            mCropPosition = position;
            // The same URI is passed as both source and destination, so the crop overwrites the
            // file in place; the row index is saved for the result handler.
            Uri uri = UriUtil.file2Uri(new File(entity.getPath()));
            PageUtil.startCrop(this, uri, uri, REQUEST_CODE_CROP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK && data != null && data.getData() != null) {
            //处理图片裁剪的结果
            PhotoEntity entity = mCameraAdapter.getItem(mCropPosition);
            // The cropped image's URI is turned back into a file path and stored on the remembered
            // row.
            String path = UriUtil.uri2Path(data.getData(), this);
            entity.setPath(path);
            mCameraAdapter.notifyItemChanged(mCropPosition);
        } else if (requestCode == REQUEST_CODE_PREVIEW && resultCode == RESULT_OK && data != null) {
            // The preview returns one path per row in the same order, and each row takes the path
            // at its own index.
            String[] resultExtra = data.getStringArrayExtra(RESULT_PREVIEW_NAME);
            for (int i = 0; i < mCameraAdapter.getItemCount(); i++) {
                mCameraAdapter.getItem(i).setPath(resultExtra[i]);
            }
            mCameraAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Paths are gathered in row order into a fixed-size array; any row without a path stops
        // the preview and shows the saving tip instead.
        List<PhotoEntity> data = adapter.getData();
        String[] images = new String[data.size()];
        boolean allowing = false;
        for (int i = 0; i < data.size(); i++) {
            PhotoEntity entity = data.get(i);
            String path = entity.getPath();
            if (ValidateUtil.isBlank(path)) {
                // 还有尚未保存完成的图片
                allowing = true;
                break;
            } else {
                images[i] = path;
            }
        }
        if (allowing) {
            ToastUtil.showTip(this, "图片正在保存中，请稍后再试...");
            return;
        }
        // Opens the preview at the tapped row; changes made there come back in onActivityResult
        // under RESULT_PREVIEW_NAME.
        PageUtil.startImagePreview(this, images, position, true, REQUEST_CODE_PREVIEW, RESULT_PREVIEW_NAME);
    }
}
