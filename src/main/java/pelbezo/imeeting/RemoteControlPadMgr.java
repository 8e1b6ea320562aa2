/*
 * Singleton that lets this device steer a presenter, the user held in m_realUserID, who must be
 * nonzero and online before anything is sent. Page commands and gyroscope pointer positions go out
 * as SendUserMessagePDU options through the room's forwardByCommand. Photo sharing needs
 * setCallBackHandler first, which starts the AssistantPhotoThread that upLoadPic feeds. The
 * presenter's replies arrive in onHostNotify and advance three progress stages. Results and
 * failures are posted to the same handler, while checkUploadTimeOut watches for the presenter
 * going silent. startGyroscope, setAttitude and stopGyroscope share the pointer position, which
 * carries over between gyroscope sessions.
 */
package pelbezo.imeeting;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.util.Random;

import pelbezo.assistant.AssistantPhotoThread;
import pelbezo.common.AlbumCom;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.mtmgr.PDU.SendUserMessagePDU;

public class RemoteControlPadMgr {

	public static final int PHOTO_CODE = 1;
	private static final int MAXTIMEOUT = 10000;

	/**
	 * Multiplies the angle/π ratio, so the pointer moves against the angle's sign and a yaw of
	 * about 0.73 already reaches the edge of the -1..1 range.
	 */
	private static final float ANGLESCALE = -4.3f;

	private long m_realWebUserID = 0;
	private int m_realUserID = 0;

	private double m_attitude_yaw = 0.0;
	private double m_attitude_pitch = 0.0;
	private double m_attitude_roll = 0.0;

	private SensorManager m_SensorManager = null;
	private Sensor m_GyroscopeSensor = null;

	private double m_cps_Pos_X = 0.0;
	private double m_cps_Pos_Y = 0.0;
	/**
	 * Pointer position saved by stopGyroscope; setAttitude offsets from it rather than from zero.
	 */
	private double m_cps_LastPos_X = 0.0;
	private double m_cps_LastPos_Y = 0.0;

	AssistantPhotoThread m_PhotoThread = null;
	/**
	 * Tick of the last presenter reply; 0 means the timeout clock is not armed.
	 */
	private long m_lastReceiveMsgTimer = 0;
	private int m_nAssistorUploadPicPercent = 0;
	private int m_nHostDownloadPicPercent = 0;
	private int m_nHostUploadDocPercent = 0;

	public void init() {
		m_attitude_yaw = 0.0;
		m_attitude_pitch = 0.0;
		m_attitude_roll = 0.0;

		m_cps_Pos_X = 0.0;
		m_cps_Pos_Y = 0.0;
		m_cps_LastPos_X = 0.0;
		m_cps_LastPos_Y = 0.0;
		m_PhotoThread = null;
		m_nAssistorUploadPicPercent = 0;
		m_nHostDownloadPicPercent = 0;
		m_nHostUploadDocPercent = 0;
		m_lastReceiveMsgTimer = 0;
	}

