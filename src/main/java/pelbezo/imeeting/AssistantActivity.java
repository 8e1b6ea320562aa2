/*
 * Runs a teacher classroom screen on the phone and adds a bar of remote-control buttons, whose
 * commands go through the RemoteControlPadMgr singleton to the host signed in with the same
 * account. Before the base screen starts its join, onCreate stores the account's real web user ID
 * in the manager and swaps the join identity for a derived one. Each button press first looks up
 * the host's in-room user ID from that real ID and then acts. The laser button turns gyroscope
 * rates into yaw, pitch and roll for the manager. Two main-thread handlers take the host's
 * SendUserMessagePDU notices and the photo upload results.
 */
package pelbezo.imeeting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.nio.ByteBuffer;

import pelbezo.mtmgr.PDU.SendUserMessagePDU;

/**
 * 助教端(手机当遥控器, 以教师身份进入课堂): 界面和教师手机端一样, 底部多一排遥控按钮: 上一页, 下一页,
 * 切换文档, 拍照插入文档, 激光笔(陀螺仪). 遥控命令经 RemoteControlPadMgr 发给主讲(用同一账号登录的老师).
 * 进课堂时用 RemoteControlPadMgr.createWebUserIDFromRealID 给出的手机用户号, 与主讲区分.
 */
public class AssistantActivity extends MainActivityTeacher implements SensorEventListener {
    /**
     * Set once the bar is inflated; setLaser changes its label.
     */
    private Button m_LaserButton = null;
    /**
     * Whether gyroscope updates are running; onDestroy reads it to stop them.
     */
    private boolean m_bLaserOn = false;
    /**
     * Nanosecond timestamp of the previous gyroscope event; 0 means no earlier sample since the
     * laser was last turned on.
     */
    private long m_lLastSensorTime = 0;
    /**
     * Angles in radians, summed from the gyroscope rates and reset to zero at each laser start.
     */
    private double m_Yaw = 0, m_Pitch = 0, m_Roll = 0;

