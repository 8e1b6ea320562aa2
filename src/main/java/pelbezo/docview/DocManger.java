/*
 * Keeps the meeting's shared documents and whiteboards in step between the local document view,
 * the tab controller and the other participants. Document objects live in an INetObjClient and are
 * found by their ID string; the document shown is the view's current document, and each change of
 * it is broadcast through SyncMgr window statuses. A Handler receives two server response PDUs,
 * and these update a map, keyed by database ID, of documents requested for cloud conversion. A
 * converted document is matched to its map entry through its creator ID, which packs a marker and
 * the database ID into one long. setAct must run before any method that uses m_Act; startInital,
 * onLoginOK and leaveMeeting set up and reset the per-meeting state.
 */
package pelbezo.docview;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.DocOpenFileController;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.ServerDocConvertOperatorPDU;
import pelbezo.mtmgr.PDU.ServerDocConvertOperatorResPDU;
import pelbezo.mtmgr.PDU.ServerDocQueryStatusPDU;
import pelbezo.mtmgr.PDU.ServerDocQueryStatusResPDU;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjClientImpl;

/**
 * One shared instance serves the whole app and also receives SyncMgr window callbacks, so remote
 * window changes and local user actions meet in the same methods.
 */
public class DocManger implements SyncMgr.IWindowSync {

    public final static String VALUE_DocType_PPT        = "DocType_PPT";
    public final static String VALUE_DocType_WORD       = "DocType_WORD";
    public final static String VALUE_DocType_EXCEL      = "DocType_EXCEL";
    public final static String VALUE_DocType_PDF        = "DocType_PDF";
    public final static String VALUE_DocType_PIC        = "DocType_PIC";
    public final static String VALUE_DocType_UND        = "DocType_UND";
    public final static String VALUE_DocType_UNKNOWN    = "DocType_UNKNOWN";

    /**
     * Upper bound on open tabs, checked only when a whiteboard is added: with 10 tabs already
     * open, addWhiteBoard shows a tip and adds nothing.
     */
    public static int MAX_DOC_COUNT = 10;

    public static final int DOCCONVERT_USERID           = -16;
    /**
     * A creator ID whose top four bits, taken with DOCCONVERT_WEBID_MASK, equal this value marks a
     * converted document, and DOCCONVERT_DBID_MASK keeps the low 60 bits as its database ID. For
     * example, database ID 42 is stored as 0x400000000000002A.
     */
    public static final long DOCCONVERT_WEBID           = 0x4000000000000000L;
    public static final long DOCCONVERT_WEBID_MASK     = 0xF000000000000000L;
    public static final long DOCCONVERT_DBID_MASK      = 0x0FFFFFFFFFFFFFFFL;

    private IMainActivity m_Act;

    /**
     * Built eagerly when the class loads. The constructor creates a Handler with no Looper
     * argument, so the first thread to touch this class needs a Looper.
     */
    private static DocManger _instance = new DocManger();
    public static DocManger getInstance() {
        return _instance;
    }

    /**
     * Stays false until the first onLoginOK. From the second login on, onLoginOK passes true to
     * DocComm as its clean flag.
     */
    private boolean m_bIsReconnect = false;
    private VPDocView m_DocView = null;

    private INetObjClient m_pNetObjClient = NetObjClientImpl.getInstance();

    /**
     * Number of the last whiteboard name handed out. getWDocName reloads it from the shared
     * W_PAGENUM status before each use.
     */
    private int iNameIndex = 0;

    //判断是否接收到过该消息
    private boolean m_bDocFrameReceived = false;
    /**
     * Tick count of the last openDocFile call that was let through, used to drop repeated taps
     * within 1000 ticks.
     */
    private int m_lastOpenDocTickcount = 0;
    /**
     * IDs of documents that attachView has already activated once. A document in this set is
     * re-activated only when it is the current one or no document is shown. closeDoc removes its
     * entry, and startInital and leaveMeeting empty the set.
     */
    private Set<String> m_attached_frame_list = new HashSet<String>();

    /**
     * Creates the observable and registers the PDU receiver before registering for window sync, so
     * responses and window callbacks both have a live target.
     */
    public DocManger() {
        m_DocOperationObservable = new VPObservable();
        registerPDUReceiver();

        SyncMgr.getInstance().registerWindowSync(this);
    }