	/**
	 * Sends nothing if the presenter is offline or on a mobile device, and shows a tip instead;
	 * onActionPrev and onActionSwitchDoc use the same guard.
	 */
	public void onActionNext() {
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法操作文档");
			return;
		}
		
		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips("主讲是移动设备，不支持授课助手");
			return;
		}
		SendUserMessagePDU msg = new SendUserMessagePDU();
		msg.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT,
				SendUserMessagePDU.ASSIST_OPT_NEXT);
		// 向主讲者转发，不需要转发
		MeetingMgr.getInstance().m_Room.forwardByCommand(msg, m_realUserID,
				false);
	}

	public void onActionPrev() {
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法操作文档");
			return;
		}
		
		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips("主讲是移动设备，不支持授课助手");
			return;
		}
		SendUserMessagePDU msg = new SendUserMessagePDU();
		msg.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT,
				SendUserMessagePDU.ASSIST_OPT_PREV);

		// 向主讲者转发，不需要转发
		MeetingMgr.getInstance().m_Room.forwardByCommand(msg, m_realUserID,
				false);
	}

	/**
	 * The offline case posts message 1002 without checking for a null handler. Nothing is queued
	 * if setCallBackHandler has never been called.
	 */
	public void upLoadPic(Bitmap bitmap) {

		String filename = getImgPath();
		VPLog.logI("upload assistant photo to net");
		if (bitmap == null) {
			VPLog.logI("assistant is failed");
			return;
		}

		if (!isRealUserOnline()) {
			Message msg = new Message();
			msg.what = 1002;
			msg.arg1 = 2;
			m_callBackHandler.sendMessage(msg);
			return;
		}

		// Progress and the timeout clock are reset before queuing, so an old upload's state can't
		// finish or time out the new one.
		m_lastReceiveMsgTimer = 0;
		m_nAssistorUploadPicPercent = 0;
		m_nHostDownloadPicPercent = 0;
		m_nHostUploadDocPercent = 0;

		if (null != m_PhotoThread) {
			m_PhotoThread.pushPhoto(bitmap, filename);
		}
	}

	public void onActionSwitchDoc() {
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法切换文档");
			return;
		}
		
		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips("主讲是移动设备，不支持授课助手");
			return;
		}
		SendUserMessagePDU msg = new SendUserMessagePDU();
		msg.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT,
				SendUserMessagePDU.ASSIST_OPT_SWTDOC);

		// 向主讲者转发，不需要转发
		MeetingMgr.getInstance().m_Room.forwardByCommand(msg, m_realUserID,
				false);
	}

	public void setRealWebUserID(long userID) {
		VPLog.logI("realWebUserID=%d", userID);
		m_realWebUserID = userID;
	}

	public long getRealWebUserID() {
		return m_realWebUserID;
	}

	public void setRealUserID(int realUserID) {
		VPLog.logI("setRealUserID=%d", realUserID);
		m_realUserID = realUserID;
	}

	public int getRealUserID() {
		return m_realUserID;
	}

	/**
	 * An ID of 0 counts as offline without asking UserMgr.
	 */
	public boolean isRealUserOnline() {
		return ((m_realUserID != 0) && UserMgr.getInstance().isUserOnline(
				m_realUserID));
	}

	// 打开照相机
	public void takePhoto() {
		VPLog.logI("use system camera to take photo");

		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法拍照");
			return;
		}
		
		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips("主讲是移动设备，不支持授课助手");
			return;
		}

		String fileName = getImgPath();

		AlbumCom.doTakePhoto(fileName);
	}

	/**
	 * Yaw drives X and pitch drives Y, while roll is only stored. For example, a yaw of 0.1 from a
	 * saved X of 0 gives 0.1/3.1415926*-4.3 ≈ -0.137, and a yaw of 1.0 gives -1.37, clamped to
	 * -1.0. The position still updates while the presenter is offline but is not sent.
	 */
	public void setAttitude(double yaw, double pitch, double roll) {
		m_attitude_yaw = yaw;
		m_attitude_pitch = pitch;
		m_attitude_roll = roll;

		m_cps_Pos_X = m_cps_LastPos_X + m_attitude_yaw / 3.1415926 * ANGLESCALE;
		if (m_cps_Pos_X >= 1.0) {
			m_cps_Pos_X = 1.0;
		}
		if (m_cps_Pos_X <= -1.0) {
			m_cps_Pos_X = -1.0;
		}

		m_cps_Pos_Y = m_cps_LastPos_Y + m_attitude_pitch / 3.1415926 * ANGLESCALE;
		if (m_cps_Pos_Y >= 1.0) {
			m_cps_Pos_Y = 1.0;
		}
		if (m_cps_Pos_Y <= -1.0) {
			m_cps_Pos_Y = -1.0;
		}

		if(!isRealUserOnline()){
			return;
		}
		SendUserMessagePDU msg = new SendUserMessagePDU();

		String str = SendUserMessagePDU.ASSIST_OPT_CPS + m_cps_Pos_X + ","
				+ m_cps_Pos_Y;
		msg.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT, str);

		// 向主讲者转发，不需要转发
		MeetingMgr.getInstance().m_Room.forwardByCommand(msg, m_realUserID,
				false);
	}

	/**
	 * Each reply is a prefix followed by an integer percent. A suffix that is not numeric makes
	 * Integer.valueOf throw. Progress replies also restart the timeout clock, but an error reply
	 * does not.
	 */
	public void onHostNotify(String msg) {

		if (msg.startsWith(SendUserMessagePDU.ASSIST_RESPONSE_DLPIC)) {
			setUploadProgressHostDownloadPicProgress(Integer.valueOf(msg
					.substring(
							SendUserMessagePDU.ASSIST_RESPONSE_DLPIC.length(),
							msg.length())));
			updateLastReceiveRTimer();
		} else if (msg.startsWith(SendUserMessagePDU.ASSIST_RESPONSE_UPPIC)) {
			setUploadProgressHostUploadDocProgress(Integer.valueOf(msg
					.substring(
							SendUserMessagePDU.ASSIST_RESPONSE_UPPIC.length(),
							msg.length())));
			updateLastReceiveRTimer();

			// Message 1001 is posted only when the weighted total reaches 100, so the upload stage
			// must report 100.
			if ((null != m_callBackHandler) && (getTotalProgress() >= 100)) {
				Message msg1 = new Message();
				msg1.what = 1001;
				m_callBackHandler.sendMessage(msg1);
			}
		} else if (msg.startsWith(SendUserMessagePDU.ASSIST_RESPONSE_PICERR)) {
			if (null != m_callBackHandler) {
				Message msg1 = new Message();
				msg1.what = 1002;
				msg1.arg1 = 1;
				m_callBackHandler.sendMessage(msg1);
			}
		}
	}

	private void updateLastReceiveRTimer() {
		m_lastReceiveMsgTimer = VPUtils.getTickCount();
	}

	/**
	 * Does nothing until the local upload reaches 100. The first call after that arms the clock,
	 * and later calls fire once 10000 ticks pass with no reply. With no handler it still returns
	 * true but leaves the clock armed.
	 */
	public boolean checkUploadTimeOut() {

		if (m_nAssistorUploadPicPercent < 100) {
			return false;
		}

		if (m_lastReceiveMsgTimer == 0) {
			m_lastReceiveMsgTimer = VPUtils.getTickCount();
		} else {
			long nCurTick = VPUtils.getTickCount();
			long dTick = nCurTick - m_lastReceiveMsgTimer;
			if (dTick >= MAXTIMEOUT) {
				if (null != m_callBackHandler) {
					m_lastReceiveMsgTimer = 0;

					Message msg1 = new Message();
					msg1.what = 1002;
					msg1.arg1 = 1;
					m_callBackHandler.sendMessage(msg1);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Simulated local progress: steps of 3–6 below 10, then 24–27, capped at 100. From 0 it can go
	 * 4, 8, 13, 38, 63, 88, 100.
	 */
	public void updateUploadProgressAssistorUploadPicProgress() {
		if (m_nAssistorUploadPicPercent < 100) {
			Random random = new Random();
			if (m_nAssistorUploadPicPercent < 10) {
				m_nAssistorUploadPicPercent = m_nAssistorUploadPicPercent
						+ random.nextInt(4) + 3;
			} else {
				m_nAssistorUploadPicPercent = m_nAssistorUploadPicPercent
						+ random.nextInt(4) + 24;
			}
		}

		if (m_nAssistorUploadPicPercent >= 100) {
			m_nAssistorUploadPicPercent = 100;
		}
	}

	/**
	 * A download report implies the local upload finished, and it zeroes the later upload stage.
	 */
	private void setUploadProgressHostDownloadPicProgress(
			int nHostDownloadPicPercent) {
		m_nAssistorUploadPicPercent = 100;

		m_nHostDownloadPicPercent = nHostDownloadPicPercent;
		m_nHostUploadDocPercent = 0;
	}

	private void setUploadProgressHostUploadDocProgress(
			int nHostUploadDocPercent) {
		m_nAssistorUploadPicPercent = 100;
		m_nHostDownloadPicPercent = 100;
		m_nHostUploadDocPercent = nHostUploadDocPercent;
	}

	/**
	 * Weights 25/20/55 sum to 1, so all stages at 100 give 100. For example, local 100, download
	 * 50 and upload 0 give 25+10 = 35.
	 */
	public int getTotalProgress() {
		return (int) (m_nAssistorUploadPicPercent * 0.25f
				+ m_nHostDownloadPicPercent * 0.2f + m_nHostUploadDocPercent * 0.55f);
	}

	private static final RemoteControlPadMgr _instance = new RemoteControlPadMgr();

	private Handler m_callBackHandler = null;

	public static RemoteControlPadMgr getInstance() {
		return _instance;
	}

	/**
	 * Any previous photo thread is exited before a new one is bound to this handler, so only one
	 * runs at a time.
	 */
	public void setCallBackHandler(Handler handler) {

		if (null != m_PhotoThread) {
			m_PhotoThread.exit();
			m_PhotoThread = null;
		}

		m_callBackHandler = handler;

		m_PhotoThread = new AssistantPhotoThread(m_callBackHandler);

		m_PhotoThread.start();
	}

	/**
	 * takePhoto and upLoadPic both use this one fixed path.
	 */
	public static String getImgPath() {
		String dirPath = VPUtils.getVPLocalDir("Helper/");

		String filename = dirPath + "AssistPhoto.png";

		return filename;
	}

	/**
	 * Saves the current position so the next session continues from it. It does nothing if the
	 * gyroscope was never started.
	 */
	public void stopGyroscope(AssistantActivity asAct) {
		if (null != m_SensorManager) {
			VPLog.logI("stop Gyroscope");
			m_cps_LastPos_X = m_cps_Pos_X;
			m_cps_LastPos_Y = m_cps_Pos_Y;

			m_SensorManager.unregisterListener(asAct);
		}
	}

	/**
	 * The activity itself is the sensor listener, registered at game rate. If the device has no
	 * gyroscope, a tip is shown and nothing is registered.
	 */
	public void startGyroscope(AssistantActivity asAct) {
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法使用激光笔");
			return;
		}
		
		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips("主讲是移动设备，不支持授课助手");
			return;
		}

		VPLog.logI("start Gyroscope");
		m_SensorManager = (SensorManager) asAct
				.getSystemService(Context.SENSOR_SERVICE);
		m_GyroscopeSensor = m_SensorManager
				.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

		if (m_GyroscopeSensor != null) {
			m_SensorManager.registerListener(asAct, m_GyroscopeSensor,
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			VPLog.logI("start Gyroscope faild");
			iMeetingApp.getInstance().showAppTips("该手机不支持激光笔");
		}
	}

	/**
	 * Puts 0x31 in the top byte and keeps the low 48 bits of userID. For example, 5 becomes
	 * 0x3100000000000005, and any higher bits of userID are dropped.
	 */
	public static long createWebUserIDFromRealID(long userID) {
		// 手机ID格式: 0x31 00 00 00 00 00 00 00
		return 0x31 * 0x100000000000000L + (userID & 0xffffffffffffL);
	}
}
