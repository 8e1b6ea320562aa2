/*
 * Plays back a recorded session file, either local or fetched over HTTP/HTTPS, through a single
 * shared instance that loads play parameters, opens a record reader and picks a video layout from
 * the file header. Once playback starts, a 10 ms timer wakes a control thread, and each
 * onMyMSTimer pass pulls elements from the reader, plays audio at once and buffers everything else
 * in a render list. rendPlayList releases buffered elements when the audio clock, or the wall
 * clock for files without audio, reaches them, and hands them through a play-message queue tagged
 * with a transaction id. doParseRecordElement then routes document, chat, video, pause/resume and
 * end-of-file events to the document view manager, the AV manager and the UI handlers on the main
 * looper. Status, the render list and the message queue are shared across threads under three lock
 * objects, and stop and leaveMeeting return every field to its idle values through myInit.
 */
package pelbezo.wrfplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.BaseActivity;
import pelbezo.common.FormatTransfer;
import pelbezo.common.KeyGen;
import pelbezo.common.PermissionUtil;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import pelbezo.wrfplayer.struct.WrfPauseTimeCalc;
import pelbezo.wrfplayer.struct.WrfRecordElement;
import pelbezo.wrfplayer.struct.WrfRecordElementSet;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

public class WrfPlayerCtrlMgr {
    /**
     * Created eagerly when the class loads; getInstance hands out this one object, so every field
     * below is shared by all callers.
     */
    private static WrfPlayerCtrlMgr _instance = new WrfPlayerCtrlMgr();
    public BaseActivity m_wrfPlayerMainActivity=null;

    /**
     * Records the error code and switches the mask to the error view before asking the main
     * handler to show it; onMyMSTimer checks m_maskViewType so the connection-error mask is not
     * raised again while already shown.
     */
    public void showPlayErrMaskView(int iPlayErrStatus) {
        m_playErrStauts = iPlayErrStatus;
        m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_ERR;
        sendMainMsg(WrfPlayerMainActivity.MH_OVERVIEW, 1, 0);
    }

    /**
     * Messages are silently dropped while no main handler is set, for example after leaveMeeting
     * has cleared it, so callers need no null check of their own.
     */
    public void sendMainMsg(int wParam, int lParam, int llParam) {
        if (m_wrfMainHandler!=null){
            Message msg = m_wrfMainHandler.obtainMessage(wParam, lParam, llParam);
            m_wrfMainHandler.sendMessage(msg);
        }
    }

    public void sendMainMsg(int wParam, int lParam, int llParam,Object lpObject) {
        if (m_wrfMainHandler!=null){
            Message msg = m_wrfMainHandler.obtainMessage(wParam, lParam, llParam,lpObject);
            m_wrfMainHandler.sendMessage(msg);
        }
    }

