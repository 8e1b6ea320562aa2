/*
 * Scans QR codes from the camera preview one frame at a time. onResume starts a background decode
 * thread and opens the camera once the surface exists. Each requested frame goes to the decode
 * thread, which rotates it, cuts out the viewfinder area and runs the ZXing reader. A miss posts
 * back to the main thread, which asks for the next frame, so at most one frame is in flight; a hit
 * returns the text to the caller and finishes. onPause drops pending messages, closes the camera
 * and stops the thread, and the cycle starts again on the next onResume.
 */
package net.quatenex.netstudy.base.component.qrCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.qrCode.qr.camera.CameraManager;
import net.quatenex.netstudy.base.component.qrCode.qr.view.ViewfinderView;

/**
 * 扫一扫页面：相机预览，逐帧识别取景框内的二维码；识别到后以RESULT_OK返回"result"（及调用方给的"fn"），
 * 相机打不开时以RESULT_CAMERA_ERROR返回
 */
public class QrActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Returned when the camera cannot be opened; QrScanUtil checks for this code when the result
     * comes back.
     */
    public static final int RESULT_CAMERA_ERROR = 3;

    /**
     * MSG_DECODE goes to the decode thread; the two result codes come back to the main thread.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    private ViewfinderView mViewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed, so onResume can open the camera at once
     * when the surface survived a pause.
     */
    private boolean mHasSurface;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    /**
     * Used only on the decode thread, and reset after each attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);

    /**
     * Both decode outcomes arrive on this main-thread handler, so finishing and new frame requests
     * happen on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DECODE_SUCCEEDED) {
                handleDecode((Result) msg.obj);
            } else if (msg.what == MSG_DECODE_FAILED) {
                // 没识别到，取下一帧
                if (CameraManager.get() != null) {
                    CameraManager.get().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.kh_base_ac_qr);
        // Creates the shared camera manager on first use; later calls keep the existing one.
        CameraManager.init(getApplication());
        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        View back = findViewById(R.id.ib_qr_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // UTF-8 sets the charset for the decoded text; TRY_HARDER makes the reader search each
        // frame more thoroughly at the cost of speed.
        mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is started on each resume because onPause quits the previous one.
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface is still there from before the pause, surfaceCreated will not fire again,
        // so the camera must be opened here.
        if (mHasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Pending results are removed first, so no late failure message asks a closed camera for
        // another frame.
        mMainHandler.removeCallbacksAndMessages(null);
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Both IOException and runtime errors during opening end the activity with
            // RESULT_CAMERA_ERROR.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CAMERA_ERROR);
            finish();
            return;
        }
        CameraManager.get().startPreview();
        CameraManager.get().requestAutoFocus();
        // Starts the frame loop by asking for a single frame; each failed decode asks for the next
        // one.
        CameraManager.get().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
        mViewfinderView.drawViewfinder();
    }

    /**
     * 在解码线程里执行：预览帧是横向的，先转成竖向再识别取景框内的部分
     */
    private void decode(byte[] data, int width, int height) {
        // Frames arrive in landscape while the viewfinder is in portrait, so width and height swap
        // after the rotation: a 1280x720 frame becomes 720 wide and 1280 tall.
        byte[] rotated = rotateYuv90(data, width, height);
        Result result = decodeYuv(rotated, height, width);
        if (result != null) {
            mMainHandler.obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            mMainHandler.obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    Result decodeYuv(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        // The luminance source covers only the viewfinder part of the frame.
        LuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        return decodeSource(source);
    }

    Result decodeSource(LuminanceSource source) {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // NotFoundException (no code in the frame) and any other ReaderException both give
            // null, so the frame loop goes on.
            return mReader.decode(bitmap, mHints);
        } catch (NotFoundException e) {
            return null;
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset in finally so state from one attempt does not carry into the next.
            mReader.reset();
        }
    }

    /**
     * 亮度平面顺时针转90度（色度平面识别用不到）
     */
    static byte[] rotateYuv90(byte[] data, int width, int height) {
        // Only the first width*height bytes are read, which is the luminance plane in the default
        // NV21 preview format. Null or shorter input gives null.
        if (data == null || data.length < width * height) {
            return null;
        }
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x,y) moves to row x, column height-1-y of an image that is height pixels
                // wide. With width 4 and height 2, pixel (0,0) lands at index 1 and pixel (3,1) at
                // index 6.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        return rotated;
    }

    private void handleDecode(Result result) {
        Intent intent = new Intent();
        intent.putExtra("result", result.getText());
        // The caller's "fn" extra, if any, is returned unchanged next to the result.
        String fn = getIntent().getStringExtra("fn");
        if (fn != null) {
            intent.putExtra("fn", fn);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guarded so a repeated creation callback does not open the camera twice.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated instead of using a surface that is
        // gone.
        mHasSurface = false;
    }
}
