/*
 * Camera screen that gets one photo, by shooting or from the gallery, and opens ProcessingActivity
 * on it, passing the edit type and search flag through. A shutter press shows a loading dialog and
 * takes a picture. The CameraView callback saves the bytes and compresses them on a background
 * thread. The compression callback then hands the file to onPictureTakenSuccess on the UI thread.
 * A gravity sensor shows or hides a prompt icon while the activity is in the foreground.
 * ProcessingActivity's result is copied into this activity's own result before it finishes.
 */
package net.quatenex.netstudy.base.component.photoprocess.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.image.ImageCallBack;
import net.quatenex.netstudy.base.util.image.ImageUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.FlashlightUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.media.PicturePick;
import net.quatenex.netstudy.media.camera.view.CameraView;
import net.quatenex.netstudy.media.compress.ImageCompressCallBack;
import net.quatenex.netstudy.media.compress.LubanCompressUtils;

public class CaptureActivity extends BaseActivity implements SensorEventListener {
    /**
     * Both extra keys are read in initBundle and forwarded unchanged to ProcessingActivity.
     */
    public static final String EXTRA_EDIT_TYPE = "extra_edit_type";
    public static final String EXTRA_SEARCH_QUESTION = "extra_search_question";
    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * ProcessingActivity's request code; a RESULT_OK answer under it is relayed to this activity's
     * caller.
     */
    private static final int REQUEST_CODE_BACK = 100;
    /**
     * Request code for the PicturePick chooser.
     */
    private static final int REQUEST_CODE_CHOOSE = 101;
    @BindView(R.id.cameraView)
    CameraView mCameraView;
    @BindView(R.id.prompt_view)
    ImageButton mPromptView;
    @BindView(R.id.ib_flash)
    ImageButton mIbFlash;
    @BindView(R.id.prompt_wordsView)
    TextView mPromptWordView;

    private Handler mHandler;
    private Runnable mRunnable;

