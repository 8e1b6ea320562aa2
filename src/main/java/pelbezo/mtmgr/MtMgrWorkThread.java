/*
 * Runs a dedicated looper thread that does meeting-room work for a Room: joining, reconnects,
 * relogin and periodic keepalives. init starts the thread and blocks until run has created the
 * handler, so postMessage is usable once init returns. An idle handler re-posts OP_IDLE whenever
 * the queue empties, making onIdle a polling loop that sends keepalives while the room is in a
 * meeting and checks connections on their own intervals. Audio and video keepalive packets are
 * rebuilt before every send.
 */
package pelbezo.mtmgr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.mtmgr.PDU.KeepAliveDataPDU;

public class MtMgrWorkThread implements Runnable {	
	/**
	 * Message codes with no case below, such as OP_LOGIN, are ignored.
	 */
	public class EHandler extends Handler {
		public static final int OP_LOGIN = 1;
		public static final int OP_JOINMEETINGOK = 2;
		public static final int OP_IDLE = 3;
		public static final int OP_ONCONNECT = 4;
		public static final int OP_ONDISCONNECT = 5;
		public static final int OP_ONRECEIVE = 6;
		public static final int OP_EXIT = 7;
		public static final int OP_RELOGIN = 101;
		
		public EHandler(Looper lp) {
			super(lp);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case OP_JOINMEETINGOK:
				onJoinMeetingOK();
				break;
			// Each idle pass sleeps 20 ms on this thread, so with an empty queue onIdle repeats
			// about every 20 ms and queued messages wait at most that long.
			case OP_IDLE:
				onIdle();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				break;
			case OP_ONDISCONNECT:
				onDisconnect(msg);
				break;
			case OP_RELOGIN:
				if(m_Room != null&&m_Room.m_RoomSink!=null){
					m_Room.m_RoomSink.onRelogin();
				}
				break;
			// Quitting the looper returns from Looper.loop in run, ending the thread.
			case OP_EXIT:
				getLooper().quit();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Blocks on this object's monitor until run sets m_bThreadCreated; the while loop re-checks
	 * the flag after each wakeup.
	 */
	public int init(Room room) {
		m_Room = room;

		Thread thread = new Thread(this);
		thread.start();
		thread.setName("MtMgrWorkThread");
		synchronized (this) {
			try {
				while (m_bThreadCreated == false) {
					wait();
				}
			} catch (InterruptedException e) {

			}
		}
		
		// Zero timers make the first idle pass fire both tasks once uptime exceeds their
		// intervals.
		m_AVKeepaliveTimer=  0;
		m_AVConnCheckTimer = 0;
		
		return 0;
	}
	
	@Override
	public void run() {
		Looper.prepare(); 
		Looper curLp = Looper.myLooper();
		m_Handler = new EHandler(curLp); 
		MessageQueue mq = Looper.myQueue();
    	// Returning true keeps this idle handler registered, so it re-posts OP_IDLE every time the
    	// queue drains.
    	mq.addIdleHandler(new MessageQueue.IdleHandler(){
    		@Override
    		public boolean queueIdle() {
    			Message msg = m_Handler.obtainMessage(EHandler.OP_IDLE, 0, 0, null);
    			m_Handler.sendMessage(msg);
    			return true;
    		}    	
    	});
		
		// Handler and idle hook are in place before init is released.
		synchronized (this) {
			m_bThreadCreated = true;
			notify();
		}		
		
		Looper.loop();
	}
	
	public void postMessage(int opcode, int arg1, int arg2, Object obj) {
		Message msg = m_Handler.obtainMessage(opcode, arg1, arg2, obj);
		m_Handler.sendMessage(msg);
	}
	
	/**
	 * Each timer holds when its task last ran; Math.abs also fires it if the stored time is ahead
	 * of now. Intervals are 1500 ms for AV keepalive, 500 ms for connection check and 6000 ms for
	 * command keepalive, whose timer init never resets.
	 */
	public void onIdle() {
		long curtime = SystemClock.uptimeMillis();
		if (Math.abs(m_AVKeepaliveTimer - curtime) >= 1500) {
			m_AVKeepaliveTimer = curtime;
			onAVKeepalive();
		}
		if (Math.abs(m_AVConnCheckTimer - curtime) >= 500) {
			m_AVConnCheckTimer = curtime;
			onAVConnCheck();
		}
		
		if (Math.abs(m_CmdKeepaliveTimer - curtime) >= 6000) {
			m_CmdKeepaliveTimer = curtime;
			onCmdKeepalive();
		}
	}
	
	private void onAVConnCheck() {
		m_Room.avConnCheck();
	}
	
	private void onCmdKeepalive() {
		if (m_Room.m_RoomState != IRoom.RoomState.RS_IN_MEETING) {
			return;
		}
		if (GlobalSetting.getInstance().m_bHasLoginDotTXTFile){
			VPLog.logI("Send");
		}	
		// Carries the user IDs and the last status given to setClientStatus.
		KeepAliveDataPDU pdu = new KeepAliveDataPDU();
		pdu.dwUserID = m_Room.m_dwUserID;
		pdu.ullWebUserID = m_Room.m_ullWebUserID;
		pdu.wClientStatus = m_bClientStatus;
		m_Room.sendPDU2(pdu);
	}
	
	private void onAVKeepalive() {
		if (m_Room.m_RoomState != IRoom.RoomState.RS_IN_MEETING) {
			return;
		}
		sendProxyPacket();
	}
	
	/**
	 * Each packet is 22 bytes (five ints and a short) in a 30-byte buffer; put copies up to the
	 * source limit of 22, reset rewinds the source to its marked start, and flip leaves the copy
	 * with limit 22.
	 */
	private void sendProxyPacket() {
		createAVKeepalivePacket();
		
		ByteBuffer audioByteBuffer = ByteBuffer.allocate(30);
		audioByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		audioByteBuffer.put(m_AudioProxyPacketBuffer);
		audioByteBuffer.flip();
		m_AudioProxyPacketBuffer.reset();
		m_Room.sendByAudio(audioByteBuffer);
		
		ByteBuffer videoByteBuffer = ByteBuffer.allocate(30);
		videoByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		videoByteBuffer.put(m_VideoRTTPacketBuffer);
		videoByteBuffer.flip();
		m_VideoRTTPacketBuffer.reset();
		m_Room.sendByVideo(videoByteBuffer);
	}
	
	public void onJoinMeetingOK() {
		// The state is set first because the idle keepalives skip any room not in RS_IN_MEETING.
		m_Room.m_RoomState = IRoom.RoomState.RS_IN_MEETING;
		connectAudio();
		connectVideo();
		//在onJoinMeetingOK时，马上发送代理包
		sendProxyPacket();
	}
	
	/**
	 * Both packets share one little-endian layout: a leading int (3 audio, 4 video), meeting ID,
	 * user ID, timestamp, an int 0 and a trailing short (1 audio, 0 video); the mark at position 0
	 * lets sendProxyPacket rewind after copying.
	 */
	private void createAVKeepalivePacket() {
		int curTime = VPUtils.timeGetTime();
		m_AudioProxyPacketBuffer = ByteBuffer.allocate(30);
		m_AudioProxyPacketBuffer.order(ByteOrder.LITTLE_ENDIAN);
		m_AudioProxyPacketBuffer.putInt(3);
		m_AudioProxyPacketBuffer.putInt(m_Room.m_dwMeetingID);
		m_AudioProxyPacketBuffer.putInt(m_Room.m_dwUserID);
		m_AudioProxyPacketBuffer.putInt(curTime);
		m_AudioProxyPacketBuffer.putInt(0);
		m_AudioProxyPacketBuffer.putShort((short)1);
		m_AudioProxyPacketBuffer.flip();
		m_AudioProxyPacketBuffer.mark();
		
		m_VideoRTTPacketBuffer = ByteBuffer.allocate(30);
		m_VideoRTTPacketBuffer.order(ByteOrder.LITTLE_ENDIAN);
		m_VideoRTTPacketBuffer.putInt(4);
		m_VideoRTTPacketBuffer.putInt(m_Room.m_dwMeetingID);
		m_VideoRTTPacketBuffer.putInt(m_Room.m_dwUserID);
		m_VideoRTTPacketBuffer.putInt(curTime);
		m_VideoRTTPacketBuffer.putInt(0);
		m_VideoRTTPacketBuffer.putShort((short)0);
		m_VideoRTTPacketBuffer.flip();
		m_VideoRTTPacketBuffer.mark();
	}
	
	private void connectVideo() {
		m_Room.connectVideo();
	}
	
	private void connectAudio() {
		m_Room.connectAudio();
	}
	
	public void onDisconnect(Message msg) {
		// arg1 gives the connection type: a command-connection drop is forwarded with arg2 to the
		// room sink, while audio or video drops reconnect at once; other types are ignored.
		switch(msg.arg1) {
		case RoomWCPConnectionCommandSink.CONNECTION_TYPE_CMD:
			VPLog.logI("CONNECTION_TYPE_CMD");
			m_Room.m_RoomSink.onDisconnect((byte)msg.arg1, msg.arg2);
			break;
		case RoomWCPConnectionAudioSink.CONNECTION_TYPE_AUDIO:
			VPLog.logI("CONNECTION_TYPE_AUDIO");
			connectAudio();
			break;
		case RoomWCPConnectionVideoSink.CONNECTION_TYPE_VIDEO:
			VPLog.logI("CONNECTION_TYPE_VIDEO");
			connectVideo();
			break;
		}		
	}
	
	public void setClientStatus(byte bClientStatus) {
		m_bClientStatus = bClientStatus;
	}
	
	private byte m_bClientStatus = 0;
	private ByteBuffer m_AudioProxyPacketBuffer;
	private ByteBuffer m_VideoRTTPacketBuffer;
	private long m_AVKeepaliveTimer;
	private long m_AVConnCheckTimer;
	private long m_CmdKeepaliveTimer;
	private EHandler m_Handler;
	private Room m_Room;
	private boolean m_bThreadCreated = false;
}
