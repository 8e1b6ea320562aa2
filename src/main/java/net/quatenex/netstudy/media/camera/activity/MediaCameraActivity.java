/*
 * Full-screen camera screen that captures one photo, rotates it to match the screen orientation,
 * saves and compresses it, and returns the resulting path to the caller. onCreate registers an
 * accelerometer listener whose readings become orientation messages for a Handler that requests
 * portrait or landscape, and it picks the layout for the current orientation. onResume opens the
 * camera, onStop stops it after a short delay, and the capture button shows a loading dialog
 * before takePicture. The CameraView callback saves the picture inside work given to ThreadUtils.
 * LubanCompressUtils then reports through imageCompressCallBack, whose success path sets RESULT_OK
 * with the path and finishes.
 */
package net.quatenex.netstudy.media.camera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.media.R;
import net.quatenex.netstudy.media.camera.view.CameraView;
import net.quatenex.netstudy.media.common.MediaBitmapUtil;
import net.quatenex.netstudy.media.compress.ImageCompressCallBack;
import net.quatenex.netstudy.media.compress.LubanCompressUtils;
import net.quatenex.netstudy.media.utils.MediaToast;

public class MediaCameraActivity extends AppCompatActivity {


    private CameraView mCameraView;
    private ImageButton ibCapture, ibClose, ibFlash;
    /**
     * Configuration orientation read in onCreate; it chooses the layout and also decides whether a
     * captured picture needs rotating.
     */
    private int mOrientation;
    /**
     * Set in onStop and cleared in onResume; the delayed stop in onStop checks it, so a quick
     * return to the screen leaves the camera running.
     */
    private boolean mIsBackground;
    /**
     * Becomes true only after start succeeds and false when start throws; the capture button
     * relies on it so takePicture is not called on a camera that failed to open.
     */
    private boolean cameraStarted = false;
    /**
     * Loading dialog shown on capture; the save-failure, mount-error, compress-success and
     * compress-failure paths each dismiss it.
     */
    private Dialog dialog;
    private SensorManager mSensorManager;
    private OrientationSensorListener mSensorListener;

    private CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onPictureTaken(final CameraView cameraView, final byte[] data, boolean compressBySize) {

            // Decoding, rotation and saving run in the task given to ThreadUtils.schedule; every
            // UI change from here is posted back with runOnUiThread.
            ThreadUtils.schedule(() -> {
                File file = new File(LubanCompressUtils.getJpgFileAbsolutePath());
                boolean saved = false;
                try {
                    // decodeByteArray returns null for undecodable data; the following getHeight
                    // then throws, the catch logs it, and saved stays false, so the failure toast
                    // is shown.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    int degrees = 0;
                    // Rotates by 90 only when the bitmap's shape disagrees with the screen. For
                    // example, a 3000x4000 bitmap taken while the activity is landscape is taller
                    // than wide, so it is turned to 4000x3000; a 4000x3000 bitmap taken in
                    // portrait is turned the same way.
                    if ((mOrientation == Configuration.ORIENTATION_LANDSCAPE && bitmap.getHeight() > bitmap.getWidth())
                            || (mOrientation != Configuration.ORIENTATION_LANDSCAPE && bitmap.getHeight() < bitmap.getWidth())) {
                        degrees = 90;
                    }
                    if (degrees > 0) {
                        bitmap = MediaBitmapUtil.rotateAndCropBitmap(bitmap, degrees, 0, 0, bitmap.getWidth(), bitmap.getHeight(), true);
                    }
                    saved = MediaBitmapUtil.save(bitmap, file, Bitmap.CompressFormat.JPEG, true);
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                }
                if (!saved) {
                    runOnUiThread(() -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Toast.makeText(MediaCameraActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    });
                } else {
                    // The size-based variant also receives the CameraView's on-screen width and
                    // height; either way the outcome arrives in imageCompressCallBack.
                    if (compressBySize) {
                        LubanCompressUtils.compressBySize(MediaCameraActivity.this, true, cameraView.getWidth(), cameraView.getHeight(), null, file.getAbsolutePath(), imageCompressCallBack);
                    } else {
                        LubanCompressUtils.compress(MediaCameraActivity.this, true, null, file.getAbsolutePath(), imageCompressCallBack);
                    }
                }
            });
        }

        @Override
        public void onMountError(CameraView cameraView) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    private ImageCompressCallBack imageCompressCallBack = new ImageCompressCallBack() {
        @Override
        public void onSucceed(String pathUrl) {
            runOnUiThread(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Intent result = new Intent();
                // This is the key PicturePick.obtainResultPath reads; the value is a single path
                // string, not a list.
                result.putExtra("media_selection", pathUrl);
                setResult(RESULT_OK, result);
                finish();
            });
        }


        @Override
        public void onListSucceed(ArrayList<String> pathList) {

        }

