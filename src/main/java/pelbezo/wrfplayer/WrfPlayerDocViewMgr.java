/*
 * Turns recorded meeting packets, each a byte array with a packet time, into actions on shared
 * document objects and on one document view. Create packets are parsed by the net-object client
 * into objects, and only remote documents and whiteboards are attached to the view. Later packets
 * look objects up by id string to run procedures, switch the active document, jump to a page or
 * move an element marker. setAct must run before any packet that attaches or switches a view,
 * because those paths use the activity's controller and view directly. Closing a document hands
 * the view to the previous document before the object is dropped.
 */
package pelbezo.wrfplayer;

import android.graphics.Point;

import java.io.IOException;

import pelbezo.common.VPLog;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.IMainActivity;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;

public class WrfPlayerDocViewMgr
{
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static WrfPlayerDocViewMgr _instance = new WrfPlayerDocViewMgr();
    public static WrfPlayerDocViewMgr getInstance() { return _instance; }

    /**
     * Starts as the client singleton; startInital may replace it with the caller's client or with
     * null, and getDocCount and closeAllDocs treat null as no documents.
     */
    private INetObjClient       m_pNetObjClient = NetObjClientImpl.getInstance() ;
    /**
     * Set only by setAct and null until then; leaveMeeting, refreshCurView, getActiveDoc and the
     * element-move path check for null.
     */
    private VPDocView           m_DocView = null;
    private IMainActivity m_Act;

    public  void   setAct(IMainActivity act)
    {
        VPLog.logI("setAct");
        m_Act = act;
        // Caches the controller's view so packet handlers draw into the same view the activity
        // shows.
        m_DocView = m_Act.getDocViewController().getDocView();
    }

    public void startInital(INetObjClient pNetObjClient)
    {
        VPLog.logI("startInital");
        // The new client is emptied at once, so playback starts with no objects from an earlier
        // session.
        m_pNetObjClient = pNetObjClient;

        if(m_pNetObjClient != null)
        {
            m_pNetObjClient.cleanAllObjs();
        }

    }

    public void leaveMeeting()
    {
        // Objects are removed from the client first, then the view's memory is cleared.
        closeAllDocs();
        if(m_DocView!=null)
            m_DocView.clearMemory();
    }

    public void closeAllDocs()
    {
        if(m_pNetObjClient != null)
            m_pNetObjClient.cleanAllObjs();
    }


    public void onCreateDocument(byte[] strStreamObj,long lPacketTime)
    {
        // One-element array used as an out parameter; createNetObj fills slot 0 with the object's
        // class name.
        String objClassName[] = new String[1];
        VPByteStream byteStream = new VPByteStreamImpl(strStreamObj);

        NetObject   netObj = m_pNetObjClient.createNetObj(byteStream,objClassName);
        String strClassName = objClassName[0];

        if( netObj == null)
            return;

        // Votes and tests are still created in the client, so they can receive procedure calls,
        // but they are never attached to the view.
        if(strClassName.equalsIgnoreCase("CVoteNetObject")) {
            // votes are not shown in the player
        }
        else if(strClassName.equalsIgnoreCase("CCTestObj"))
        {
            // tests are not shown in the player
        }

        else if(strClassName.equalsIgnoreCase("CRemoteDocument") || strClassName.equalsIgnoreCase("CWhiteBoardDocument"))
        {
            final RemoteDocument pDoc = (RemoteDocument)netObj;

            // The whiteboard flag is set before attachView, so the view already sees it when the
            // document is attached.
            if(strClassName.equalsIgnoreCase("CWhiteBoardDocument"))
                pDoc.m_bWhiteBoard = 1;

            // The IE HTML and IE GIF modes are both rewritten to mode 0 with fit mode JPG zip; any
            // other mode is left as received.
            if(pDoc.m_bVPPT == RemoteDocument.VPPT_IE_HTML)
            {
                pDoc.m_bVPPT     = 0;
                pDoc.m_bFitVPPT  = (byte) RemoteDocument.VPPT_FIT_JPG_ZIP;
            }
            else if(pDoc.m_bVPPT == RemoteDocument.VPPT_IE_GIF)
            {
                pDoc.m_bVPPT     = 0;
                pDoc.m_bFitVPPT  = (byte) RemoteDocument.VPPT_FIT_JPG_ZIP;
            }

            attachView(pDoc);
        }
        // Logged for every created object, including the classes that are not shown.
        VPLog.log("- onCreateDocument() wsClassName=%s wgObjID=%s pNetObj=%d", strClassName,
                netObj.getNetClassID().toString(),netObj.hashCode());

    }