    private int mEditType; // 编辑类型
    /**
     * Set in onStop and cleared in onResume. The delayed stop task checks it, so returning to the
     * foreground within 200 ms keeps the camera open.
     */
    private boolean mIsBackground;
    private boolean mSearchQuestion;
    private Dialog mLoadingView;


    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ac_capture;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // With the extras absent, the edit type defaults to 50 and question search is off.
        mEditType = bundle.getInt(EXTRA_EDIT_TYPE, 50);
        mSearchQuestion = bundle.getBoolean(EXTRA_SEARCH_QUESTION, false);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // 判断闪光灯可使用
        mIbFlash.setVisibility(FlashlightUtil.isFlashlightEnable() ? View.VISIBLE : View.GONE);
        mSensorManager = (SensorManager) getSystemService(this.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        //可设置的属性
        mCameraView.setAutoFocus(true);
        mCameraView.setFacing(0);
        mCameraView.setFlash(0);
        mCameraView.setLandscape(true);
        mCameraView.addCallback(mCallback);
        mPromptWordView.setText("题目文字与参考线平行");

        // The prompt text hides itself 10 seconds after setup; onDestroy removes this runnable so
        // it cannot run after the activity is gone.
        mHandler = UiUtil.getHandler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mPromptWordView.setVisibility(View.GONE);
            }
        };
        mHandler.postDelayed(mRunnable, 10000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterListener in onStop, so readings arrive only between onResume and
        // onStop.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mIsBackground = false;
        // Opening waits 200 ms and is skipped if the camera is already open. A failed start is
        // only logged.
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!mCameraView.isCameraOpened()) {
                        mCameraView.start();
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        }, 200);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsBackground = true;
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the stop if onResume ran during the 200 ms delay.
                if (!mIsBackground) return;
                try {
                    if (mCameraView != null) {
                        mCameraView.stop();
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        }, 200);

        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float[] values = sensorEvent.values;
        // values[1] is gravity along the device y axis in m/s², and the prompt shows when its size
        // is above 5. For example, 9.8 when held upright shows it, while 3 when tilted toward flat
        // hides it.
        float value = Math.abs(values[1]);
        if (value <= 5) {
            mPromptView.setVisibility(View.GONE);
        } else {
            mPromptView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void toggleFlashlight(View view) {
        // The button's selected state tracks the flash mode: selected sets mode 2 and unselected
        // sets mode 0.
        if (view.isSelected()) {
            view.setSelected(false);
            mCameraView.setFlash(0);
        } else {
            view.setSelected(true);
            mCameraView.setFlash(2);
        }
    }

    // 返回上级菜单
    public void close(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //强制竖屏
        super.onBackPressed();
    }

    private CameraView.Callback mCallback = new CameraView.Callback() {
        @Override
        public void onPictureTaken(final CameraView cameraView, final byte[] data, final boolean viewSizeMeasured) {
            // File work runs off the UI thread. The photo goes to a new file under /temp/error/,
            // and compression writes to that same directory.
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    String absolutePath = FileUtil.getAbsolutePath("/temp/error/");
                    File file = net.quatenex.netstudy.common.util.FileUtil.createImageFileNoSuffix(new File(absolutePath), null);
                    ImageUtils.save(ImageUtils.getBitmap(data, 0, 1200, 1200), file, Bitmap.CompressFormat.JPEG);
                    // Once the CameraView has been measured, compression is sized to its width and
                    // height; otherwise the plain compress call is used. Both report through
                    // imageCompressCallBack.
                    if (viewSizeMeasured) {
                        LubanCompressUtils.compressBySize(CaptureActivity.this, true, cameraView.getWidth(), cameraView.getHeight(), absolutePath, file.getAbsolutePath(), imageCompressCallBack);
                    } else {
                        LubanCompressUtils.compress(CaptureActivity.this, true, absolutePath, file.getAbsolutePath(), imageCompressCallBack);
                    }
                }
            });
        }

        @Override
        public void onMountError(CameraView cameraView) {
            // A camera mount failure only dismisses the loading dialog.
            closeLoading();
        }
    };

    public void capture(View view) {
        // The dialog stays up through saving and compression. It is later passed to checkImgClear,
        // and closeLoading dismisses it when compression or mounting fails.
        mLoadingView = ToastUtil.showLoading(this, "图片保存中...");
        mCameraView.takePicture();
    }

    public void pickPhoto(View view) {
        // Lets the user pick one image, shown four per row with media type 1; the choice comes
        // back in onActivityResult under REQUEST_CODE_CHOOSE.
        PicturePick.with(CaptureActivity.this).setSpanCount(4).setMaxCount(1).setMediaType(1).pick(REQUEST_CODE_CHOOSE);
    }

    /**
     * Shared by the camera and gallery paths. The existence check runs on a background thread, and
     * a missing file shows a failure toast on the UI thread.
     */
    private void onPictureTakenSuccess(final File file) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                if (!file.exists()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showFail(CaptureActivity.this, "图片保存失败");
                        }
                    });
                    return;
                }
                // The callBack opens ProcessingActivity on the UI thread whatever its success
                // flag.
                ImageUtil.checkImgClear(CaptureActivity.this, mLoadingView, file.getAbsolutePath(), new ImageCallBack() {
                    @Override
                    public void callBack(boolean success) {
                        // 跳转界面
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openProcessingActivity(file.getAbsolutePath());
                            }
                        });
                    }

                    @Override
                    public void cannel() {
                        file.deleteOnExit();  // 用户取消后，删除文件
                    }
                });
            }
        });

    }

    private ImageCompressCallBack imageCompressCallBack = new ImageCompressCallBack() {
        @Override
        public void onSucceed(final String path) {
            // Both outcomes move to the UI thread before touching the dialog or starting the next
            // step.
            runOnUiThread(() -> onPictureTakenSuccess(new File(path)));
        }

        @Override
        public void onFailure(final String message) {
            runOnUiThread(() -> {
                closeLoading();
                Toast.makeText(CaptureActivity.this, message, Toast.LENGTH_SHORT).show();
            });
        }

        @Override
        public void onListSucceed(ArrayList<String> list) {
        }
    };

    private void openProcessingActivity(String path) {
        Intent intent = new Intent(this, ProcessingActivity.class);
        // Sends the image path under extra_path together with both forwarded extras.
        intent.putExtra("extra_path", path);
        intent.putExtra(EXTRA_EDIT_TYPE, mEditType);
        intent.putExtra(EXTRA_SEARCH_QUESTION, mSearchQuestion);
        startActivityForResult(intent, REQUEST_CODE_BACK);
    }

    private void closeLoading() {
        if (mLoadingView != null) {
            mLoadingView.dismiss();
            // Clearing the field makes a second call do nothing.
            mLoadingView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked path is used, and it goes through the same step as a captured
        // photo.
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == RESULT_OK) {
                List<String> results = PicturePick.obtainResult(data);
                // 矫正界面
                onPictureTakenSuccess(new File(results.get(0)));
            }
        } else if (requestCode == REQUEST_CODE_BACK) {
            if (resultCode == RESULT_OK) {
                // On success, the path list and denoise flag from ProcessingActivity are copied
                // into a new result and this activity finishes.
                Intent intent = new Intent();
                intent.putExtra("extra_result_path", data.getStringArrayListExtra("extra_result_path"));
                intent.putExtra("extra_result_denoise", data.getBooleanExtra("extra_result_denoise", false)); // 是否去噪
                setResult(RESULT_OK, intent);
                this.finish();
            } else {
                // Any other result records RESULT_CANCELED, but the activity stays open.
                setResult(RESULT_CANCELED);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initView has created the handler.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }
}
