/*
 * Manages an attendee's side of a class test shared as the network object class "CCTestObj".
 * startInital registers this manager for network-object callbacks, onLoginOK requests the object,
 * and onNObjRecvObj stores it and tells the attached TestViewController whether to show the test.
 * submitAnswer stamps the user's identity and server time before adding the answer. getOrdertimer
 * then polls for results every two seconds until a ClassTestNotifyTestResultPDU arrives through
 * the handler registered at construction or the retry limit is reached; leaveMeeting cancels
 * polling and resets state through myInit.
 */
package pelbezo.exam;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.mtmgr.PDU.ClassTestGetTestResultPDU;
import pelbezo.mtmgr.PDU.ClassTestNotifyTestResultPDU;
import pelbezo.netobj.INetObjCallback;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjInfo;
import pelbezo.netobj.NetObject;

public class CTestMgr implements INetObjCallback, ICTestEvent {
	private TestViewController m_pVC = null;
	
	private boolean 			m_bInitialized = false;
	private INetObjClient 		m_NetObjService = null;
	private CTestObj 			m_pClassTestObj = null;
	private int					m_testTimes=0;
	private long 				m_dwLastInitialTickcount = 0;
	private Timer				m_Rankingtimer=null;
	private boolean				m_bHasGetRank=false;
	/**
	 * Built eagerly, so the handler registration in the constructor runs when the class is first
	 * used; a no-argument Handler binds to the current thread's Looper.
	 */
	private static CTestMgr _instance = new CTestMgr();
	
	/**
	 * Counts result-polling ticks since getOrdertimer started, compared against
	 * TOTAL_GETTESTRESULT, which starts at 5 but myInit lowers to 3.
	 */
	private int					m_bGetOrdertimers=0;
	private int					TOTAL_GETTESTRESULT=5;
	/**
	 * Start time of the last test this client accepted; onNObjRecvObj compares against it to tell
	 * a re-sent object from a new test.
	 */
	private int                 m_dwStartTestTime = 0;
	
	
	
	/**
	 * Server time at which the test was seen with status 2, or 0; getOrdertimer falls back to it
	 * when the question has no end time.
	 */
	private int                 m_dwLastCloseTime = 0;
	
	/**
	 * The previous controller is told to leave before being replaced, so only one controller
	 * receives callbacks.
	 */
	public void setVC(TestViewController vc){
		if(m_pVC != null){
			m_pVC.leaveMeeting();
			m_pVC = null;
		}
		m_pVC = vc;
	}
	
	public CTestObj getObj(){
		return m_pClassTestObj;
	}
	
	
	public Handler m_ReceivePDUHandler;
	public CTestMgr(){
		registerPDUReceiver();
	}
	private void registerPDUReceiver()
	{
		m_ReceivePDUHandler = new Handler() {
			public void handleMessage(Message msg) {
				ByteBuffer _data = (ByteBuffer) msg.obj;
				switch (msg.what){

				case ClassTestNotifyTestResultPDU.CMD:
					onDealTestResultPdu(_data);
					break;
				default:
					break;
				}
			}
		};
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(ClassTestNotifyTestResultPDU.CMD,
				m_ReceivePDUHandler);
	}
	private void onDealTestResultPdu(ByteBuffer _data) {
		if(null == m_pClassTestObj){
			return;
		}
		ClassTestNotifyTestResultPDU pdu =  new ClassTestNotifyTestResultPDU();
		pdu.decode(_data);


		int nUserNumber=pdu.wLowNum+pdu.wSameNum+pdu.wHighNum;
		int rankListSize=pdu.UserInfo_Vector.size();
		// An empty result is ignored and leaves the ranking timer running, so polling can try
		// again; a non-empty one cancels the timer and m_bHasGetRank blocks further requests.
		if(nUserNumber==0&&rankListSize==0)
			return;
		
		if(null!=m_Rankingtimer)
		{
			m_Rankingtimer.cancel();
			m_Rankingtimer=null;
		}

		
		m_bHasGetRank=true;
		if (null != m_pVC) {
			m_pVC.onDealTestResultPdu(pdu);	
		}	
	}

