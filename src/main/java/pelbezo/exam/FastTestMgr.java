/*
 * Runs the in-meeting quick test on the client. One shared instance sends start, close, answer and
 * subscription PDUs through the meeting room, and receives create/close, result and vote-device
 * PDUs on an Android Handler. Create/close PDUs switch the testing flag and notify the question
 * view or the understand-or-not view. Result PDUs that arrive while the status is QTS_TESTING are
 * tallied into per-type lists for single choice, multiple choice and true/false, in two sets: the
 * user's own results and those of a subscribed user. UI code reads these lists through getResult
 * and learns of changes from integer-coded messages posted to a registered activity Handler, while
 * clearChoseData seeds every list with zeroed placeholder rows before data arrives.
 */
package pelbezo.exam;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.QExamTeacherViewController;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.UnderstandAnswerViewController;
import pelbezo.mtmgr.PDU.FastTestAnswerPDU;
import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;
import pelbezo.mtmgr.PDU.FastTestNotifyResult;
import pelbezo.mtmgr.PDU.FastTestSubscribSomeOne;
import pelbezo.mtmgr.PDU.FastTestUserDistribution;
import pelbezo.mtmgr.PDU.FasttestVotedevInfo;

public class FastTestMgr {
    
    /**
     * Activity-side Handler that receives the what-codes this class posts: 2 after results, 3 with
     * vote-device info, 4 after create/close or local close, and 5 on leaving. While it is null
     * nothing is posted, and leaveMeeting clears it.
     */
    private Handler m_activityHandle = null;
    
    /**
     * True from a received start PDU with bClientAnswer 0 until any close path or myInit; read
     * through isTesting.
     */
    private boolean m_bTesting = false;
    /**
     * Question view for choice and true/false tests; every use is null-checked, so it may stay
     * unset.
     */
    QExamViewController m_pVC = null;
    /**
     * View for the understand-or-not type; it is null-checked at every use, like m_pVC.
     */
    UnderstandAnswerViewController m_pUnderstandVC = null;
    
    /**
     * Current QTT_* type. calcTestResult, calcResultVector and submitTest branch on this field,
     * not on the type carried in the result PDU.
     */
    public int m_emCurrentType = QTT_SINGLE_CHOISE;
    /**
     * Option count of the last single-choice test started by beginTest; clearData resets it to 4.
     */
    public int m_singleChoiseNum = 4;//ABCD
    public int m_mulChoiseNum = 4;//ABCD

    public enum QuickTestStatus
    {
        QTS_NONE					,
        QTS_PREPARE					,  //正在出题的情况
        QTS_TESTING					,  //正在测试的情况
        QTS_CLOSE   
    } 
    /**
     * Numeric test types. The same values travel in the create/close PDU, where type 0 means the
     * test is closed.
     */
    public static final int QTT_NONE = 0;
    public static final int QTT_SINGLE_CHOISE = 1;
    public static final int QTT_MULTIPLE_CHOISE = 2;
    public static final int QTT_TRUE_OR_FALSE = 3;
    public static final int QTT_UNDERSTAND_OR_NOT = 4;
    
    /**
     * One bar of a result chart. dwValue is the responder count for this row, dwTotal is the count
     * over the whole answer map, and strName is the label. Color is always set to 0 in this class.
     */
    public static class TestResultItemInfo {
        
    	public TestResultItemInfo() {
    		
    	}
    	
    	/**
    	 * Field-by-field copy, so that each own-result placeholder and its subscribe twin are
    	 * separate objects.
    	 */
    	public TestResultItemInfo(TestResultItemInfo temp) {
    		dwValue = temp.dwValue;
    		Color =   temp.Color;
    		strName = temp.strName;
    		dwTotal = temp.dwTotal;
    	}
    	
        public int dwValue;
        public int Color;
        public String strName;
        public int dwTotal;   
    }
    
    public enum ResultType {
    	/**
    	 * 全部类型的投票类型,包含客户端和投票器投票的类型
    	 */
    	RESULTTYPE_ALL,
    	/**
    	 * 只包含收集的投票器进行的投票的统计
    	 */
    	RESULTTYPE_VOTEDEV,
    	/**
    	 * 只包含学生端进行的投票的统计，不包含所有投票器的投票统计
    	 */
    	RESULTTYPE_CLIENT,
    	/**
    	 * 指定某个人员的投票结果
    	 */
    	RESULTTYPE_OTHER 
    };
    /**
     * Selects which responders getNum counts. It starts null, and getNum and getResult treat null
     * like RESULTTYPE_ALL: they use the total count and the own lists.
     */
    private ResultType m_resultType;
    
    /**
     * Only QTS_TESTING lets recvAnswer tally results; endTest sets QTS_CLOSE.
     */
    private QuickTestStatus m_emTestStatus = QuickTestStatus.QTS_NONE;
    /**
     * Option count used to build combination labels and to decide whether single-choice rows E to
     * G exist.
     */
    private int m_iOption = 4;
    /**
     * Tick value of the last result log line, used by recvAnswer to throttle logging.
     */
    private int m_uLastRecvLogoutTime = 0;
    private long m_subscribeWebUserID = 0L;   //订阅人的Webuserid,如果是自己就置成0，否则为订阅人的webuserid
    /**
     * Set by calcResultVector when any map entry has dwVoteDevUserNum above 0; reset at each
     * calculation and by clearChoseData.
     */
    private boolean m_bHaveVoteDeviceResult = false;  //是否有投票器数据
    /**
     * Own-result lists, one per type. calcTestResult clears these objects and then replaces them
     * with new lists, so a list fetched earlier from getResult is emptied and gets no later
     * updates.
     */
    private List<TestResultItemInfo> m_testResultVector_SingleChoise = new ArrayList<TestResultItemInfo>();
    private List<TestResultItemInfo> m_testResultVector_MultipleChoise = new ArrayList<TestResultItemInfo>();
    private List<TestResultItemInfo> m_testResultVector_TrueOrFlase = new ArrayList<TestResultItemInfo>();
    //勾选组合
    public List<QExamTeacherViewController.SelBtn> m_CombinBtnSelect = new ArrayList<QExamTeacherViewController.SelBtn>();
    
