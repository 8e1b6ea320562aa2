/*
 * Runs a camera screen that hands an image path to an INorletiaCameraCallback, either from a new
 * capture or from the gallery picker. onResume opens the camera and the gravity listener, and
 * onStop closes them. A capture shows a loading dialog, and the CameraView callback dismisses it,
 * closes the camera, then decodes, saves and reports the file. A gallery pick returns through
 * onActivityResult with request code 100. Each button click is wrapped for SingleClickAspect,
 * whose closure calls back into a static handle*Click method. mHandler and mRunnable, which hide
 * the prompt text after three seconds, are shared by every path that leaves the screen.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.media.PicturePick;
import net.quatenex.netstudy.media.camera.view.CameraView;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.norletia.detail.delegate.INorletiaCameraCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The fragment is its own sensor listener: openCamera registers it and closeCamera removes it.
 */
public class NorletiaCameraFragment extends BaseFragment implements SensorEventListener {

    @BindView(R2.id.cameraView)
    CameraView mCameraView;
    @BindView(R2.id.flashlightView)
    ImageView mFlashlightView;
    @BindView(R2.id.closeView)
    ImageView mCloseView;
    @BindView(R2.id.captureView)
    ImageView mCaptureView;
    @BindView(R2.id.pickPhotoView)
    ImageView mPickPhotoView;
    @BindView(R2.id.promptWordView)
    TextView mPromptWordView;
    @BindView(R2.id.promptView)
    ImageButton mPromptView;

    private Sensor mSensor;
    private SensorManager mSensorManager;
    /**
     * True from onStop until the next onResume; the delayed runnable in closeCamera reads it to
     * decide whether to stop the camera.
     */
    private boolean mIsBackground;
    /**
     * Gets the result path; a finished capture calls it without a null check, so setCameraCallback
     * must come before any capture completes.
     */
    private INorletiaCameraCallback mCallback;
    /**
     * Shared by the picker launch in handlePickPhotoViewClick and the check in onActivityResult,
     * so both must keep the same value.
     */
    private static final int REQUEST_CODE_CHOOSE = 100;
    /**
     * Set only when a capture starts; onPictureTaken and onMountError dismiss it if it is still
     * showing.
     */
    private Dialog mDialog;
    /**
     * Bound to the main looper so mRunnable touches the prompt view on the UI thread.
     */
    private Handler mHandler;
    /**
     * Hides mPromptWordView; it is cancelled on capture, pick, close and destroy so it cannot run
     * after the screen is gone.
     */
    private Runnable mRunnable;

    // Join point descriptions for the SingleClick advice around the click handlers
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;
    private static JoinPoint.StaticPart ajc$tjp_3 = null;

