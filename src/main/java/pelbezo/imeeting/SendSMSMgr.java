/*
 * Singleton that prepares and sends SMS reminders to meeting members who are absent or offline.
 * statisticsSMSSendSets splits users from the roster and from the screen-monitor statistics into
 * two sets of web user IDs. doDownloadTemplet fetches the message text on a worker thread, and
 * checkShowSMSTemplet reports to the attached activity only once both steps have finished or
 * retries have run out. doSendSMS submits the set picked by the activity's SMS type and reports
 * through checkSendResult. Worker threads write the flags and the single retry counter that the UI
 * later reads through the isShow getters.
 */
package pelbezo.imeeting;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.MD5;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.viewcontroller.StudentManagerActivityHD;

public class SendSMSMgr
{    
    /**
     * Window names exposed to callers; nothing else in this class reads them.
     */
    public static final String WND_SMS_OFFLINE = "SmsOffline";
    public static final String WND_SMS_NOTARRIVE = "SmsNotArrive";
    
    /**
     * Codes passed to the activity's setInterfaceResult; SUCCESS and ERROR are the only ones this
     * class sends.
     */
    public static final int INTERFACE_RESULT_UNKNOWN = 0;
    public static final int INTERFACE_RESULT_ERROR = 1;
    public static final int INTERFACE_RESULT_SUCCESS = 2;
    
    /**
     * Created eagerly, so getInstance never returns null and every caller shares the same sets and
     * flags.
     */
    private static SendSMSMgr _instance = new SendSMSMgr();
    
    public static SendSMSMgr getInstance()
    {
        return _instance;
    }
    
    /**
     * Receives results and supplies the SMS type; each use is null-checked, so without setAct
     * results are dropped and the type is 0.
     */
    private StudentManagerActivityHD m_Act = null;
    
    /**
     * Base address of the SMS service; an empty value makes getURL return "" and disables both
     * requests.
     */
    private String m_strSmsURL = "";

    /**
     * Shared by template downloads and SMS submissions, and reset to 0 whenever a result is
     * reported. A request is retried while it stays at or below m_MaxTryTimes, so one operation
     * makes up to six requests.
     */
    private int m_TryTimes = 0;
    private int m_MaxTryTimes = 5;
    private String m_csSMSTemplet = "";
    
    /**
     * Recipient lists built by statisticsSMSSendSets and sent as the userIdList parameter.
     */
    private Set<Long> m_OfflineWebIDSet = new HashSet<Long>();
    private Set<Long> m_NotArriveWebIDSet = new HashSet<Long>();
    
    /**
     * m_bCalcUserComplete and m_bGetTemplet are the two readiness conditions that
     * checkShowSMSTemplet waits for; the show flags are what the UI polls.
     */
    private boolean m_bCalcUserComplete = false;
    private boolean m_bGetTemplet = false;
    private boolean m_bSendSMSSuccess = false;
    private boolean m_bShowTemplet = false;
    private boolean m_bShowResult = false;
    private boolean m_bFrequently = false;
    
    public void setAct(StudentManagerActivityHD act)
    {
        this.m_Act = act;
    }
    
    /**
     * Loads the URL from GlobalSetting only while it is empty, so a value already set is kept
     * until clearAllInfo empties it.
     */
    public void myInit()
    {
        if (m_strSmsURL.isEmpty())
        {
            m_strSmsURL = GlobalSetting.getInstance().m_strSMSTempletURL;
            if (m_strSmsURL.isEmpty()) {
            }
        }
        m_MaxTryTimes = 5;
        m_TryTimes = 0;
    }
    
    public void startInital()
    {
        VPLog.log("startInital");
        myInit();
    }
    
    /**
     * clearAllInfo runs after myInit and empties the URL again, so the next startInital loads it
     * fresh from GlobalSetting.
     */
    public void leaveMeeting() 
    {        
        myInit();
        
        clearAllInfo();
    }
    
    public boolean isSmsUsable() 
    {
        // Needs both a configured service URL and a manager or assistant role.
        if (m_strSmsURL.isEmpty() || !UserMgr.getInstance().isManagerOrAssister())
            return false;
        return true;
    }
    
    public static final String VERIFYKEY = "SELMELIA";
    
    // Lower-case MD5 of the parameters followed by the fixed verify key
    private String getVerifyKey(String csUnkey) 
    {
        return MD5.stringMD5(csUnkey + VERIFYKEY).toLowerCase();
    }
    