    /**
     * Same layout as the own-result lists. These are filled instead when a result PDU carries a
     * non-zero user ID, and getResult serves them when the result type is RESULTTYPE_OTHER.
     */
    private List<TestResultItemInfo> m_subscribeVector_SingleChoise = new ArrayList<TestResultItemInfo>();
    private List<TestResultItemInfo> m_subscribeVector_MultipleChoise = new ArrayList<TestResultItemInfo>();
    private List<TestResultItemInfo> m_subscribeVector_TrueOrFlase = new ArrayList<TestResultItemInfo>();
    
    /**
     * Map from the last calcResultVector call, keyed by answer bitmask. refreshCombinResult
     * re-reads it, and clearChoseData nulls it so that a refresh before new results does nothing.
     */
    private Map<Byte, FastTestUserDistribution> m_lastResultMap = null;

    /**
     * 默认构造函数
     */
    public FastTestMgr() {
    	// Registers the PDU handler during construction. The no-argument Android Handler
    	// constructor binds to the current thread's Looper, so the thread that builds the instance
    	// needs one.
    	registerPDUReceiver();
    }
    /**
     * Built eagerly during class initialisation, so the first use of FastTestMgr happens on the
     * thread that then owns the PDU Handler.
     */
    private static FastTestMgr _instance = new FastTestMgr();    
    /**
     * 单例模式
     * @return 快速测验管理类实例
     */
    public static FastTestMgr getInstance(){
        return _instance;
    }
    
    public void setVC(QExamViewController pVC){
    	m_pVC = pVC;
    }
    
    public void setUnderstandVC(UnderstandAnswerViewController pVC){
    	m_pUnderstandVC = pVC;
    }
    
    /**
     * Resets the testing flag, all result lists, the type and the option counts to their defaults;
     * views and handlers stay attached.
     */
    public void myInit(){
    	
    	m_bTesting = false;
        clearData();  
    }
    public void startInital(){
    	VPLog.log("startInital");
    }
    public void leaveMeeting(){
    	// Resets state first, then posts what-code 5 and drops the activity handler. No later PDU
    	// reaches the old activity until setActivityHandler is called again.
    	myInit(); 
    	if(m_activityHandle != null){
    		Message msg = m_activityHandle.obtainMessage(5);
    		m_activityHandle.sendMessage(msg);
    		m_activityHandle = null;
    	}
    }

    
    ///////////////////PDU消息的处理////////////////////////////////////////////////  
    public Handler m_ReceivePDUHandler;   
    /**
     * 注册消息接收器
     */
    private void registerPDUReceiver() {
    	
        // Each message is expected to carry the command in what and the PDU body as a ByteBuffer
        // in obj.
        m_ReceivePDUHandler = new Handler() {
            @Override
            public void handleMessage(Message MegInfo) {
            	ByteBuffer buff = (ByteBuffer)MegInfo.obj;
            	// In one-to-one mode every quick-test PDU is dropped before decoding, so neither
            	// state nor views change.
            	if(GlobalSetting.getInstance().isOneToOneMode()){
            		return;
            	}
            	
                switch (MegInfo.what) {
                    case FastTestCreateClosePDU.CMD:
                        onFastTestCreateClose(buff);
                        break;
                    case FastTestNotifyResult.CMD:
                        recvAnswer(buff);
                    	break;
                    case FasttestVotedevInfo.CMD:
                    	recvVotedevInfo(buff);
                    	break;
                }
            }
        };
        
        // Subscribes this Handler to create/close and result PDUs from the room sink.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(FastTestCreateClosePDU.CMD, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(FastTestNotifyResult.CMD, m_ReceivePDUHandler);
    }
    
