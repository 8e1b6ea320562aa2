/*
 * Shows a camera preview, takes one photo, saves it as a JPEG, and returns its path to the caller
 * under the extra key passed to createIntent. Each button click goes from the view binding to an
 * onMIb…Clicked method. That method wraps the activity, the view and a join point in a closure and
 * passes it to SingleClickAspect, and the real work happens in the matching static do…Clicked
 * method. A capture shows a loading dialog, and the camera callback then saves the picture on a
 * background thread and delivers the result on the UI thread before finishing. An accelerometer
 * listener lives from onCreate to onDestroy, and the camera starts in onResume and stops shortly
 * after onPause.
 */
package net.quatenex.netstudy.base.component.media.camera.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.media.camera.util.ChangeOrientationHandler;
import net.quatenex.netstudy.base.component.media.camera.util.OrientationSensorListener;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.image.ImageCallBack;
import net.quatenex.netstudy.base.util.image.ImageUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.BitmapUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.FlashlightUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.common.widget.camera.CameraView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SingleCameraActivity extends BaseActivity {

    /**
     * Intent extra under which createIntent stores the caller's chosen result key; initBundle
     * reads it back into mResultName.
     */
    private static final String EXTRA_RESULT_NAME = "extra_result_name";

    private static JoinPoint.StaticPart sCaptureStaticPart;
    private static JoinPoint.StaticPart sCloseStaticPart;
    private static JoinPoint.StaticPart sFlashStaticPart;

    @BindView(R.id.cameraView)
    CameraView mCameraView;
    @BindView(R.id.ib_flash)
    ImageButton mIbFlash;

    /**
     * Set in onPause and cleared in onResume; the delayed stop in onPause checks it, so a quick
     * pause and resume keeps the camera running.
     */
    private boolean mIsBackground;
    //结果名称
    private String mResultName;
    //生成加载中提示
    private Dialog mLoadingView;
    /**
     * Set only in getLayoutId from the current configuration, and read by the picture callback on
     * a background thread to decide on rotation.
     */
    private int mOrientation;
    private SensorManager mSensorManager;
    private OrientationSensorListener mSensorListener;

    private CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // Decoding, rotating and writing the file run through ThreadUtils.schedule; every UI
            // change from there is posted back with runOnUiThread.
            ThreadUtils.schedule(new Runnable() {

                @Override
                public void run() {
                    final File file = FileUtil.createImageFile(FileUtil.getExternalDirectory(Environment.DIRECTORY_PICTURES));

                    // Starts false, so an exception thrown by decoding, rotation or saving falls
                    // through to the failure branch below.
                    boolean result = false;
                    try {
                        Bitmap bitmap = ImageUtils.getBitmap(data, 0, 1200, 1200);
                        int degree = 0;
                        // A turn is needed when the bitmap's shape disagrees with the screen. In
                        // portrait, a bitmap 1200 wide by 900 high has height < width, so degree
                        // becomes 90, while 900 by 1200 stays at 0. Landscape is the mirror case.
                        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE && bitmap.getHeight() > bitmap.getWidth() ||
                                mOrientation != Configuration.ORIENTATION_LANDSCAPE && bitmap.getHeight() < bitmap.getWidth()) {
                            degree = 90;
                        }

                        if (degree > 0) {
                            bitmap = BitmapUtil.rotateAndCropBitmap(bitmap, degree, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                    true);
                        }

                        result = ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true);
                    } catch (Exception e) {
                        LogUtil.error(e);
                    }

                    // On failure the loading dialog is closed and a failure toast is shown, and
                    // the activity stays open for another try.
                    if (!result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoading();
                                ToastUtil.showFail(SingleCameraActivity.this, "图片保存失败");
                            }
                        });
                        return;
                    }

                    // The saved file and the loading dialog go to checkImgClear. Its callBack
                    // then, on the UI thread, returns the absolute path under mResultName with
                    // RESULT_OK and finishes.
                    ImageUtil.checkImgClear(SingleCameraActivity.this, mLoadingView, file.getAbsolutePath(), new ImageCallBack() {

                        @Override
                        public void callBack(boolean success) {
                            SingleCameraActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra(mResultName, file.getAbsolutePath());
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void cannel() {
                        }
                    });
                }
            });
        }

        @Override
        public void onMountError(CameraView cameraView) {
            // A mount error only dismisses the loading dialog; the activity stays open.
            closeLoading();
        }
    };

    static {
        // Static parts are built once when the class loads, before any click handler can pass them
        // to makeJP.
        initStaticParts();
    }

    // join points for the single-click aspect woven around the click handlers
    private static void initStaticParts() {
        // Each static part describes one public void handler that takes a View named view; makeJP
        // later combines it with this instance and the clicked view for a single click.
        Factory factory = new Factory("SingleCameraActivity.java", SingleCameraActivity.class);
        sCaptureStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMIbCaptureClicked",
                "net.quatenex.netstudy.base.component.media.camera.ui.activity.SingleCameraActivity", "android.view.View",
                "view", "", "void"), 103);
        sCloseStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMIbCloseClicked",
                "net.quatenex.netstudy.base.component.media.camera.ui.activity.SingleCameraActivity", "android.view.View",
                "view", "", "void"), 117);
        sFlashStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMIbFlashClicked",
                "net.quatenex.netstudy.base.component.media.camera.ui.activity.SingleCameraActivity", "android.view.View",
                "view", "", "void"), 124);
    }

    /**
     * resultName becomes the key under which the photo path is returned, so the caller must read
     * the result intent with the same string.
     */
    public static Intent createIntent(Context context, String resultName) {
        Intent intent = new Intent(context, SingleCameraActivity.class);
        intent.putExtra(EXTRA_RESULT_NAME, resultName);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The listener is registered before super.onCreate and stays registered until onDestroy;
        // its readings go to a ChangeOrientationHandler bound to this activity.
        ChangeOrientationHandler mHandler = new ChangeOrientationHandler(this);
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager = sm;
        mSensorListener = new OrientationSensorListener(mHandler);
        sm.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // Besides picking the horizontal or vertical layout, this is the only place mOrientation
        // is recorded.
        mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return R.layout.kh_base_ac_single_camera_h;
        } else {
            return R.layout.kh_base_ac_single_camera_v;
        }
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Bundle.getString returns null when the extra is absent.
        mResultName = bundle.getString(EXTRA_RESULT_NAME);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The flash button is hidden when FlashlightUtil reports no flash, so doFlashClicked can
        // only be reached when it reports one.
        mIbFlash.setVisibility(FlashlightUtil.isFlashlightEnable() ? View.VISIBLE : View.GONE);
        mCameraView.setAutoFocus(true);
        mCameraView.setFacing(0);
        mCameraView.setFlash(0);
        // mCallback gets the picture bytes and any mount errors from the camera view.
        mCameraView.addCallback(mCallback);
    }

    static final void doCaptureClicked(SingleCameraActivity activity, View view, JoinPoint point) {
        // The dialog is shown before takePicture so the callback can close it later. If
        // takePicture throws, the dialog is closed here instead and nothing else happens.
        activity.mLoadingView = ToastUtil.showLoading(activity, "图片保存中...");
        try {
            activity.mCameraView.takePicture();
        } catch (Exception e) {
            LogUtil.error(e);
            activity.closeLoading();
        }
    }

    // injected listener
    @SingleClick
    @OnClick({R.id.ib_capture})
    public void onMIbCaptureClicked(View view) {
        try {
            // The state order (activity, view, join point) must match the casts in the closure's
            // run. The aspect gets a join point linked to the closure, and proceeding on it calls
            // run and so doCaptureClicked.
            JoinPoint point = Factory.makeJP(sCaptureStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, point};
            aspect.aroundJoinPoint(new SingleCameraActivity$CaptureClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable from the aspect, checked or not, propagate without a
            // throws clause.
            throw rethrow(throwable);
        }
    }

    static final void doCloseClicked(SingleCameraActivity activity, View view, JoinPoint point) {
        // Cancels with no data intent, so the caller gets no path.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    // injected listener
    @SingleClick
    @OnClick({R.id.ib_close})
    public void onMIbCloseClicked(View view) {
        try {
            JoinPoint point = Factory.makeJP(sCloseStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, point};
            aspect.aroundJoinPoint(new SingleCameraActivity$CloseClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void doFlashClicked(SingleCameraActivity activity, View view, JoinPoint point) {
        // The button's selected state holds the toggle: selecting it sets flash mode 2, and
        // deselecting it sets 0, the mode initView starts with.
        if (view.isSelected()) {
            view.setSelected(false);
            activity.mCameraView.setFlash(0);
        } else {
            view.setSelected(true);
            activity.mCameraView.setFlash(2);
        }
    }

    // injected listener
    @SingleClick
    @OnClick({R.id.ib_flash})
    public void onMIbFlashClicked(View view) {
        try {
            JoinPoint point = Factory.makeJP(sFlashStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, point};
            aspect.aroundJoinPoint(new SingleCameraActivity$FlashClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIbFlash.setEnabled(true);
        mIsBackground = false;
        try {
            // Starts only if the camera is closed: after a pause shorter than 200 ms the camera
            // was never stopped, so it is not reopened. Errors are logged and swallowed.
            if (!mCameraView.isCameraOpened()) {
                mCameraView.start();
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsBackground = true;

        // The stop waits 200 ms and is skipped if onResume cleared mIsBackground first. For
        // example, a pause at 0 ms and a resume at 100 ms keeps the camera open.
        UiUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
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
    }


    @Override
    protected void onDestroy() {
        // Mirrors the registration in onCreate; the null checks skip unregistering if either field
        // was never set.
        if (mSensorManager != null && mSensorListener != null) {
            mSensorManager.unregisterListener(mSensorListener);
        }
        super.onDestroy();
    }

    private void closeLoading() {
        // Dismisses the dialog created by doCaptureClicked; the failure paths and onMountError
        // call it.
        ToastUtil.dismiss(this, mLoadingView);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast means the original throwable is thrown unchanged at runtime. The
        // RuntimeException return type only lets callers write throw rethrow(...); the method
        // never returns.
        throw (T) thrown;
    }
}