    public static final String VPUR_ERROR = "errcode";
    public static final String VPUR_TEMPLET_NOTARRIVE = "smstempletnotarrive";
    public static final String VPUR_TEMPLET_OFFLINE = "smstempletoffline";
    
    /**
     * Builds the full request URL for one of the SMS_* request types. The signature covers the
     * type digit, meeting ID, times ID, sender ID and the templet names or user list, all joined
     * with no separators.
     */
    private String getURL(int type) 
    {
        if (m_strSmsURL.isEmpty())
            return "";
        
        String strPara = "";
        int meetingID = MeetingMgr.getInstance().meetingID();
        short timsID = MeetingMgr.timesID();
        long myUserID = MeetingMgr.getInstance().myWebUserID();
        switch (type)
        {
        // The "%%2C" in the format strings yields a literal URL-encoded comma between the two
        // templet names.
        case SMS_DOWNLOAD_TEMPLET:
        {
            String csKey = String.format("1%d%d%d%s%%2C%s", meetingID, timsID, myUserID, VPUR_TEMPLET_NOTARRIVE, VPUR_TEMPLET_OFFLINE);
            csKey = getVerifyKey(csKey);
            strPara = String.format("type=1&cid=%d&timesid=%d&userid=%d&key=%s&templet=%s%%2C%s"
                    , meetingID, timsID, myUserID, csKey, VPUR_TEMPLET_NOTARRIVE, VPUR_TEMPLET_OFFLINE);
        }
            break;
        case SMS_SUBMIT_NOTARRIVE:
        {
            // Comma-separated (URL-encoded) list of web user IDs
            String csUserIDList = "";
            Iterator<Long> it = m_NotArriveWebIDSet.iterator();
            while (it.hasNext())
            {
                long webUserID = it.next();
                csUserIDList += String.format("%d%%2C", webUserID);
            }
            
            String csKey = String.format("2%d%d%d%s", meetingID, timsID, myUserID, csUserIDList);
            csKey = getVerifyKey(csKey);
            
            strPara = String.format("type=2&cid=%d&timesid=%d&senderuserid=%d&key=%s&userIdList=%s"
                    , meetingID, timsID, myUserID, csKey, csUserIDList);
        }
            break;
        case SMS_SUBMIT_OFFLINE:
        {
            String csUserIDList = "";
            Iterator<Long> it = m_OfflineWebIDSet.iterator();
            while (it.hasNext())
            {
                long webUserID = it.next();
                csUserIDList += String.format("%d%%2C", webUserID);
            }            
            
            String csKey = String.format("3%d%d%d%s", meetingID, timsID, myUserID, csUserIDList);
            csKey = getVerifyKey(csKey);
            
            strPara = String.format("type=3&cid=%d&timesid=%d&senderuserid=%d&key=%s&userIdList=%s"
                    , meetingID, timsID, myUserID, csKey, csUserIDList);
        }
            break;
        }
        
        String strURL;
        // Safe only because an empty URL already returned above. A base ending in "?" takes the
        // parameters directly; any other base gets them after "&".
        if (m_strSmsURL.substring(m_strSmsURL.length()-1).compareTo("?") == 0)
        {
            strURL = String.format("%s%s", m_strSmsURL, strPara);
        }
        else
        {
            strURL = String.format("%s&%s", m_strSmsURL, strPara);
        }

        return strURL;
    }
    
    
    public int getOfflineUser()
    {
        return m_OfflineWebIDSet.size();
    }
    public int getNotArriveUser()
    {
        return m_NotArriveWebIDSet.size();
    }
    