    /** 主讲的回报(照片下载, 插入文档的进度) */
    private final Handler m_HostMsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SendUserMessagePDU pdu = new SendUserMessagePDU();
            // A message is decoded only when its what equals the PDU command and obj holds the raw
            // buffer; a message whose decode fails is dropped.
            if (msg.what == SendUserMessagePDU.CMD && pdu.decode((ByteBuffer) msg.obj)) {
                // Only the assist-option property goes on to the manager; any other property of
                // the PDU is ignored.
                String strOpt = pdu.PropMap.get(SendUserMessagePDU.CMDASSIST_OPT);
                if (strOpt != null)
                    RemoteControlPadMgr.getInstance().onHostNotify(strOpt);
            }
        }
    };

    /** 照片上传的结果: 1001 主讲已插入文档, 1002 失败(arg1 2 主讲不在线, 1 主讲出错或超时) */
    private final Handler m_PhotoCallBack = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001)
                showAppTips("照片已插入主讲的文档");
            else if (msg.what == 1002)
                showAppTips(msg.arg1 == 2 ? "主讲不在线，无法上传照片" : "照片上传失败");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RemoteControlPadMgr mgr = RemoteControlPadMgr.getInstance();
        mgr.init();
        long ullRealWebUserID = MeetingMgr.myWebUserID();
        // When the top byte of the current ID is 0x31, the ID in MeetingMgr is taken as the
        // derived one, and the real ID is read back from the manager instead of being stored
        // again.
        if ((ullRealWebUserID >>> 56) == 0x31) {
            ullRealWebUserID = mgr.getRealWebUserID();
        } else {
            // Otherwise the current ID is the account's own: it is kept as the real ID, and the
            // join info is rewritten with the derived ID and the teacher role, so the host and
            // this phone enter as different users.
            mgr.setRealWebUserID(ullRealWebUserID);
            MeetingMgr.getInstance().setJoinInfo(MeetingMgr.meetingID(), MeetingMgr.timesID(),
                    RemoteControlPadMgr.createWebUserIDFromRealID(ullRealWebUserID), MeetingMgr.myNickName(), MeetingMgr.ROLE_TEACHER);
        }
        // Comes after the identity change so that the join started by the base screen uses the
        // derived ID.
        super.onCreate(savedInstanceState);
        mgr.setCallBackHandler(m_PhotoCallBack);
        // Host notices arrive on the room sink as SendUserMessagePDU commands; onDestroy removes
        // this receiver.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(SendUserMessagePDU.CMD, m_HostMsgHandler);

        // The bar is added to the window's content root after the base layout is already in place.
        View bar = View.inflate(this, R.layout.vp_assistant_bar, null);
        ((ViewGroup) findViewById(android.R.id.content)).addView(bar);
        // 遥控按钮: 先找到主讲, 再发命令
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host's user ID is looked up again on every press, because it comes from the
                // current room user list.
                findRealUser();
                RemoteControlPadMgr mgr = RemoteControlPadMgr.getInstance();
                int id = v.getId();
                if (id == R.id.assist_prev)
                    mgr.onActionPrev();
                else if (id == R.id.assist_next)
                    mgr.onActionNext();
                else if (id == R.id.assist_switchdoc)
                    mgr.onActionSwitchDoc();
                else if (id == R.id.assist_photo)
                    mgr.takePhoto();
                else
                    setLaser(!m_bLaserOn);
            }
        };
        // One listener serves all five buttons and branches on the view ID.
        for (int id : new int[]{R.id.assist_prev, R.id.assist_next, R.id.assist_switchdoc, R.id.assist_photo, R.id.assist_laser})
            bar.findViewById(id).setOnClickListener(listener);
        m_LaserButton = (Button) bar.findViewById(R.id.assist_laser);
    }

    /** 主讲: 课堂里网站用户号是登录账号的那个用户 */
    private void findRealUser() {
        // Maps the stored real web user ID to the host's user ID in the current room user list and
        // stores it in the manager.
        RemoteControlPadMgr mgr = RemoteControlPadMgr.getInstance();
        mgr.setRealUserID(UserMgr.getInstance().getUserIDByWebUserID(mgr.getRealWebUserID()));
    }

    private void setLaser(boolean bOn) {
        if (bOn) {
            // 姿态从这次打开算起, 位置接着上次关闭时的
            m_lLastSensorTime = 0;
            m_Yaw = m_Pitch = m_Roll = 0;
            RemoteControlPadMgr.getInstance().startGyroscope(this);
        } else {
            RemoteControlPadMgr.getInstance().stopGyroscope(this);
        }
        m_bLaserOn = bOn;
        m_LaserButton.setText(bOn ? "关闭激光笔" : "激光笔");
    }

    /** 陀螺仪的角速度积分成姿态角, 交给 RemoteControlPadMgr 折算成激光笔位置 */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_GYROSCOPE)
            return;
        // The first event after a start only records its time, because there is no interval yet to
        // integrate.
        if (m_lLastSensorTime != 0) {
            // SensorEvent.timestamp is in nanoseconds, so dt is in seconds. Example: two events
            // 20,000,000 ns apart with values[0] = 0.5 rad/s add 0.01 rad to pitch.
            double dt = (event.timestamp - m_lLastSensorTime) / 1e9;
            // Rotation about the x axis is counted as pitch, the y axis as roll and the z axis as
            // yaw.
            m_Pitch += event.values[0] * dt;
            m_Roll += event.values[1] * dt;
            m_Yaw += event.values[2] * dt;
            RemoteControlPadMgr.getInstance().setAttitude(m_Yaw, m_Pitch, m_Roll);
        }
        m_lLastSensorTime = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** 拍好的照片传给主讲 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the manager's photo request that ends with RESULT_OK goes on; the picture is read
        // from the manager's image path, not from the Intent.
        if (requestCode != RemoteControlPadMgr.PHOTO_CODE || resultCode != RESULT_OK)
            return;
        Bitmap bitmap = BitmapFactory.decodeFile(RemoteControlPadMgr.getImgPath());
        RemoteControlPadMgr.getInstance().upLoadPic(bitmap);
    }

    @Override
    protected void onDestroy() {
        // The gyroscope is stopped only if the laser was left on.
        if (m_bLaserOn)
            RemoteControlPadMgr.getInstance().stopGyroscope(this);
        MeetingMgr.getInstance().m_RoomSink.removePDUReceiver(SendUserMessagePDU.CMD, m_HostMsgHandler);
        RemoteControlPadMgr mgr = RemoteControlPadMgr.getInstance();
        // The manager is a singleton that outlives this screen, so its photo thread is ended and
        // cleared here.
        if (mgr.m_PhotoThread != null) {
            mgr.m_PhotoThread.exit();
            mgr.m_PhotoThread = null;
        }
        super.onDestroy();
    }
}
