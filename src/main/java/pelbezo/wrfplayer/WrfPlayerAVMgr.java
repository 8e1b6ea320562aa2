/*
 * Feeds recorded audio and video frames into the native AV engine so a recording plays through the
 * live renderers. One eagerly created instance owns a single AVEngine whose callbacks do nothing.
 * startInital rebuilds the surface-view collection and creates the engine once, and setSurfaceView
 * supplies the views. startAVEngine then configures the engine with fixed IDs and starts
 * rendering. While rendering is on, playAudio and playVideo wrap each payload in a packet header
 * and pass it to the engine. stop and leaveMeeting switch rendering off.
 */
package pelbezo.wrfplayer;

import android.view.SurfaceView;

import java.nio.ByteBuffer;

import pelbezo.av.AVEngine;
import pelbezo.av.AVEngineCallback;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoSurfaceViewCollection;
import pelbezo.wrfplayer.struct.PACKETHEADER;
import pelbezo.wrfplayer.struct.PACKETVIDEOINFO;
import pelbezo.wrfplayer.struct.USERAUDIOTIMESTAMP;
import pelbezo.wrfplayer.struct.WrfRecordElement;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;

public class WrfPlayerAVMgr
{
	private static WrfPlayerAVMgr _instance = new WrfPlayerAVMgr();
	public static WrfPlayerAVMgr getInstance() {
		return _instance;
	}
	/**
	 * Every engine callback has an empty body, so capture, send and volume events are ignored.
	 */
	public class AVSender implements AVEngineCallback
	{
		public void OnAudioDataSend(byte[] data, int size) {
		}

		public void OnAudioDataRecVolume(int nDB) {
		}

		public void OnAudioDataPlayVolume(int nDB1) {
		}

		public void OnVideoDataSend(byte[] data, int size) {
		}

		public void OnVideoSize(int nWidth, int nHeight, int bFront) {
		}

		public void OnCameraError(int nError) {
		}

		public void OnCameraSize(int nWidth, int nHeight) {
		}
	}
	
	/**
	 * Gates playAudio, playVideo and cleanOldAVData; set only at the end of startAVEngine and
	 * cleared by stopAVEngine.
	 */
	private boolean m_bStartRender = false;
	public static final int AUDIO_BUFFER_SIZE = 1024*128;
	public AVEngine m_AVEngine = null;
	public AVSender m_AVSender = null;
	
	private SurfaceView m_RenderView = null;
	private SurfaceView m_CaptureView = null;
	
	/**
	 * Fixed IDs given to the engine: audio and rendering use m_iFakeUserID, and desktop-share
	 * video is forwarded as m_iFakeDSUserID.
	 */
	public static int m_iFakeUserID = 1001;
	public static int m_iFakeDSUserID = 1099;
	public static int m_iFakeSessionID = 6666;
	public static int m_iFakePresenterID = 1234321;
	
	public static final long AUDIO_NONE_TIME = 0xFFFFFFFFl;
	private static long s_dwLastPlayTimestamp = AUDIO_NONE_TIME;
	private static long s_dwTimeStamp = 0;

	/**
	 * Creates the engine and its callback only once; later calls keep the existing engine.
	 */
	private void initAVEngine() {
		if (m_AVEngine == null) {
			m_AVEngine = new AVEngine(null);
			m_AVSender = new AVSender();
			m_AVEngine.SetAVEngineCallback(m_AVSender);
		}
	}

	private VideoSurfaceViewCollection m_VideoSurfaceViewCollection = null;
	public VideoSurfaceViewCollection getVideoSurfaceViewCollection() {
		return m_VideoSurfaceViewCollection;
	}

	/**
	 * Closes the previous collection's renders before replacing it. It must run before
	 * startAVEngine, which uses m_AVEngine without a null check.
	 */
	public void startInital() {
		if (m_VideoSurfaceViewCollection != null) {
			m_VideoSurfaceViewCollection.closeAllVideoRender2();
		}

		m_VideoSurfaceViewCollection = new VideoSurfaceViewCollection();
		m_VideoSurfaceViewCollection.initOnCreate();
		initAVEngine();
	}

	public void leaveMeeting() {
		
		stop();
		if (m_AVEngine != null) {
			m_AVEngine.StopDelayDelete();
		}
	}

	public void setSurfaceView(SurfaceView render, SurfaceView capture)
	{
		m_RenderView = render;
		m_CaptureView = capture;
		
	}
	