    // Retries through HttpDNS when the direct request fails for a reason other than rate limiting
    private boolean requestToHttp(final String url, Integer[] pRtStatus, ByteBuffer[] ppbData)
    {
            boolean bSuccess = VPUtils.doGetHTTPContent(url, "", pRtStatus, ppbData);
            if (!bSuccess)
            {
                // A rate-limit status skips the HttpDNS retry, so doSendSMS still sees 402 and
                // stops retrying.
                if (pRtStatus[0] == OPERATOR_FREQUENTLY)
                    return false;
        
                Map<Integer, String> mapDomain = VPUtils.getNewRequestURLForHttpDNS(url);
                if (!mapDomain.isEmpty())
                {
                    String csServerUrl = mapDomain.get(1);
                    String csDomain = mapDomain.get(2);
                    
                    bSuccess = VPUtils.doGetHTTPContent(csServerUrl, csDomain, pRtStatus, ppbData);
                } 
            }
            
            return bSuccess;
    }
    
    
    /**
     * Rebuilds both recipient sets from scratch, then marks user calculation done and tries to
     * show the templet.
     */
    public void statisticsSMSSendSets() 
    {
        m_NotArriveWebIDSet.clear();
        m_OfflineWebIDSet.clear();
        
        Set<Long> userRosterAll = new HashSet<Long>();
        UserRosterMgr.getInstance().getAllUser(userRosterAll);
        
        Map<Long, ScreenMonitorMgr.UserStatInfo> mapUserStat = ScreenMonitorMgr.getInstance().m_AllUserStatInfoMap;

        for(Long id : userRosterAll)
        {            
            // Roster users with no statistics entry get a zeroed placeholder flagged as
            // roster-only; this writes into ScreenMonitorMgr's shared map. Users without a
            // nickname are skipped and never become recipients.
            if(!mapUserStat.containsKey(id))
            {
                ScreenMonitorMgr.UserStatInfo userStat = new ScreenMonitorMgr.UserStatInfo();
                userStat.csNickName = UserMgr.getInstance().getUserNickNameByWebUserID(id);
                if (userStat.csNickName.isEmpty())
                    continue;
            
                userStat.ullWebUserID = id;
                userStat.wAllCount = 0;
                userStat.wNoUsingCount = 0;
                userStat.wUserRollCallAttendTimes = 0;
                userStat.wUserRollCallSucessTimes = 0;
                userStat.bRosterUser = true;
                
                mapUserStat.put(id, userStat);                
            }
        }

        Set<Map.Entry<Long, ScreenMonitorMgr.UserStatInfo>> entrys = mapUserStat.entrySet();
        for (Map.Entry<Long, ScreenMonitorMgr.UserStatInfo> entry : entrys) 
        {
            ScreenMonitorMgr.UserStatInfo userStatInfo = entry.getValue();
            
            // Fetched for every entry, although only non-roster entries use it.
            ScreenMonitorMgr.MONITORQUICKINFO monitorQuickInfo = ScreenMonitorMgr.getInstance().getScreenMonitorInfo(userStatInfo.ullWebUserID);

            // Placeholder roster users count as not arrived. Any other user whose monitor record
            // has a zero user ID counts as offline. A user with a non-zero ID is in neither set.
            if (userStatInfo.bRosterUser)
            {
                m_NotArriveWebIDSet.add(userStatInfo.ullWebUserID);
                continue;
            }
            
            if (monitorQuickInfo.dwUserID == 0)
            {
                m_OfflineWebIDSet.add(userStatInfo.ullWebUserID);
                continue;
            }
        }
        
        m_bCalcUserComplete = true;
        checkShowSMSTemplet();
    }
    

    
    /**
     * Request types for getURL; they map to the type digits 1, 2 and 3 in the signature.
     */
    public static final int SMS_DOWNLOAD_TEMPLET = 0;
    public static final int SMS_SUBMIT_NOTARRIVE = 1;
    public static final int SMS_SUBMIT_OFFLINE = 2;
    /**
     * HTTP status treated as "sent too often": the send is not retried and isFrequently becomes
     * true.
     */
    public static final int OPERATOR_FREQUENTLY = 402;
    