    public void onDropDocument(byte[] strStreamObj,long lPacketTime)
    {
        String strObjID = "" ;

        // The drop payload is the object id as text, decoded with the platform default charset.
        strObjID = new String(strStreamObj);
        VPLog.log("- onDropDocument() wgObjID=%s", strObjID);
        closeObj(strObjID);
    }

    public void onDocFunction(byte[] strStreamObj,long lPacketTime)
    {
        // The payload starts with the target object's guid, and the same stream, now past the
        // guid, is handed to onCallProcedure to read the rest.
        VPByteStream byteStream = new VPByteStreamImpl(strStreamObj);
        WGuid guidClassID = new WGuid() ;

        try{
            guidClassID = byteStream.readVPGuid();

            NetObject  pNetObj = m_pNetObjClient .getNetObj(guidClassID.toString());

            if( pNetObj == null)
                return;

            pNetObj.onCallProcedure(byteStream);
        }catch (java.io.IOException e){
            return;
        }
    }

    public void onSetCurView(byte[] strStreamObj,long lPacketTime)
    {
        String strDocID = "" ;

        strDocID = new String(strStreamObj);
        VPLog.log("- onSetCurView() wgObjID=%s", strDocID);
        setActiveViewByDocID(strDocID);
    }

    public void onScrollView(byte[] strStreamObj,long lPacketTime)
    {
        VPByteStream byteStream = new VPByteStreamImpl(strStreamObj);

        String strDocID = new String();
        int nScrollCmd = 0;
        int nTotalWidth = 0;
        int nTotalHeight = 0;

        // Payload layout: document id string, scroll command, total width, total height, read in
        // that order.
        try {
            strDocID = byteStream.readVPString();
            nScrollCmd = byteStream.readInt();
            nTotalWidth = byteStream.readInt();
            nTotalHeight = byteStream.readInt();
        }catch (java.io.IOException e){
            return;
        }

    }

    public void onCPSMove(byte[] strStreamObj,long lPacketTime)
    {
        VPByteStream byteStream = new VPByteStreamImpl(strStreamObj);
        String strObjID = new String();
        int absoluteX = 0;
        int absoluteY = 0;

        // Payload layout: object id string, then x and y as ints.
        try {
            strObjID = byteStream.readVPString();
            absoluteX = byteStream.readInt();
            absoluteY = byteStream.readInt();
        }catch (IOException e){
            return;
        }

        setElPosByObj(strObjID, absoluteX, absoluteY);
    }

    public void onLocalViewPage(byte[] strStreamObj,long lPacketTime)
    {
        VPByteStream byteStream = new VPByteStreamImpl(strStreamObj);
        String strDocID = new String();
        String strImgID = new String();

        // Payload layout: document id string, then page image id string.
        try {
            strDocID = byteStream.readVPString();
            strImgID = byteStream.readVPString();
        }catch (IOException e){
            return;
        }

        // The cast below assumes any object found under this id is a RemoteDocument.
        NetObject   netObj = m_pNetObjClient .getNetObj(strDocID);

        if ( netObj == null)
            return;

        VPLog.log("- onLocalViewPage() doc_id=%s page_id=%s", strDocID, strImgID);
        // The document is made active before its page changes, so the page is shown in the active
        // view.
        setActiveViewByDocID(strDocID);
        final RemoteDocument pDoc = (RemoteDocument)netObj;
        int []nPageNo = new int[1];

        // getPageByImgID writes the page number into nPageNo[0]; a null result means the image id
        // is not a page of this document, and nothing happens.
        if (pDoc.getPageByImgID(strImgID, nPageNo) != null) {
            pDoc.viewPage(nPageNo[0], false, true);
        }
    }

    public void     showAskQuestionTeacherAnswerView(int nMinutes, String strQuestion, String strUserName)
    {
        if(m_Act != null)
            m_Act.getDocViewController().showWrfAskQuestionTeacherAnswerView(nMinutes,strQuestion,strUserName);
    }

    public void     hideAskQuestionTeacherAnswerView()
    {
        if(m_Act != null)
            m_Act.getDocViewController().onAskQuestionAnswered();
    }