    private void registerPDUReceiver() {
        // Both registered response PDUs arrive here with their raw bytes in msg.obj; the cast
        // assumes the sink always posts a ByteBuffer.
        m_ReceivePDUHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ByteBuffer buf = (ByteBuffer) msg.obj;
                switch (msg.what) {
                    case ServerDocConvertOperatorResPDU.CMD: {
                        onServerDocConvertOperatorResMessage(buf);
                    }
                    break;
                    case ServerDocQueryStatusResPDU.CMD:{
                        onServerDocQueryStatusResMessage(buf);
                    }
                    break;
                    default:
                        break;
                }
            }
        };

        // The same handler is registered for both command codes; the switch in handleMessage tells
        // them apart by msg.what.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(ServerDocConvertOperatorResPDU.CMD, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(ServerDocQueryStatusResPDU.CMD, m_ReceivePDUHandler);
    }

    //Observer
    private VPObservable m_DocOperationObservable = null;
    public Handler m_ReceivePDUHandler;
    public void addDocOperationObserver(Observer observer) {
        m_DocOperationObservable.addObserver(observer);
    }
    public void deleteDocOperationObserver(Observer observer) {
        m_DocOperationObservable.deleteObserver(observer);
    }
    public void notifyVPObservable(VPObservable.VPEvent event) {
        m_DocOperationObservable.setChanged();
        m_DocOperationObservable.notifyObservers(event);
    }

    /**
     * Caches the activity's document view. The methods that reach m_Act.getDocViewController()
     * depend on this call having run first.
     */
    public void setAct(IMainActivity act) {
        this.m_Act = act;
        m_DocView = m_Act.getDocViewController().getDocView();
        VPLog.logI("setAct m_DocView=%d", m_DocView != null ? m_DocView.hashCode() : 0);
    }
    /**
     * Resets the frame-received flag and the attach history, then hands the client on to DocComm.
     * Call this before documents start arriving for a meeting.
     */
    public void startInital(INetObjClient pNetObjClient) {
        VPLog.logI("StartInital");

        m_bDocFrameReceived = false;
        m_attached_frame_list.clear();
        m_pNetObjClient = pNetObjClient;
        m_pNetObjClient.setWrfRecordReader(null);
        DocComm.getInstance().startInital(pNetObjClient);
    }
    /**
     * Returns every per-meeting field to its start value, empties the cloud-document map, drops
     * all document objects and frees the view's memory, so a later meeting starts with nothing
     * left over.
     */
    public void leaveMeeting() {
        iNameIndex = 0;
        m_lastOpenDocTickcount = 0;
        m_bIsReconnect = false;
        m_bDocFrameReceived = false;

        // 清空打开过的文档信息
        m_allCloudDocFileInfoMap.clear();
        m_attached_frame_list.clear();
        closeAllDocs();
        DocComm.getInstance().leaveMeeting();

        if(m_DocView!=null)
            m_DocView.clearMemory();
    }
    public void closeAllDocs() {
        if(m_pNetObjClient!=null)
            m_pNetObjClient.cleanAllObjs();
    }
    /**
     * Runs on every successful login. It clears the shown document and all document objects,
     * because the server sends them again after login.
     */
    public void onLoginOK() {
        VPLog.logI("onLoginOK");

        m_bDocFrameReceived = false;

        // First login: bClean is false and the flag is then set. Every later login, such as a
        // reconnect, gives bClean true.
        boolean bClean = m_bIsReconnect;
        if (!m_bIsReconnect)
            m_bIsReconnect = true;

        if (m_DocView != null) {
            m_DocView.setActiveView(null);
            m_DocView.invalidate();
        }

        if (m_pNetObjClient != null)
            m_pNetObjClient.cleanAllObjs();
        DocComm.getInstance().onLoginOK(bClean);

        // Only teacher pad or phone modes, with document opening allowed and a document URL set,
        // ask the server for the state of cloud conversions.
        if(iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode()){
            if(IPDU.canOpenDoc()){
                if (!GlobalSetting.getInstance().m_strDocURL.isEmpty()) {
                    //查询文档状态
                    queryServerDocStatus();
                }
            }
        }
    }

    public INetObjClient getNetObjClient() {
        return m_pNetObjClient;
    }
    /**
     * Every path ends in syncDocViewSend, so even a failed switch broadcasts whatever ends up
     * shown. A null ID clears the view. An ID with no object falls back to the last document.
     */
    public void setActiveViewByDocID(String strDocID) {
        if(strDocID == null)
        {
            VPLog.logW("- SetActiveViewByDocID error doc. strDocID == null");

            if (m_DocView != null) {
                m_DocView.setActiveView(null);
                m_DocView.invalidate();
            }

            syncDocViewSend();
            return;
        }

        RemoteDocument pDoc = (RemoteDocument) m_pNetObjClient.getNetObj(strDocID);
        if (pDoc == null) {
            VPLog.logW("- SetActiveViewByDocID error doc. doc_id=%s", strDocID);

            switchToLastDoc();
            syncDocViewSend();
            return;
        } else {
            VPLog.log("- SetActiveViewByDocID. doc_id=%s", strDocID);
        }

        // The tab is switched before the view, so the tab bar and the shown page change together.
        m_Act.getDocViewController().docSwitchToTab(strDocID);

        if (m_DocView != null) {
            m_DocView.setActiveView(pDoc);
            m_DocView.invalidate();
        }
        syncDocViewSend();
    }
    /**
     * Reapplies the D-DOC status only if SyncMgr holds a stored value, setting match[0]. This
     * shows the document that the syncing user last chose.
     */
    public void syncToLastDocFromNet() {
        boolean[] match = new boolean[1];
        int iStatus = SyncMgr.getInstance().getWindowStatus("D-DOC", match);

        if (match[0])
            SyncMgr.getInstance().fireOnSetWindowStatus("D-DOC", iStatus);
        getInstance().syncFromNet();
    }
    /**
     * Only a user allowed to sync publishes anything. It then writes the active document ID to
     * D-DOC, when there is an active document, and lets the document sync its own state.
     */
    public void syncDocViewSend() {
        if (!PrivilegeMgr.getInstance().hasPrivilegeToSync())
            return;
        String strDocID = "";
        RemoteDocument pDoc = getInstance().getActiveDoc();
        if (pDoc != null)
            strDocID = pDoc.getNetClassID().toString();

        boolean isVideoMode = false;
        if (iMeetingApp.getInstance().getIMainActivity() != null) {
            isVideoMode = iMeetingApp.getInstance().getIMainActivity().isUIInVideoMode();
        }
        if (!isVideoMode) {
            // Outside video mode the D-FBAR window status is also published.
            SyncMgr.getInstance().setWindowStatus("D-FBAR", 32872);
        }

        if (!strDocID.isEmpty()) {
            SyncMgr.getInstance().setWindowStatusEx("D-DOC", 0, strDocID);
        }

        if (pDoc != null)
            pDoc.syncToNet();
    }
    /**
     * Called when a document object arrives. It links a converted document to its cloud entry,
     * binds the view, and decides whether the new tab should take over the view.
     */
    public void attachView(RemoteDocument pDoc) {
        if (pDoc == null)
            return;

        // Only documents (isDoc) carry a creator ID that may hold a database ID;
        // checkUpdateDocOpenFileGUID ignores IDs without the conversion marker.
        if (pDoc.isDoc())
            checkUpdateDocOpenFileGUID(pDoc.m_uCreateID);

        if (m_DocView != null)
            pDoc.setView(m_DocView);

        // A return value of 1 from docAttachToTab is the only case that touches the view. The
        // enlarge-animation flag is set only while setActiveView runs inside this block.
        if (m_Act.getDocViewController().docAttachToTab(pDoc) == 1) {
            m_Act.getDocViewController().m_bNeedsEnlargeDocAnimation = true;
            if (m_DocView != null) {
                String strCurDocID = "";
                String strDocID = pDoc.getNetClassID().toString();
                if (m_attached_frame_list.contains(strDocID)) {
                    if (m_DocView.getCurDoc() != null)
                        strCurDocID = m_DocView.getCurDoc().getNetClassID().toString();

                    // 已附加过的文档：仅当它是当前文档或当前无文档时才激活
                    if ((!strDocID.isEmpty() && strDocID.compareTo(strCurDocID) == 0) || strCurDocID.isEmpty()) {
                        m_DocView.setActiveView(pDoc);
                        m_DocView.invalidate();
                    }
                } else {
                    m_attached_frame_list.add(strDocID);
                    m_DocView.setActiveView(pDoc);
                    m_DocView.invalidate();

                    // On its first attach, a plain attendee without sync rights then jumps to the
                    // document that the syncing user has chosen.
                    if (UserMgr.getInstance().isAttendee() && !PrivilegeMgr.getInstance().hasPrivilegeToSync())
                        syncToLastDocFromNet();
                }
            }
            m_Act.getDocViewController().m_bNeedsEnlargeDocAnimation = false;
        }

        // Before onDocFramesRecvOK has run, attaching does not broadcast the view, so the initial
        // batch of documents does not overwrite the shared D-DOC status.
        if (m_bDocFrameReceived)
            syncDocViewSend();
    }
    /**
     * Closes the shown document and, if it came from the cloud, also cancels its conversion
     * request.
     */
    public void closeActiveDoc() {

        RemoteDocument pDoc = getInstance().getActiveDoc();
        if (pDoc != null) {
            DocOpenFileInfo docOpenFileInfo = getDocOpenFileInfoByGuid(pDoc.getNetClassID().toString());
            if(docOpenFileInfo != null) {
                // false here because closeDoc just below does the closing; passing true would
                // close the document through the cancel path as well.
                cancelOpenDocFileFromCloud(docOpenFileInfo.m_strDocDBID, false);
                VPLog.logI("closeActiveDoc doc_dbid=%s",docOpenFileInfo.m_strDocDBID);
            }

            closeDoc(pDoc.getNetClassID().toString());
        }

        syncDocViewSend();
    }

    public RemoteDocument getActiveDoc() {
        if (m_DocView != null)
            return m_DocView.getCurDoc();
        return null;
    }
    public boolean canDoPreAction() {
        if (m_DocView != null) {
            return m_DocView.canDoPreAction();
        }
        return false;
    }

    public boolean canDoNextAction() {
        if (m_DocView != null) {
            return m_DocView.canDoNextAction();
        }
        return false;
    }
    /**
     * Needs a logged-in meeting and a free tab slot. The whiteboard name comes from getWDocName,
     * and the view leaves video mode afterward.
     */
    public void addWhiteBoard() {
        if (!MeetingMgr.getInstance().isMeetingLogined())
            return;

        if (m_Act.getDocViewController().getTabTable().size() >= MAX_DOC_COUNT) {
            m_Act.showAppTips("已经达到最大的共享文档个数，请先关闭一些已经打开的文档");
            return;
        }

        // 添加数据
        String docName = getWDocName();
        DocComm.getInstance().addWhiteBoard(docName);
        MeetingMgr.getInstance().addVPActionData("vpdoc2", 0);
        m_Act.setVideoMode(false);
    }
    /**
     * Only a count of exactly one is refused with a tip. With no active document, the client's
     * next ID after "" is used.
     */
    public void switchToNextDoc(boolean bShowToast) {
        if (getDocCount() == 1) {
            iMeetingApp.getInstance().showAppTips("当前只有一个文档，无需切换");
            return;
        }

        RemoteDocument pDoc = DocManger.getInstance().getActiveDoc();
        String strDocID = "";
        if (pDoc != null) {
            strDocID = m_pNetObjClient.getNextDocID(pDoc.getNetClassID().toString());
        } else
            strDocID = m_pNetObjClient.getNextDocID("");

        if (strDocID != null && !strDocID.isEmpty()) {
            setActiveViewByDocID(strDocID);

            RemoteDocument pShowDoc = DocManger.getInstance().getActiveDoc();
            if (pShowDoc != null && bShowToast){
                String sText = String.format("切换到《%s》", pShowDoc.getDocumentName());
                iMeetingApp.getInstance().showAppTips(sText);
            }
        }
    }

    /**
     * Checks that the object exists and that the user may close it, then does a full close that
     * also deletes it from the network.
     */
    public void closeDoc(String strDocID) {
        RemoteDocument pDoc = (RemoteDocument) m_pNetObjClient.getNetObj(strDocID);
        if (pDoc == null) {
            VPLog.logE("- CloseDoc error doc. doc_id=%s", strDocID);
            return;
        }
        if(!canCloseDoc(strDocID)) {
            m_Act.showAppTips("当前用户不能关闭选择的文档！");
            return;
        }

        closeDoc(pDoc, true);
    }
    /**
     * bNetDelete true removes the object from the client and the network; false only removes it
     * from the tab and the view. Either way a new document is shown if the closed one was active,
     * and the result is broadcast.
     */
    public void closeDoc(RemoteDocument pDoc, boolean bNetDelete) {
        if(pDoc == null) return;

        VPLog.logI("- DocManger::CloseDoc() 关闭<<%s>> doc_id=%s 总页数(%d) bNetDelete=%b",
                pDoc.getDocumentName(),
                pDoc.getNetClassID().toString(),
                pDoc.getPageCount(),
                bNetDelete);

        DocComm.getInstance().clearImgList(pDoc);
        // Removing the ID means a later attach of the same document counts as a first attach and
        // activates it.
        m_attached_frame_list.remove(pDoc.getNetClassID().toString());
        m_Act.getDocViewController().docClose(pDoc);

        if(m_DocView!=null) {
            m_DocView.invalidate();
            m_DocView.cleanForegroundView();
        }

        if(bNetDelete)
        {
            // The switch runs while pDoc is still registered with the client, before dropNetObj.
            // That is why this branch tests the count with <=1, while the other branch tests <1.
            if(getActiveDoc()==pDoc)
                switchToPreDoc(true);
            else
            {
                if(getDocCount()<=1)
                    setActiveViewByDocID(null);
            }
            m_pNetObjClient.dropNetObj(pDoc.getNetClassID().toString());
            syncDocViewSend();
        }
        else
        {
            if(getActiveDoc()==pDoc)
                switchToPreDoc(false);
            else
            {
                if(getDocCount()<1)
                    setActiveViewByDocID(null);
            }
            syncDocViewSend();
        }
    }

    /**
     * Managers may close any document. Any other user may close only a document whose creator ID
     * equals their own web user ID. An unknown ID returns false.
     */
    public boolean canCloseDoc(String strDocID){
        RemoteDocument pDoc = (RemoteDocument) m_pNetObjClient.getNetObj(strDocID);
        if (pDoc == null) return false;

        boolean bCan = true;
        if (!UserMgr.getInstance().isManager()) {

            if (pDoc.m_uCreateID != MeetingMgr.getInstance().myWebUserID()) {
                bCan = false;
            }
        }
        return bCan;
    }
    /**
     * A pen-image ID is first mapped to its page ID, and the owning document ID is then derived
     * from that page ID. The view is redrawn with its scale reset only when that document is shown
     * and the ID is its current page.
     */
    public void bkImgRefreshByID(String objID) {
        if (objID == null)
            return;
        if (objID.isEmpty())
            return;

        String pObjCode = RemoteDocument.getPenImgPageID(objID);
        if (pObjCode != null && !pObjCode.isEmpty()) {
            objID = pObjCode;
        }
        String docID = RemoteDocument.getImgDocID(objID);
        RemoteDocument pDoc = (RemoteDocument) m_pNetObjClient.getNetObj(docID);
        if (pDoc != null && m_DocView != null) {
            if (m_DocView.isActiveView(pDoc) && pDoc.isCurrPage(objID))
                m_DocView.invalidateWithResetScale();
        }
    }
    public void setViewPosByDocID(String docID, int iPosX, int iPosY, int userID) {
        if (m_DocView == null)
            return;
        m_DocView.setViewPosByDocID(docID, iPosX, iPosY, userID);
    }
    /**
     * Moves the shared element marker and repaints only two small boxes, the first around its old
     * position and the second around its new one, instead of the whole view.
     */
    public void setElPosByObj(String objID, int iPosX, int iPosY) {
        if (m_DocView == null)
            return;

        Point point = m_DocView.getOffsetPoint();

        int oldX = m_DocView.m_ElePos.getiPosX();
        int oldY = m_DocView.m_ElePos.getiPosY();
        m_DocView.m_ElePos.setValue(objID, iPosX, iPosY);


        // Screen point = view offset + position × page-fit scale + the move control's end offset,
        // and the box runs 12 pixels out on each side. Example: offset x 100, position 50, scale
        // 2.0, end x 0 gives a box from 188 to 212.
        m_DocView.invalidate((int)(point.x+oldX*m_DocView.m_MoveCtrol.getPageFitScale()-10.0F+m_DocView.m_MoveCtrol.m_endx-2.0F),
                (int)(point.y+oldY*m_DocView.m_MoveCtrol.getPageFitScale()-10.0F+m_DocView.m_MoveCtrol.m_endy-2.0F),
                (int)(point.x+oldX*m_DocView.m_MoveCtrol.getPageFitScale()+10.0F+m_DocView.m_MoveCtrol.m_endx+2.0F),
                (int)(point.y+oldY*m_DocView.m_MoveCtrol.getPageFitScale()+10.0F+m_DocView.m_MoveCtrol.m_endy+2.0F));

        // After setValue these reads return the new position, so the second invalidate repaints
        // where the marker now is.
        oldX = m_DocView.m_ElePos.getiPosX();
        oldY = m_DocView.m_ElePos.getiPosY();
        m_DocView.invalidate((int)(point.x+oldX*m_DocView.m_MoveCtrol.getPageFitScale()-10.0F+m_DocView.m_MoveCtrol.m_endx-2.0F),
                (int)(point.y+oldY*m_DocView.m_MoveCtrol.getPageFitScale()-10.0F+m_DocView.m_MoveCtrol.m_endy-2.0F),
                (int)(point.x+oldX*m_DocView.m_MoveCtrol.getPageFitScale()+10.0F+m_DocView.m_MoveCtrol.m_endx+2.0F),
                (int)(point.y+oldY*m_DocView.m_MoveCtrol.getPageFitScale()+10.0F+m_DocView.m_MoveCtrol.m_endy+2.0F));
    }

    @Override
    public void onChairManChange(boolean isChair) {

    }

    @Override
    public void onSetWindowStatus(String wnd_id, int iLastStatus) {
        if (wnd_id.compareTo("D-DOC") == 0) {
            String window_parms = SyncMgr.getInstance().getWindowAddParam("D-DOC");

            // An empty D-DOC parameter leaves the current view unchanged.
            if (!window_parms.isEmpty()) {
                setActiveViewByDocID(window_parms);
            }
        } else if (wnd_id.compareTo("CPS") == 0) {
            boolean[] match = new boolean[1];
            SyncMgr.getInstance().getWindowStatus("CPS", match);

            String window_param = SyncMgr.getInstance().getWindowAddParam("CPS");
            // The CPS parameter is a ":"-separated string whose fields, at positions 1, 2 and 3 as
            // tfxGetParm numbers them, are the object ID, x and y.
            String objID = TfxStr.tfxGetParm(window_param, ":", 1);
            String strPx = TfxStr.tfxGetParm(window_param, ":", 2);
            String strPy = TfxStr.tfxGetParm(window_param, ":", 3);

            setElPosByObj(objID, Integer.parseInt(strPx), Integer.parseInt(strPy));
        } else if (wnd_id.compareTo("D-POS") == 0 && VPUtils.isTVDevice()) {
            boolean[] match = new boolean[1];
            int iStatus = SyncMgr.getInstance().getWindowStatus("D-POS", match);

            String window_param = SyncMgr.getInstance().getWindowAddParam("D-POS");
            String strDocID = TfxStr.tfxGetParm(window_param, ":", 1);
            String strX = TfxStr.tfxGetParm(window_param, ":", 2);
            String strY = TfxStr.tfxGetParm(window_param, ":", 3);
            setViewPosByDocID(strDocID, Integer.parseInt(strX), Integer.parseInt(strY), iStatus);
        }
    }

    @Override
    public void onUserPrivilegeChange(int id) {
        if(m_DocView!=null)
            m_DocView.onUserPrivilegeChange(id);
    }

    @Override
    public void onSetMeetingMode(byte mode) {

    }

    @Override
    public void onSyncUserIDChange(int iLastUserID, int iUserID) {

    }

    @Override
    public void onWRFPlayingUserIDChange(int iLastUserID, int iUserID) {
        // A change of the WRF playing user makes the view recheck its rights, through the
        // privilege callback with id 0.
        if(m_DocView!=null)
            m_DocView.onUserPrivilegeChange(0);
    }

    /**
     * Marks the initial document frames as received, after which attachView broadcasts view
     * changes, and then asks MeetingMgr to apply the synced data view.
     */
    public void onDocFramesRecvOK() {
        VPLog.logI("m_bDocFrameReceived = true");
        m_bDocFrameReceived = true;
        MeetingMgr.getInstance().syncDataViewFromNet(null);
    }

    public void onDocRefresh(RemoteDocument doc, boolean bCompOpt) {

    }

    public void allDocPageToTop() {

    }

    public void getDocmentIDs(List<String> vecDocID) {

    }

    /**
     * Returns the lowest number above the shared W_PAGENUM counter that no open whiteboard uses as
     * its file name, and stores it back as the counter. Example: counter 2, with whiteboards "3"
     * and "5" open: 3 is taken, so 4 is returned and W_PAGENUM becomes 4.
     */
    public String getWDocName() {
         boolean[] match = new boolean[1];
         iNameIndex = SyncMgr.getInstance().getWindowStatus("W_PAGENUM", match);

         if(!match[0])    // 未找到值，默认为零
             iNameIndex = 0;

         List<String> ptbMgr =  m_Act.getDocViewController().getTabTable();


        // 循环判断是否存在
        boolean flag = true;
        String value;
        // Each pass tries the next number and scans every tab. flag is set to true only when a
        // whiteboard already has that number, which forces another pass.
        do {
            iNameIndex++;
            value = String.valueOf(iNameIndex);

            flag = false;

            if(ptbMgr!=null){
                for (int i = 0; i < ptbMgr.size(); i++) {
                    String strDocID = ptbMgr.get(i);
                    RemoteDocument pDoc = (RemoteDocument) m_pNetObjClient.getNetObj(strDocID);
                    if(pDoc != null && pDoc.m_bWhiteBoard!=0){
                        String strFileName = pDoc.m_strFileName;
                        int num = 0;
                        // A file name that is not a number leaves num at 0. That never equals
                        // iNameIndex, which is at least 1 here.
                        try {
                             num = Integer.valueOf(strFileName);
                        } catch (NumberFormatException e) {
                        }

                        if (num == iNameIndex){
                            flag = true;
                            break;
                        }
                    }
                }
            }
        } while (flag);
        // Stored even when nothing matched, so other participants continue numbering from the
        // value used.
        SyncMgr.getInstance().setWindowStatus("W_PAGENUM",iNameIndex);
        return value;
    }

    public int getDocCount() {
        if (m_pNetObjClient == null)
            return 0;
        return m_pNetObjClient.getDocCount();
    }

    /**
     * Adding needs the changeable privilege bit 64 and no WRF playback running, shown by a WRF
     * playing user ID of 0.
     */
    public boolean canAddDoc() {
        // 检测权限是否可用
        return (PrivilegeMgr.getInstance().hasTheChangeablePriv(64)
                && MeetingMgr.getInstance().getWRFPlayingUserID() == 0);
    }



    /**
     * Same rule as canAddDoc, but with privilege bit 128.
     */
    public boolean canNoteDoc() {
        return (PrivilegeMgr.getInstance().hasTheChangeablePriv(128)
                && MeetingMgr.getInstance().getWRFPlayingUserID() == 0);
    }
    /**
     * Checks run in order: a view-only WRF playback blocks paging for everyone; otherwise sync
     * rights or either user role 8 or 4 allow it; failing those, the view decides whether
     * attendees may navigate.
     */
    public boolean canOptDocViewPage() {
        if (MeetingMgr.getInstance().getWRFPlayingUserIDForViewOnly() != 0)
            return false;

        // 有同步权限
        if (PrivilegeMgr.getInstance().hasPrivilegeToSync())
            return true;

        if (UserMgr.getInstance().userHaveRole((short) 8) || UserMgr.getInstance().userHaveRole((short) 4))
            return true;

        return (m_DocView!=null?m_DocView.canAttendeeNavigate():false);
    }

    public boolean getIsDocFrameReceived() {
        return m_bDocFrameReceived;
    }

    /**
     * The client's last document ID selects the fallback. An empty ID clears the view, and the tab
     * is switched before the view.
     */
    private void switchToLastDoc() {
        String strDocID = m_pNetObjClient.getLastDocID();
        if (strDocID.isEmpty()) {
            if (m_DocView != null) {
                m_DocView.setActiveView(null);
                m_DocView.invalidate();
            }
        } else {
            RemoteDocument pDoc = (RemoteDocument) m_pNetObjClient.getNetObj(strDocID);
            m_Act.getDocViewController().docSwitchToTab(strDocID);

            if (m_DocView != null) {
                m_DocView.setActiveView(pDoc);
                m_DocView.invalidate();
            }
        }
    }
    /**
     * With bNetDelete true the closing document still counts, so a count of 1 means nothing would
     * remain and the view is cleared; with false, only a count of 0 does. Otherwise it moves to
     * the previous document, or to the first one when none is active.
     */
    private void switchToPreDoc(boolean bNetDelete)
    {
        if(bNetDelete)
        {
            if(getDocCount()<=1)
            {
                if (m_DocView != null) {
                    m_DocView.setActiveView(null);
                }
                return;
            }
        }
        else
        {
            if(getDocCount()<1)
            {
                if (m_DocView != null) {
                    m_DocView.setActiveView(null);
                }
                return;
            }
        }

        RemoteDocument pDoc = DocManger.getInstance().getActiveDoc();
        String strDocID = "";
        if(pDoc!=null)
            strDocID = m_pNetObjClient.getPreDocID(pDoc.getNetClassID().toString());
        else
            strDocID = m_pNetObjClient.getNextDocID("");

        if(strDocID != null && !strDocID.isEmpty())
            setActiveViewByDocID(strDocID);
    }

    /**
     * Refuses with a dialog unless document opening is allowed and a URL is set. Otherwise it
     * opens the file picker and leaves video mode.
     */
    public void openDocFile(){
        if (!IPDU.canOpenDoc() || GlobalSetting.getInstance().m_strDocURL.isEmpty()) {
            iMeetingApp.getInstance().dialogBox("抱歉，当前课堂不支持打开文档");
            return;
        }

        int currTicket = VPUtils.timeGetTime();
        // Example: the last accepted call was at tick 5000. A call at 5600 is dropped without
        // updating the stored tick, and a call at 6100 goes through.
        if(currTicket - m_lastOpenDocTickcount < 1000){
            return;
        }
        m_lastOpenDocTickcount = currTicket;
        m_Act.showOpenDocFileActivity();
        m_Act.setVideoMode(false);
    }




    //
    // 我的文档相关
    //
    private Map<String,DocOpenFileInfo> m_allCloudDocFileInfoMap = new HashMap<String,DocOpenFileInfo>();//key: m_strDocDBID

    public void setNotifyCloudDocInfoChangeListener(DocOpenFileController.NotifyChangeListener pInterAbsDocOpenFileController){
        m_listenerCloudDocOpenFileController = pInterAbsDocOpenFileController;
    }
    public DocOpenFileController.NotifyChangeListener m_listenerCloudDocOpenFileController = null;


    /**
     * Cloud document record keyed by m_strDocDBID. m_strDocGUID is the ID of the document object
     * once one exists, and m_dwLastResponse is the last status the server sent for it.
     */
    public static class DocOpenFileInfo{
        public  String m_strDocURL = "";
        public  String m_strDocDBID = "";
        public  String m_strDocGUID = "";
        public  String m_strDocName = "";
        public  String m_strDocDateTime = "";
        public  String m_strDocExt = "";
        public  int m_dwDocLength = 0;
        /**
         * Values 1 and 8 count as still opening; 4, 5 and 6 trigger failure tips; the value is
         * reset to 0 when a status update arrives with an empty database ID.
         */
        public int m_dwLastResponse = 0;

        public DocOpenFileInfo(){}
    }

    /**
     * An empty GUID always takes the lookup result, which may itself be "". A GUID that is already
     * set is replaced only by a non-empty, different lookup result, so an object that is no longer
     * found does not erase it.
     */
    public void updateCloudDocFileDocGUID(DocOpenFileInfo docOpenFileInfo,String docDBID){
        if (docOpenFileInfo == null) {
            return;
        }

        if (docOpenFileInfo.m_strDocGUID.isEmpty()) {
            docOpenFileInfo.m_strDocGUID = findDocIDFromDBID(docDBID);
        }else{
            String sDocGUID = findDocIDFromDBID(docDBID);
            if (sDocGUID.isEmpty() == false && docOpenFileInfo.m_strDocGUID.equals(sDocGUID) == false) {
                docOpenFileInfo.m_strDocGUID = sDocGUID;
            }
        }
    }

    //将打开的docFileInfo加入map并更新docGUID
    public void updateCloudDocFileInfoMap(DocOpenFileInfo docOpenFileInfo) {
        String docDBID = docOpenFileInfo.m_strDocDBID;

        // A new database ID is stored as given. A known one is replaced, but the new record keeps
        // the old status and GUID, so reopening the picker does not lose the progress of a
        // conversion already running.
        if (!m_allCloudDocFileInfoMap.containsKey(docDBID)) {
            m_allCloudDocFileInfoMap.put(docDBID,docOpenFileInfo);
            updateCloudDocFileDocGUID(docOpenFileInfo,docDBID);
        }else{
            DocOpenFileInfo docOpenFileInfoPre = m_allCloudDocFileInfoMap.get(docDBID);
            int dwLastResponse = docOpenFileInfoPre.m_dwLastResponse;
            String strDocGUID = docOpenFileInfoPre.m_strDocGUID;

            // 保留文档信息里的打开状态和docGUID
            docOpenFileInfo.m_dwLastResponse = dwLastResponse;
            docOpenFileInfo.m_strDocGUID = strDocGUID;

            m_allCloudDocFileInfoMap.put(docDBID,docOpenFileInfo);
            updateCloudDocFileDocGUID(docOpenFileInfo,docDBID);
        }
    }

    //更新文档状态,供convertres查询后进行状态刷新
    public void updateCloudDocFileInfoMapDocStatus(String docDBID,int status){

        // An empty database ID resets every entry's status to 0 and shows no tip.
        if (docDBID.isEmpty()) {
            Iterator it = m_allCloudDocFileInfoMap.values().iterator();
            while (it.hasNext()) {
                DocOpenFileInfo docOpenFileInfo = (DocOpenFileInfo)it.next();
                docOpenFileInfo.m_dwLastResponse = 0;
            }

            return;
        }

        int oldStatus = 0;
        String docShortName = "";

        // A status for an unknown database ID creates a bare entry with no name; oldStatus stays
        // 0, so any nonzero status counts as a change.
        if (m_allCloudDocFileInfoMap.containsKey(docDBID) == false) {
            m_allCloudDocFileInfoMap.put(docDBID,new DocOpenFileInfo());
            DocOpenFileInfo docOpenFileInfo = m_allCloudDocFileInfoMap.get(docDBID);
            docOpenFileInfo.m_strDocDBID = docDBID;
            docOpenFileInfo.m_dwLastResponse = status;
            updateCloudDocFileDocGUID(docOpenFileInfo,docDBID);
        }else{
            DocOpenFileInfo docOpenFileInfo = m_allCloudDocFileInfoMap.get(docDBID);
            oldStatus = docOpenFileInfo.m_dwLastResponse;

            docOpenFileInfo.m_dwLastResponse = status;
            docShortName = docOpenFileInfo.m_strDocName;
            if(docShortName == null) {
                docShortName = "";
            }
            if (docOpenFileInfo.m_strDocExt!= null && docOpenFileInfo.m_strDocExt.isEmpty() == false) {
                docShortName += "." + docOpenFileInfo.m_strDocExt;
            }

            updateCloudDocFileDocGUID(docOpenFileInfo,docDBID);
        }


        // A tip is shown only when the status changes and the new value is 4, 5 or 6. Example:
        // "report" with extension "pdf" going from 1 to 6 names report.pdf in a conversion-failure
        // tip. Other values leave strShow empty.
        if (oldStatus !=  status) {
            String advStr = "文档打开失败：";
            if (docShortName.isEmpty() == false) {
                advStr += "打开《" + docShortName + "》时";
            }

            String strShow = "";
            if (status == 0x04) {
                strShow = advStr + "无法分配转换服务器";
            }else if (status == 0x05) {
                strShow = advStr + " 文档获取失败";
            }else if (status == 0x06) {
                strShow = advStr + " 文档转换失败";
            }
            if (strShow != null && strShow.isEmpty() == false) {
                iMeetingApp.getInstance().showAppTips(strShow,iMeetingApp.getInstance().m_pMainActivity);
            }
        }
    }

    public DocOpenFileInfo getDocFileInfoByDocDBID(String docDBID){
        return m_allCloudDocFileInfoMap.get(docDBID);
    }

    /**
     * Linear search over all entries that returns the first whose GUID equals the given ID, or
     * null if none does.
     */
    public DocOpenFileInfo getDocOpenFileInfoByGuid(String sDocObjGuid){
        Iterator it = m_allCloudDocFileInfoMap.values().iterator();
        while (it.hasNext()) {
            DocOpenFileInfo docOpenFileInfo = (DocOpenFileInfo)it.next();
            if (docOpenFileInfo.m_strDocGUID.equals(sDocObjGuid)) {
                return docOpenFileInfo;
            }
        }
        return null;
    }


    //接收到HaveDocObj
    public void onCheckHaveDocObj(){
        //通知云文档页面
        onNotifyCloudDocOpenFileController();

        //通知docmanager有文档obj
        VPObservable.VPEvent vpEvent = new VPObservable.VPEvent();
        // Observers registered through addDocOperationObserver receive this event after the
        // cloud-document controller has been told.
        vpEvent.strEventName = "onDocNumChange";
        DocManger.getInstance().notifyVPObservable(vpEvent);
    }

    public void onNotifyCloudDocOpenFileController(){
        if (m_listenerCloudDocOpenFileController != null) {
            m_listenerCloudDocOpenFileController.onNotify();
        }
    }

    /**
     * Returns false only when the database ID has no map entry. Otherwise it sends a type 1
     * request built from the stored record plus the user's own IDs and name, and logs it.
     */
    public boolean openDocFileFromCloud(String docDBID){
        DocOpenFileInfo docOpenFileInfo = m_allCloudDocFileInfoMap.get(docDBID);
        if (docOpenFileInfo == null) {
            return false;
        }

        if ("".isEmpty()) {
            docOpenFileInfo.m_strDocGUID = VPUtils.generateGUID();
        }

        String docName = docOpenFileInfo.m_strDocName;
        if (docOpenFileInfo.m_strDocExt.isEmpty() == false) {
            docName += "." + docOpenFileInfo.m_strDocExt;
        }

        ServerDocConvertOperatorPDU serverDocConvertOperatorPDU = new ServerDocConvertOperatorPDU();

        serverDocConvertOperatorPDU.m_wType = 1;
        serverDocConvertOperatorPDU.m_dwUserID = MeetingMgr.myUserID();
        serverDocConvertOperatorPDU.m_ullWebID = MeetingMgr.myWebUserID();
        serverDocConvertOperatorPDU.m_dwDocLength = docOpenFileInfo.m_dwDocLength;
        serverDocConvertOperatorPDU.m_strUserNickName = MeetingMgr.myNickName();
        serverDocConvertOperatorPDU.m_strDocURL = docOpenFileInfo.m_strDocURL;
        serverDocConvertOperatorPDU.m_strDocDBID = docOpenFileInfo.m_strDocDBID;
        serverDocConvertOperatorPDU.m_strDocGUID = docOpenFileInfo.m_strDocGUID;
        serverDocConvertOperatorPDU.m_strDocName = docName;

        // When the useH5PPT preference is 0, its default, the request carries info key 1 with
        // value "2".
        if(iMeetingApp.getInstance().getpreint("useH5PPT",0)==0)
            serverDocConvertOperatorPDU.m_Info.put((byte)1,"2");

        MeetingMgr.getInstance().m_Room.sendPDU2(serverDocConvertOperatorPDU);

        MeetingMgr.getInstance().addVPActionData("vpdoc",0);

        VPLog.logI("- m_wType=%d, m_strDocDBID=%s, m_strDocGUID=%s, m_strDocName=%s",
                serverDocConvertOperatorPDU.m_wType,
                serverDocConvertOperatorPDU.m_strDocDBID,
                serverDocConvertOperatorPDU.m_strDocGUID,
                serverDocConvertOperatorPDU.m_strDocName);

        return true;
    }

    /**
     * Decodes a conversion response from the start of the buffer in little-endian order, records
     * its status, and refreshes the opening count and the picker.
     */
    private void onServerDocConvertOperatorResMessage(ByteBuffer buf)
    {
        if(buf == null) return;

        // clear() moves the position back to 0 and the limit to capacity, so decoding starts at
        // the first byte whatever state the buffer arrived in.
        buf.clear();
        buf.order(ByteOrder.LITTLE_ENDIAN);

        ServerDocConvertOperatorResPDU serverDocConvertOperatorResPDU = new ServerDocConvertOperatorResPDU();
        serverDocConvertOperatorResPDU.decode(buf);

        VPLog.logI("- m_dwResponse=%d, m_strDocDBID=%s, m_strDocGUID=%s",
                serverDocConvertOperatorResPDU.m_dwResponse,
                serverDocConvertOperatorResPDU.m_strDocDBID,
                serverDocConvertOperatorResPDU.m_strDocGUID);

        updateCloudDocFileInfoMapDocStatus(serverDocConvertOperatorResPDU.m_strDocDBID,serverDocConvertOperatorResPDU.m_dwResponse);

        updateDocOpenFileOpeningCount();
        onNotifyCloudDocOpenFileController();
    }


    /**
     * Asks the server for the status of this user's conversion requests; the answer arrives in
     * onServerDocQueryStatusResMessage.
     */
    public void queryServerDocStatus(){
        ServerDocQueryStatusPDU serverDocQueryStatusPDU = new ServerDocQueryStatusPDU();
        serverDocQueryStatusPDU.m_dwUserID = MeetingMgr.myUserID();

        MeetingMgr.getInstance().m_Room.sendPDU2(serverDocQueryStatusPDU);

        VPLog.logI("- send");
    }

    /**
     * Same decoding as the convert response, but the reply holds a status for each of several
     * database IDs.
     */
    private void onServerDocQueryStatusResMessage(ByteBuffer buf)
    {
        if(buf == null) return;

        buf.clear();
        buf.order(ByteOrder.LITTLE_ENDIAN);

        ServerDocQueryStatusResPDU serverDocQueryStatusResPDU = new ServerDocQueryStatusResPDU();
        serverDocQueryStatusResPDU.decode(buf);

        VPLog.logI("- m_DocDBID_Status_map.size()=%d",serverDocQueryStatusResPDU.m_DocDBID_Status_map.size());

        // Each status goes through updateCloudDocFileInfoMapDocStatus, so unknown IDs get new
        // entries and changed failure statuses show tips one by one.
        for (Map.Entry<String,Byte> docInfo : serverDocQueryStatusResPDU.m_DocDBID_Status_map.entrySet()) {
            updateCloudDocFileInfoMapDocStatus(docInfo.getKey(),docInfo.getValue().byteValue());
        }

        updateDocOpenFileOpeningCount();
        onNotifyCloudDocOpenFileController();
    }

    /**
     * Sends a type 2 request carrying only the user ID and database ID.
     */
    public void cancelOpenDocFileFromCloud(String docDBID,boolean bCloseDoc){
        ServerDocConvertOperatorPDU serverDocConvertOperatorPDU = new ServerDocConvertOperatorPDU();

        serverDocConvertOperatorPDU.m_wType = 2;
        serverDocConvertOperatorPDU.m_dwUserID = MeetingMgr.myUserID();
        serverDocConvertOperatorPDU.m_strDocDBID = docDBID;

        MeetingMgr.getInstance().m_Room.sendPDU2(serverDocConvertOperatorPDU);

        // When asked to close, the shown document is closed too. It is found through the stored
        // GUID, or else by matching the database ID.
        if (bCloseDoc) {
            String docGuid = "";

            DocOpenFileInfo docOpenFileInfo = getDocFileInfoByDocDBID(docDBID);
            if(docOpenFileInfo != null){
                docGuid = docOpenFileInfo.m_strDocGUID;
            }

            if (docGuid != "") {
                closeDoc(docGuid);
            }else{
                String docObjID = findDocIDFromDBID(docDBID);
                if(docObjID != null){
                    closeDoc(docObjID);
                }
            }
        }
        VPLog.logI("- m_wType=%d, m_strDocDBID=%s", serverDocConvertOperatorPDU.m_wType,serverDocConvertOperatorPDU.m_strDocDBID);
    }

    /**
     * Counts entries whose last status is 1 or 8; the view shows this number.
     */
    public int getDocOpenFileOpeningFromCloudCount(){
        int openingCount = 0;

        Iterator it = m_allCloudDocFileInfoMap.values().iterator();
        while (it.hasNext()) {
            DocOpenFileInfo docOpenFileInfo = (DocOpenFileInfo)it.next();
            if (docOpenFileInfo.m_dwLastResponse == 1 || docOpenFileInfo.m_dwLastResponse == 8) {
                openingCount++;
            }
        }
        return openingCount;
    }

    public void updateDocOpenFileOpeningCount(){
        int opendingCount = getDocOpenFileOpeningFromCloudCount();
        if (m_DocView != null) {
            m_DocView.updateDocOpenFileOpeningCount(opendingCount);
        }
    }

    /**
     * Unknown database IDs report false.
     */
    public boolean isDocOpenFileOpening(String docDBID){
        DocOpenFileInfo docOpenFileInfo = getDocFileInfoByDocDBID(docDBID);
        if(docOpenFileInfo == null){
            return false;
        }else{
            return (docOpenFileInfo.m_dwLastResponse == 1 || docOpenFileInfo.m_dwLastResponse == 8);
        }
    }


    /**
     * Returns the ID of the first document object whose creator ID is the database ID plus the
     * conversion marker, or "" when no object matches or the input is empty.
     */
    public String findDocIDFromDBID(String docDBID)
    {
        if(docDBID==null || docDBID.isEmpty())
            return"";

        String docID = "";

        // Example: "42" becomes 0x400000000000002A, the creator ID that a converted document
        // carries.
        long dbID = Long.valueOf(docDBID);
        dbID += DOCCONVERT_WEBID;

        List<String> vecDocObjIDs = m_pNetObjClient.getAllDocObjIDs();

        RemoteDocument remoteDocument = null;
        for (int i = 0; i < vecDocObjIDs.size(); i++) {
            String strID = vecDocObjIDs.get(i);
            if (strID == null || strID.isEmpty())
                continue;

            remoteDocument = (RemoteDocument) m_pNetObjClient.getNetObj(strID);
            if(remoteDocument==null)
                continue;

            if(remoteDocument.m_uCreateID == dbID) {
                docID = remoteDocument.getNetClassID().toString();
                break;
            }
        }
        return docID;
    }

    public boolean isDocOpenFileOpened(String docDBID){
        if(docDBID==null || docDBID.isEmpty())
            return false;
        String docObjID = findDocIDFromDBID(docDBID);
        if (docObjID.isEmpty()) {
            return false;
        }else{
            return true;
        }
    }

    /**
     * Reverse of findDocIDFromDBID: it works back from a creator ID to its cloud entry and
     * refreshes that entry's GUID. Creator IDs without the marker in their top four bits are
     * skipped.
     */
    private void checkUpdateDocOpenFileGUID(long uCreateID){
        if ((uCreateID &DOCCONVERT_WEBID_MASK) != DOCCONVERT_WEBID) {
            return;
        }

        // Example: 0x400000000000002A passes the marker test, and its low 60 bits give database ID
        // "42".
        long docDbIDL = uCreateID&DOCCONVERT_DBID_MASK;
        String docDBID = String.valueOf(docDbIDL);

        DocOpenFileInfo docOpenFileInfo = getDocFileInfoByDocDBID(docDBID);
        if(docOpenFileInfo != null){
            docOpenFileInfo.m_strDocGUID = findDocIDFromDBID(docDBID);
        }
    }
    public void checkDocCompModeChange(){
        if(m_DocView!=null)
            m_DocView.checkDocCompModeChange();
    }

    public void syncFromNet() {

    }

}