	public void startAVEngine()
	{
		// Resets the packet sequence and stops any running render before reconfiguring, so a
		// restart begins from a reset sequence.
		PACKETHEADER.resetSequence();
		stopAVEngine();
		WrfRecordFileHeader recHead = WrfPlayerCtrlMgr.getInstance().getRecordFileHeader();
		int audioCodec = 0;
		// One header codec value selects engine codec 1, another selects 0, and any other value
		// keeps the default 0.
		if(recHead.m_uAudioCodec == 0x53504558)
			audioCodec = 1;
		else if(recHead.m_uAudioCodec == 0x4f505553)
			audioCodec = 0;
		m_AVEngine.SetMeetingInfo(825569330, m_iFakeSessionID, m_iFakeUserID, audioCodec);
		m_AVEngine.Set169VideoFirst(false);
		m_AVEngine.SetPresenterID(m_iFakePresenterID);
		// Init receives the views last passed to setSurfaceView, or null if it was never called.
		m_AVEngine.Init(iMeetingApp.getInstance().getMainActivity(), m_CaptureView, m_RenderView);
		m_AVEngine.StartDelayDelete();
		m_AVEngine.StartAudioRender();
		m_AVEngine.StartVideoRenderExt(true, m_iFakeUserID, m_RenderView);
		iMeetingApp.getInstance().getVideoSurfaceViewCollection().setWrfPlayer(true);
		m_bStartRender = true;
	}
	
	public void displayVideoInView(int userID, SurfaceView surfaceview) {
		if (m_AVEngine != null) {
			boolean bVideoType = VideoMgr.getInstance().getLocalVideoEngine()
					.getH264Hw();
			// Unlike startAVEngine, which passes true, the render mode here comes from the local
			// video engine's H.264 hardware setting.
			m_AVEngine.StartVideoRenderExt(bVideoType, userID, surfaceview);

		}
	}
	
	public void closeVideo(int userID) {
		if (m_AVEngine != null) {
			m_AVEngine.StopVideoRenderExt(userID);
		}
	}
	
	public void stop()
	{
		stopAVEngine();
	}
	
	/**
	 * Clears the render flag even when no engine exists, so later packets are dropped.
	 */
	private void stopAVEngine()
	{
		if(m_AVEngine != null)
		{
			m_AVEngine.StopAudioRender();
			m_AVEngine.StopAllVideoRender();
		}
		m_bStartRender = false;
	}
	
	/**
	 * Returns false and changes nothing when no engine exists; getPlayerSpeed likewise reports 100
	 * in that case.
	 */
	public boolean setPlayerSpeed(int speed)
	{
		boolean bRet = false;
		if(m_AVEngine != null)
		{
			bRet = true;
			m_AVEngine.SetPlaySpeed(speed);
		}
		
		return bRet;
	}
	
	public int getPlayerSpeed()
	{
		int ret = 100;
		if(m_AVEngine != null)
		{
			ret = m_AVEngine.GetPlaySpeed();
		}
		return ret;
	}
	