    /**
     * Values of the activity's getSMSType that choose the recipient set and which templet field is
     * read.
     */
    public static final int SMS_TYPE_NOTARRIVE = 1;
    public static final int SMS_TYPE_OFFLINE = 2;
    
    
    /**
     * Each attempt clears the templet and the show flag. Only the first attempt clears
     * m_bCalcUserComplete, so statisticsSMSSendSets has to finish after this first call or its
     * result is lost.
     */
    public void doDownloadTemplet()
    {
        m_csSMSTemplet = "";
        m_bShowTemplet = false;
        if (m_TryTimes == 0)
            m_bCalcUserComplete = false;
        m_bGetTemplet = false;
        // Once the counter passes the limit, checkShowSMSTemplet reports the error and resets the
        // counter instead of making another request.
        if (m_TryTimes > m_MaxTryTimes) 
        {
            checkShowSMSTemplet();
            
            return;
        }
        
        final String strURL;
        strURL = getURL(SMS_DOWNLOAD_TEMPLET);
        if (strURL.isEmpty())
        {
            VPLog.logI("strURL.empty so STA_NULL");
            return;
        }
        
        VPLog.logI("strURL=%s", strURL);
        
        // Each retry calls doDownloadTemplet again from inside this worker thread, which starts a
        // new thread, so attempts run one after another and never overlap.
        Thread thread = new Thread()
        {
            public void run() 
            {
                Integer[] pRtStatus = new Integer[]{0};
                ByteBuffer[] ppbData = new ByteBuffer[1];
                boolean bSuccess = VPUtils.getHTTPContent(strURL, pRtStatus, ppbData);                
                if (bSuccess)
                {
                    // The response body is decoded as GBK before parsing.
                    String csData = new String(ppbData[0].array(), Charset.forName("GBK"));
                    bSuccess = loadJsonInternal(csData);
                    // A parsed reply with an empty templet also counts as a failure and is
                    // retried. Examples are a non-zero errcode or an SMS type that matches neither
                    // templet.
                    if (bSuccess && !m_csSMSTemplet.isEmpty())
                    {
                        m_bGetTemplet = true;
                        checkShowSMSTemplet();                            
                    }
                    else
                    {
                        m_TryTimes++;
                        VPLog.logI("STA_DOWNLOADING m_TryTimes=%d", m_TryTimes);
                        doDownloadTemplet();
                    }
                }
                else
                {
                    m_TryTimes++;
                    VPLog.logI("STA_DOWNLOADING m_TryTimes=%d", m_TryTimes);
                    doDownloadTemplet();
                }
            }
        };
        
        thread.start();
    }
    
    /**
     * Submits the recipient set that matches the activity's SMS type. With an unknown type, type
     * stays SMS_DOWNLOAD_TEMPLET.
     */
    public void doSendSMS()
    {   
        m_bShowResult = false;
        m_bSendSMSSuccess = false;
        m_bFrequently = false;
        
        int smsType = 0;
        if (m_Act != null)
            smsType = m_Act.getSMSType();
        
        int type = SMS_DOWNLOAD_TEMPLET;
        if (smsType == SMS_TYPE_NOTARRIVE)
        {
            type = SMS_SUBMIT_NOTARRIVE;
        }
        else if (smsType == SMS_TYPE_OFFLINE)
        {
            type = SMS_SUBMIT_OFFLINE;
        }
        
        // Past the retry limit, checkSendResult reports the error and resets the counter.
        if (m_TryTimes > m_MaxTryTimes) 
        {
            checkSendResult();
            
            return;
        }

        final String strURL; 
        strURL = getURL(type);
        if (strURL.isEmpty())
        {
            VPLog.logI("strURL.empty so STA_NULL");
            return;
        }
        
        VPLog.logI("strURL=%s", strURL);
        
        Thread thread = new Thread()
        {
            public void run() 
            {
                Integer[] pRtStatus = new Integer[]{0};
                ByteBuffer[] ppbData = new ByteBuffer[1];
                // Unlike the template download, this request goes through requestToHttp and so can
                // fall back to HttpDNS.
                boolean bSuccess = requestToHttp(strURL, pRtStatus, ppbData);                
                if (bSuccess)
                {
                    m_bSendSMSSuccess = true;
                    checkSendResult();                           
                }
                else
                {
                    if (pRtStatus[0] == OPERATOR_FREQUENTLY)
                    {
                        m_bFrequently = true;
                        checkSendResult(); 
                    }
                    else
                    {
                        m_TryTimes++;
                        VPLog.logI("STA_DOWNLOADING m_TryTimes=%d", m_TryTimes);
                        doSendSMS();
                    }
                }
            }
        };
        
        thread.start();
    }
    