        @Override
        public void onFailure(String errorMsg) {
            runOnUiThread(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(MediaCameraActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            });
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ChangeOrientationHandler handler = new ChangeOrientationHandler();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorListener = new OrientationSensorListener(handler);
        // Registered here and unregistered in onDestroy, so the listener lives for the whole
        // lifetime of this instance.
        mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        super.onCreate(savedInstanceState);
        mOrientation = getResources().getConfiguration().orientation;
        // The layout is chosen once, from the orientation in effect when the activity is created.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.kh_media_activity_my_camera_h);
        } else {
            setContentView(R.layout.kh_media_activity_my_camera);
        }
        init();
    }


    private void init() {
        mCameraView = (CameraView) findViewById(R.id.cameraView);
        ibCapture = (ImageButton) findViewById(R.id.ib_capture);
        ibClose = (ImageButton) findViewById(R.id.ib_close);
        ibFlash = (ImageButton) findViewById(R.id.ib_flash);
        // The flash button is shown only on devices that report a camera flash.
        ibFlash.setVisibility(getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH) ? View.VISIBLE : View.GONE);
        mCameraView.setAutoFocus(true);
        // back camera, flash off
        mCameraView.setFacing(0);
        mCameraView.setFlash(0);
        mCameraView.addCallback(mCallback);
        ibCapture.setOnClickListener(v -> {
            // If the camera failed to open earlier, a press first retries opening it; the picture
            // is taken only when that leaves cameraStarted true.
            if (!cameraStarted) {
                openCamera();
            }
            if (cameraStarted) {
                dialog = MediaToast.showLoading(this, "图片正在处理中...");
                mCameraView.takePicture();
            }
        });

        ibClose.setOnClickListener(v -> finish());

        // toggles the flash between off (0) and torch (2)
        ibFlash.setOnClickListener(v -> {
            if (v.isSelected()) {
                v.setSelected(false);
                mCameraView.setFlash(0);
            } else {
                v.setSelected(true);
                mCameraView.setFlash(2);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        ibFlash.setEnabled(true);
        mIsBackground = false;
        openCamera();
    }

    private void openCamera() {
        try {
            // Skips start when CameraView already reports the camera open, so calls from both
            // onResume and the capture button do not restart it.
            if (!mCameraView.isCameraOpened()) {
                mCameraView.start();
                cameraStarted = true;
            }
        } catch (Exception e) {
            cameraStarted = false;
            LogUtil.error(e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsBackground = true;
        // The stop is delayed 200 ms and skipped if onResume has run in between, so a brief pause
        // does not close and reopen the camera.
        Handler handler = new Handler();
        Runnable r = () -> {
            if (!mIsBackground) {
                return;
            }
            try {
                if (mCameraView != null) {
                    mCameraView.stop();
                }
            } catch (Exception e) {
                LogUtil.error(e.getMessage());
            }
        };
        handler.postDelayed(r, 200);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorListener);
        }
    }


    private class ChangeOrientationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Maps the angle from OrientationSensorListener to a requested orientation: 45-135 and
            // 225-315 give landscape, while 135-225 and 315-45 give portrait. Exact boundary
            // values such as 0, 45 or 135, and ORIENTATION_UNKNOWN (-1), match no branch and leave
            // the request unchanged.
            if (msg.what == 888) {
                int orientation = msg.arg1;
                if (orientation > 45 && orientation < 135) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation > 135 && orientation < 225) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (orientation > 225 && orientation < 315) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            super.handleMessage(msg);
        }
    }


    private class OrientationSensorListener implements SensorEventListener {


        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        public static final int ORIENTATION_UNKNOWN = -1;
        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            // All three accelerometer readings are negated before use, and the angle below is
            // computed from the negated values.
            float X = -event.values[_DATA_X];
            float Y = -event.values[_DATA_Y];
            float Z = -event.values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Computes an angle only when the horizontal part is large enough against Z: 4(X²+Y²)
            // >= Z² means sqrt(X²+Y²) is at least half of |Z|. A device lying nearly flat fails
            // this test and reports ORIENTATION_UNKNOWN.
            if (magnitude * 4 >= Z * Z) {
                float oneEightyOverPi = 57.29577957855f;
                // Example: raw x=9 and y=3 give X=-9 and Y=-3. atan2(3,-9) is about 161.6 degrees,
                // rounded to 162, so orientation = 90-162 = -72, which wraps to 288 and the
                // handler turns into landscape.
                float angle = (float) Math.atan2(-Y, X) * oneEightyOverPi;
                int orientation = 90 - Math.round(angle);
                // The loops fold the result into 0-359; atan2 yields -180 to 180 degrees, so
                // orientation starts within -90 to 270 and at most one pass runs.
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
                if (rotateHandler != null) {
                    // ChangeOrientationHandler acts only on this message code, and the angle
                    // travels in arg1.
                    rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
                }
            } else {
                if (rotateHandler != null) {
                    rotateHandler.obtainMessage(888, OrientationSensorListener.ORIENTATION_UNKNOWN, 0).sendToTarget();
                }
            }
        }
    }

}