	@Override
	public boolean onNObjNewEvent(String strClassName, String strID, int dwCreator, String strCreatorName, String strTitle) {
		// Returns false for the test object when the user is a manager or assistant, and true for
		// that object otherwise and for every other class.
		if (strClassName.compareTo("CCTestObj") == 0) {
			return !UserMgr.getInstance().isManagerOrAssister();
		}	
		return true;
	}

	@Override
	public void onNObjFunCall(byte[] utf8) {

	}

	@Override
	public void onNObjRecvImg(String id, boolean success) {
	}

	@Override
	public void onNObjRecvObj(NetObject obj, boolean all_recved) {
		if (obj.getNetClassName().compareTo("CCTestObj") == 0)
		{
			m_pClassTestObj = (CTestObj)obj;
			m_pClassTestObj.setEventCallback(this);
			
			m_bInitialized = true;
			m_bHasGetRank=false;
			m_dwLastCloseTime = 0;
			if(null!=m_Rankingtimer)
			{
				m_Rankingtimer.cancel();
				m_Rankingtimer=null;
			}

	        // Status 2 is handled as closed: canTest and isFinish treat it so, and the time
	        // recorded here is getOrdertimer's fallback deadline.
	        if (m_pClassTestObj.getStatus() == 2)
			{
				m_dwLastCloseTime = MeetingMgr.getInstance().getServerTime2();
			}

			if (canTest()) {
				// First test seen: remember its start time. The same start time again means the
				// same test was re-sent, so only a sound plays and the controller is not notified;
				// a new start time replaces the stored one. When canTest is false this block is
				// skipped and the controller is notified.
				if(getCurTestTime() == 0){
					setCurTestTime(m_pClassTestObj.m_Question.m_dwStartTime);
				}else{
					if(m_pClassTestObj.m_Question.m_dwStartTime == getCurTestTime()){
						VPSoundEffectPlayerMgr.getInstance().playSound(VPSoundEffectPlayerMgr.SoundTypeTest);
						return;
					}else{
						setCurTestTime(m_pClassTestObj.m_Question.m_dwStartTime);
					}
				}
			}
			if(m_pVC != null){
				m_pVC.onCheckStartTest();
			}
		}
	}

	@Override
	public void onNObjRecvList(boolean success, String className,
			List<NetObjInfo> objlist) {
	}

	@Override
	public void onNObjRecvRes(boolean confirm, String className, int errcode) {
		// A confirmed error for the test object clears it; canTest then returns false because the
		// object is null, and the controller is told to stop.
		if (confirm && (errcode != 0) &&(className.compareTo("CCTestObj") == 0) ) {
				m_pClassTestObj = null;
				m_bInitialized = true;
				if(null!=m_Rankingtimer)
				{
					m_Rankingtimer.cancel();
					m_Rankingtimer=null;
				}
				if(null!=m_pVC)
				m_pVC.onCheckStopTest();
			}
	}

	@Override
	public void onNObjTokenStatus(byte bFunctionID, int operResult, int objID) {

	}

	@Override
	public void onNObjDroped(String nObjId, int errcode) {
		if ( m_NetObjService == null) return;
		
		NetObject obj = m_NetObjService.getNetObj(nObjId);
		if (obj.getNetClassName().compareTo("CCTestObj") == 0) 
		{
			m_pClassTestObj = null;

			if(null!=m_Rankingtimer)
			{
				m_Rankingtimer.cancel();
				m_Rankingtimer=null;
			}
			if(null!=m_pVC)
				m_pVC.onCheckStopTest();
		}			
	}

	@Override
	public void onNObjPublished(NetObject obj) {
	}
	
	@Override
	public void onCTestSetStatus(byte bStatus) {
	    // Any status change clears the close time; only status 2 sets it again from the server
	    // clock.
	    m_dwLastCloseTime = 0;

		VPLog.log("onCTestSetStatus bStatus=%d", bStatus);
		if (bStatus == 2) {
			m_dwLastCloseTime = MeetingMgr.getInstance().getServerTime2();
			if (null != m_pVC) {
				m_pVC.onCheckStopTest2();
			}
		} 
	}

	@Override
	public void onCTestClean() {
		VPLog.log("onCTestClean");
	}

	@Override
	public void onCTestCleanAns() {
		VPLog.log("onCTestCleanAns");
	}

	@Override
	public void onCTestAddUserAnswer(CUserAnswer useranswer) {
		VPLog.log("onCTestAddUserAnswer");
	}