    /**
     * Resets the per-session parameters that loadInfoFromProperties fills and stamps the start
     * tick that reportProgressToWeb turns into its "start" seconds. On Android M or later it also
     * requests permissions with request code 123 from the current activity, falling back to the
     * main activity; the callback body is empty, so the grant result is not acted on here.
     */
    public void startInital(){
        m_ullStartTick = VPUtils.getTickCount();
        m_strMediaFile = null;
        m_strStartPlayTips = null;
        m_strPlayReportURL = null;
        m_strPreviewEndTips=null;
        m_strHTTPReferer = null;
        m_lSeekTo = 0;
        m_lPreviewTime = 0;
        m_bPrepareOK = false;
        m_bShowChat = true;
        myInit();

        if (PermissionUtil.isAndroidMOrLater()) {
            BaseActivity aActivity = iMeetingApp.getInstance().m_pCurrentActivity;
            if (aActivity == null) {
                aActivity = iMeetingApp.getInstance().getMainActivity();
                VPLog.logI(" Activity=%s",String.valueOf(aActivity));
            }
            if (aActivity != null) {
                PermissionUtil.requestPermissions(aActivity, false, 123, new PermissionUtil.PermissionCallBack() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

                    }
                });
            }
        }
    }
    public void doExit(){
        if (iMeetingApp.getInstance().getIMainActivity() != null){
            iMeetingApp.getInstance().getIMainActivity().onExit();
        }
    }
    /**
     * myInit runs while both handlers are still set, so cleanPlayData can still post the
     * close-all-documents message; only afterwards are the handlers cleared, which makes any later
     * sendMainMsg call a no-op.
     */
    public void leaveMeeting(){
        myInit();
        iMeetingApp.getInstance().setIsInMeeting(false);

        WrfPlayerAVMgr.getInstance().leaveMeeting();
        WrfPlayerDocViewMgr.getInstance().leaveMeeting();
        setWrfMainHandler(null);
        setWrfMsgHandler(null);

        m_bDSOpenUINeeded = true;


    }
    /**
     * Returns playback state to idle values without touching the parameters loaded by
     * loadInfoFromProperties, the pause flag set by setWrfInPause or the mask view type. Called
     * from stop, leaveMeeting and startInital.
     */
    private void myInit(){

        if(m_pRecordReader!=null)  {
            // The reader is cleared under the timer lock so an onMyMSTimer pass, which holds the
            // same lock for its whole loop, cannot lose the reader halfway through.
            synchronized (m_TimerCritSec) {
                m_pRecordReader=null;
            }
        }
        m_nKeyFrameCounter.getAndSet(0);
        m_bNetworkFile=false;
        m_bWaitForResume=false;
        m_bProcessMainFrame=true;
        m_bPauseSeek=false;
        m_bIsSeeking=false;
        m_bTrackingTouch=false;
        m_bIsNetworkOK=true;
        m_bHasSendVideoM=false;
        m_bHasSendDSVideoM=false;
        m_bHaveVideo=false;
        m_bWrfHaveVideo=false;
        m_bNoticed=false;
        m_nLastPlayWRFFrameTime=0;
        m_nLastFrameTimeStamp=0;
        m_nLastLocalTimeStamp=0;
        m_uLastPlayTimeForDisplay=0;
        m_nRegularCheckNeedVideoMaxNum=0;
        m_nRegularCheckNoNeedVideoMaxNum=0;


        m_pAsyncFile=null;
        m_controlThread =null;
        m_Status=PLAY_STATUS.PS_STOP;
        m_statusBeforePause=PLAY_STATUS.PS_STOP;
        m_nRef=null;
        m_strLocalFileCache=null;
        m_uSeekTime=0;
        m_dwLastCheckNoVideoTime=0;
        // Timers stop before cleanPlayData so no new tick can refill the render list or message
        // queue after they are emptied.
        stopMyTimer();
        cleanPlayData();
    }
    public void setWrfMainHandler(Handler aHandler){
        m_wrfMainHandler = aHandler;
    }
    public void setWrfMsgHandler(Handler aHandler){
        m_wrfMsgHandler = aHandler;
    }
    public void setLocalFileCache(String aLocalFile){
        m_strLocalFileCache = aLocalFile;
    }

    /**
     * Also derives whether the file is remote; the scheme test runs on a lowercased copy, so an
     * uppercase "HTTPS" prefix still counts. A null argument throws a NullPointerException at the
     * toLowerCase call.
     */
    public void setMediaFile(String aMediaFile){
        m_strMediaFile = aMediaFile;
        String strTemp1 = m_strMediaFile;
        strTemp1 = strTemp1.toLowerCase();
        m_bNetworkFile = (strTemp1.indexOf("http://")==0 || strTemp1.indexOf("https://")==0 );
    }
    public void setSeeking(boolean bSeek){
        m_bIsSeeking = bSeek;
    }

    /**
     * Entering the user pause remembers the current status so isPlayBeforPause can later tell
     * whether playback was running; leaving the pause does not restore anything here.
     */
    public void setWrfInPause(boolean bPause)
    {
        m_bWrfInPause = bPause;
        if (m_bWrfInPause)
            m_statusBeforePause = m_Status;
    }
    public void setStatusBeforePause(PLAY_STATUS aStatus){
        m_statusBeforePause = aStatus;
    }
    //获取总的时长
    public long getTotalTime(){
        // Displayed length equals the header's total time minus the trimmed head and tail and all
        // paused time. Example: total 600000, head 10000, tail 5000, paused 20000 gives 565000.
        // Returns 0 before a reader exists.
        if(m_pRecordReader==null)
            return 0;
        long uTotalPausedTime = m_PauseTimeCalc.getTotalPausedTime();
        WrfRecordFileHeader header = m_pRecordReader.getRecordFileHeader();
        long uTotalTime = header.getRecordTotalTime() - m_OriginalDeleteTimeHeader - m_OriginalDeleteTimeTail - uTotalPausedTime;
        return uTotalTime;
    }
    //获取当前播放的时间
    public long getCurrTime(){
        // Converts the file time of the last released element into a displayed position by
        // removing the record start, the trimmed head and the paused time before that point.
        // Example: start 1000, head 2000, paused 3000, last 10000 gives 4000; a last time of 5000
        // falls before start plus head plus pause and yields 0.
        if(m_pRecordReader==null)
            return 0;
        int uStartTime = m_pRecordReader.getRecordFileHeader().getRecordStart();

        int uTotalPausedTimeCurrent = m_PauseTimeCalc.getPausedTime((int)m_uLastPlayTimeForDisplay);
        if (m_uLastPlayTimeForDisplay == 0)
            return 0;
        if (uStartTime +uTotalPausedTimeCurrent +m_OriginalDeleteTimeHeader> m_uLastPlayTimeForDisplay)
            return 0;
        return m_uLastPlayTimeForDisplay - uStartTime - m_OriginalDeleteTimeHeader - uTotalPausedTimeCurrent;
    }
    public boolean isSeeking(){
        return m_bIsSeeking;
    }
    public boolean isShowChat(){
        return m_bShowChat;
    }
    //跳转到到指定的时间进行播放
    // uTime :动画显示的时间
    public long seekPosition(long uTime){
        // Seeking is refused with -1 while buffering, stopped, starting, or while an earlier seek
        // is still being consumed by onMyMSTimer.
        if (m_Status == PLAY_STATUS.PS_BUFFERING || isStop() || isStart())
            return -1;
        if (m_bIsSeeking == true)
            return -1;
        // A paused player is resumed through whichever main activity type is active, so the seek
        // is handled by running timer passes; m_bPauseSeek below still records whether the status
        // was paused afterwards.
        if( isPause())
        {
            BaseActivity aMainActivity = iMeetingApp.getInstance().getMainActivity();

            if(aMainActivity != null){
                if(aMainActivity instanceof WrfPlayerMainActivity ){
                    WrfPlayerMainActivity aMainChatActivity = (WrfPlayerMainActivity)aMainActivity;
                    aMainChatActivity.playerPlay("");

                }else if(aMainActivity instanceof  WrfPlayerMainActivityHD){
                    WrfPlayerMainActivityHD aMainChatActivity = (WrfPlayerMainActivityHD)aMainActivity;
                    aMainChatActivity.playerPlay("");
                }
            }
        }
        SyncMgr.getInstance().broadMessage(110,0,0,null);
        WrfRecordFileHeader pHeader = m_pRecordReader.getRecordFileHeader();
        int uRecordAttrib = pHeader.getRecordAttrib();

        // Per-user video state and the question view belong to the old position, so they are
        // cleared before the reader moves; m_bProcessMainFrame is set so checkDoIt lets document
        // events through until the next 0xfe event.
        m_DecoderAndRenderHelper.clearUsersVideoInfo();
    	closeAskQ();
	    m_uSeekTime = 0;
        m_bProcessMainFrame = true;

	    // The slider works in displayed time, which skips paused spans, so it is mapped back to
	    // file time before the reader seeks; the same file time becomes m_uSeekTime for the
	    // fast-forward replay in onMyMSTimer.
	    long uTimeConverted = m_PauseTimeCalc.getFileTimeFromDisplayTime(uTime);
        long uRet = m_pRecordReader.seekTimePosition(uTimeConverted);
	    
	    // On success, the no-video watchdogs are re-armed and m_bIsSeeking makes onMyMSTimer
	    // discard elements up to the next sync point. The video-count streaks restart and
	    // cleanPlayData drops everything buffered for the old position.
	    if( uRet != -1 )
	    {
            m_bNoticed = false;
            m_bDSNoticed = false;
            m_nLastDSPlayWRFFrameTime = VPUtils.getTickCount();
	        m_uSeekTime = uTimeConverted;
	        m_uLastPlayTimeForDisplay = uTimeConverted;
	        m_bIsSeeking = true;
	        m_bPauseSeek = isPause();
            m_nRegularCheckNeedVideoMaxNum = 0;
            m_nRegularCheckNoNeedVideoMaxNum = 0;
	        cleanPlayData();
	    }
	    else
	    {
	        VPLog.logI("uTime = %d",(int)uTimeConverted);
	    }
	    return  uRet;
    }
    // 判断当前的录制文件是否正在播放
     public boolean isWrfFileInUse(String strWrf)
    {
    	// Exact, case-sensitive match against the cached local file path; with no cache set the
    	// answer is false, while a null argument against a set cache throws from compareTo.
    	if( m_strLocalFileCache == null )
    		return false;
    	if( m_strLocalFileCache.compareTo(strWrf) == 0 )
    		return true;
    	return false;
    }

    public void stopPrepare(){
        m_pRecordReader.stopPrepare();
    }
    public boolean pause(){
        // Refused while buffering. Otherwise the time since the last play tick is added to the
        // played total that reportProgressToWeb sends, and the tick is cleared so the running
        // segment is not counted twice. The lock keeps the status change from interleaving with a
        // timer pass.
        synchronized(m_TimerCritSec) {
            if (m_Status == PLAY_STATUS.PS_BUFFERING)
                return false;
            m_Status = PLAY_STATUS.PS_PAUSE;
            m_dwTotalPlayedTime = m_dwTotalPlayedTime + (VPUtils.getTickCount() - m_ullLastPlayTick);
            m_ullLastPlayTick = 0;
        }
        return true;
    }
    public boolean stop(){
        // openRecordFile sets the counter to 1, so the first stop after an open does the teardown
        // and returns true; calls made while no counter exists (never opened, or already torn down
        // by myInit) return true at once without doing anything.
        if(m_nRef == null|| m_nRef.decrementAndGet() != 0)
            return true;
        closeAskQ();

        // Status becomes PS_STOP first so the onMyMSTimer loop and doParseRecordElement stop
        // consuming. Progress is reported while the reader still exists, because getCurrTime and
        // getTotalTime read it. Bumping g_uTransactionId makes doPlayMsg ignore messages queued
        // under the old id.
        if (m_Status != PLAY_STATUS.PS_STOP) {
            m_Status = PLAY_STATUS.PS_STOP;
            sendMainMsg(WrfPlayerMainActivity.MH_WRFBAR, WrfPlayerMainActivity.MH_WRFBAR_BTN, 1);
            sendMainMsg(WrfPlayerMainActivity.MH_BUFFERVIEW, 0, 0);
            reportProgressToWeb();
            if (m_pRecordReader != null) {
                m_pRecordReader.setStopPrepareFlag();
            }
            g_uTransactionId++;
        }

        // Teardown then runs regardless of the earlier status: async download job, reader
        // post-stop, timers, buffered data, AV engine and video view, and finally myInit, which
        // also drops the counter.
        if (m_pAsyncFile != null)
            m_pAsyncFile.exit();

        if(m_pRecordReader != null)
            m_pRecordReader.poststop();

        stopMyTimer();
        cleanPlayData();
        SyncMgr.getInstance().broadMessage(111,0,0,null);
        WrfPlayerAVMgr.getInstance().stop();
        sendMainMsg(WrfPlayerMainActivity.MH_VIDEO,0,0);
        myInit();


        return true;
    }
    public boolean setPlayerSpeed(int dwSpeed){
        return WrfPlayerAVMgr.getInstance().setPlayerSpeed(dwSpeed);
    }
    public int getPlayerSpeed(){
        return WrfPlayerAVMgr.getInstance().getPlayerSpeed();
    }

	/**
	 * Loads play parameters either from the web login's replay map or, when that is not in use,
	 * from the WRFPlay section of its ini file. Both paths apply the same defaults and
	 * conversions, decode the URL and then call setMediaFile. Returns false on an empty map, a
	 * missing ini file or a URL that fails to decode. Numeric fields go through Long.parseLong, so
	 * a non-numeric value throws NumberFormatException out of this method.
	 */
	public boolean loadInfoFromProperties(){
		if(VPWebLoginMgr.getInstance().m_bUseReplayFileParamMap)
		{
			Map<String,String> paramMap = VPWebLoginMgr.getInstance().getReplayFileParamMap();
			if (paramMap.isEmpty())
			{
				VPLog.logE("paramMap.isEmpty()");
				return false;
			}

			String stURL = paramMap.get("URL");
			String stSeekTo = paramMap.get("SeekTo");
			String stPreviewTime = paramMap.get("PreviewTime");
			String stShowChat = paramMap.get("ShowChat");
			String stValidTO = paramMap.get("ValidationTimeOut");
			m_strPlayReportURL = paramMap.get("PlayReportURL");
			m_strPreviewEndTips=paramMap.get("PreviewEndTips");
			m_strStartPlayTips=paramMap.get("StartPlayTips");
            m_strHTTPReferer=paramMap.get("Verify");


			
			m_strValidationURL = paramMap.get("ValidationURL");
			
			// Missing or empty values fall back to defaults: empty URL, seek 0, preview 0,
			// validation timeout 0 and chat shown; the string fields become empty rather than null
			// so later isEmpty calls cannot throw.
			if(stURL == null) stURL = "";
			if(stSeekTo == null || stSeekTo.isEmpty()) stSeekTo = "0";
			if(stPreviewTime == null || stPreviewTime.isEmpty()) stPreviewTime = "0";
			if(stValidTO == null || stValidTO.isEmpty()) stValidTO = "0";
			if(stShowChat == null || stShowChat.isEmpty()) stShowChat = "show";
			if(m_strPlayReportURL == null) m_strPlayReportURL = "";
			if(m_strPreviewEndTips==null)
				m_strPreviewEndTips="";
			if(m_strStartPlayTips==null)
				m_strStartPlayTips="";
			if(m_strHTTPReferer == null)
                m_strHTTPReferer="";
			if(m_strValidationURL == null) m_strValidationURL = "";
			
			
			// SeekTo is read in seconds and stored multiplied by 1000, so "90" becomes 90000;
			// PreviewTime and ValidationTimeOut are stored unscaled, the latter as the window in
			// one-second doValidation ticks.
			m_lSeekTo = Long.parseLong(stSeekTo) * 1000;
			m_lPreviewTime = Long.parseLong(stPreviewTime);
			m_lValidationTimeOut = Long.parseLong(stValidTO);
			m_strValidationFailedPromptMessage = "";
	    m_nValidationFailedCount = 0;
	    
	    // The device MAC is appended only when a validation URL was given; an empty URL leaves
	    // validation disabled, because doValidation returns early on it.
	    if (m_strValidationURL != null && !m_strValidationURL.isEmpty())
	    {
	    	m_strValidationURL = m_strValidationURL + "&mac=";
	    	m_strValidationURL = m_strValidationURL + VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity());
	    }
			
			// Any ShowChat value other than "show", compared case-insensitively, hides chat; the
			// flag is also passed to the reader when the file is opened.
			if(stShowChat.toLowerCase().compareTo("show") == 0)
			{
				m_bShowChat = true;
			}else{
				m_bShowChat = false;
			}
			
			VPLog.logI("WRFPlay URL is %s Before decodeStr", stURL);
			try {
				// A URL that cannot be decoded aborts the whole load with false; fields assigned
				// above keep their new values.
				stURL = new KeyGen("KEYGEN_KEY_PLACEHOLDER").decodeStr(stURL);
			} catch (Exception e) {
				VPLog.logE("decode is failed");
				return false;
			}

            try {
                KeyGen decodeKeyGen = new KeyGen("KEYGEN_KEY_PLACEHOLDER");
                // The referer is decoded only when present, and a decode failure blanks it instead
                // of failing the load.
                if(!m_strHTTPReferer.isEmpty())
                    m_strHTTPReferer = decodeKeyGen.decodeStr(m_strHTTPReferer);
            } catch (Exception e) {
                m_strHTTPReferer ="";
            }
            setMediaFile(stURL);
		}
		else
		{//解析配置文件信息
			String stURL = "";
			String stSeekTo = "";
			String stPreviewTime = "";
			String stShowChat = "";
			String stValidTO = "";
			// The ini path repeats the map path step for step; getValue already supplies defaults,
			// and the null checks below cover a null return.
			if(VPWebLoginMgr.getInstance().m_IniFile == null)
			{
				VPLog.logE("m_IniFile is null");
				return false;
			}
			
			stURL 		= VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "URL", 			 "");
			stSeekTo	= VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "SeekTo",		 "0");
			stPreviewTime = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "PreviewTime", "0");
			stShowChat	= VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "ShowChat",		 "show");	
			stValidTO 	= VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "ValidationTimeOut",	 "0");		
			m_strPlayReportURL = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "PlayReportURL", 		"");
			m_strPreviewEndTips=VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "PreviewEndTips", "");
			m_strStartPlayTips = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "StartPlayTips", "");
            m_strHTTPReferer=VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "Verify", "");

			m_strValidationURL 	= VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "ValidationURL",	 "");		
			
			if(stURL == null) stURL = "";
			if(stSeekTo == null || stSeekTo.isEmpty()) stSeekTo = "0";
			if(stPreviewTime == null || stPreviewTime.isEmpty()) stPreviewTime = "0";
			if(stValidTO == null || stValidTO.isEmpty()) stValidTO = "0";
			if(stShowChat == null || stShowChat.isEmpty()) stShowChat = "show";

			if(m_strPlayReportURL == null) m_strPlayReportURL = "";
			if(m_strPreviewEndTips==null)
				m_strPreviewEndTips="";
			if(m_strStartPlayTips == null)
				m_strStartPlayTips = "";
            if(m_strHTTPReferer == null)
                m_strHTTPReferer = "";
			if(m_strValidationURL == null) m_strValidationURL = "";
			
			m_lSeekTo = Long.parseLong(stSeekTo) * 1000;
			m_lPreviewTime = Long.parseLong(stPreviewTime);
			m_lValidationTimeOut = Long.parseLong(stValidTO);
			m_strValidationFailedPromptMessage = "";
	        m_nValidationFailedCount = 0;
	    
	    if (m_strValidationURL != null && !m_strValidationURL.isEmpty())
	    {
	    	m_strValidationURL = m_strValidationURL + "&mac=";
	    	m_strValidationURL = m_strValidationURL + VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity());
	    }
			
			if(stShowChat.toLowerCase().compareTo("show") == 0)
			{
				m_bShowChat = true;
			}else{
				m_bShowChat = false;
			}

			VPLog.logI("WRFPlay URL is %s Before decodeStr", stURL);
			try {
				stURL = new KeyGen("KEYGEN_KEY_PLACEHOLDER").decodeStr(stURL);
			} catch (Exception e) {
				VPLog.logE("decode is failed");
				return false;
			}

            try {
                KeyGen decodeKeyGen = new KeyGen("KEYGEN_KEY_PLACEHOLDER");
                if(!m_strHTTPReferer.isEmpty())
                    m_strHTTPReferer = decodeKeyGen.decodeStr(m_strHTTPReferer);
            } catch (Exception e) {
                m_strHTTPReferer ="";
            }
            setMediaFile(stURL);
		}
	
		return true;
	}

    //打开录制文件
    public boolean openRecordFile(){
        // The stop counter starts at 1 here, which is the value stop decrements to zero.
        m_nRef = new AtomicInteger(1);
        if (!createRecordReader()){
            VPLog.logE("createRecordReader failed");
            return false;
        }
        // The reader receives the chat flag so it can honour ShowChat while reading.
        if (!m_pRecordReader.openRecordFile(m_bShowChat)){
            VPLog.logE("openRecordFile failed");
            return false;
        }
        int iWindowCount;
        // The cast keeps the low 16 bits with sign extension; each bit tested below lies within
        // those bits, so the tests are unaffected.
        int iRecordAttrib = (short)m_pRecordReader.getRecordFileHeader().getRecordAttrib();

        // 根据录制属性和窗口数确定视频模式
        m_DecoderAndRenderHelper = new WrfVideoDecoderAndRenderHelper();
        // The notification handler stored earlier by setPostUserVideoStatusNotification is passed
        // on, since the helper is recreated on every open.
        m_DecoderAndRenderHelper.setPostUserVideoStatusNotification(m_PostUserVideoStatusNotificationHandler);
        // Layout choice: bit 0x1000 means two videos; otherwise bit 8 (the bit videoIsDS tests)
        // means one; otherwise the window count decides. Examples: attribute 0x1008 gives two
        // because 0x1000 is tested first, 0 with 2 windows gives one, 0x2000 with 2 windows gives
        // two, and 3 or more windows give two.
        if( (iRecordAttrib & 0x1000) != 0 ){
            m_DecoderAndRenderHelper.setWRFMode( WrfVideoDecoderAndRenderHelper.WRFMODE_TWOVIDEO );
        }else if((iRecordAttrib & 8) == 8){
            m_DecoderAndRenderHelper.setWRFMode( WrfVideoDecoderAndRenderHelper.WRFMODE_ONEVIDEO);
        }else{//视频录制
            iWindowCount = m_pRecordReader.getRecordFileHeader().getWindowCount();
            if (iWindowCount <= 1){
                m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_ZEROVIDEO);
            } else if (iWindowCount == 2 && (iRecordAttrib & 0x2000) == 0){
                m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_ONEVIDEO);
            }else{
                m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_TWOVIDEO);
            }
        }
        VPLog.logI("openRecordFile success");
        return true;
    }
    //播放事件
    public boolean play(){
        // Covers three starting states: buffering just reports success, paused resumes, stopped
        // starts a new session; a call while PS_PLAY or PS_START returns false. Every path
        // refreshes the play tick used for the played-time total.
        boolean bRet = false;
        if(m_Status == PLAY_STATUS.PS_BUFFERING || m_Status == PLAY_STATUS.PS_BUFFER_FINISH )
        {
            bRet = true;
        }
        else if(m_Status == PLAY_STATUS.PS_PAUSE)
        {
            synchronized(m_TimerCritSec) {
                // Clearing both pacing anchors makes rendPlayList treat the next element as a
                // fresh start when the file has no audio, so time spent paused is not counted as
                // elapsed playback.
                m_nLastLocalTimeStamp = 0;
                m_nLastFrameTimeStamp = 0;
                m_Status = PLAY_STATUS.PS_PLAY;
                retryDownload();
            }
            m_ullLastPlayTick = VPUtils.getTickCount();
            bRet = true;
        }else if(m_Status == PLAY_STATUS.PS_STOP){
            m_Status = PLAY_STATUS.PS_START;
            m_bPlayToEnd = false;
            m_bTrackingTouchToEnd = false;
            if( m_strMediaFile != null){
                String strDownload = m_strMediaFile;
                strDownload = strDownload.toLowerCase();
                m_bNetworkFile = (strDownload.indexOf("http://") == 0
                        ||strDownload.indexOf("https://") == 0);
            }
            // A remote file that is not prepared shows the buffering view, and the calling thread
            // sleeps 500 ms before the file is opened.
            if (isNetworkFile() == true && isPrepareOK() == false) {
                sendMainMsg(WrfPlayerMainActivity.MH_BUFFERVIEW, 1, 0);
                try {
                    Thread.sleep(500);
                }catch (Exception e){

                }
            }else{
                sendMainMsg(WrfPlayerMainActivity.MH_BUFFERVIEW, 0, 0);
            }
            bRet = openRecordFile();
            // An open failure is reported as an abnormal stop only if nobody stopped playback
            // meanwhile; if stop already ran, nothing is posted.
            if( bRet == false && isStop() == false ){
                Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY, WrfPlayerMainActivity.PLAYER_STOPPLAY_ABNORMAL ,0,null);
                m_wrfMsgHandler.sendMessage(msg);
            }else if( isStop() == false){
                // Local files are prepared and started synchronously. Remote files switch to
                // PS_BUFFERING and a fresh async reader job replaces any earlier one; preparation
                // then ends through doPrepareData(true), whose WM_FINISH_BUFFER message starts
                // playback on the main looper.
                if (!m_bNetworkFile){
                    doPrepareData(false);
                    executePlay();
                }else{
                    m_Status = PLAY_STATUS.PS_BUFFERING;
                    if(m_pAsyncFile != null){
                        m_pAsyncFile.exit();
                        m_pAsyncFile = null;
                    }
                    m_pAsyncFile = new WrfAsyncFileReaderJob();
                    m_pAsyncFile.start();
                    m_pAsyncFile.startRun();
                }
                bRet = true;
            }
        }
        m_ullLastPlayTick = VPUtils.getTickCount();
        VPLog.logI("onPlay result is %b", bRet);
        return bRet;
    }
    /**
     * With bSendMessage, a successful prepare moves to PS_BUFFER_FINISH and posts WM_FINISH_BUFFER
     * with arg1 1, on which the render handler sets m_bPrepareOK and calls executePlay. Any
     * failure, including a missing reader, posts an abnormal stop when a message handler is set.
     */
    public boolean doPrepareData(boolean bSendMessage){
        boolean bRet =false;
        if( m_pRecordReader != null )
            bRet = m_pRecordReader.prepareData();
        if(bSendMessage && bRet){
            m_Status = PLAY_STATUS.PS_BUFFER_FINISH;
            Message msg = m_RenderHandler.obtainMessage(WM_FINISH_BUFFER,1,0,null);
            m_RenderHandler.sendMessage(msg);

        }
        if(bRet ==false && m_wrfMsgHandler!=null){
            Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY,WrfPlayerMainActivity.PLAYER_STOPPLAY_ABNORMAL,0,null);
            m_wrfMsgHandler.sendMessage(msg);
        }
        return bRet;
    }
    /**
     * Counts consecutive calls with the same argument in two counters that reset each other. It
     * returns true once, on the fifth call in a row with the same value: five trues give false,
     * false, false, false, true; a sixth true gives false because the counter is capped at 5. A
     * single opposite value restarts the count.
     */
    public boolean isVideoNumMaxWithUpdate( boolean bVideoNumMax ){
        int nRet = 0;
        if( bVideoNumMax )
        {
            if( m_nRegularCheckNeedVideoMaxNum < REGULAR_VIDEO_MAXNUM )
            {
                m_nRegularCheckNeedVideoMaxNum ++;
                nRet = m_nRegularCheckNeedVideoMaxNum;
            }else{
                nRet = 0;
            }
            m_nRegularCheckNoNeedVideoMaxNum = 0;
        }else{
            m_nRegularCheckNeedVideoMaxNum = 0;
            if( m_nRegularCheckNoNeedVideoMaxNum < REGULAR_VIDEO_MAXNUM )
            {
                m_nRegularCheckNoNeedVideoMaxNum ++;
                nRet = m_nRegularCheckNoNeedVideoMaxNum;
            }else
                nRet = 0;
        }
        if( nRet == REGULAR_VIDEO_MAXNUM ) return true;
        else return false;
    }
    public static final String Default_Referer = "http://defaultref.example";
    public static  String getWPLocalCacheDir()
    {
    	return VPUtils.getVPLocalDir("WPLocalCache");
    }
    public static  String getImgDir()
    {
    	return VPUtils.getVPLocalDir("WrfImg/");
    }
    public static  String getVmgDir()
    {
    	return VPUtils.getVPLocalDir("WrfVmg/");
    }
    /**
     * Returns the instance built at class load.
     */
    public static WrfPlayerCtrlMgr getInstance(){
        return _instance;
    }
    private Handler m_wrfMainHandler = null;
    private Handler m_wrfMsgHandler = null;

    public void retryDownload(){
        if(m_pRecordReader != null)
            m_pRecordReader.retryDownload();
    }
    /**
     * Starts playback once the reader is open and prepared. Description elements are read first,
     * before the reader starts, so pause spans, key/values and deleted chat ids are known before
     * any content. Returns false without a reader, without a header or when the reader does not
     * start.
     */
    private boolean executePlay(){

        if(m_pRecordReader == null)
            return false;
        WrfRecordFileHeader pHeader = m_pRecordReader.getRecordFileHeader();
        if( pHeader == null )
            return false;

        readDescribData();
        sendMainMsg(WrfPlayerMainActivity.MH_WRFBAR,WrfPlayerMainActivity.MH_WRFBAR_TOTALTIME,0);

        if( !m_pRecordReader.start() )
            return false;
        int uRecordAttrib = pHeader.getRecordAttrib();

        m_DecoderAndRenderHelper.clearUsersVideoInfo();
        // No Video
        if( (uRecordAttrib & 4) == 0 ){
            m_bHasSendVideoM = false;
            m_bHasSendDSVideoM = false;
            m_bHaveVideo = false;
            m_bWrfHaveVideo = false;
            sendMainMsg(WrfPlayerMainActivity.MH_VIDEO,0,0);
        }else{
            m_bHasSendVideoM = false;
            m_bHasSendDSVideoM = false;
            m_bHaveVideo = false;
            m_bWrfHaveVideo = true;
        }

        // AV engine start is posted to the render handler, so it runs on the main looper after
        // this method returns rather than inline.
        Message msg = m_RenderHandler.obtainMessage(WM_AVSTART);
        m_RenderHandler.sendMessage(msg);
        sendMainMsg(WrfPlayerMainActivity.MH_BUFFERVIEW,0,0);
        startMyTimer();

        // Status must already be PS_PLAY here, because seekPosition refuses PS_START and PS_STOP;
        // that lets the seek to display time 0 below skip the trimmed head when the converted head
        // time is non-zero.
        m_Status = PLAY_STATUS.PS_PLAY;
        m_OriginalDeleteTimeHeader = pHeader.getDeletedHeadTimes();
        m_OriginalDeleteTimeTail = pHeader.getDeletedTailTimes();
        m_PauseTimeCalc.setStartStopTime(pHeader.getRecordStart(),pHeader.getRecordEndTime());
        m_PauseTimeCalc.setHeaderTailTime(m_OriginalDeleteTimeHeader,m_OriginalDeleteTimeTail);
        m_DeleteTimeHeader = m_PauseTimeCalc.convertDeletedHeader(m_OriginalDeleteTimeHeader);
        m_DeleteTimeTail = m_PauseTimeCalc.convertDeletedTail(m_OriginalDeleteTimeTail);
        if( m_DeleteTimeHeader != 0)
            seekPosition(0);
    	// Content ends where the converted tail trim begins; doParseRecordElement ends playback
    	// when an element reaches this time.
    	m_RecordFileEndTime = pHeader.getRecordEndTime() - m_DeleteTimeTail;
        // If the user paused while the file was buffering, the pause is applied now, and the
        // resume mask is shown unless an error mask is already up.
        if (isWrfInPause()) {
            Message msg1 = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PAUSEPLAY, 0, 0, null);
            m_wrfMsgHandler.sendMessage(msg1);
            if (m_maskViewType != WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_ERR){
                m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_RESUME;
                sendMainMsg(WrfPlayerMainActivity.MH_OVERVIEW, 1, 0);
            }
        }
        sendMainMsg(WrfPlayerMainActivity.MH_SECTION_OK,0,0);

        return true;
    }
    /**
     * Runs one reading pass under the timer lock. It keeps pulling elements until it is paused
     * (outside a paused seek), buffering, more than 500 ms of audio is queued, the reader has
     * nothing ready, or the render list spans over 3 seconds. Each early exit first releases
     * whatever is due through rendPlayList.
     */
    public void onMyMSTimer(){
        synchronized (m_TimerCritSec){
            int iPrepareState = 0;
            long uTime = 0;
            boolean bRet =true;
            while (isStop() ==false && isStart() == false){
                int arr[] = new int[1];
                long larr[] = new long[1];
                // One-element arrays act as out parameters for the buffer state and its time.
                m_pRecordReader.getBufferStates(arr, larr);
                iPrepareState =arr[0]; uTime =larr[0];
                // Buffer state 1 pauses for more data. State 2 resumes, unless the network is
                // marked down, in which case the connection error mask is shown; under a user
                // pause the resumed state is only remembered as the status before the pause and
                // the pause is re-posted.
                if (iPrepareState == 1 )
                    m_Status = PLAY_STATUS.PS_PAUSE;
                else if (iPrepareState == 2){
                    if (m_bIsNetworkOK == false){
                        if (m_maskViewType != WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_ERR )
                            showPlayErrMaskView(WRF_ERR_CONNECT);
                    }else{
                        if( isWrfInPause() == false)
                            m_Status = PLAY_STATUS.PS_PLAY;
                        else{
                            m_statusBeforePause = PLAY_STATUS.PS_PLAY;
                            Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PAUSEPLAY,0,0,null);
                            m_wrfMsgHandler.sendMessage(msg);
                        }
                    }
                }
                if (m_Status == PLAY_STATUS.PS_PAUSE && m_bPauseSeek == false) return;
                if (m_Status == PLAY_STATUS.PS_BUFFERING || m_Status == PLAY_STATUS.PS_BUFFER_FINISH) return;
                if( m_bWaitForResume )
                    rendPlayList();
                // Once more than 500 ms of audio is queued ahead, reading stops for this pass so
                // the buffer does not grow further.
                long dwAudioStamp = WrfPlayerAVMgr.getInstance().getAudioDataRemainMS();
                if (dwAudioStamp > 500) {
                    rendPlayList();
                    return;
                }
                WrfRecordElement arrRecordElement[] = new WrfRecordElement[1];
                bRet = m_pRecordReader.readMessageElement(arrRecordElement,false);
                if (bRet == false) {
                    rendPlayList();
                    return;
                }
                // While seeking, elements are thrown away until a usable point. When waiting for a
                // resume, only the pause/resume event passes. Otherwise buffered data is cleared,
                // a pause/resume event is applied through onPauseResume, and everything else is
                // dropped until a sync point arrives.
                if (m_bIsSeeking == true) {
                	if( m_bWaitForResume  ){
                		if( arrRecordElement[0].getEvent() != WrfRecordReaderDef.EVENT_PAUSE_RESUME ){
                			arrRecordElement[0] = null;
                			continue;
                		}
                	}else{
                		cleanPlayData();
             			if( arrRecordElement[0].getEvent() == WrfRecordReaderDef.EVENT_PAUSE_RESUME ){
    	        			onPauseResume( arrRecordElement[0].getContent( ) );
    	        			arrRecordElement[0] = null;
                			continue;
                		}
    	        		else if( arrRecordElement[0].getEvent( ) != WrfRecordReaderDef.EVENT_SYNC_POINT ){
    	        			arrRecordElement[0] = null;
                			continue;
                		}
                	}
    	        	// VPUtils.doWaitFor waits on hEvent, which travels to the chat handler as
    	        	// msg.obj; the timer lock stays held meanwhile, so pause and the resume branch
    	        	// of play wait too.
    	        	Object hEvent = new Object( );
                	Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PLAYER_CHATMSG,WrfPlayerMainActivity.PLAYER_CHATMSG_SEEK_CHAT,(int)arrRecordElement[0].getRecordTime(),hEvent);
                	m_wrfMsgHandler.sendMessage(msg);
                	VPUtils.doWaitFor(hEvent);
    	        	if( isStop() )
    	        		return;
                    // Fast-forward replay: every element up to the seek time is collected and
                    // passed to the list form of rendPlayList, which advances the audio clock
                    // without playing sound and queues the rest as seeking messages. The last
                    // element read stays in the slot and continues through the normal handling
                    // below.
                    if (m_uSeekTime != 0) {
                        List<WrfRecordElement> array = new ArrayList<>();
                        while (arrRecordElement[0].getRecordTime() <= m_uSeekTime) {
                            pushToPlayList(arrRecordElement[0], array);
                            arrRecordElement[0] = null;
                            if (!m_pRecordReader.readMessageElement(arrRecordElement, true))
                                break;
                        }
                        rendPlayList(array);
                    }
                    m_uSeekTime = 0;
                    m_bIsSeeking = false;
                    if( m_bPauseSeek == true )
                    	m_bPauseSeek = false;

                }
                // A null slot means the element was consumed above, so the loop reads the next
                // one.
                if (arrRecordElement[0] == null) continue;
                int b = arrRecordElement[0].getEvent();
                // Audio goes straight to the AV manager and only while PS_PLAY, so audio read
                // during a paused seek is dropped; its content is released once handed over.
                if( b ==WrfRecordReaderDef.EVENT_AUDIO || b == WrfRecordReaderDef.EVENT_AUDIO2 ){
                    if( m_Status == PLAY_STATUS.PS_PLAY )
                        WrfPlayerAVMgr.getInstance().playAudio( arrRecordElement[0] );
                	arrRecordElement[0].m_pContent = null;
                    arrRecordElement[0] = null;
                }else{
                    synchronized(m_RenderListCritSec) {
                        pushToPlayList(arrRecordElement[0], m_RenderList);
                    }
                }

                // A render list spanning more than 3 seconds of record time ends the pass; see
                // getPlayListTimes.
                if( getPlayListTimes() > 3*1000 ) {
                    rendPlayList();
                    return;
                }
            }//while
        }//sync
    }
    //读取描述数据
    private void readDescribData(){
        // Reads every description element until the reader reports none left, replacing the pause
        // table, the key/value map and the deleted chat id set. The event is masked to its low
        // byte before the switch. An exception stops the scan but keeps what was already loaded.
        if(m_pRecordReader == null)
            return;
        m_PauseTimeCalc.clear();
        m_DescMap.clear();
        m_DeletedChatIDMap.clear();
        try {
            while (true) {
                WrfRecordElement aElement = new WrfRecordElement();
                boolean bRet = m_pRecordReader.readNextDescribElement(aElement);
                if(bRet == false){
                    break;
                }
                ByteArrayInputStream bin = new ByteArrayInputStream(aElement.getContent());
                VPByteStream bs = new VPByteStreamImpl(bin);
                switch (aElement.getEvent() & 0xff){
                    case WrfRecordReaderDef.EVENT_PAUSE_RESUME:
                    {
                        int uPausedTime = bs.readInt();
                        int bResumed = bs.readInt();
                        bin.close();
                        m_PauseTimeCalc.setPauseResumeInfo(uPausedTime,bResumed);
                    }
                    break;
                    case WrfRecordReaderDef.EVENT_DESC_KEYVALUE:
                    {
                        String csKey = bs.readVPString();
                        String csValue = bs.readVPString();
                        bin.close();
                    	m_DescMap.put( csKey, csValue );
                    }
                        break;
                        case WrfRecordReaderDef.EVENT_CHAT_DELETED_DESC:
                        {
                            boolean bOK = bs.readBoolean();
                            int dwWrfChatID = bs.readInt();
                            bin.close();
                            m_DeletedChatIDMap.add(dwWrfChatID);
                        }
                        break;
                        default: break;
                }//switch
            }//while
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posted at most every 200 ms by doParseRecordElement. Outside video list mode, 3 seconds
     * without a main video frame hides the video once per gap, and clears m_bHasSendVideoM so the
     * next frame announces video again; in list mode the per-user timeout check is delegated to
     * the helper.
     */
    private void checkNoVideo(){
        if(!isShowVideoList()){
            long uTick = VPUtils.getTickCount( );
            if( uTick - m_nLastPlayWRFFrameTime > 3000 && m_bNoticed != true ) {
                m_bNoticed = true;
                m_bHasSendVideoM = false;
                m_bHaveVideo = false;
                m_nLastPlayWRFFrameTime = VPUtils.getTickCount( );
                sendMainMsg(WrfPlayerMainActivity.MH_VIDEO, 0, 0);
            }
        }else{
            if(m_DecoderAndRenderHelper!=null)
                m_DecoderAndRenderHelper.checkUsersVideoTick();
        }

        // The shared-screen stream has its own 3-second watchdog, which closes its view once per
        // gap; playVideo re-arms it on every shared-screen frame.
        long uTick = VPUtils.getTickCount( );
        if( uTick - m_nLastDSPlayWRFFrameTime > 3000 && !m_bDSNoticed ){
            m_bHasSendDSVideoM = false;
            m_bDSNoticed = true;
            m_nLastDSPlayWRFFrameTime = VPUtils.getTickCount( );
            checkOpenCloseDSVideo(false, 0, "");
        }
    }
    /**
     * Takes the oldest queued message and parses it only if it was queued under the current
     * transaction id, so elements queued before a stop are dropped.
     */
    private void doPlayMsg(){
        WrfRecordReaderDef.PlayMessage pMsg = getPlayMsg();
        if( pMsg == null ) return;
        if( pMsg.m_uTransactionID == g_uTransactionId ){
            pMsg.pRecordElement.setSeek( pMsg.m_bSeeking );
        	doParseRecordElement(pMsg.pRecordElement);
        }
    }
    /**
     * Each push is followed by one pop, so the queue acts as a first-in, first-out handoff to
     * doParseRecordElement on the calling thread.
     */
    private boolean pushToPlayMsgQ(WrfRecordElement pRecordElement,boolean bSeeking){
        WrfRecordReaderDef.PlayMessage pPlayMsg = new WrfRecordReaderDef.PlayMessage();
        pPlayMsg.m_bSeeking = bSeeking;
        pPlayMsg.pControl = this;
        pPlayMsg.pRecordElement = pRecordElement;
        pPlayMsg.m_uTransactionID = g_uTransactionId;
        synchronized (m_playMsgQCritSec){
            m_playMsgQ.add(pPlayMsg);
        }
        doPlayMsg();
        return  true;
    }
    private WrfRecordReaderDef.PlayMessage getPlayMsg(){
        // Returns null on an empty queue; otherwise removes and returns the head under the queue
        // lock.
        WrfRecordReaderDef.PlayMessage pMsg = null;
        synchronized (m_playMsgQCritSec){
            if(m_playMsgQ.size() == 0)
                return null;
            pMsg = m_playMsgQ.get(0);
            m_playMsgQ.remove(0);
        }
        return pMsg;
    }
    /**
     * Resets both pacing anchors, empties the render list, the description map and the message
     * queue under their locks, tells the UI to close every open document and clears buffered AV
     * data.
     */
    private  void cleanPlayData(){
        m_nLastLocalTimeStamp = 0;
        m_nLastFrameTimeStamp = 0;
        synchronized(m_RenderListCritSec){
            m_RenderList.clear();
        }
        m_DescMap.clear();

        synchronized (m_playMsgQCritSec){
            m_playMsgQ.clear();
        }

        if(m_wrfMsgHandler != null){
    		Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PLAYER_CLOSEALLDOC);
            m_wrfMsgHandler.sendMessage(msg);
        }
        WrfPlayerAVMgr.getInstance().cleanOldAVData();
    }

    /**
     * Error codes passed to showPlayErrMaskView, each code paired with the prompt text shown for
     * it.
     */
    public static final int        WRF_ERR_NONE                        =      0;
    public static final int        WRF_ERR_FILE_INVALID                =      1;
    public static final String WRF_ERR_FILE_INVALID_TEXT           =      "播放失败，可能文件不存在或网络问题！";
    public static final int    WRF_ERR_FILE_FORMAT                 =      2;
    public static final String WRF_ERR_FILE_FORMAT_TEXT            =      "播放失败，不支持当前文件的播放！";
    public static final int    WRF_ERR_FILE_VERSION                =      3;
    public static final String WRF_ERR_FILE_VERSION_TEXT           =      "播放失败，不支持当前版本文件的播放！";
    public static final int        WRF_ERR_CONNECT                     =      4;
    public static final String WRF_ERR_CONNECT_TEXT              =       "哦，网络似乎开小差了～";


    public boolean isNetworkFile(){
        return m_bNetworkFile;
    }
    public boolean isPrepareOK(){
        return m_bPrepareOK;
    }
    public PLAY_STATUS getPlayStatus(){
        return m_Status;
    }
    public boolean isPause(){
        return (m_Status == PLAY_STATUS.PS_PAUSE);
    }
    public boolean isPlay(){
        return (m_Status == PLAY_STATUS.PS_PLAY);
    }
    public boolean isStop(){
        return (m_Status == PLAY_STATUS.PS_STOP);
    }
    public boolean isStart(){
        return (m_Status == PLAY_STATUS.PS_START);
    }
    public boolean isPlayBeforPause(){
        return (m_statusBeforePause == PLAY_STATUS.PS_PLAY);
    }
    public boolean isWrfInPause(){
        return m_bWrfInPause;
    }
    public boolean isWrfHaveVideo(){
        return  m_bWrfHaveVideo;
    }
    public boolean isHaveVideo(){
        return  m_bHaveVideo;
    }
    public WrfRecordFileHeader getRecordFileHeader(){
        if( m_pRecordReader == null )
            return null;
        return m_pRecordReader.getRecordFileHeader();
    }
    /**
     * Reads one boolean. True, which is also the result when the payload cannot be read, enters
     * wait-for-resume: onMyMSTimer then discards everything up to the next pause/resume event and
     * rendPlayList releases buffered elements at once. False leaves that state and re-enables
     * main-frame processing.
     */
    private void onPauseResume( byte[] pData )
    {
    	boolean bResume = true;
    	VPByteStream bs = new VPByteStreamImpl(new ByteArrayInputStream(pData));
    	try {
            bResume = bs.readBoolean();

		} catch (Exception e) {
			e.printStackTrace();
		}

		if( bResume )
    	{
    		m_bWaitForResume = true;
			m_bIsSeeking= true;
    	}
		else{
			m_bIsSeeking= false;
    		m_bWaitForResume = false;
    		m_bProcessMainFrame = true;
		}
    }
    /**
     * Chat elements are placed before the first element with a later record time, so chats stay in
     * time order even when they arrive late; other elements are appended. Example: times [10, 20,
     * 30] plus a chat at 20 gives [10, 20, chat 20, 30]. Null entries are skipped during the scan.
     */
    private void pushToPlayList(WrfRecordElement pRecordElement,List<WrfRecordElement> RenderList){
        if(pRecordElement == null)
            return;

        if( pRecordElement.getEvent() == WrfRecordReaderDef.EVENT_CHAT ){
            int uIndex = 0;
            boolean bOK =false;
            for (; uIndex < RenderList.size(); uIndex++) {
                WrfRecordElement pElement = RenderList.get(uIndex);
				if( pElement == null )
					continue;
                if (pElement.getRecordTime() > pRecordElement.getRecordTime()) {
                    RenderList.add(uIndex, pRecordElement);
                    bOK = true;
                    break;
                }
			}

        	if( bOK == false)
        		RenderList.add(pRecordElement);
        	return;
        }

       RenderList.add(pRecordElement);

    }
    /**
     * Sends a progress report only when a report URL is configured. The URL receives the position
     * in seconds directly appended, then the seconds since startInital, the seconds actually
     * played and the device MAC. The played total and the play tick are reset afterwards, so the
     * next report counts from zero.
     */
    private void reportProgressToWeb() {
        long uCurr = getCurrTime();
        long uTotal = getTotalTime();    	

        final String strTempMedia= m_strPlayReportURL;

 		if(strTempMedia == null)
 			return;
 		
 		if(strTempMedia.isEmpty())
 			return;
        
 		String strFinalReportURL = null;

 		// After playing to the end, position and total are both forced to 0, so the position sent
 		// is 0.
 		if(m_bPlayToEnd)
 		{
 			uCurr = 0;
 			uTotal = 0;
 		}
 		
 		boolean bBackWard = false;
 		if(uCurr < uTotal) bBackWard = true;
 		
 		// The position is sent only while it is before the total; at or past the end it is 0.
 		// Example: position 125400 and total 600000 append "125".
 		if(bBackWard)
			strFinalReportURL = strTempMedia + String.format("%d",uCurr/1000);
 		else
			strFinalReportURL = strTempMedia + String.format("%d",0);
 		
 		long uTickNow = VPUtils.getTickCount();
 		strFinalReportURL += String.format("&start=%d",(uTickNow-m_ullStartTick)/1000);
 		
 		// Played time adds the running segment when playback is active. Example: 40000 accumulated
 		// plus 20000 since the last play tick reports "&played=60".
 		long uTotalPlayedTimeNow = m_dwTotalPlayedTime;
 		if( m_ullLastPlayTick != 0 )
 			uTotalPlayedTimeNow += (uTickNow-m_ullLastPlayTick);
 		
 		m_dwTotalPlayedTime = 0;
		m_ullLastPlayTick = 0;
 		strFinalReportURL += String.format("&played=%d",uTotalPlayedTimeNow/1000);
 			
        strFinalReportURL +=String.format("&mac=%s",VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity()));
        final String fstrFinalReportURL = strFinalReportURL;
        // The request runs on its own thread while the caller waits at most 3 seconds for it, so a
        // slow server cannot hold up stop for longer.
        Thread aThread = new Thread(){
            @Override
            public void run(){
            	VPUtils.downloadURL(fstrFinalReportURL,"","");   
            }
        };   
        
        VPLog.logI(strFinalReportURL);
        aThread.start();
        
        try {
			aThread.join(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    /**
     * Reads a test media path from urllogin.txt in the local directory: the first line is skipped
     * and the trimmed second line becomes the media entry. A value not starting with "http" is
     * taken as a file name inside the local cache directory.
     */
    public void loadWrfLoginInfoFromSDFile(){
        GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile = false;    	

    	m_strTestMediaFile = "";
    	File f = new File(VPUtils.getVPLocalDir("")+"urllogin.txt");	
    	if ( !f.isFile() || !f.exists())  
    		return;
    	try {
    		InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(f),"UTF-8");
    		BufferedReader reader = new BufferedReader(inputStreamReader);

    		try {
    			// 第一行跳过，第二行为媒体文件
    			String stLineStr = reader.readLine();

	    		// A file with fewer than two lines returns here, leaving the found flag false and
	    		// the validation settings untouched.
	    		if (stLineStr == null  ) 
	    			return;
	    		    	
    			stLineStr = reader.readLine();
    			if( stLineStr == null)
    				return;
	    	
	    		m_strTestMediaFile = stLineStr.trim();
	    	
            	if( !m_strTestMediaFile.startsWith( "http") && !m_strTestMediaFile.startsWith("https" ))
            	{
            		m_strTestMediaFile = getWPLocalCacheDir()+File.separator+m_strTestMediaFile;
            	}
    		} 
    		catch (Exception e) {
				e.printStackTrace();
			}
    		// Once the file could be opened the flag is set, even if reading a line threw.
    		GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile = true;
    	} catch (Exception e) {
			e.printStackTrace();
		}
        // Validation is switched off for test files by clearing its URL and timeout, which makes
        // doValidation return early.
        m_strValidationURL = "";
        m_lValidationTimeOut = 0;
        m_strValidationFailedPromptMessage = "";
        m_nValidationFailedCount = 0;
    }

    /**
     * Shows the validation failure text in a dialog on the player activity; the OK button exits
     * through the main activity. Nothing is shown while the player activity is unset.
     */
    public void showForceMsg(){
        if(m_wrfPlayerMainActivity ==null)
            return;
        new AlertDialog.Builder(m_wrfPlayerMainActivity)
                .setTitle("提示")
                .setMessage(WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if(iMeetingApp.getInstance().getIMainActivity() != null){
                            iMeetingApp.getInstance().getIMainActivity().onExit();
                        }
                    }
                }).show();
    }

    /**
     * Runs on the main looper through WM_PLAYELEMENT. Events are dispatched on their low byte:
     * document events go to the document view manager, with creation and view changes refreshing
     * the current view; 14, 15 and 16 are parsed locally; the video codes go to playVideo; unknown
     * codes are logged.
     */
    private void playElement(WrfRecordElement pEl){

        if(pEl == null)
            return;
        switch ( 0xff & pEl.getEvent() ){
            case 8:
            {
                WrfPlayerDocViewMgr.getInstance().onLocalViewPage(pEl.getContent(), pEl.getContentLength());
            }
            break;
            case 1:
            {
                WrfPlayerDocViewMgr.getInstance().onCreateDocument(pEl.getContent(), pEl.getContentLength());
                WrfPlayerDocViewMgr.getInstance().refreshCurView();
            }
            break;
            case 2:
            {
                WrfPlayerDocViewMgr.getInstance().onDropDocument(pEl.getContent(), pEl.getContentLength());
            }
            break;
            case 3:
            {
                WrfPlayerDocViewMgr.getInstance().onDocFunction(pEl.getContent(), pEl.getContentLength());
            }
            break;
            case 4:
            {
                WrfPlayerDocViewMgr.getInstance().onSetCurView(pEl.getContent(), pEl.getContentLength());
                WrfPlayerDocViewMgr.getInstance().refreshCurView();
            }
            break;
            case 5:
            {
                WrfPlayerDocViewMgr.getInstance().onScrollView(pEl.getContent(), pEl.getContentLength());
            }
            break;
            case 6:
            {
                WrfPlayerDocViewMgr.getInstance().onCPSMove(pEl.getContent(), pEl.getContentLength());
            }
            break;
            case 14:
            {
                onVideoOpenClose(pEl);
            }
            break;
            case 15:
            {
                onSyncObj(pEl);
            }
            break;
            case 16:
            {
                playAskQ(pEl);
            }
            break;
            case 0xe1:
            case 0xe2:
            case 0xe3:
            case 0xe4:
            case 0xe5:
            case WrfRecordReaderDef.EVENT_VIDEO:
            {
                playVideo(pEl);
            }
            break;
            default:
            {
                VPLog.logW("unknown event. bEvent=%d", 0xff & pEl.getEvent());
            }
            break;
        }
    }
    /**
     * Elements cross to the main looper as the message object; addRef is called before the element
     * is queued.
     */
    private void postPlayElement(WrfRecordElement pEl){
        if(pEl == null)
            return;
        pEl.addRef();
        Message msg = m_RenderHandler.obtainMessage(WM_PLAYELEMENT, 0, 0,pEl);
        m_RenderHandler.sendMessage(msg);
    }
    /**
     * Parses the frame header in front of the video payload. Width, height and user id sit at byte
     * offsets 0, 4 and 8, and the extended forms add a local time at 12; the 0xe4/0xe5 form also
     * carries flag bits at 16. Frames shorter than the header they claim are dropped.
     */
    private void playVideo(WrfRecordElement pEl){
        if(pEl == null)
            return;
        byte[] pData = pEl.getContent();
        int dwDataSize = (int) pEl.getContentLength();
        int dwCurrTime = (int) pEl.getRecordTime();
        int evt = pEl.getEvent();
        int nExtInfo = 0;
        boolean bVideoKeyFrame = false;
        // Event codes pair up as non-key and key frames: 0xe1 is a plain key frame, 0xe2/0xe3 use
        // the extended header with 0xe3 as key, and 0xe4/0xe5 use the third header form with 0xe5
        // as key. EVENT_VIDEO counts as key only when its code equals 0xe1.
        switch ( evt )
        {
            case 0xe1:
                bVideoKeyFrame = (evt == 0xe1);
                nExtInfo = 0;
                break;
            case 0xe2:
            case 0xe3:
                bVideoKeyFrame = (evt == 0xe3);
                nExtInfo = 1;
                break;
            case 0xe4:
            case 0xe5:
                bVideoKeyFrame = (evt == 0xe5);
                nExtInfo = 2;
                break;
            case WrfRecordReaderDef.EVENT_VIDEO:
                bVideoKeyFrame = (evt == 0xe1);
                nExtInfo = 0;
                break;
            default:
                break;
        }

        // Every header form needs at least 12 bytes, and the stated length may not exceed the
        // buffer.
        if( pData == null || dwDataSize < 12 || dwDataSize > pData.length ) return;
        boolean bDS = false;
        boolean bFirst= false;
        boolean bPlayingNextFrame = false;
        WrfRecordReaderDef.CRecordVideoFrameInfoEx3 pVideoInfoEx3 = null;
        WrfRecordReaderDef.RecordVideoFrameInfo pVideoInfo = null;
        int nUserID =0; int nWidth=0,nHeight = 0;
        int extraOffset=0;
        if(nExtInfo!=0 ) {
            pVideoInfoEx3 = new WrfRecordReaderDef.CRecordVideoFrameInfoEx3();
            // In the extended form the shared-screen flag comes from header attribute bit 8; in
            // the third form it comes from the frame's own flags: bit 1 shared screen, bit 2
            // next-frame playback, bit 4 first frame.
            if(nExtInfo == 1 ){
                extraOffset = WrfRecordReaderDef.getRecordVideoFrameInfoExSize();
                bDS=videoIsDS();
            }else if( nExtInfo == 2 ){
                extraOffset = WrfRecordReaderDef.getRecordVideoFrameInfoEx3Size();
                if( dwDataSize < 20 ) return;
                pVideoInfoEx3.m_dwExtInfo = FormatTransfer.readInt(pData, 16);
                bDS = ((pVideoInfoEx3.m_dwExtInfo & 1L) == 1L);
                bPlayingNextFrame = ((pVideoInfoEx3.m_dwExtInfo & 2L) == 2L);
                bFirst = ((pVideoInfoEx3.m_dwExtInfo & 4L) == 4L);
            }else{
                VPLog.logW("invalid data format nExtInfo=%d",nExtInfo);
                return;
            }
            if( dwDataSize < 16 ) return;
            pVideoInfoEx3.m_nWidth = FormatTransfer.readInt(pData, 0);
            pVideoInfoEx3.m_nHeight = FormatTransfer.readInt(pData, 4);
            pVideoInfoEx3.m_nUserID = FormatTransfer.readInt(pData, 8);
            pVideoInfoEx3.m_dwLocalTime = FormatTransfer.readInt(pData, 12);

            nWidth = pVideoInfoEx3.m_nWidth;
            nHeight = pVideoInfoEx3.m_nHeight;
            nUserID = pVideoInfoEx3.m_nUserID;
        }else{
            pVideoInfo = new WrfRecordReaderDef.RecordVideoFrameInfo();
            pVideoInfo.m_nWidth = FormatTransfer.readInt(pData, 0);
            pVideoInfo.m_nHeight = FormatTransfer.readInt(pData, 4);
            pVideoInfo.m_nUserID = FormatTransfer.readInt(pData, 8);

            nWidth = pVideoInfo.m_nWidth;
            nHeight = pVideoInfo.m_nHeight;
            nUserID = pVideoInfo.m_nUserID;
            extraOffset = WrfRecordReaderDef.getRecordVideoFrameInfoSize();
        }
        // The payload starts at the header size reported by WrfRecordReaderDef, and the frame must
        // be at least that long.
        if( extraOffset < 0 || dwDataSize < extraOffset ) return;
        // Shared-screen frames refresh their watchdog and open the shared-screen view on the first
        // one; after that, frames for a user are dropped until a key frame for that user has
        // arrived.
        if (bDS){
            m_nLastDSPlayWRFFrameTime = VPUtils.getTickCount( );
            m_bDSNoticed = false;
            if (!m_bHasSendDSVideoM){
                m_bHasSendDSVideoM = true;
                checkOpenCloseDSVideo(true, WrfPlayerAVMgr.getInstance().m_iFakeDSUserID,"");
            }
            if( m_DecoderAndRenderHelper != null ){
                if( bVideoKeyFrame )
                    m_DecoderAndRenderHelper.setDSVideoKeyframeArrived( nUserID );
                if( !(m_DecoderAndRenderHelper.isDSVideoKeyframeArrived(nUserID)) )
                    return;
            }
        }else{
            // Camera frames refresh the watchdog and the user's tick and announce video once per
            // gap. In two-video mode, non-pad devices show only the user currently displayed, and
            // frames wait for that user's key frame. Outside list mode, the single remote view is
            // resized when the frame size changes.
            m_nLastPlayWRFFrameTime = VPUtils.getTickCount( );
            m_bNoticed = false;
            if (m_DecoderAndRenderHelper != null)
                m_DecoderAndRenderHelper.updateUserVideoTick( nUserID );
            if (!m_bHasSendVideoM){
                m_bHasSendVideoM = true;
                m_bHaveVideo = true;
                sendMainMsg(WrfPlayerMainActivity.MH_VIDEO, 1, 0);
            }
            if( m_DecoderAndRenderHelper.getWRFMode() == WrfVideoDecoderAndRenderHelper.WRFMODE_TWOVIDEO ){
                
                if (!VPUtils.isPadDevice() && m_DecoderAndRenderHelper.getShowingVideoUserID()!= nUserID )
                    return;
                if( bVideoKeyFrame )
                    m_DecoderAndRenderHelper.setVideoKeyframeArrived( nUserID );
                if( !(m_DecoderAndRenderHelper.isVideoKeyframeArrived(nUserID)) )
                    return;
            }
            if (!isShowVideoList()){
                WrfVideoViewController videoViewController = iMeetingApp.getInstance().getIMainActivity()
                        .getWrfVideoViewController();
                if (videoViewController != null) {
                    if (videoViewController.getRemoteVideoHeight() != nHeight
                            || videoViewController.getRemoteVideoWidth() != nWidth) {
                        videoViewController.setRemoteVideoSize(nWidth, nHeight);
                    }
                }
            }
        }
        // Example: a 1000-byte element with a 20-byte header yields a 980-byte payload copied out
        // for decoding.
        int dwVideoRawDataLength = dwDataSize - extraOffset;
        byte[] pVideoData = new byte[dwVideoRawDataLength];
        System.arraycopy(pData, extraOffset, pVideoData, 0, dwVideoRawDataLength);
        WrfPlayerAVMgr.getInstance()
                .playVideo(pVideoData, nUserID, dwCurrTime, bVideoKeyFrame, (short) nWidth, (short) nHeight, bDS, bPlayingNextFrame, bFirst);

    }
    /**
     * Uses the same attribute bit 8 that openRecordFile reads as the one-video layout; false
     * without a reader.
     */
    public boolean videoIsDS(){
        if( m_pRecordReader == null )
            return false;

        return ((m_pRecordReader.getRecordFileHeader().getRecordAttrib() & 8) == 8);
    }
    /**
     * Posts a parsed chat or chat-delete message to the UI unless parsing decided to discard it.
     */
    private void playChat(WrfRecordElement pEl){
        if(pEl == null)
            return;
       WrfRecordReaderDef.ChatMsg pChatMsg =  getChatMsgFromElement(pEl);
        if( pChatMsg != null ) {
            Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PLAYER_CHATMSG, WrfPlayerMainActivity.PLAYER_CHATMSG_CHAT, 0, pChatMsg);
            m_wrfMsgHandler.sendMessage(msg);
        }
    }
    /**
     * A chat element holds question and answer strings followed by optional fields, each read only
     * when enough bytes remain: type (1 byte), chat id (4), attribute (4) and sender role name. A
     * delete element holds a boolean, stored as 1 or 0 in the type, and the chat id. A parse error
     * keeps the defaults and still returns a message.
     */
    private  WrfRecordReaderDef.ChatMsg getChatMsgFromElement(WrfRecordElement pEl){
        if(pEl == null)
            return null;

        boolean bDiscardMsg = false;


        byte[] pData = pEl.getContent();
        VPByteStream bs = new VPByteStreamImpl(pData);
        WrfRecordReaderDef.ChatMsg pChatMsg = new WrfRecordReaderDef.ChatMsg();
        if (pEl.getEvent() == WrfRecordReaderDef.EVENT_CHAT) {
            String csQuestion = "";
            String csAnswer = "";
            byte bMsgType = 0;
            int dwWrfChatID = 0;
            int dwChatAttribute = 0;
            String csSenderRoleName = "";
            try {
                csQuestion = bs.readVPString();
                csAnswer = bs.readVPString();
                if (bs.available() >= 1) {
                    bMsgType = bs.readByte();
                }
                if (bs.available() >= 4) {
                    dwWrfChatID = bs.readInt();
                }
                if (bs.available() >= 4) {
                    dwChatAttribute = bs.readInt();
                }
                if (bs.available() >= 4) {
                    //SENDER_ROLE_NAME
                    csSenderRoleName = bs.readVPString();
                }
                // 网络录制文件中发给 TheOne 的聊天不显示
                if (bMsgType == ChatPDU.MSG_TYPE_TO_THE_ONE && m_bNetworkFile) {
                    bDiscardMsg = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pChatMsg.bDeleteOpt = false;
            pChatMsg.csCaption = csQuestion;
            pChatMsg.csMsgInfo = csAnswer;
            pChatMsg.bMessageType = bMsgType;
            pChatMsg.dwWrfChatID = dwWrfChatID;
            pChatMsg.dwChatAttribute = dwChatAttribute;
            pChatMsg.csSenderRoleName = csSenderRoleName;
        }

        if (pEl.getEvent() == WrfRecordReaderDef.EVENT_CHAT_DELETE ) {
            byte bRet=0;
            int dwWrfChatID = 0;
            try {
                boolean deleted = bs.readBoolean();
                bRet = (byte)(deleted?1:0);
                dwWrfChatID = bs.readInt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pChatMsg.bDeleteOpt = true;
            pChatMsg.bMessageType = bRet;
            pChatMsg.dwWrfChatID = dwWrfChatID;
        }


        // Elements of any other event return a message with default fields, since neither branch
        // above fills it.
        if (bDiscardMsg || (pEl.getEvent() == WrfRecordReaderDef.EVENT_CHAT && pChatMsg.dwWrfChatID != 0 && isDeletedChat( pChatMsg.dwWrfChatID ))) {
            pChatMsg = null;
        }
        return pChatMsg;
    }
    //chat
    public List<WrfRecordReaderDef.ChatMsg> rendChatTo(long dwCurTime){
        // Returns up to 100 chat and chat-delete messages at or before the given time, oldest
        // first; null without a reader, while buffering, or when the reader returns none.
        if(m_pRecordReader == null)
            return null;
        if (m_Status == PLAY_STATUS.PS_BUFFERING)
            return null;
        WrfRecordElementSet[] arrElementset = new WrfRecordElementSet[1];
        int dwCnt = m_pRecordReader.readChatMsg(dwCurTime,arrElementset);
        if( dwCnt < 1 ) return null;

        List<WrfRecordReaderDef.ChatMsg> ChatMsgs = new ArrayList<>();


        // The set is scanned from newest to oldest; the first message found is appended and each
        // older one is inserted at the front. Example: set [c1, c2, c3] gives [c3], then [c2, c3],
        // then [c1, c2, c3].
        int i = 1; //累加最近的聊天的数目

        //倒序扫描
        int nStart = -1;
        if( arrElementset[0].getCount() > 0  ){
            nStart = arrElementset[0].getCount() - 1;
        }
        for( int nIndex = nStart; nIndex >= 0; nIndex-- )
        {
            WrfRecordElement pElement = arrElementset[0].getRecordElement( nIndex );
            if( pElement == null ) continue;

			if( pElement.getEvent() != WrfRecordReaderDef.EVENT_CHAT && pElement.getEvent() != WrfRecordReaderDef.EVENT_CHAT_DELETE )
				continue;
			if( i > 100 ) break;


           WrfRecordReaderDef.ChatMsg pChatMsg =  getChatMsgFromElement(pElement);
            if( pChatMsg != null ){
                if( i == 1  )
                    ChatMsgs.add( pChatMsg );
                else
                    ChatMsgs.add(0, pChatMsg);
                i++;
            }
        }//for
        // The element set is released once all messages are copied out.
        arrElementset[0].release();
        return ChatMsgs;
    }
    //渲染
    private void rendPlayList(){
        // Decides which buffered elements are due. With audio, an element is due once its record
        // time is at or below the audio clock. Due elements leave the render list under its lock,
        // update the displayed time, and are pushed to the message queue only after the lock is
        // released.
        List<WrfRecordElement> RemovedList = new ArrayList<>();
        synchronized (m_RenderListCritSec){
            long dwAudioTimestamp = WrfPlayerAVMgr.getInstance().getLastTimestamp();
            int i = 0;
            while (i < m_RenderList.size()){
                WrfRecordElement pEl = m_RenderList.get(i);
                if(pEl == null){
                    m_RenderList.remove(i);
                    continue;
                }
                long nTimeStamp =pEl.getRecordTime();
                boolean bRet = false;
				// 处理没有声音的录制文件,即全部视频渲染
				if(dwAudioTimestamp == 0xFFFFFFFFL)
				{
					// With no audio, the first element (both anchors zero) or any element during
					// wait-for-resume sets the anchors and plays at once. Later elements are due
					// when wall time since the anchor covers their record-time gap divided by
					// speed/100; example: speed 200 and a gap of 1000 make the element due after
					// 500 ms.
					if( (m_nLastLocalTimeStamp ==0 && m_nLastFrameTimeStamp == 0 ) || m_bWaitForResume != false)
					{
						m_nLastFrameTimeStamp = nTimeStamp;
						m_nLastLocalTimeStamp = VPUtils.getTickCount64();
						bRet = true;
					}
					else
					{
						long uFrameCost = nTimeStamp - m_nLastFrameTimeStamp;
						long uTimeCost = VPUtils.getTickCount64()-m_nLastLocalTimeStamp;
                        if( uTimeCost >= ((float) uFrameCost / (float)(getPlayerSpeed()/100.0))){
                            bRet = true;
                        }
					}
				}
	            else if (nTimeStamp > dwAudioTimestamp)
	                bRet = false;
				else 
	                bRet = true;
                // During wait-for-resume every buffered element is released at once, whatever the
                // clock says.
                if(m_bWaitForResume != false)
                    bRet = true;
                if(bRet == true){
	                m_uLastPlayTimeForDisplay = pEl.getRecordTime();
                    RemovedList.add(pEl);
                    m_RenderList.remove(i);
                }else{
                    i++;
                }
                    
            }//while
        }
        for (int i = 0; i < RemovedList.size(); i++) {
            pushToPlayMsgQ(RemovedList.get( i ), false);
        }
        RemovedList.clear();
    }
    /**
     * Used only by the seek fast-forward: audio elements just move the audio timestamp forward
     * without being played, and every other element is queued with the seeking flag set.
     */
    private void rendPlayList(List<WrfRecordElement> RemovedList){
        for (int i = 0; i < RemovedList.size(); i++) {
            WrfRecordElement pElement = RemovedList.get(i);
            if(pElement == null)
                continue;
            int evt = pElement.getEvent();
            long nTimeStamp =pElement.getRecordTime();
            if(evt == WrfRecordReaderDef.EVENT_AUDIO||evt == WrfRecordReaderDef.EVENT_AUDIO2){//声音强制写入
                WrfPlayerAVMgr.setAudioTimestamp(nTimeStamp);
            }
            else{
                m_uLastPlayTimeForDisplay = pElement.getRecordTime();
                pushToPlayMsgQ(pElement, true);
            }
        }
    }
    /**
     * Document and pause events pass when main-frame processing is on or no sync point has been
     * counted since the last 0xfe event. A seek turns processing on; 0xfe turns it off and zeroes
     * the counter, after which each sync point increments it.
     */
    private boolean checkDoIt( )
	{
		return ( m_bProcessMainFrame || m_nKeyFrameCounter.get() == 0 );
	}
    /**
     * Ignored once stopped. When an end time is known, any element at or after it ends playback
     * normally, except 0x07, which is handled in the switch; example: end time 590000 stops on an
     * element stamped 590000.
     */
    private void doParseRecordElement(WrfRecordElement pRecordElement){
        if(pRecordElement == null)
            return;
        if(m_Status == PLAY_STATUS.PS_STOP)
            return;
        int bEvent = 0xff & pRecordElement.getEvent();
        long uTime = pRecordElement.getRecordTime();
        if( m_RecordFileEndTime != 0	
			&& uTime >= (m_RecordFileEndTime) 
			&& bEvent != 0x07 )
	    {
        	sendMainMsg(WrfPlayerMainActivity.MH_VIDEO, 0, 0);
	    	Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY,WrfPlayerMainActivity.PLAYER_STOPPLAY_NORMAL,0,null);
            m_wrfMsgHandler.sendMessage(msg);
            m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_END;
            sendMainMsg(WrfPlayerMainActivity.MH_OVERVIEW,1,0);
	    	return;
	    }

        // Document-type events wait while a resume is pending and go through checkDoIt; video is
        // always posted; chat is parsed and posted here; 0xfe and sync points only update the
        // checkDoIt state.
        switch ( bEvent ){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 0x08:
            case 14:
            case 15:
            case 16:
            {
                if (!m_bWaitForResume && checkDoIt())
                    postPlayElement(pRecordElement);
            }
            break;
            // Event 0x07 ends playback normally, hiding video and showing the end mask, when
            // checkDoIt allows it.
            case 0x07:
            {
                if (checkDoIt()){
                    sendMainMsg(WrfPlayerMainActivity.MH_VIDEO,0,0);
                    Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY,WrfPlayerMainActivity.PLAYER_STOPPLAY_NORMAL,0,null);
                    m_wrfMsgHandler.sendMessage(msg);
                    m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_END;
                    sendMainMsg(WrfPlayerMainActivity.MH_OVERVIEW, 1, 0);
                    return;
                }
            }
            break;
            case WrfRecordReaderDef.EVENT_PAUSE_RESUME:
            {
                if(checkDoIt())
                    onPauseResume( pRecordElement.getContent( ) );
            }
            break;
            case 0xe1:
            case 0xe2:
            case 0xe3:
            case 0xe4:
            case 0xe5:
            case WrfRecordReaderDef.EVENT_VIDEO:
            {
                postPlayElement(pRecordElement);
            }
            break;
            case WrfRecordReaderDef.EVENT_CHAT_DELETE:
            case WrfRecordReaderDef.EVENT_CHAT:
            {
                //chat
                playChat(pRecordElement);
            }
            break;
            case 0xfe:
            {
                m_bProcessMainFrame = false;
                m_nKeyFrameCounter.getAndSet(0);
            }
            break;
            case WrfRecordReaderDef.EVENT_SYNC_POINT:
            {
                m_nKeyFrameCounter.getAndIncrement();
            }
            break;
            default:break;
        }//switch
        // Posts a no-video check at most once every 200 ms, however many elements are parsed.
        long uTickNow = VPUtils.getTickCount64( );
        if( uTickNow - m_dwLastCheckNoVideoTime >= 200)
        {
        	m_dwLastCheckNoVideoTime = uTickNow;

            Message msg = m_RenderHandler.obtainMessage(WM_CHECKNOVIDEO,0,0,null);
            m_RenderHandler.sendMessage(msg);
        }
    }
    /**
     * An open record carries teacher id, question text, a long question id, teacher name and the
     * left and total seconds, read in that order; only id, question and name reach the view. A
     * close record carries three ints and hides the view. Parse errors are logged and ignored.
     */
    private void playAskQ(WrfRecordElement pEl){
        byte[] pData = pEl.getContent();
        int dwDataSize = (int)pEl.getContentLength();
        VPByteStream is = new VPByteStreamImpl(pData);
        try {
       	 int nFlag = is.readInt();
            if (nFlag == WrfRecordFileHeader.VALUE_REC_ASKQ_OPEN) {
                int nTeacherUserID = is.readInt();
                String csQuestion = is.readVPString();
                long lTeacherQuestionID = is.readLong();
                String csTeacherName = is.readVPString();
                int lLeftSeconds = is.readInt();
                int lTotalSeconds = is.readInt();
                // 老师提问
                WrfPlayerDocViewMgr.getInstance().showAskQuestionTeacherAnswerView(nTeacherUserID, csQuestion, csTeacherName);
            }else if(nFlag == WrfRecordFileHeader.VALUE_REC_ASKQ_CLOSE) {
                int uTeacherQuestionID = is.readInt();
                int m_bStatusChoice = is.readInt();
                int uAnswer = is.readInt();
                closeAskQ();
            }

        } catch (Exception e) {
             e.printStackTrace();
        }

    }
    /**
     * Also called when stopping and before a seek so a question from the old position does not
     * stay on screen.
     */
    private void closeAskQ(){
    	WrfPlayerDocViewMgr.getInstance().hideAskQuestionTeacherAnswerView();
    }
    private boolean createRecordReader(){
        // An existing reader is reused; myInit clears it, so every stop leads to a new reader on
        // the next open. The new reader is registered with NetObjClientImpl.
        if(m_pRecordReader != null)
            return true;
        m_pRecordReader = new WrfRecordReader();
        NetObjClientImpl.getInstance().setWrfRecordReader(m_pRecordReader);
        return m_pRecordReader != null;
    }
    /**
     * Any earlier timers and control thread are torn down first so ticks are never doubled. The 10
     * ms timer posts P_TIME to the control handler on the main looper, which forwards it to the
     * control thread; the second timer calls doValidation every second on its own timer thread.
     */
    private void startMyTimer(){
        stopMyTimer();
        m_controlThread = new WrfControlThread();
        m_controlThread.start();
        m_TimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = m_ControlHandler.obtainMessage(P_TIME);
                m_ControlHandler.sendMessage(msg);
            }
        };
        m_MyTimer = new Timer();
        m_MyTimer.schedule(m_TimerTask, 10, 10);
        m_TimerTask2 = new TimerTask() {
            @Override
            public void run() {
                doValidation();
            }
        };
        m_MyTimer2 = new Timer();
        m_MyTimer2.schedule(m_TimerTask2,1000,1000);
    }
    private void stopMyTimer(){
        // Cancels both timers and their tasks and ends the control thread; safe to call when
        // nothing is running.
        if(m_MyTimer != null){
            m_MyTimer.cancel();
            m_MyTimer=null;
        }
        if(m_TimerTask!=null){
            m_TimerTask.cancel();
            m_TimerTask=null;
        }

        if(m_controlThread != null) {
            m_controlThread.exit();
            m_controlThread = null;
        }
        if(m_MyTimer2 != null){
            m_MyTimer2.cancel();
            m_MyTimer2=null;
        }
        if(m_TimerTask2!=null){
            m_TimerTask2.cancel();
            m_TimerTask2=null;
        }
    }
    // 渲染队列中首尾元素的时间差
    private long getPlayListTimes(){
        // Record-time span between the first and last buffered element, 0 when empty. Example:
        // first 1000 and last 4500 give 3500, over the 3000 limit that ends an onMyMSTimer pass.
        synchronized (m_RenderListCritSec){
            if(m_RenderList.size() == 0)
                return 0;
            long uFirstTime = m_RenderList.get(0).getRecordTime();
            return m_RenderList.get(m_RenderList.size() - 1).getRecordTime() - uFirstTime;
        }
    }

    /**
     * Three separate locks: the timer lock covers a reading pass and status changes in pause and
     * play, the render-list lock covers m_RenderList, and the queue lock covers m_playMsgQ.
     */
    private Object m_TimerCritSec = new Object();
    private Object m_RenderListCritSec = new Object();
    private Object m_playMsgQCritSec = new Object();
    /**
     * Incremented by stop; queued play messages carry the value current when they were pushed.
     */
    public static long g_uTransactionId;

    public static final int P_TIME = 1;
    private static final int        SEEK_CHAT_MSG_COUNT     = 100;
    private static final int        REGULAR_VIDEO_MAXNUM    = 5;

    static public final int WM_MYMSTIMER = 101;
    static public final int WM_REALSTOP = 102;
    static public final int WM_CHECKNOVIDEO = 104;
    static public final int WM_PLAYELEMENT = 105;
    static public final int WM_FINISH_BUFFER = 106;
    static public final int WM_AVOPT = 107;
    static public final int WM_AVSTART = 108;

    /**
     * A stop moves to PS_START on play, then to PS_BUFFERING for remote files, PS_BUFFER_FINISH
     * when data is ready, and PS_PLAY in executePlay; play and pause switch between PS_PLAY and
     * PS_PAUSE, and stop returns to PS_STOP.
     */
    public enum PLAY_STATUS
    {
        PS_START,
        PS_STOP,
        PS_PLAY,
        PS_PAUSE,
        PS_BUFFERING,
        PS_BUFFER_FINISH,
    }
    private boolean m_bNetworkFile=false;
    private volatile boolean m_bIsSeeking =false;
    private volatile boolean m_bPauseSeek=false;

    private volatile boolean m_bHasSendVideoM=false;
    private volatile boolean m_bHasSendDSVideoM=false;
    private volatile boolean m_bHaveVideo=false;
    private volatile boolean m_bWrfHaveVideo=false;

    /**
     * The main-frame flag and the sync-point counter together form the checkDoIt gate.
     */
    private volatile boolean m_bProcessMainFrame=true;
    private AtomicInteger m_nKeyFrameCounter = new AtomicInteger(0);
    private volatile boolean    m_bWaitForResume=false;

    private volatile boolean m_bPrepareOK=false;
	public volatile boolean	m_bPlayToEnd=false;
    private boolean         m_bShowChat=true;
    private boolean m_bWrfInPause=false;

    public boolean    		m_bTrackingTouchToEnd=false;
    public boolean m_bTrackingTouch=false;
    public boolean m_bIsNetworkOK=true;
    private long m_nLastFrameTimeStamp=0;
    private long m_nLastLocalTimeStamp=0;
    private volatile long m_nLastPlayWRFFrameTime=0;
    private volatile boolean m_bNoticed=false;
    /**
     * File time, not displayed time, of the last element released for play; getCurrTime converts
     * it.
     */
    private long m_uLastPlayTimeForDisplay=0;

    /**
     * Trim times as read from the header, while the two converted values below come from the pause
     * calculator.
     */
    private long	m_OriginalDeleteTimeHeader=0;
    private long	m_OriginalDeleteTimeTail=0;

    private long	m_RecordFileEndTime=0;	// 录像内容结束时间,录像文件最后时间减去后面删除的时间
    private long	m_DeleteTimeHeader=0;	// 前面删除的时间
    private long	m_DeleteTimeTail=0;		// 后面删除的时间

    private long	m_uSeekTime=0;
	public long		m_lPreviewTime=0;
	public long		m_lSeekTo=0;

    /**
     * Report bookkeeping: session start tick, tick of the current play segment (0 while not
     * playing) and the accumulated played time.
     */
    private long	m_ullStartTick=0;
    private long	m_ullLastPlayTick=0;
    private long	m_dwTotalPlayedTime=0;

    private volatile long        m_nLastDSPlayWRFFrameTime=0;
    private volatile boolean    m_bDSNoticed=false;

    private long        m_dwLastCheckNoVideoTime=0;
    public int      m_playErrStauts=0;
    private int     m_nRegularCheckNeedVideoMaxNum=0;
    private int     m_nRegularCheckNoNeedVideoMaxNum=0;



    private volatile PLAY_STATUS m_Status=PLAY_STATUS.PS_STOP;//播放状态
    private volatile PLAY_STATUS	m_statusBeforePause=PLAY_STATUS.PS_STOP;
    private WrfRecordReader m_pRecordReader =null;
    private WrfAsyncFileReaderJob m_pAsyncFile =null;
    private boolean m_bDSOpenUINeeded = true;
    private VideoViewSingleVideoLayout m_DSViewVideo=null;
    private WrfControlThread m_controlThread =null;
    public String m_strMediaFile=null;
    //测试使用的
    public String m_strTestMediaFile=null;

    public String m_strStartPlayTips=null;
    public String m_strPlayReportURL=null;
    public String m_strPreviewEndTips=null;
    public String m_strHTTPReferer=null;

    /**
     * Stop counter created by openRecordFile; null while no file is open.
     */
    private AtomicInteger m_nRef=null;
    public WrfPlayerMainActivity.ENUM_VIEWTYPE m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_NULL;

    private String     m_strLocalFileCache=null;
    private TimerTask m_TimerTask=null;
    private Timer m_MyTimer=null;
    private WrfPauseTimeCalc m_PauseTimeCalc=new WrfPauseTimeCalc();
    private Map<String,String> m_DescMap=new HashMap<>();
    private Set<Integer>	m_DeletedChatIDMap=new HashSet<>();

    private List<WrfRecordElement>         m_RenderList=new ArrayList<>();
    private List<WrfRecordReaderDef.PlayMessage>       m_playMsgQ=new ArrayList<>();
    private Handler m_ControlHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg){
            // Ticks are ignored once the app is no longer in a meeting, so leaving stops driving
            // the control thread even before the timers are cancelled.
            if (!iMeetingApp.getInstance().getIsInMeeting()){
                return;
            }
            int nIDEvent = msg.what;
            if (nIDEvent == P_TIME ){
                if(m_controlThread != null){
                	m_controlThread.sendTimerMsg();
                }
            }
            super.handleMessage(msg);
        }
    };
    private Handler m_RenderHandler=new Handler(Looper.getMainLooper()){
      @Override
    public void handleMessage(Message msg){
          // The same in-meeting gate applies here, so elements still queued after leaving are not
          // played.
          if (!iMeetingApp.getInstance().getIsInMeeting()){
              return;
          }
    switch (msg.what){
        // arg1 1 marks a successful prepare: the prepare flag is set and playback starts.
        case WM_FINISH_BUFFER:
        {
            if( msg.arg1 == 1 )
            {
                m_bPrepareOK = true;
                executePlay();
            }
        }
        break;
        case WM_CHECKNOVIDEO:
        {
            checkNoVideo();
        }
        break;
        //音视频相关操作
        case WM_AVSTART:
        {
            WrfPlayerAVMgr.getInstance().startAVEngine();
        }
        break;
        case WM_PLAYELEMENT:
        {
            WrfRecordElement pEl =(WrfRecordElement) msg.obj;
            playElement(pEl);
        }
        break;
        default:
            break;
        }//switch
        super.handleMessage(msg);
    }
    };
    private TimerTask m_TimerTask2=null;
    private Timer m_MyTimer2=null;

    public String		m_strValidationURL="";
    public long			m_lValidationTimeOut=0;
    public String		m_strValidationFailedPromptMessage="";
    private int			m_nValidaterCounter=0;
    private int			m_nValidationFailedCount=0;
    private boolean 	m_bValidaterJsonLoaded=false;
    private String		m_strValidationFilePath="";

    private boolean     m_bDSOpen=false;
    private static final int MaxValidationFailedCount = 5;

    private static final int JSON_FORMAT_WRONG= 1;
    private static final int JSON_ALLOW_PLAY= 2;
    private static final int JSON_NOTALLOW_PLAY= 3;


    private WrfVideoViewController m_VideoViewController=null;
    private WrfVideoModeViewController m_VideoModeViewController=null;
    private WrfVideoDecoderAndRenderHelper m_DecoderAndRenderHelper=null;
    Handler m_PostUserVideoStatusNotificationHandler=null;


    /**
     * Without a shared-screen view nothing happens, not even the helper update. Opening shows the
     * view only if it is not already open and the user wants the UI; closing always closes it; the
     * open state is recorded either way.
     */
    private void checkOpenCloseDSVideo(boolean bOpen,int nFakeDSUserID,String csUserName) {
        if( m_DSViewVideo == null )
            return;
        m_DecoderAndRenderHelper.onDSOpenClose( nFakeDSUserID, bOpen );
        if( bOpen ){
            if(!m_bDSOpen){
                if(m_bDSOpenUINeeded){
                    openCloseDSVideo(true);
                }
            }
        }else{
            openCloseDSVideo(false);
        }
        m_bDSOpen=bOpen;
    }

    /**
     * User toggle for the shared-screen UI: showing reopens the view only while a shared screen is
     * active, hiding closes it; the preference is kept for later opens.
     */
    public void switchOpenCloseDSVideo(boolean bOpenUINeeded){
        if( m_DSViewVideo == null )
            return;
        if(bOpenUINeeded){
            if(m_bDSOpen){
                openCloseDSVideo(true);
            }
        }else{
            openCloseDSVideo(false);
        }
        m_bDSOpenUINeeded=bOpenUINeeded;
    }
    /**
     * Both branches close the current user video first when opening, then show the fake
     * shared-screen user and notify the main activity of the start or stop.
     */
    private void openCloseDSVideo(boolean bOpen){
        if(bOpen){
                m_DSViewVideo.closeUserVideo();
                m_DSViewVideo.showUserVideo(WrfPlayerAVMgr.getInstance().m_iFakeDSUserID);
                m_DSViewVideo.setVideoUserName("");
            iMeetingApp.getInstance().getIMainActivity().onDesktopShareStartStop(bOpen);
        }
        else{
            m_DSViewVideo.closeUserVideo();
            iMeetingApp.getInstance().getIMainActivity().onDesktopShareStartStop(bOpen);
        }
    }
    public void setDSViewWindows(VideoViewSingleVideoLayout aDSViewVideo){
        m_DSViewVideo = aDSViewVideo;
    }
    public boolean isSharingDS(){
        if( m_DecoderAndRenderHelper != null )
            return m_DecoderAndRenderHelper.isSharingDS();
        return false;
    }
    /**
     * Runs every second on the timer thread, only while playing or paused and only when a URL and
     * a positive timeout are set. Each call advances a counter whose value modulo the timeout
     * marks one validation window.
     */
    private void doValidation(){
        if( m_strValidationURL == null || m_strValidationURL.isEmpty( ) || m_lValidationTimeOut <=0 )
    	{//if no need validation, just return here
    		return;
    	}
        if( !isPlay( ) && !isPause( ))
        	return;

    	m_nValidaterCounter++;
    	if( m_strValidationFilePath == "" )
    		m_strValidationFilePath = VPUtils.getVPLocalDir("tmp") + "Validation.json";

    	// At the first tick of each window a fresh file is requested and the previous result
    	// discarded. Example: with a timeout of 30, downloads start at ticks 1, 31 and 61.
    	if( (m_nValidaterCounter%m_lValidationTimeOut) == 1 )
    	{//download validation file
    		File file = new File( m_strValidationFilePath );
			if( file.exists( ) )
				file.delete();

			VPUtils.downloadURLAsync( m_strValidationURL, m_strValidationFilePath, "GB2312");

			m_strValidationFailedPromptMessage = "";
			m_bValidaterJsonLoaded = false;
    	}
    	// Until a result is loaded, each tick checks for the file; once read it is deleted and
    	// parsed. A wrong format adds a failure, allow resets the count, and not-allowed jumps
    	// straight to the maximum.
    	if( !m_bValidaterJsonLoaded )
    	{
    		File file = new File( m_strValidationFilePath );
    		if( file.exists( ) )
    		{
    			String csFile = "";
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(m_strValidationFilePath));
					String tempString = null;
					while ((tempString = reader.readLine()) != null) {
						csFile += "\r\n" + tempString;  
					}  
					reader.close();  
	    	    }
	    	    catch (Exception e) {
					e.printStackTrace();
				}

				file.delete( );
				m_bValidaterJsonLoaded = true;
				int nRet = loadValidationJson( csFile );
				if( nRet == JSON_FORMAT_WRONG )
					m_nValidationFailedCount++;
				else if( nRet == JSON_ALLOW_PLAY )
					m_nValidationFailedCount = 0;
				else if( nRet == JSON_NOTALLOW_PLAY )
					m_nValidationFailedCount = MaxValidationFailedCount;
				else
					m_nValidationFailedCount++;
    		}
    		else
    		{
    			// A file that has not arrived by the last tick of the window, where the counter
    			// modulo the timeout is 0, counts as one failure; with a timeout of 30 and no
    			// replies, five failures accumulate after 150 ticks.
    			if( (m_nValidaterCounter%m_lValidationTimeOut) == 0 )
	    			m_nValidationFailedCount++;
    		}
    	}

		// The default prompt is used only if the server did not already supply a message.
		if( m_nValidationFailedCount >= MaxValidationFailedCount
			&& m_strValidationFailedPromptMessage.isEmpty() )
		{
			m_strValidationFailedPromptMessage = "验证失败，已被迫停止播放";
		}
    }
    /**
     * Interprets the "Play" field: 1 allows play; 0, which is also what optInt returns when the
     * field is missing, refuses play and takes "Message" or a default text as the prompt. Any
     * other value or invalid JSON counts as a wrong format. Examples: {"Play":1} allows,
     * {"Play":2} is wrong format, {} refuses.
     */
    int loadValidationJson( String csFile )
    {
    	int nErrorCode = JSON_FORMAT_WRONG;

        try {
            JSONObject jsonObject = new JSONObject(csFile);
            int nPlay = jsonObject.optInt("Play");
            if (nPlay == 0) {
                if (jsonObject.has("Message")) {
                    m_strValidationFailedPromptMessage = jsonObject.optString("Message");
                } else {
                    m_strValidationFailedPromptMessage = "您的帐号在其他设备上使用，已被迫退出！";
                }
                nErrorCode = JSON_NOTALLOW_PLAY;
            } else if (nPlay == 1) {
                nErrorCode = JSON_ALLOW_PLAY;
            }
        }catch (JSONException e) {
        }
    	return nErrorCode;
    }
    /**
     * The record holds user id, operation, name, a short data type and a long local time.
     * Operations: 1 stores user info; 2 stores it and opens that video; 3 closes it; 4 stores
     * shared-screen info, opening unless the user id is 0; 5 stores and opens; 6 closes the shared
     * screen. Other values and read errors are ignored.
     */
    private void onVideoOpenClose(WrfRecordElement pEl) {
        byte[] pData = pEl.getContent();
        int nLen = (int) pEl.getContentLength();
        ByteArrayInputStream bin = new ByteArrayInputStream(pData);
        VPByteStream bs = new VPByteStreamImpl(bin);

        String wstrName = " ";

        try {
            int nUserID = bs.readInt();
            int nOpenClose = bs.readInt();
            wstrName = bs.readVPString();
            short yDataType = bs.readShort();
            long dwVideoLocalTime = bs.readLong();
            if (nOpenClose == 1) {
                m_DecoderAndRenderHelper.setVideoUserInfo(nUserID, wstrName, yDataType);
            } else if (nOpenClose == 2) {
                m_DecoderAndRenderHelper.setVideoUserInfo(nUserID, wstrName, yDataType);
                m_DecoderAndRenderHelper.onVideoOpenClose(nUserID, true);
            } else if (nOpenClose == 3) {
                m_DecoderAndRenderHelper.onVideoOpenClose(nUserID, false);
            } else if (nOpenClose == 4) {
                m_DecoderAndRenderHelper.setDSUserInfo(nUserID, wstrName, yDataType);
                if (nUserID == 0) {
                    checkOpenCloseDSVideo(false, WrfPlayerAVMgr.getInstance().m_iFakeDSUserID, wstrName);
                } else {
                    checkOpenCloseDSVideo(true, WrfPlayerAVMgr.getInstance().m_iFakeDSUserID, wstrName);
                }
            } else if (nOpenClose == 5) {
                m_DecoderAndRenderHelper.setDSUserInfo(nUserID, wstrName, yDataType);
                checkOpenCloseDSVideo(true, WrfPlayerAVMgr.getInstance().m_iFakeDSUserID, wstrName);
            } else if (nOpenClose == 6) {
                checkOpenCloseDSVideo(false, 0, "");
            }
        } catch (IOException e) {
            return;
        }
    }
    /**
     * Reads name, object id, type and data in record order and passes them to the render helper; a
     * truncated record is ignored.
     */
    private void onSyncObj( WrfRecordElement pEl )
    {
        byte[] pData = pEl.getContent();
        int nLen = (int) pEl.getContentLength();
        VPByteStream bs = new VPByteStreamImpl(pData);
        String csName = "", csData = "";
        int dwObjID = 0, dwObjType = 0;

        try {
            csName = bs.readVPString();
            dwObjID = bs.readInt( );
            dwObjType = bs.readInt( );
            csData = bs.readVPString( );
        }catch (IOException e) {
            return;
        }
        m_DecoderAndRenderHelper.onSyncObj(csName,dwObjID,dwObjType,csData);
    }
    private boolean isDeletedChat(int dwChatID)
	{
		return false;
	}
    public void setVideoViewController( WrfVideoViewController aPObj ){
        m_VideoViewController = aPObj;
    }
    public void setVideoModeViewController( WrfVideoModeViewController aPObj ){
        m_VideoModeViewController = aPObj;
    }
    public void setPostUserVideoStatusNotification(Handler m_pHandler){
        m_PostUserVideoStatusNotificationHandler = m_pHandler;
        if( m_DecoderAndRenderHelper != null )
            m_DecoderAndRenderHelper.setPostUserVideoStatusNotification(m_pHandler);
    }
    /**
     * True only when the mode controller reports show type 3 or 4; without a controller the
     * single-view path is used.
     */
    public boolean isShowVideoList(){
        boolean bRet = false;
        if( m_VideoModeViewController != null ){
            int eAnyViewMode = m_VideoModeViewController.getVideoModeShowType();
            if(  eAnyViewMode == 4
                ||eAnyViewMode == 3 )
                bRet = true;
        }
        return bRet;
    }
    /**
     * Without a render helper an empty list is returned rather than null.
     */
    public List<Integer> getVideoUserList(){
        if( m_DecoderAndRenderHelper != null )
            return m_DecoderAndRenderHelper.getVideoUserList();
        else
            return new ArrayList<>(10);
    }
    public List<Integer> getVideoModeUserList(){
        if (m_DecoderAndRenderHelper != null)
            return m_DecoderAndRenderHelper.getVideoModeUserList();
        else
            return new ArrayList<>(10);
    }
    public boolean isVideoMode(){
        boolean bRet=false;
        if (m_DecoderAndRenderHelper != null)
            return m_DecoderAndRenderHelper.isVideoMode();
        else
            return bRet;
    }
    public int getVideoModeLayout(){
        if (m_DecoderAndRenderHelper != null)
            return m_DecoderAndRenderHelper.getVideoModeLayout();
        else
            return -1;
    }
    public void setClearVideoKeyframe(){
        if (m_DecoderAndRenderHelper != null)
            m_DecoderAndRenderHelper.setClearVideoKeyframe(0);
    }
    public void postUserVideoStatusNotification(int nUserID){
        if (m_DecoderAndRenderHelper != null)
            m_DecoderAndRenderHelper.postUserVideoStatusNotification( nUserID);
    }
    /**
     * User id 0, or no render helper, yields an empty name.
     */
    public String getUserNickNameByUserID(int nUserID){
        String wstrRet = "";
        if( nUserID == 0 ) return wstrRet;
        if( m_DecoderAndRenderHelper != null )
            return m_DecoderAndRenderHelper.getUserNickNameByUserID(nUserID);
        return wstrRet;
    }
    /**
     * Converts each section's file time to displayed time and drops sections that cannot be mapped
     * or that start within 10*1000 of the end. Example: with a total of 600000, a section at
     * 595000 is dropped and one at 590000 is kept.
     */
    public List<WrfOneRecordSection> getSections()
    {
        List<WrfOneRecordSection> ret = new ArrayList<>();
        if(m_pRecordReader != null)
        	m_pRecordReader.getSections( ret );

        // Walking backwards lets removals happen without shifting entries that are still to be
        // visited.
        for( int i = ret.size()-1; i >= 0; i-- )
        {
            WrfOneRecordSection pSection = ret.get(i);
            long uSectionTime = pSection.m_uTime;
        	long uCurrentSectionDisplay = m_PauseTimeCalc.getDisplayTimeFromFileTime(uSectionTime);
        	if( uCurrentSectionDisplay != -1 && uCurrentSectionDisplay+10*1000 <= getTotalTime())
                pSection.m_uDisplayTime = uCurrentSectionDisplay;
        	else
        		ret.remove( i );
        }//for
        // Remaining sections are renumbered from 0 so their indexes match their list positions.
        for( int i = 0; i < ret.size(); i++ )
        {
            WrfOneRecordSection pSection = ret.get(i);
            pSection.m_uIndex = i;
        }//for
        return ret;
    }
}