    static {
        // Fills the four StaticParts when the class loads, before any click wrapper passes them to
        // Factory.makeJP.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each makeSJP describes the execution of one on*Click method; the name and parameter
        // strings must match the real method signatures.
        Factory factory = new Factory("NorletiaCameraFragment.java", NorletiaCameraFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onFlashlightViewClick", "net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment.NorletiaCameraFragment", "android.view.View", "view", "", "void"), 218);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCloseViewClick", "net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment.NorletiaCameraFragment", "android.view.View", "view", "", "void"), 230);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPickPhotoViewClick", "net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment.NorletiaCameraFragment", "android.view.View", "view", "", "void"), 249);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCaptureViewClick", "net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment.NorletiaCameraFragment", "android.view.View", "view", "", "void"), 259);
    }

    public static NorletiaCameraFragment newInstance() {
        return new NorletiaCameraFragment();
    }

    /**
     * Only stored here; it is read when a capture has been saved and when a pick result arrives.
     */
    public void setCameraCallback(INorletiaCameraCallback cameraCallback) {
        this.mCallback = cameraCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_norletia_camera;
    }

    @Override
    protected void initView() {
        mCameraView.setAutoFocus(true);
        mCameraView.setFacing(0);
        mCameraView.setLandscape(true);
        mCameraView.setFlash(0);

        mCameraView.addCallback(new CameraView.Callback() {

            @Override
            public void onPictureTaken(CameraView cameraView, final byte[] data, boolean isSuccess) {
                // Dismissed before the data check so the loading dialog closes whether or not the
                // capture produced bytes.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                // A null or empty capture keeps the camera open and the prompt timer pending, so
                // the user can retry at once.
                if (data == null || data.length == 0) {
                    ToastUtil.showTip(getContext(), "拍照失败，请重试");
                    return;
                }

                // Stops sensor updates and cancels the prompt timer before the slower decode and
                // save work.
                closeCamera();
                mHandler.removeCallbacks(mRunnable);

                // Decoding, saving and the callback all run inside the runnable given to
                // ThreadUtils.schedule, not inside this callback.
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ImageUtils.getBitmap(data, 0, 1200, 1200);
                        // A decode failure is only logged: no tip is shown, and the camera has
                        // already been closed.
                        if (bitmap == null) {
                            LogUtil.error(new IllegalStateException("picture data could not be decoded"));
                            return;
                        }
                        // Fully qualified because the imported FileUtil is the libutil class; that
                        // one supplies the temp/norletia directory and this one creates the file
                        // in it.
                        File file = net.quatenex.netstudy.common.util.FileUtil.createImageFileNoSuffix(new File(FileUtil.getAbsolutePath("/temp/norletia/")), null);
                        ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);
                        // Reports the absolute path of the saved JPEG; mCallback must be non-null
                        // at this point.
                        mCallback.takePhotoSuccess(file.getAbsolutePath());
                    }
                });

            }

            @Override
            public void onMountError(CameraView cameraView) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                // Routes through the same SingleClick-wrapped close path as the button, so the
                // activity finishes; the null view is never read by handleCloseViewClick.
                onCloseViewClick(null);
            }
        });

        // Needs an attached activity; openCamera later registers on mSensor with this manager, so
        // both must be set before onResume calls it.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPromptWordView != null) {
                    mPromptWordView.setVisibility(View.GONE);
                }
            }
        };
        mHandler = new Handler(Looper.getMainLooper());
        // The prompt text disappears 3000 ms after setup unless a capture, pick, close or destroy
        // cancels it first.
        mHandler.postDelayed(mRunnable, 3000L);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Show the orientation prompt while the device is tilted too far
        float verticalZ = event.values[1];
        // values[1] is the gravity component along the device's y axis in m/s²; held upright it is
        // about 9.8, above 5, so the prompt shows; laid flat it is about 0, so the prompt hides.
        if (Math.abs(verticalZ) <= 5.0F) {
            mPromptView.setVisibility(View.GONE);
        } else {
            mPromptView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    private void openCamera() {
        // Gravity updates start here and stop in closeCamera, so the prompt only reacts while the
        // camera screen is open.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // The camera is started 200 ms later rather than right away; the buttons stay as they are
        // until then.
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skips start when the camera is already open, for example on a second
                    // onResume without a stop in between.
                    if (!mCameraView.isCameraOpened()) {
                        mCameraView.start();
                    }
                    mFlashlightView.setEnabled(true);
                    mCaptureView.setEnabled(true);
                } catch (Exception e) {
                    ToastUtil.showTip(getContext(), "摄像头打开失败，请检查摄像头是否损坏或者是否打开摄像头权限");
                    mFlashlightView.setEnabled(false);
                    mCaptureView.setEnabled(false);
                }

            }
        }, 200);


    }

    private void closeCamera() {
        // Unregisters at once, while the camera stop itself waits 200 ms.
        mSensorManager.unregisterListener(this);
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The camera is stopped only if the fragment counts as stopped when the runnable
                // runs; called from capture, pick or close while visible, this leaves the camera
                // open, and an onResume within the 200 ms also keeps it running.
                if (!mIsBackground) {
                    return;
                }
                try {
                    if (mCameraView != null) {
                        mCameraView.stop();
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        }, 200);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before openCamera so a pending closeCamera runnable sees false and leaves the
        // camera running.
        mIsBackground = false;
        openCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set before closeCamera so its delayed runnable goes on to stop the camera.
        mIsBackground = true;
        closeCamera();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // mHandler is null if initView never ran, so the null check guards teardown of a
            // fragment that never built its views.
            mHandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }

    // Click body, run by SingleClickAspect through NorletiaCameraFragment$AjcClosure1
    static final void handleFlashlightViewClick(NorletiaCameraFragment fragment, View view, JoinPoint joinPoint) {
        // The view's selected flag records the flash state: a selected button turns the flash back
        // to mode 0, an unselected one sets mode 2 and becomes selected.
        if (view.isSelected()) {
            view.setSelected(false);
            fragment.mCameraView.setFlash(0);
        } else {
            view.setSelected(true);
            fragment.mCameraView.setFlash(2);
        }
    }

    @SingleClick
    @OnClick(R2.id.flashlightView)
    public void onFlashlightViewClick(View view) {
        try {
            // Builds a join point from the static description plus this fragment and view, packs
            // them into the closure and hands it to SingleClickAspect, which decides whether
            // handleFlashlightViewClick runs.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect.aspectOf().aroundJoinPoint(new NorletiaCameraFragment$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice, checked or not, leaves unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    // Click body, run by SingleClickAspect through NorletiaCameraFragment$AjcClosure3
    static final void handleCloseViewClick(NorletiaCameraFragment fragment, View view, JoinPoint joinPoint) {
        // Stops sensor updates and cancels the prompt timer before finishing, so neither fires
        // against a closing screen.
        fragment.closeCamera();
        fragment.mHandler.removeCallbacks(fragment.mRunnable);

        FragmentActivity activity = fragment.getActivity();
        // getActivity is null once the fragment is detached; then nothing is finished.
        if (activity != null) {
            activity.finish();
        }
    }

    @SingleClick
    @OnClick(R2.id.closeView)
    public void onCloseViewClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, view);
            SingleClickAspect.aspectOf().aroundJoinPoint(new NorletiaCameraFragment$AjcClosure3(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Click body, run by SingleClickAspect through NorletiaCameraFragment$AjcClosure5
    static final void handlePickPhotoViewClick(NorletiaCameraFragment fragment, View view, JoinPoint joinPoint) {
        // Opens the picker for a single item in a four-column grid; its result returns to
        // onActivityResult under REQUEST_CODE_CHOOSE.
        PicturePick.with(fragment).setSpanCount(4).setMaxCount(1).setMediaType(1).pick(REQUEST_CODE_CHOOSE);
    }

    @SingleClick
    @OnClick(R2.id.pickPhotoView)
    public void onPickPhotoViewClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, view);
            SingleClickAspect.aspectOf().aroundJoinPoint(new NorletiaCameraFragment$AjcClosure5(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Click body, run by SingleClickAspect through NorletiaCameraFragment$AjcClosure7
    static final void handleCaptureViewClick(NorletiaCameraFragment fragment, View view, JoinPoint joinPoint) {
        // The dialog is kept in mDialog so the CameraView callback can dismiss it when the picture
        // arrives or mounting fails.
        fragment.mDialog = ToastUtil.showLoading(fragment.getContext(), "图片处理中...");
        // The result arrives in onPictureTaken, or in onMountError when the camera cannot be used.
        fragment.mCameraView.takePicture();
    }

    @SingleClick
    @OnClick(R2.id.captureView)
    public void onCaptureViewClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, view);
            SingleClickAspect.aspectOf().aroundJoinPoint(new NorletiaCameraFragment$AjcClosure7(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code does nothing, so the camera and prompt timer
        // keep running.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            List<String> localPaths = PicturePick.obtainResult(data);
            // The camera is closed for any successful result, even one whose path list is empty.
            mHandler.removeCallbacks(mRunnable);
            closeCamera();
            // Needs a non-empty list and a callback; if either is missing, the camera is closed
            // and nothing is reported.
            if (!ValidateUtil.isEmpty(localPaths) && mCallback != null) {
                try {
                    // Only the first path is used, matching the picker's max count of 1; a failing
                    // callback is logged and not rethrown.
                    mCallback.pickPhotoSuccess(localPaths.get(0));
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        }
    }

    // Rethrows any throwable from the advice unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