	public void playAudio(WrfRecordElement element)
	{
		if(!m_bStartRender) return;
		if(element == null || element.m_pContent == null)
			return;
		
		////////////////audio packet ////////////////////////////////////////////
		// pack PACKETHEADER, two 0xff bytes and the audio data
		byte[] audioheader = null;

		// The record time is stored in a static and truncated to int for the header timestamp.
		s_dwTimeStamp = element.getRecordTime();
		int audiotimestamp = (int)s_dwTimeStamp;


		PACKETHEADER packetheader = new PACKETHEADER();
		packetheader.initAudio(audiotimestamp);
		
		USERAUDIOTIMESTAMP audiotimestampptr = new USERAUDIOTIMESTAMP(audiotimestamp);
		
		// PACKETHEADER
		byte[] packetheaderptr = packetheader.getContent();
		audiotimestampptr.getContent();
		
		byte[] audioptr = element.m_pContent;
		
		
		// combine
		
		audioheader = new byte[packetheaderptr.length
		                       + audioptr.length
				               + 2 ];	
		
		// Packet layout is header, then two 0xff bytes, then payload; a 300-byte payload gives
		// header length plus 302 bytes.
		System.arraycopy(packetheaderptr, 0, audioheader, 0,
				packetheaderptr.length);
		
		audioheader[packetheaderptr.length] = (byte)0xff;
		audioheader[packetheaderptr.length + 1] = (byte)0xff;
		
		System.arraycopy(audioptr, 0, audioheader,
				packetheaderptr.length + 2,
				audioptr.length);
		
		ByteBuffer bytebuf = null;
		if (audioheader != null) {
			bytebuf = ByteBuffer.wrap(audioheader);
		}
		
		if (bytebuf == null) {
			return;
		}
		
        if (bytebuf.remaining() == 22) {
        	return;
        }
		
		if (m_AVEngine == null) {
			return;
		}
		
		m_AVEngine.IncomingAudioData(bytebuf.array(),
				bytebuf.remaining());
	}
	public void playVideo(byte[] videoSource, int userid, int frameseq, boolean bChanged,
            short nwidth, short nheight, boolean fromDesktopShare, boolean bitVideoFlip, boolean bKeyframe) 
	{
		if(!m_bStartRender) return;
		if(videoSource == null) return;
		
		byte[] videoheader = null;
		
		PACKETHEADER packetheader = new PACKETHEADER();
		packetheader.initVideo(userid, frameseq, bChanged, nwidth, nheight, fromDesktopShare, bKeyframe);
		// Desktop-share frames are forwarded under the desktop-share ID instead of the ID given to
		// initVideo.
		if(fromDesktopShare){
			packetheader.dwForwardID = m_iFakeDSUserID;
		}
		packetheader.bitVideoFlip = bitVideoFlip ? 1 : 0;
		
		byte[] m_pPacketHeader = packetheader.getContent();
		
		byte[] m_packetVideoInfo = null;
		
		// When bChanged is set, a default video-info block sits between header and payload;
		// otherwise the payload follows the header directly.
		if(bChanged)
		{
			PACKETVIDEOINFO packetVideoInfo = new PACKETVIDEOINFO();
			m_packetVideoInfo = packetVideoInfo.getContent();
		}
		
		if(bChanged)
		{
			videoheader = new byte[m_pPacketHeader.length
			                       + m_packetVideoInfo.length
			                       + videoSource.length];
			
			System.arraycopy(m_pPacketHeader, 0, videoheader, 0,
					m_pPacketHeader.length);
			
			System.arraycopy(m_packetVideoInfo, 0, videoheader, m_pPacketHeader.length,
					m_packetVideoInfo.length);
			
			System.arraycopy(videoSource, 0, videoheader,
					m_pPacketHeader.length + m_packetVideoInfo.length ,
					videoSource.length);
		}
		else
		{
			videoheader = new byte[m_pPacketHeader.length
			                       + videoSource.length];
			
			System.arraycopy(m_pPacketHeader, 0, videoheader, 0,
					m_pPacketHeader.length);
			
			System.arraycopy(videoSource, 0, videoheader,
					m_pPacketHeader.length,
					videoSource.length);
		}
	
		ByteBuffer bytebuf = null;
		if (videoheader != null) {
			bytebuf = ByteBuffer.wrap(videoheader);
		}
		
		if (bytebuf == null) {
			return;
		}	
		
        if (bytebuf.remaining() == 22) {
        	return;
        }
		
		if (m_AVEngine == null) {
			return;
		}
		
	    m_AVEngine.IncomingVideoDataExt(bytebuf.array(),
			bytebuf.remaining());
		
		
	}
	
	public static void setAudioTimestamp(long dwAudioTimestamp) {
		s_dwLastPlayTimestamp = dwAudioTimestamp;
	}
	
	public long getLastTimestamp() {
		// Reads the engine's play timestamp for the fixed user, converts it to unsigned and caches
		// it in the static field; the engine must already exist.
		s_dwLastPlayTimestamp = VPUtils.unSignedInt(getInstance().m_AVEngine
				.GetAudioDataPlayTimeStamp(WrfPlayerAVMgr.m_iFakeUserID));
		return s_dwLastPlayTimestamp;
	}
	
	public long getAudioDataRemainMS() {
		return VPUtils
				.unSignedInt(getInstance().m_AVEngine.GetAudioDataRemainMS());
	}
	
	public void cleanOldAVData() {
		// Flushes only while rendering is on, so calls after stop do nothing.
		if (m_bStartRender)
		{
			getInstance().m_AVEngine.CleanOldAVData();
		}
	}
}