	@Override
	public void onCTestAddQuestion() {
		VPLog.log("onCTestAddQuestion");
	}

	@Override
	public void onCTestChangeStdAnswer() {
		VPLog.log("onCTestChangeStdAnswer");
		// Only attendees who already answered are told, since only their report changed.
		if (UserMgr.getInstance().isAttendee() && hasMyAnswer()) {
			if(m_pVC != null){
				m_pVC.refreshResult();
			}
			iMeetingApp.getInstance().showAppTips("练习答案有调整，您可以重新查看练习报告");
		}
	}

	@Override
	public void onCTestSetChangeAnsTimes(int iChangeAnsTimes) {
		VPLog.log("onCTestSetChangeAnsTimes time=%d",iChangeAnsTimes);
	}




	
	/**
	 * Leaves m_pVC and m_dwLastCloseTime untouched and lowers the poll limit to 3; it does not
	 * cancel the timer, which is why leaveMeeting cancels it first.
	 */
	public void myInit(){
		m_bInitialized = false;
		m_NetObjService = null;
		m_pClassTestObj = null;
		m_testTimes=0;
		m_dwLastInitialTickcount = 0;
		 m_Rankingtimer=null;
		 m_bHasGetRank=false;
		 m_bGetOrdertimers=0;

		 TOTAL_GETTESTRESULT=3;
		 m_dwStartTestTime = 0;
	}
	
	public void startInital(INetObjClient netObjService) {
		VPLog.log("startInital");
		if(netObjService == null) return;
		m_NetObjService = netObjService;
	
		m_NetObjService.setCallback(this);
		
	}
	
    public void onLoginOK() {
		VPLog.log("onLoginOK");
		// Calls within 1000 timeGetTime64 units of the previous one are ignored; the stamp is
		// updated before the mode and role checks, so skipped calls still restart the window.
		if (VPUtils.timeGetTime64() - m_dwLastInitialTickcount <= 1000)
        {
            return;
        }

        m_dwLastInitialTickcount = VPUtils.timeGetTime64();

        if (iMeetingApp.getInstance().isIMeetingMode() == false) {
            return;
        }

        if (UserMgr.getInstance().isManagerOrAssister()) {
            return;
        }
        if(null==m_NetObjService){
			return;
		}
		m_NetObjService.getObjsFromNet("CCTestObj", true);
	}
	
	public void leaveMeeting(){
		if(null != m_Rankingtimer)
		{
			m_Rankingtimer.cancel();
			m_Rankingtimer=null;
		}
		if(m_pVC!=null){
			m_pVC.leaveMeeting();
		}
		m_pVC = null;
		myInit();
	}
	public static CTestMgr getInstance(){
		return _instance;
	}

	public boolean hasMyAnswer()
	{
		if (m_pClassTestObj == null) return false;
		CUserAnswer ans = m_pClassTestObj.getUserAnswer(MeetingMgr.myWebUserID());
		return ans != null;
	}
	
	
	
	
	/**
	 * The last check compares item counts. Example: a 5-item question with a stored 3-item answer
	 * gives 3 != 5, so the user can still answer; a 5-item answer returns false.
	 */
	public boolean canTest(){
		if(null == m_pClassTestObj){
			return false;
		}
		if(m_pClassTestObj.getStatus() == 2)
		{
		    return false;
		}
		if(!m_bInitialized){
			return false;
		}
		if(m_pClassTestObj.getStatus() != 1){
			return false;
		}
		
		if(m_pClassTestObj.m_Question.m_dwEndTime != 0 && MeetingMgr.getInstance().getServerTime2() > m_pClassTestObj.m_Question.m_dwEndTime)
		{
			return false;
		}

		CUserAnswer ans = m_pClassTestObj.getUserAnswer(MeetingMgr.myWebUserID());
		if(ans == null){
			return true;
		}else{
			boolean bCanTest = ans.m_ItemList.size() != m_pClassTestObj.m_Question.m_ItemList.size();
			return bCanTest;
		}
	}
	
