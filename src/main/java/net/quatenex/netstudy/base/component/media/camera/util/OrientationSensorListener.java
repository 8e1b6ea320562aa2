package net.quatenex.netstudy.base.component.media.camera.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * 由加速度传感器算出设备旋转角度（0-359，竖直向上为0），角度变化时以what=888、arg1=角度发给handler
 */
public class OrientationSensorListener implements SensorEventListener {
    public static final int MSG_ORIENTATION = 888;
    private static final int DATA_X = 0;
    private static final int DATA_Y = 1;
    private static final int DATA_Z = 2;
    public static final int ORIENTATION_UNKNOWN = -1;

    private final Handler rotateHandler;
    private int lastOrientation = ORIENTATION_UNKNOWN;

    public OrientationSensorListener(Handler handler) {
        rotateHandler = handler;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int orientation = ORIENTATION_UNKNOWN;
        float x = -values[DATA_X];
        float y = -values[DATA_Y];
        float z = -values[DATA_Z];
        float magnitude = x * x + y * y;
        // 平放时（z方向占主导）不判断方向
        if (magnitude * 4 >= z * z) {
            float oneEightyOverPi = 57.29577957855f;
            float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
            orientation = 90 - Math.round(angle);
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }
        if (orientation != lastOrientation && rotateHandler != null) {
            lastOrientation = orientation;
            rotateHandler.obtainMessage(MSG_ORIENTATION, orientation, 0).sendToTarget();
        }
    }
}