    /**
     * Called from the statistics path and from the download thread. The templet is shown with
     * success only when both flags are set, and each branch that reports a result resets the flags
     * and counter for the next round.
     */
    private void checkShowSMSTemplet()
    {
        // A failed user-statistics fetch reports an error at once, even while the template
        // download is still running.
        if (ScreenMonitorMgr.getInstance().isGetUserStatFailed())
        {
            if (m_Act != null)
                m_Act.setInterfaceResult(INTERFACE_RESULT_ERROR);
            m_bShowTemplet = true;
            m_bCalcUserComplete = false;
            m_bGetTemplet = false;
            m_TryTimes = 0;
            
            return;
        }
        
        // When only one condition is met, nothing happens; the other path calls this again when it
        // finishes. The exhausted-download error fires only once the counter exceeds the limit,
        // for example at 6 with the limit at 5, not when it equals it.
        if (m_bCalcUserComplete || m_bGetTemplet || m_TryTimes >= m_MaxTryTimes)
        {
            if (m_bGetTemplet)
            {
                if (m_bCalcUserComplete)
                {
                    if (m_Act != null)
                        m_Act.setInterfaceResult(INTERFACE_RESULT_SUCCESS);
                    
                    m_bShowTemplet = true;
                    m_bCalcUserComplete = false;
                    m_bGetTemplet = false;
                    m_TryTimes = 0;
                }
            }
            else 
            {
                if (m_TryTimes > m_MaxTryTimes) 
                {
                    if (m_Act != null)
                        m_Act.setInterfaceResult(INTERFACE_RESULT_ERROR);
                    
                    m_bShowTemplet = true;
                    m_bCalcUserComplete = false;
                    m_bGetTemplet = false;
                    m_TryTimes = 0;
                }
            }
             
        }        
    }
    
    /**
     * Success and rate limiting report immediately. Other failures report an error only after the
     * retry counter passes the limit.
     */
    private void checkSendResult()
    {
        if (m_bSendSMSSuccess)
        {
            if (m_Act != null)
                m_Act.setInterfaceResult(INTERFACE_RESULT_SUCCESS);
            m_bShowResult = true;
            m_bSendSMSSuccess = false;
            m_TryTimes = 0;
        }
        else if(m_bFrequently)
        {
            if (m_Act != null)
                m_Act.setInterfaceResult(INTERFACE_RESULT_ERROR);
            m_bShowResult = true;
            m_bSendSMSSuccess = false;
            m_TryTimes = 0;
        }
        else
        {
            if (m_TryTimes > m_MaxTryTimes) 
            {
                if (m_Act != null)
                    m_Act.setInterfaceResult(INTERFACE_RESULT_ERROR);
                m_bShowResult = true;
                m_bSendSMSSuccess = false;
                m_TryTimes = 0;
            }
        }            
    }
    
    /**
     * Lets callers reset the counter shared by downloads and sends before starting a new
     * operation.
     */
    public void setTryTimes(int tryTimes)
    {
        m_TryTimes = tryTimes;
    }
    
    /**
     * Returns false only for empty input or a JSON parse error. A non-zero errcode returns true
     * but leaves the templet as doDownloadTemplet cleared it, which is empty, so the caller still
     * retries.
     */
    private boolean loadJsonInternal(String csData) 
    {
        if (csData.isEmpty()) 
        {
            return false;
        }

        boolean bRet = true;

        try 
        {
            JSONObject ob = new JSONObject(csData);
            // optString gives "" for a missing field, so a reply without errcode is not treated as
            // success.
            String errorCode = ob.optString(VPUR_ERROR);
            if (errorCode.compareTo("0") == 0)
            {
                int smsType = 0;
                if (m_Act != null)
                    smsType = m_Act.getSMSType();
                if (smsType == SMS_TYPE_NOTARRIVE)
                {
                    m_csSMSTemplet = ob.optString(VPUR_TEMPLET_NOTARRIVE);
                }
                else if (smsType == SMS_TYPE_OFFLINE)
                {                    
                    m_csSMSTemplet = ob.optString(VPUR_TEMPLET_OFFLINE);
                }
                else
                {
                    m_csSMSTemplet = "";
                }
            }
            else
            {
                VPLog.logI("errcode=%s", errorCode);
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }
   
    public String getSMSTemplet()
    {
        return m_csSMSTemplet;
    }
    
    public boolean isShowTemplet()
    {
        return m_bShowTemplet;
    }
    
    public boolean isShowResult()
    {
        return m_bShowResult;
    }
    public boolean isFrequently()
    {
        return m_bFrequently;
    }
    
    /**
     * Also empties the service URL, which makes isSmsUsable false until myInit reloads it.
     */
    public void clearAllInfo()
    {
        m_bCalcUserComplete = false;
        m_bGetTemplet = false;
        m_bSendSMSSuccess = false;
        m_bFrequently = false;
        m_bShowTemplet = false;
        m_bShowResult = false;
        m_strSmsURL = "";
        m_csSMSTemplet = "";
        
        m_NotArriveWebIDSet.clear();
        m_OfflineWebIDSet.clear();
    }
}