	public void submitAnswer(CUserAnswer ans_la,boolean byclick)
	{
		if (ans_la == null) return;
		// Clicked submissions must pass canTest; other submissions skip it. Either way
		// m_pClassTestObj and the user's own data must exist.
		if (byclick && !this.canTest()){
			iMeetingApp.getInstance().showAppTips("抱歉，您已答题或主讲已关闭课堂练习，不能进行课堂练习答题！");
			return;
		}
		UserMgr.UserInfoData myselfInfo = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID());
		ans_la.m_WebUserID = myselfInfo.m_ullWebUserID;
		ans_la.m_wsNickName = myselfInfo.m_NickName;
		ans_la.m_dwAnswerTime = MeetingMgr.getInstance().getServerTime2();
		
		m_pClassTestObj.addUserAnswer(ans_la, true,0);
		VPLog.log("testid=%s bByClick=%b",m_pClassTestObj.getNetClassID().toString(),byclick);
	}
	
	public void getOrdertimer(int nTestStatus)  {
        if (null != m_Rankingtimer) {
            m_Rankingtimer.cancel();
            m_Rankingtimer = null;
        }

        // Expects m_pClassTestObj to be set when called.
        CCQuestion question = m_pClassTestObj.getQuestion();
        if (question == null) return;
        // Results are requested only after this server time has passed
        final int end_time = nTestStatus == 1
                ? (question.m_dwEndTime > 0
                        ? Math.min(question.m_dwEndTime + 7, MeetingMgr.getInstance().getServerTime2() + 7)
                        : m_dwLastCloseTime + 7)
                : MeetingMgr.getInstance().getServerTime2();

		// Example for status 1: end time 1000 at server time 900 gives min(1007, 907) = 907; with
		// no end time it is close time + 7; any other status uses the current server time.
		m_bGetOrdertimers = 0;

		m_Rankingtimer = new Timer();
	    final Handler myHandler=new Handler(){

	    	public void handleMessage(Message msg) {  
	    		switch(msg.what) {  

	    			case 111:  
	    				// Ticks before end_time, or while isFinish says the test is open, neither
	    				// send nor count. With a limit of 5, qualifying ticks one to five each
	    				// send a request and the sixth cancels the timer, as does the first
	    				// qualifying tick after a result arrived.
	    				if(MeetingMgr.getInstance().getServerTime2()>end_time&& CTestMgr.getInstance().isFinish())
	    				{
	    					if(!m_bHasGetRank&&m_bGetOrdertimers<TOTAL_GETTESTRESULT)
	    					{
	    						ClassTestGetTestResultPDU pdu = new ClassTestGetTestResultPDU();
	    						pdu.ullWebUserID = MeetingMgr.myWebUserID();
	    						MeetingMgr.getInstance().m_Room.sendPDU2(pdu);

	    					}
	    					else
	    					{
	    						if(null!=m_Rankingtimer)
	    						{
	    							m_Rankingtimer.cancel();
	    							m_Rankingtimer=null;
	    						}
	    					}
	    					m_bGetOrdertimers++;
	    				}
	    				break;  
	    		}  
	    	}  
	    }; 
      
	    // Fires at once and then every 2000 ms on the Timer thread; it only posts message 111, so
	    // the checks and sending run on myHandler's thread.
	    m_Rankingtimer.schedule(new TimerTask()  
	                {    
	                    @Override  
	                    public void run()  
	                    {    
	                        Message message = new Message();      
	                        message.what = 111;          
	                        myHandler.sendMessage(message);    
	                    } 
	            
	                }, 0, 2000);
	}

	public int getCurTestTime() {
		return m_dwStartTestTime;
	}

	void setCurTestTime(int ti) {
		m_dwStartTestTime = ti;
	}
	
	/**
	 * Finished means no test object, status 2, or a positive end time already passed. Example:
	 * status 1, end 1000, server time 1001 returns true; an end of 0 keeps the test open until
	 * status 2.
	 */
	public boolean isFinish(){
	    if (m_pClassTestObj == null) {
	        return true;
	    }

		int end = 0;
	    if (m_pClassTestObj.getQuestion() != null) {
	        end = m_pClassTestObj.getQuestion().m_dwEndTime;
	    }

	    if (m_pClassTestObj.getStatus() != 2 &&
	            (end <= 0 || MeetingMgr.getInstance().getServerTime2() <= end)) {
	        return false;
	    }
	    else{
	    	return true;
	    }
	}
}