    public void refreshCurView()
    {
        if(m_DocView == null)
            return;

        m_DocView.invalidate();
    }

    /**
     * Only the CRemoteDocument class name leads to closeDoc; any other class, votes and tests
     * included, stays in the client.
     */
    private void closeObj(String strObjID)
    {
        NetObject pNetObj = m_pNetObjClient .getNetObj(strObjID);
        if (pNetObj == null)
        {
            VPLog.logW("- closeObj() netobj not exists. wgObjID=%s", strObjID);
            return;
        }
        VPLog.log("- closeObj() wgObjID=%s", strObjID);
        if (pNetObj.getNetClassName().equalsIgnoreCase("CRemoteDocument"))
            closeDoc(strObjID);
        else if(pNetObj.getNetClassName().equalsIgnoreCase("CVoteNetObject"))
        {
            // votes are not shown in the player
        }
        else if(pNetObj.getNetClassName().equalsIgnoreCase("CCTestObj"))
        {
            // tests are not shown in the player
        }
    }

    public int getDocCount()
    {
        if(m_pNetObjClient == null)
            return 0;

        return m_pNetObjClient.getDocCount();
    }

    public RemoteDocument getActiveDoc()
    {
        if(m_DocView != null)
            return m_DocView.getCurDoc();
        else
            return null;
    }

    /**
     * A null id clears the active view, an id with no object falls back to the last document, and
     * a known id switches both tab and view.
     */
    private void setActiveViewByDocID(String strDocID)
    {
        if(strDocID == null)
        {
            VPLog.logW("- SetActiveViewByDocID error doc. strDocID == null");
            m_DocView.setActiveView(null);
            m_DocView.invalidate();
            return;
        }

        RemoteDocument pDoc = (RemoteDocument)m_pNetObjClient .getNetObj( strDocID);
        if(pDoc == null)
        {
            VPLog.logW("- SetActiveViewByDocID error doc. doc_id=%s",strDocID);
            switchToLastDoc();
            return;
        }

        // The tab is switched before setActiveView, so the controller's tab and the view's
        // document match.
        m_Act.getDocViewController().docSwitchToTab(strDocID);

        m_DocView.setActiveView(pDoc);

        m_DocView.invalidate();
    }



    private void attachView(final RemoteDocument pDoc)
    {
        if(pDoc == null)
            return;

        pDoc.setView(m_DocView);

        // A result of 1 from docAttachToTab makes the new document active; the enlarge-animation
        // flag is raised only around that one setActiveView call.
        if (m_Act.getDocViewController().docAttachToTab(pDoc) == 1)
        {
            m_Act.getDocViewController().m_bNeedsEnlargeDocAnimation = true;

            m_DocView.setActiveView(pDoc);
            m_Act.getDocViewController().m_bNeedsEnlargeDocAnimation =false;
        }
        m_DocView.invalidate();
    }

    private void closeDoc(String strDocID)
    {
        // Closing by id always asks for the net object to be dropped as well.
        RemoteDocument pDoc = (RemoteDocument)m_pNetObjClient.getNetObj(strDocID);

        if(pDoc == null)
        {
            VPLog.logE("- CloseDoc error doc. doc_id=%s",strDocID);
            return;
        }

        closeDoc(pDoc, true);
    }

    private void closeDoc(RemoteDocument pDoc, boolean bNetDelete)
    {
        if(pDoc == null)
        {
            return;
        }

        VPLog.logI(" 关闭<<%s>> doc_id=%s 总页数(%d) bNetDelete=%b", pDoc.getDocumentName(), pDoc.getNetClassID().toString(), pDoc.getPageCount(), bNetDelete);

        // Order matters: the tab is closed and the view is switched to the previous document while
        // the object is still in the client, so getPreDocID can still locate it, and dropNetObj
        // runs last.
        m_Act.getDocViewController().docClose(pDoc);
        m_DocView.invalidate();
        switchToPreDoc();
        if(bNetDelete)
            m_pNetObjClient.dropNetObj(pDoc.getNetClassID().toString());
    }

    /**
     * An empty image id is ignored; otherwise the document id is derived from the image id, and
     * the scale is reset only when that document is active and the image is its current page.
     */
    private void bkImgRefreshByID(String strImgID)
    {
        if(strImgID.isEmpty())
            return;

        String strDocID = RemoteDocument.getImgDocID(strImgID);
        RemoteDocument pDoc = (RemoteDocument)m_pNetObjClient.getNetObj(strDocID);

        if(pDoc!=null &&  m_DocView!=null)
        {
            if(m_DocView.isActiveView(pDoc) && pDoc.isCurrPage(strImgID))
                m_DocView.invalidateWithResetScale();
        }
    }