    /**
     * 开始快速测验
     * @param type
     * @param options
     */
    public void beginTest(int type, int options) {
    	// Clears the results before switching type. m_iOption still holds the previous count at
    	// this point, so the seeded single-choice placeholders follow the old count until the
    	// first tally. For example, going from 4 to 6 options seeds only A to D.
    	clearChoseData();
    	m_emCurrentType = type;
    	m_iOption = options;
    	// Only the per-type option count that matches is updated; true/false and understand tests
    	// leave both counts untouched.
    	if (m_emCurrentType==QTT_SINGLE_CHOISE){
    		m_singleChoiseNum = options;
    	}
    	else if (m_emCurrentType==QTT_MULTIPLE_CHOISE){
    		m_mulChoiseNum = options;
    	}
        FastTestCreateClosePDU pdu = new FastTestCreateClosePDU();
        pdu.ullWebUserID = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID()).m_ullWebUserID;
        pdu.setTypeAndOption(type, options);
        // bClientAnswer 0 is the value onFastTestCreateClose requires before it starts a test on a
        // receiver.
        pdu.bClientAnswer = 0;
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        MeetingMgr.getInstance().addVPActionData("vpqts", 0);
        VPLog.logI("Type=%d, options=%d", type, options);
    }
    
    public void endTest() {
    	// Marks the test closed before sending, so recvAnswer no longer tallies result PDUs that
    	// arrive afterwards.
    	clearChoseData();
    	setStatus(QuickTestStatus.QTS_CLOSE);
    	
        FastTestCreateClosePDU pdu = new FastTestCreateClosePDU();
        pdu.ullWebUserID = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID()).m_ullWebUserID;
        // Type 0 is QTT_NONE, which onFastTestCreateClose handles as a close on receivers.
        pdu.setTypeAndOption(0, 0);
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        VPLog.logI("Done");
    }

    public void closeTestLocal(){
    	
    	// Ends the test on this client only: no PDU is sent and the status is left unchanged, but
    	// both views are told and what-code 4 is posted.
    	m_bTesting = false;
    	
        if (m_pVC != null) {
			m_pVC.onFinishEndTest();
		}
    	if(m_pUnderstandVC!=null)
    	{
    		m_pUnderstandVC.onEndTest();
    	}
		
		if(m_activityHandle != null)
		{
			Message msg = m_activityHandle.obtainMessage(4);
			m_activityHandle.sendMessage(msg);
		}
        VPLog.logI("Done");
    }
    
    public void onEndTest(){
    	// Unlike closeTestLocal, this does nothing at all unless the question view is attached,
    	// not even clearing m_bTesting. It never notifies the understand view.
    	if (m_pVC != null) {
    		
        	m_bTesting = false;
    		
			m_pVC.onFinishEndTest();
			if(m_activityHandle != null)
			{
				Message msg = m_activityHandle.obtainMessage(4);
				m_activityHandle.sendMessage(msg);
			}
		}
    }
    
    public void setStatus(QuickTestStatus emTestStatus) {
        m_emTestStatus = emTestStatus;
    }
    
    public void setResultType(ResultType resultType) {
    	m_resultType = resultType;
    }
    
    public ResultType getResultType() {
    		return m_resultType;
    }
    
    public  long getSubscribeWebUserID() {
        return m_subscribeWebUserID;
    }
    
    public void setActivityHandler(Handler handler) {
        m_activityHandle = handler;
    }
    
    public QuickTestStatus getTestStatus() {
        return m_emTestStatus;
    }
    
    ///////////////////打开关闭快速测验/////////////////////////////////////////////////
    private void onFastTestCreateClose(ByteBuffer buff) {
        // Handles both start and close. Type QTT_NONE closes the test; any other type is stored as
        // the current type and may start a test.
        FastTestCreateClosePDU pdu = new FastTestCreateClosePDU();
        pdu.decode(buff);
        
        byte type = pdu.getType();
        if(type != QTT_NONE)
        	m_emCurrentType = type;
        if (type == QTT_NONE) {
            m_bTesting = false;
        	if (m_pVC != null) {
    			m_pVC.onFinishEndTest();
    		}
        	if(m_pUnderstandVC!=null)
        	{
        		m_pUnderstandVC.onEndTest();
        	}
        }
        else {
            // A non-zero bClientAnswer leaves the flag and the views unchanged; only the type
            // update above and the what-code 4 message still happen.
            if (type != QTT_NONE && pdu.bClientAnswer == 0) {
                
            	m_bTesting = true;
            	
				// Choice and true/false types go to the question view with the PDU's type and
				// option count; understand-or-not goes to its own view.
				if(type == QTT_SINGLE_CHOISE || type == QTT_MULTIPLE_CHOISE || type == QTT_TRUE_OR_FALSE){
					if (m_pVC != null) {
	                	
						m_pVC.onFinishStartTest(pdu.getType(), pdu.getOptions());
					}
				}
				else if(type == QTT_UNDERSTAND_OR_NOT){
					// The soft keyboard and any open dialogs are dismissed before the understand
					// view is started.
					iMeetingApp.getInstance().hideSoftInput();
					iMeetingApp.getInstance().endAllDialogs();
					
					if(m_pUnderstandVC!=null)
	        		{
	        			m_pUnderstandVC.onStartTest();
	        		}
				}
			}
		}
		
		// Posted for every create/close PDU that reaches this method, whichever branch ran.
		if(m_activityHandle != null)
		{
			Message msg = m_activityHandle.obtainMessage(4);
			m_activityHandle.sendMessage(msg);
		}
    }
    
    /**
     * 提交答案
     * @param iAnswer
     */
    public void submitTest(int iAnswer) {
    	FastTestAnswerPDU pdu = new FastTestAnswerPDU();
    	pdu.ullWebUserID = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID()).m_ullWebUserID;
    	// Only the low 8 bits of iAnswer travel because of the cast; for example, 258 becomes 2.
    	pdu.bAnswer = (byte)iAnswer;
    	MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
    	MeetingMgr.getInstance().addVPActionData("vpqtsr", 0);
    	
    	// The tip text depends on the locally stored current type, which the last create PDU or
    	// beginTest set.
    	if (m_emCurrentType==QTT_UNDERSTAND_OR_NOT) {
    		iMeetingApp.getInstance().showAppTips("老师已收到你的反馈");
		}
    	else {
    		iMeetingApp.getInstance().showAppTips("快速测验已提交");
		}
    }
    
    ///////////////////学生答题/////////////////////////////////////////////////
    /**接收到学生答题
     * 
     */
    private void recvAnswer(ByteBuffer buff) {
    	FastTestNotifyResult pdu=new FastTestNotifyResult();
    	pdu.decode(buff);
    	
    	// Results are tallied only while the status is QTS_TESTING. In any other status the PDU is
    	// decoded and discarded, though what-code 2 is still posted.
    	switch (m_emTestStatus) {
        	case QTS_TESTING:
            	// The user ID in the PDU decides whether the own lists or the subscribe lists are
            	// filled.
            	calcTestResult(pdu.bType, pdu.ullWebUserID, pdu.ResultMap);
        		break;
        	default:
        		break;
    	}
    	
        if (m_activityHandle != null) {
            Message msg = m_activityHandle.obtainMessage(2);
            m_activityHandle.sendMessage(msg);
        }
        // Throttles the log line to at most one per 10000 ticks of VPUtils.getTickCount.
        if ((VPUtils.getTickCount()) - m_uLastRecvLogoutTime >= 10000) {
            m_uLastRecvLogoutTime = VPUtils.getTickCount();
            VPLog.logI("type=%d", (int) pdu.bType);
        }
    }
    
    
    ///////////////////投票器信息/////////////////////////////////////////////////
    /**
     * 接收到投票器信息
     * @param buff
     */
    private void recvVotedevInfo(ByteBuffer buff) {
    	FasttestVotedevInfo pdu = new FasttestVotedevInfo();
    	pdu.decode(buff);
    	List<Long> InfoVector = pdu.InfoVector;
    	if (m_activityHandle != null) {
    		// The decoded list goes to the activity as Message.obj with what-code 3; Message holds
    		// a reference to that same list.
    		Message msg = m_activityHandle.obtainMessage(3, InfoVector);
    		m_activityHandle.sendMessage(msg);
    	}
    	VPLog.logI("InfoVector size is %d.", InfoVector.size());
    }
    
    /**
     * 订阅结果
     * @param bAction　true 订阅　其他　取消订阅
     * @param ullSubscribWebUserID 订阅者编号
     */
    public void subscribeResult(boolean bAction, long ullSubscribWebUserID) {
        FastTestSubscribSomeOne pdu = new FastTestSubscribSomeOne();
        
        // Action byte 1 subscribes and 2 cancels. The request carries the caller's own web user ID
        // alongside the target's.
        if (bAction == true) {
            pdu.bAction = 1;
        }
        else {
            pdu.bAction = 2;
        }
        pdu.ullRequestWebUserID = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID()).m_ullWebUserID;
        pdu.ullSubscribWebUserID = ullSubscribWebUserID;

        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        VPLog.logI("bAction=%b, ullWebUserID=%d", bAction, ullSubscribWebUserID);
    }

    /**
     * 是否收集到投票器结果
     * @return 投票器结果
     */
	public boolean isHaveVoteDeviceResult() {
		return m_bHaveVoteDeviceResult;
	}
	
	public boolean canBeginTest(){
		// Only managers may start tests, and only in remote education mode; in every other mode
		// this returns false.
		if (GlobalSetting.getInstance().isRemoteEducationMode()){
			return UserMgr.getInstance().isManager();
		}
		return false;
	}
	
	/**
	 * 得到测验结果集合
	 * @param iTestType 测验类型
	 * @return List<TestResultItemInfo> 结果集合
	 */
    public List<TestResultItemInfo> getResult(int iTestType) {
    	// RESULTTYPE_OTHER switches to the subscribe lists, including their null return for
    	// unknown types. Otherwise types 1 to 3 return the live own list, and any other type gets
    	// a fresh empty list.
    	if (m_resultType == ResultType.RESULTTYPE_OTHER) {
    		return getSubscribeResult(iTestType);
    	}
    	if (iTestType==1){
    		return m_testResultVector_SingleChoise;
    	}
    	else if (iTestType==2){
    		return m_testResultVector_MultipleChoise;
    	}
    	else if (iTestType==3){
    		return m_testResultVector_TrueOrFlase;
    	}
    	return new ArrayList<TestResultItemInfo>();
    }
    
    /**
     * 得到订阅后的测验结果集合
     * @param iTestType 测验类型
     * @return List<TestResultItemInfo> 结果集合
     */
    public List<TestResultItemInfo> getSubscribeResult(int iTestType) {
    	// Returns the live subscribe list for types 1 to 3 and null for any other type, so callers
    	// must check for null.
    	if (iTestType==1){
    		return m_subscribeVector_SingleChoise;
    	}
    	else if (iTestType==2){
    		return m_subscribeVector_MultipleChoise;
    	}
    	else if (iTestType==3){
    		return m_subscribeVector_TrueOrFlase;
    	}
    	return null;
    }
	
    public boolean isTesting() {
        return m_bTesting;
    }
    
    ///////////////////内部函数/////////////////////////////////////////////////
    /**
     * 初始化管理类
     */
    private void clearData() {
    	// clearChoseData seeds rows using m_iOption before it is reset to 4 below, so the
    	// single-choice placeholder count follows the option count in force when this runs.
    	clearChoseData();
    	
        m_emCurrentType = QTT_SINGLE_CHOISE;
    	m_singleChoiseNum = 4;
    	m_mulChoiseNum = 4;
        m_iOption = 4;
    }
    
    /**
     * 清空所有数据数据
     */
    public void clearChoseData(){
    	// Nulls m_lastResultMap and zeroes the subscribe ID. A later refreshCombinResult then
    	// returns at once, and getSubscribeWebUserID reads 0 until results arrive.
    	m_bHaveVoteDeviceResult = false;
    	m_subscribeWebUserID = 0;
    	m_lastResultMap = null;
    	
    	m_CombinBtnSelect.clear();
        m_testResultVector_SingleChoise.clear();
        m_testResultVector_MultipleChoise.clear();
        m_testResultVector_TrueOrFlase.clear();
        m_subscribeVector_SingleChoise.clear();
        m_subscribeVector_MultipleChoise.clear();
        m_subscribeVector_TrueOrFlase.clear();
        
        // Seeds zero rows so every list has its final shape before data arrives. Single choice
        // gets A to D plus one row per extra option up to G, multiple choice gets five unnamed
        // slots, and true/false gets two rows. Each subscribe row is a copy, so the two sets never
        // share an item.
        TestResultItemInfo aItemInfo = new TestResultItemInfo();
        aItemInfo.dwTotal = 0;
        aItemInfo.Color = 0;
        aItemInfo.dwValue = 0;
        aItemInfo.strName = "A";
        m_testResultVector_SingleChoise.add(aItemInfo);
        TestResultItemInfo aItemInfoTemp = new TestResultItemInfo(aItemInfo);
        m_subscribeVector_SingleChoise.add(aItemInfoTemp);  
        
        TestResultItemInfo bItemInfo = new TestResultItemInfo();
        bItemInfo.dwTotal = 0;
        bItemInfo.Color = 0;
        bItemInfo.dwValue = 0;
        bItemInfo.strName = "B";
        m_testResultVector_SingleChoise.add(bItemInfo);
        TestResultItemInfo bItemInfoTemp = new TestResultItemInfo(bItemInfo);
        m_subscribeVector_SingleChoise.add(bItemInfoTemp);
        
        TestResultItemInfo cItemInfo = new TestResultItemInfo();
        cItemInfo.dwTotal = 0;
        cItemInfo.Color = 0;
        cItemInfo.dwValue = 0;
        cItemInfo.strName = "C";
        m_testResultVector_SingleChoise.add(cItemInfo);
        TestResultItemInfo cItemInfoTemp = new TestResultItemInfo(cItemInfo);
        m_subscribeVector_SingleChoise.add(cItemInfoTemp);
        
        TestResultItemInfo dItemInfo = new TestResultItemInfo();
        dItemInfo.dwTotal = 0;
        dItemInfo.Color = 0;
        dItemInfo.dwValue = 0;
        dItemInfo.strName = "D";
        m_testResultVector_SingleChoise.add(dItemInfo);
        TestResultItemInfo dItemInfoTemp = new TestResultItemInfo(dItemInfo);
        m_subscribeVector_SingleChoise.add(dItemInfoTemp);
        
        // Example: m_iOption 6 adds E and F but not G, and values above 7 still stop at G.
        if (m_iOption>=5) {
        	TestResultItemInfo eItemInfo = new TestResultItemInfo();
            eItemInfo.dwTotal = 0;
            eItemInfo.Color = 0;
            eItemInfo.dwValue = 0;
            eItemInfo.strName = "E";
            m_testResultVector_SingleChoise.add(eItemInfo);
            TestResultItemInfo eItemInfoTemp = new TestResultItemInfo(eItemInfo);
            m_subscribeVector_SingleChoise.add(eItemInfoTemp);
		}
        if (m_iOption>=6) {
        	TestResultItemInfo fItemInfo = new TestResultItemInfo();
        	fItemInfo.dwTotal = 0;
        	fItemInfo.Color = 0;
        	fItemInfo.dwValue = 0;
        	fItemInfo.strName = "F";
            m_testResultVector_SingleChoise.add(fItemInfo);
            TestResultItemInfo fItemInfoTemp = new TestResultItemInfo(fItemInfo);
            m_subscribeVector_SingleChoise.add(fItemInfoTemp);
		}
        if (m_iOption>=7) {
        	TestResultItemInfo gItemInfo = new TestResultItemInfo();
        	gItemInfo.dwTotal = 0;
        	gItemInfo.Color = 0;
        	gItemInfo.dwValue = 0;
        	gItemInfo.strName = "G";
            m_testResultVector_SingleChoise.add(gItemInfo);
            TestResultItemInfo gItemInfoTemp = new TestResultItemInfo(gItemInfo);
            m_subscribeVector_SingleChoise.add(gItemInfoTemp);
		}
        
        /////////多选////////////////////////////////
       
        TestResultItemInfo ma = new TestResultItemInfo();
        // Five slots match what calcResultVector returns for multiple choice, which
        // refreshCombinResult checks as size 5 before rebuilding the last slot.
        ma.dwTotal = 0;
        ma.Color = 0;
        ma.dwValue = 0;
        ma.strName = "";
        m_testResultVector_MultipleChoise.add(ma);
        TestResultItemInfo maTemp = new TestResultItemInfo(ma);
        m_subscribeVector_MultipleChoise.add(maTemp);  
        
        TestResultItemInfo mb = new TestResultItemInfo();
        mb.dwTotal = 0;
        mb.Color = 0;
        mb.dwValue = 0;
        mb.strName = "";
        m_testResultVector_MultipleChoise.add(mb);
        TestResultItemInfo mbTemp = new TestResultItemInfo(mb);
        m_subscribeVector_MultipleChoise.add(mbTemp);
        
        TestResultItemInfo mc = new TestResultItemInfo();
        mc.dwTotal = 0;
        mc.Color = 0;
        mc.dwValue = 0;
        mc.strName = "";
        m_testResultVector_MultipleChoise.add(mc);
        TestResultItemInfo mcTemp = new TestResultItemInfo(mc);
        m_subscribeVector_MultipleChoise.add(mcTemp);
        
        TestResultItemInfo md = new TestResultItemInfo();
        md.dwTotal = 0;
        md.Color = 0;
        md.dwValue = 0;
        md.strName = "";
        m_testResultVector_MultipleChoise.add(md);
        TestResultItemInfo mdTemp = new TestResultItemInfo(md);
        m_subscribeVector_MultipleChoise.add(mdTemp);
        
        TestResultItemInfo me = new TestResultItemInfo();
        me.dwTotal = 0;
        me.Color = 0;
        me.dwValue = 0;
        me.strName = "";
        m_testResultVector_MultipleChoise.add(me);
        TestResultItemInfo meTemp = new TestResultItemInfo(me);
        m_subscribeVector_MultipleChoise.add(meTemp);

        ////////对错//////////////////////////////////////
        TestResultItemInfo duiItemInfo = new TestResultItemInfo();
        duiItemInfo.dwTotal = 0;
        duiItemInfo.Color = 0;
        duiItemInfo.dwValue = 0;
        duiItemInfo.strName ="对";
        m_testResultVector_TrueOrFlase.add(duiItemInfo);
        TestResultItemInfo dui = new TestResultItemInfo(duiItemInfo);
        m_subscribeVector_TrueOrFlase.add(dui);
        TestResultItemInfo cuoItemInfo = new TestResultItemInfo();
        cuoItemInfo.dwTotal = 0;
        cuoItemInfo.Color = 0;
        cuoItemInfo.dwValue = 0;
        cuoItemInfo.strName = "错";
        m_testResultVector_TrueOrFlase.add(cuoItemInfo);
        TestResultItemInfo cuo = new TestResultItemInfo(cuoItemInfo);
        m_subscribeVector_TrueOrFlase.add(cuo);
    }
    
    /**
     * 计算结果集合
     * @param emCurrentType 测验类型
     * @param ullSubscribWebUserID 当前订阅结果所有者
     * @param ResultMap　收到的结果数据
     */
    private void calcTestResult(byte emCurrentType, long ullSubscribWebUserID, Map<Byte, FastTestUserDistribution> ResultMap) {
    	//现在的测验类型
    	int myCurType =  m_emCurrentType;
    	
        // Stores the sender's ID as the current subscription; 0 routes the tally to the own lists
        // and any other value to the subscribe lists. For types other than 1 to 3 no list changes,
        // though the ID is still stored.
        m_subscribeWebUserID = ullSubscribWebUserID;
        
        if (m_subscribeWebUserID == 0) {
	        if (myCurType == 1)
	        {
	        	m_testResultVector_SingleChoise.clear();
	        	m_testResultVector_SingleChoise = calcResultVector(ResultMap);
	        }
	        else if (myCurType == 2)
	        {
	        	m_testResultVector_MultipleChoise.clear();
	        	m_testResultVector_MultipleChoise = calcResultVector(ResultMap);
	        }
	        else if (myCurType == 3)
	        {
	        	m_testResultVector_TrueOrFlase.clear();
	        	m_testResultVector_TrueOrFlase = calcResultVector(ResultMap);
	        }
        }
        else {
        	//订阅结果
	        if (myCurType == 1)
	        {
	        	m_subscribeVector_SingleChoise.clear();
	        	m_subscribeVector_SingleChoise = calcResultVector(ResultMap);
	        }
	        else if (myCurType == 2)
	        {
	        	m_subscribeVector_MultipleChoise.clear();
	        	m_subscribeVector_MultipleChoise = calcResultVector(ResultMap);
	        }
	        else if (myCurType == 3)
	        {
	        	m_subscribeVector_TrueOrFlase.clear();
	        	m_subscribeVector_TrueOrFlase =  calcResultVector(ResultMap);
	        }
        }
    }
    
    /**
     * 计算结果集合详细信息
     * @param ResultMap 一组结果
     * @return List<TestResultItemInfo> 结果集合
     */
    private List<TestResultItemInfo> calcResultVector(Map<Byte, FastTestUserDistribution> ResultMap) {
    	// Builds a fresh list from ResultMap, whose keys are answer bitmasks with bit 0 for A and
    	// whose values hold per-answer user counts. It also stores the map for refreshCombinResult
    	// and recomputes m_bHaveVoteDeviceResult. For types other than 1 to 3 the list comes back
    	// empty.
    	List<TestResultItemInfo> testResultVector = new ArrayList<TestResultItemInfo>();
        m_lastResultMap = ResultMap;
    	//现在的测验类型
    	int myCurType = m_emCurrentType;
    	int iOption = m_iOption;
    	
        if (myCurType == 1)
        {
        	int totalNum = 0;
        	m_bHaveVoteDeviceResult = false;
            testResultVector.clear();
            int iA = 0, iB = 0, iC = 0, iD = 0, iE = 0, iF = 0, iG = 0;
            for (Map.Entry<Byte, FastTestUserDistribution> entry : ResultMap.entrySet()) {
            	Byte answerStr = entry.getKey();
            	
            	if (entry.getValue().dwVoteDevUserNum>0){
            		m_bHaveVoteDeviceResult = true;
            	}
            	
            	// The else-if chain credits a key only to its lowest set bit, while totalNum
            	// counts every key. Example: key 1 with 3 users and key 5 with 2 users give A=5,
            	// C=0 and total 5.
            	if ((answerStr.byteValue() & 1) == 1) {
            		iA += getNum(answerStr, ResultMap);
            	}
            	else if (((answerStr.byteValue() & 2) == 2)) {
            		iB += getNum(answerStr, ResultMap);
    			}
            	else if (((answerStr.byteValue() & 4) == 4)) {
            		iC += getNum(answerStr, ResultMap);
    			}
            	else if (((answerStr.byteValue() & 8) == 8)) {
            		iD += getNum(answerStr, ResultMap);
    			}
            	else if (((answerStr.byteValue() & 16) == 16)) {
            		iE += getNum(answerStr, ResultMap);
    			}
            	else if (((answerStr.byteValue() & 32) == 32)) {
            		iF += getNum(answerStr, ResultMap);
    			}
            	else if (((answerStr.byteValue() & 64) == 64)) {
            		iG += getNum(answerStr, ResultMap);
    			}
            	totalNum += getNum(answerStr, ResultMap);
            }
            
        	// Rows A to D are always added. dwValue starts at 0, so += just sets the count, and
        	// every row carries the same total.
        	TestResultItemInfo aItemInfo = new TestResultItemInfo();
            aItemInfo.dwTotal = totalNum;
            aItemInfo.Color = 0;
            aItemInfo.dwValue +=  iA;
            aItemInfo.strName = "A";
            testResultVector.add(aItemInfo);
        	TestResultItemInfo bItemInfo = new TestResultItemInfo();
            bItemInfo.dwTotal = totalNum;
            bItemInfo.Color = 0;
            bItemInfo.dwValue +=  iB;
            bItemInfo.strName = "B";
            testResultVector.add(bItemInfo);
        	TestResultItemInfo cItemInfo = new TestResultItemInfo();
            cItemInfo.dwTotal = totalNum;
            cItemInfo.Color = 0;
            cItemInfo.dwValue +=  iC;
            cItemInfo.strName = "C";
            testResultVector.add(cItemInfo);
        	TestResultItemInfo dItemInfo = new TestResultItemInfo();
            dItemInfo.dwTotal = totalNum;
            dItemInfo.Color = 0;
            dItemInfo.dwValue +=  iD;
            dItemInfo.strName = "D";
            testResultVector.add(dItemInfo);
        	
            // Rows E, F and G appear only when the option count reaches 5, 6 and 7 respectively,
            // matching the placeholders from clearChoseData.
            if (iOption>=5) {
        		TestResultItemInfo eItemInfo = new TestResultItemInfo();
                eItemInfo.dwTotal = totalNum;
                eItemInfo.Color = 0;
                eItemInfo.dwValue +=  iE;
                eItemInfo.strName = "E";
                testResultVector.add(eItemInfo);
			}
                        
            if (iOption>=6) {
        		TestResultItemInfo fItemInfo = new TestResultItemInfo();
                fItemInfo.dwTotal = totalNum;
                fItemInfo.Color = 0;
                fItemInfo.dwValue +=  iF;
                fItemInfo.strName = "F";
                testResultVector.add(fItemInfo);
			}
            
            if (iOption>=7) {
        		TestResultItemInfo gItemInfo = new TestResultItemInfo();
                gItemInfo.dwTotal = totalNum;
                gItemInfo.Color = 0;
                gItemInfo.dwValue +=  iG;
                gItemInfo.strName = "G";
                testResultVector.add(gItemInfo);
			}
        	
        }
        else if (myCurType == 2)
        {
        	m_bHaveVoteDeviceResult = false;
            testResultVector.clear();
            int iA = 0, iB = 0, iC = 0, iD = 0, iE = 0,iSum=0;
            String imA = "",imB = "",imC = "",imD = "";
            for (Map.Entry<Byte, FastTestUserDistribution> entry : ResultMap.entrySet()) {
            	Byte answerStr = entry.getKey();
            	if (entry.getValue().dwVoteDevUserNum>0){
            		m_bHaveVoteDeviceResult = true;
            	}
            	int num=getNum(answerStr, ResultMap);
            	String mi="";
            	// Builds the combination label from the key's bits below the option count; for
            	// example, key 6 with 4 options gives BC.
            	String[] options = {"A", "B", "C","D","E","F","G","H"};
            	for (int i = 0; i < iOption; i++)
                {
                    if ((answerStr.byteValue() >> i & 1) == 1)
                    {
                        mi = mi+options[i];
                    }
                }
            	//按人数保留最多的前4个组合，人数相同时先到的排在前面
            	if(num>iA){
            		iD=iC; imD=imC;
            		iC=iB; imC=imB;
            		iB=iA; imB=imA;
            		iA=num; imA=mi;
            	}else if(num>iB){
            		iD=iC; imD=imC;
            		iC=iB; imC=imB;
            		iB=num; imB=mi;
            	}else if(num>iC){
            		iD=iC; imD=imC;
            		iC=num; imC=mi;
            	}else if(num>iD){
            		iD=num; imD=mi;
            	}
            	// The other-combination row counts only users whose key equals the checkbox mask
            	// exactly; for example, mask 5 counts key 5 but not key 7.
            	int number=getOtherCombinations();
            	if (answerStr.byteValue() == number)
                {
            		iE += getNum(answerStr, ResultMap);
                }
            	iSum = iSum + getNum(answerStr, ResultMap);
            }
            int number=getOtherCombinations();
            String mi="";
            // With no box ticked the mask is 0 and the fifth row's name stays empty; otherwise
            // letters come from QExamTeacherViewController.titles by bit index.
            if(number != 0)
            {
                for (int i = 0; i < iOption; i++)
                {
                    if ((number >> i & 1) == 1)
                    {
                    	mi = mi + QExamTeacherViewController.titles[i];
                    }
                }
            }

            // Rows 0 to 3 are the ranked combinations and row 4 is the other combination. All rows
            // share iSum as their total, so this branch always returns five items.
            TestResultItemInfo miItemInfo = new TestResultItemInfo();
            miItemInfo.dwTotal = iSum;
            miItemInfo.Color = 0;
            miItemInfo.dwValue +=  iA;
            miItemInfo.strName = imA;
            testResultVector.add(miItemInfo);
            TestResultItemInfo miItemInfo1 = new TestResultItemInfo();
            miItemInfo1.dwTotal = iSum;
            miItemInfo1.Color = 0;
            miItemInfo1.dwValue +=  iB;
            miItemInfo1.strName = imB;
            testResultVector.add(miItemInfo1);
            TestResultItemInfo miItemInfo2 = new TestResultItemInfo();
            miItemInfo2.dwTotal = iSum;
            miItemInfo2.Color = 0;
            miItemInfo2.dwValue +=  iC;
            miItemInfo2.strName = imC;
            testResultVector.add(miItemInfo2);
            TestResultItemInfo miItemInfo3 = new TestResultItemInfo();
            miItemInfo3.dwTotal = iSum;
            miItemInfo3.Color = 0;
            miItemInfo3.dwValue +=  iD;
            miItemInfo3.strName = imD;
            testResultVector.add(miItemInfo3);
        	
        	TestResultItemInfo eItemInfo = new TestResultItemInfo();
            eItemInfo.dwTotal = iSum;
            eItemInfo.Color = 0;
            eItemInfo.dwValue +=  iE;
            eItemInfo.strName = mi;
            testResultVector.add(eItemInfo);
        	
        	
        }
        else if (myCurType == 3)
        {
        	m_bHaveVoteDeviceResult = false;
        	testResultVector.clear();
        	int iSum = 0,iA=0,iB=0;
            for (Map.Entry<Byte, FastTestUserDistribution> entry : ResultMap.entrySet()) {
            	Byte answerStr = entry.getKey();
            	if (entry.getValue().dwVoteDevUserNum>0){
            		m_bHaveVoteDeviceResult = true;
            	}
            	
            	// Unlike single choice these are separate ifs, so a key with both bits 1 and 2
            	// counts toward both 对 and 错, while iSum counts it only once.
            	if ((answerStr.byteValue() & 1) == 1) {
            		iA += getNum(answerStr, ResultMap);
            	}
            	if ((answerStr.byteValue() & 2) == 2) {
            		iB += getNum(answerStr, ResultMap);
            	}
            	iSum = iSum + getNum(answerStr, ResultMap);
            }
        	TestResultItemInfo aItemInfo = new TestResultItemInfo();
            aItemInfo.dwTotal = iSum;
            aItemInfo.Color = 0;
            aItemInfo.dwValue +=  iA;
            aItemInfo.strName = "对";
            testResultVector.add(aItemInfo);
        	TestResultItemInfo bItemInfo = new TestResultItemInfo();
            bItemInfo.dwTotal = iSum;
            bItemInfo.Color = 0;
            bItemInfo.dwValue +=  iB;
            bItemInfo.strName = "错";
            testResultVector.add(bItemInfo);
        }
        return testResultVector;
    }
    
    
    private int getNum(Byte bAnswer, Map<Byte, FastTestUserDistribution> ResultMap){
    	// Picks the count for one key by result type: the total, vote devices only, or clients
    	// only. RESULTTYPE_OTHER and a null type use the total, and a missing key gives 0.
    	ResultType currentStatus=m_resultType;
    	FastTestUserDistribution pSummary = ResultMap.get(bAnswer);
    	int nRet = 0;
    	if (pSummary!=null){
    		if (currentStatus == ResultType.RESULTTYPE_ALL){
    			nRet = pSummary.getUserNum();
    		}else if (currentStatus == ResultType.RESULTTYPE_VOTEDEV){
    			nRet = pSummary.dwVoteDevUserNum;
    		}else if (currentStatus == ResultType.RESULTTYPE_CLIENT){
    			nRet = pSummary.dwClientUserNum;
    		}else{
    			nRet = pSummary.getUserNum();
    		}
    	}
    	
    	return nRet;
    }
    
    
    
    
    /**
     * 得到其它组合ID
     * @return 其它组合id
     */
    private int getOtherCombinations(){
        // Builds a mask from the checkbox list: bit i is set when box i is selected, for each i
        // below both m_iOption and the list size. Example: boxes [on, off, on, on] with 3 options
        // give 1+4 = 5, and the fourth box is ignored.
        int number = 0;
        
        for (int i = 0; i < m_iOption && i < m_CombinBtnSelect.size(); i++)
        {
            if (!m_CombinBtnSelect.isEmpty() && Boolean.valueOf(m_CombinBtnSelect.get(i).isSel()))
            {
                number +=  1 << i;
            }
        }

        return number;
    }
    
    public void refreshCombinResult(){
    	//刷新组合结果统计
    	////更新组合结果///////////////////////////////////////
        if (m_emCurrentType==2&&m_testResultVector_MultipleChoise.size()==5)
        {
        	// Runs only for multiple choice with the usual five rows and a stored map; otherwise
        	// the lists stay as they are.
        	if (m_lastResultMap==null)
        		return;
        	// Drops the old other-combination row so a rebuilt one can be appended at index 4;
        	// rows 0 to 3 keep their ranked counts.
        	m_testResultVector_MultipleChoise.remove(4);
        	
            Map<Byte, FastTestUserDistribution> ResultMap=m_lastResultMap;
            int iE = 0;
            String imE = "";
            
            for (Map.Entry<Byte, FastTestUserDistribution> entry : ResultMap.entrySet()) {
                Byte answerStr = entry.getKey();
            	FastTestUserDistribution map = entry.getValue();
                int bNum = getNum(answerStr, ResultMap);
            	String mi="";
            	String[] options = {"A", "B", "C","D","E","F","G","H"};
            	int iOption = m_iOption;
            	for (int i = 0; i < iOption; i++)
                {
                    if ((answerStr.byteValue() >> i & 1) == 1)
                    {
                        mi = mi+options[i];
                    }
                }
            	
            	int number=getOtherCombinations();
            	// Same exact-match rule as calcResultVector: only users whose key equals the mask
            	// are summed into iE.
            	if (answerStr.byteValue() == number)
                {
            		iE += bNum;
                }
            }

            // The total is taken from row 0, which calcResultVector gave the same iSum as every
            // other row.
            int dwTotal=m_testResultVector_MultipleChoise.get(0).dwTotal;
            int number=getOtherCombinations();
            String imCombinations=imE;
            // Mask 0 leaves the name empty; otherwise the label is built from titles by bit index,
            // as in calcResultVector.
            if (number == 0)
            {
            	imCombinations = "";
            }
            else
            {
                int iOption = m_iOption;
                for (int i = 0; i < iOption; i++)
                {
                    if ((number >> i & 1) == 1)
                    {
                    	imCombinations = imCombinations + QExamTeacherViewController.titles[i];
                    }
                }
            }
        	TestResultItemInfo OtherCombinations = new TestResultItemInfo();
        	OtherCombinations.dwTotal = dwTotal;
        	OtherCombinations.Color = 0;
        	OtherCombinations.dwValue +=  iE;
        	OtherCombinations.strName = imCombinations;
        	m_testResultVector_MultipleChoise.add(OtherCombinations);
            
        }
        
    }
        

}
