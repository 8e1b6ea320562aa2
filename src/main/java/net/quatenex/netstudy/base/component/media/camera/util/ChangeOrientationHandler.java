/*
 * Turns orientation-sensor messages into a requested screen orientation for the activity given at
 * construction, choosing landscape or portrait from the raw angle carried in arg1.
 */
package net.quatenex.netstudy.base.component.media.camera.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

public class ChangeOrientationHandler extends Handler
{
    private Activity activity;

    public ChangeOrientationHandler(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what==OrientationSensorListener.MSG_ORIENTATION){
        int rawOri = msg.arg1;
        // Angles strictly inside 45–135 or 225–315 request landscape, and angles inside 135–225,
        // 315–360 or 0–45 request portrait; for example, arg1 = 100 gives landscape.
        if (rawOri > 45 && rawOri < 135) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (rawOri > 135 && rawOri < 225) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (rawOri > 225 && rawOri < 315) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if ((rawOri > 315 && rawOri < 360) || (rawOri > 0 && rawOri < 45))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
        super.handleMessage(msg);
    }
}