    /**
     * Does nothing until a view is attached; otherwise the view positions itself.
     */
    private void setViewPosByDocID(String strDocID,int absoluteX,int absoluteY,int showPageNum)
    {
        if(m_DocView==null)
            return;

        m_DocView.setViewPosByDocID(strDocID,absoluteX,absoluteY,showPageNum);
    }

    // redraws the area around the old element position, then around the new one
    private void setElPosByObj(String strDocID,int absoluteX,int absoluteY)
    {
        if(m_DocView==null)
            return;

        // Each box is the element position times the page-fit scale, plus the view offset and
        // m_endx or m_endy, padded by 12 pixels on each side. For example, offset x 100, position
        // 50, scale 2 and m_endx 0 give left 188 and right 212.
        Point vPt = m_DocView.getOffsetPoint();
        int iLeft = m_DocView.m_ElePos.getiPosX();
        int iTop = m_DocView.m_ElePos.getiPosY();
        // The old position is read before setValue replaces it, so the first invalidate clears
        // where the element was.
        m_DocView.m_ElePos.setValue(strDocID, absoluteX, absoluteY);
        m_DocView.invalidate((int) (vPt.x + iLeft * m_DocView.m_MoveCtrol.getPageFitScale() - 10
                + m_DocView.m_MoveCtrol.m_endx - 2), (int) (vPt.y + iTop * m_DocView.m_MoveCtrol.getPageFitScale() - 10
                + m_DocView.m_MoveCtrol.m_endy - 2), (int) (vPt.x + iLeft
                * m_DocView.m_MoveCtrol.getPageFitScale() + 10 + m_DocView.m_MoveCtrol.m_endx + 2),
                (int) (vPt.y + iTop * m_DocView.m_MoveCtrol.getPageFitScale() + 10 + m_DocView.m_MoveCtrol.m_endy + 2));

        iLeft = m_DocView.m_ElePos.getiPosX();
        iTop = m_DocView.m_ElePos.getiPosY();
        m_DocView.invalidate((int) (vPt.x + iLeft * m_DocView.m_MoveCtrol.getPageFitScale() - 10
                + m_DocView.m_MoveCtrol.m_endx - 2), (int) (vPt.y + iTop * m_DocView.m_MoveCtrol.getPageFitScale() - 10
                + m_DocView.m_MoveCtrol.m_endy - 2), (int) (vPt.x + iLeft
                * m_DocView.m_MoveCtrol.getPageFitScale() + 10 + m_DocView.m_MoveCtrol.m_endx + 2),
                (int) (vPt.y + iTop * m_DocView.m_MoveCtrol.getPageFitScale() + 10 + m_DocView.m_MoveCtrol.m_endy + 2));
    }

    private void switchToLastDoc()
    {
        String strDocID = "";
        strDocID = m_pNetObjClient.getLastDocID();
        // An empty id means the client has no document left, so the view is cleared.
        if(strDocID.isEmpty())
        {
            m_DocView.setActiveView(null);
            m_DocView.invalidate();
        }
        else {
            RemoteDocument pDoc =(RemoteDocument)m_pNetObjClient.getNetObj(strDocID);

            m_Act.getDocViewController().docSwitchToTab(strDocID);
            m_DocView.setActiveView(pDoc);
            m_DocView.invalidate();
        }
    }

    private void switchToPreDoc()
    {
        // The closing document is still counted here, so a count of 1 means it was the only one
        // and the view is simply cleared.
        if(getDocCount()==1)
        {
            m_DocView.setActiveView(null);
            return;
        }
        String strDocID = "";
        RemoteDocument pDoc =m_DocView.getCurDoc();
        // With no current document, the id is taken from getNextDocID with an empty string.
        if(pDoc !=null)
            strDocID = m_pNetObjClient .getPreDocID(pDoc.getNetClassID().toString());
        else
            strDocID = m_pNetObjClient .getNextDocID("");

        // A null or empty id leaves the active view unchanged.
        if(strDocID !=null&& !strDocID.isEmpty())
        {
            setActiveViewByDocID(strDocID);
        }
    }
}
