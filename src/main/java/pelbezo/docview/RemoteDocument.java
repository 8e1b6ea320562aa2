/*
 * Holds a shared classroom document or whiteboard as a network object: its pages, the local
 * current page, the page the network last announced, and display settings. Local edits go through
 * viewPage, addPenObj, modifyPenObj, deletePenObjs and setShowRatioEx. These change the state,
 * optionally encode a function call and publish it through DocComm, and then notify the attached
 * INetDocmentView. Incoming calls arrive in onFunction, which decodes the same layouts and mostly
 * replays them through those methods with sending switched off. Every access to the page list
 * synchronizes on the list itself.
 */
package pelbezo.docview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.docview.penobj.ArrowObject;
import pelbezo.docview.penobj.BrushObject;
import pelbezo.docview.penobj.CircleObject;
import pelbezo.docview.penobj.CrossObject;
import pelbezo.docview.penobj.DxfRectObject;
import pelbezo.docview.penobj.ImgObj;
import pelbezo.docview.penobj.LineObject;
import pelbezo.docview.penobj.PenObj;
import pelbezo.docview.penobj.RectObject;
import pelbezo.docview.penobj.SmartObj;
import pelbezo.docview.penobj.TickObject;
import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;

/**
 * 课堂里的文档或白板(网络对象 CRemoteDocument / CWhiteBoardDocument): 文件名, 页(WPageObj, 页号从 1 起),
 * 当前页, 学生能否自己翻页, PPT 形式. 页和笔迹的改动可同步给其他人(远端调用, 见 onFunction).
 *
 * 编码: 1 字节版本, 文件名, m_bVPPT, m_bFitVPPT, m_bWhiteBoard, 学生导航, 创建者, 当前页, 页数, 各页.
 */
public class RemoteDocument extends NetObject {
    /**
     * Most of these values are compared with m_bVPPT. VPPT_FIT_JPG_ZIP is compared in needFitView
     * with m_bFitVPPT instead.
     */
    public static final int VPPT_NONE = 0;
    /** 网页形式的 PPT(带动画, 用 WebView 显示) */
    public static final int VPPT_IE_HTML = 1;
    /** 每页一张 GIF 的 PPT */
    public static final int VPPT_IE_GIF = 2;
    /** 每页一张 JPG, 打包下载, 按页适配显示 */
    public static final int VPPT_FIT_JPG_ZIP = 3;

    /** 远端调用的功能号 */
    public static final int FUNC_VIEW_PAGE = 1;
    /**
     * Every call starts with its function number as one byte, followed by int arguments. Pen
     * object calls then add a one-element pen object list, as built by sendFunction and read by
     * onFunction.
     */
    public static final int FUNC_ADD_PENOBJ = 2;
    public static final int FUNC_MODIFY_PENOBJ = 3;
    public static final int FUNC_DELETE_PENOBJS = 4;
    /**
     * Payload: the page number, then the target animation step, which onFunction walks to one step
     * at a time.
     */
    public static final int FUNC_PAGE_ANIM = 5;
    /**
     * Payload: a single boolean that replaces m_bAttendeeNavigate.
     */
    public static final int FUNC_ATTENDEE_NAVIGATE = 6;
    public static final int FUNC_SHOW_RATIO = 7;

    /** 图片 ID: 文档 ID|背景文件 ID, 笔迹图片 ID 再接 |笔迹 ID */
    public static final String IMG_ID_SEP = "|";

    /**
     * encode writes this as the first byte.
     */
    public byte m_bVersion = 1;
    public String m_strFileName = "";
    public byte m_bVPPT = VPPT_NONE;
    public byte m_bFitVPPT = 0;
    /**
     * A nonzero value marks a whiteboard. Then draw paints bgselect, isDoc is false, and
     * toCreateStream writes the CWhiteBoardDocument class name.
     */
    public int m_bWhiteBoard = 0;
    /**
     * When true, an incoming page change moves the local page only while this client is still in
     * sync (see onFunction).
     */
    public boolean m_bAttendeeNavigate = false;
    /**
     * This is 1-based, and getPage rejects anything outside 1..getPageCount.
     */
    public int m_iCurrPage = 1;
    /**
     * This may stay null, and each notification below checks it first.
     */
    public INetDocmentView m_pDocView = null;

    private final ArrayList<WPageObj> m_Pages = new ArrayList<>();
    /**
     * viewPage recomputes this from the two page numbers. syncFromNet, syncToNet and decode set it
     * back to true.
     */
    private boolean m_bSyncWithNet = true;
    /** 显示比例(百分比) */
    public int m_nShowRatio = 100;
    /** 网络上的当前页(学生自己翻页时本地页可与它不同) */
    private int m_iNetCurrPage = 1;

    public RemoteDocument() {
        super("CRemoteDocument");
    }

    /** 按类名建笔迹对象; 不认得的类返回 null, bRet[0] 为 false */
    public static Object CREATE_OBJECT(String strClassName, boolean[] bRet) {
        // Both CBrushObj and CSLineObj map to BrushObject, and CDxfRectObj is built with
        // DocUtil.PathName.
        PenObj obj = null;
        if ("CBrushObj".equals(strClassName) || "CSLineObj".equals(strClassName))
            obj = new BrushObject();
        else if ("CCircleObj".equals(strClassName))
            obj = new CircleObject();
        else if ("CCrossObj".equals(strClassName))
            obj = new CrossObject();
        else if ("CLineObj".equals(strClassName))
            obj = new LineObject();
        else if ("CRectObj".equals(strClassName))
            obj = new RectObject();
        else if ("CArrowObj".equals(strClassName))
            obj = new ArrowObject();
        else if ("CTickObj".equals(strClassName))
            obj = new TickObject();
        else if ("CDxfRectObj".equals(strClassName))
            obj = new DxfRectObject(DocUtil.PathName);
        else if ("CImgObj".equals(strClassName))
            obj = new ImgObj();
        else if ("CSmartObj".equals(strClassName))
            obj = new SmartObj();
        // bRet is optional. When it is given, its first slot reports whether the class name was
        // recognised.
        if (bRet != null && bRet.length > 0)
            bRet[0] = obj != null;
        return obj;
    }

    /** 图片 ID 里的文档 ID */
    public static String getImgDocID(String strImgID) {
        if (strImgID == null)
            return "";
        int i = strImgID.indexOf(IMG_ID_SEP);
        // For "A|B|C" this returns "A". A string with no separator is returned whole.
        return i < 0 ? strImgID : strImgID.substring(0, i);
    }

    /** 笔迹图片 ID 所在页的图片 ID(文档 ID|背景文件 ID); 不是笔迹图片 ID 时返回 "" */
    public static String getPenImgPageID(String strObjID) {
        if (strObjID == null)
            return "";
        int i = strObjID.indexOf(IMG_ID_SEP);
        if (i < 0)
            return "";
        // The second separator is required. "D|F|P" yields "D|F", while "D|F" has only one
        // separator and yields "".
        int j = strObjID.indexOf(IMG_ID_SEP, i + 1);
        return j < 0 ? "" : strObjID.substring(0, j);
    }

    public String getPageImgID(int nPage) {
        WPageObj page = getPage(nPage);
        if (page == null)
            return "";
        // Builds the "document ID|file ID" form that getImgDocID and getPageByImgID take apart.
        return getNetClassID().toString() + IMG_ID_SEP + page.wBackImg.m_wgFileID.toString();
    }

    public String getDocumentName() {
        return m_strFileName;
    }

    /** 是文档(有背景图的页), 不是白板 */
    public boolean isDoc() {
        return m_bWhiteBoard == 0;
    }

    public boolean isUseWebView() {
        // Only a document, never a whiteboard, in the HTML PPT form uses a WebView. isAnimPPT
        // reuses this test, so animation stepping applies only in that case.
        return m_bWhiteBoard == 0 && m_bVPPT == VPPT_IE_HTML;
    }

    public boolean isAnimPPT() {
        return isUseWebView();
    }

    /** 按页适配(整页放进视图)而不是按宽度 */
    public boolean needFitView() {
        return m_bFitVPPT == VPPT_FIT_JPG_ZIP;
    }

    public int getPageCount() {
        synchronized (m_Pages) {
            return m_Pages.size();
        }
    }

    /** 第 nPage 页(从 1 起), 没有时 null */
    public WPageObj getPage(int nPage) {
        synchronized (m_Pages) {
            // Page 1 is index 0. Page 0, negative numbers and anything past the count give null.
            if (nPage < 1 || nPage > m_Pages.size())
                return null;
            return m_Pages.get(nPage - 1);
        }
    }

    public void addPage(WPageObj page) {
        // The back link lets page methods that take no document, such as getPageAnnotationImage,
        // draw with this one.
        page.setOwnerDoc(this);
        synchronized (m_Pages) {
            m_Pages.add(page);
        }
        if (m_pDocView != null)
            m_pDocView.onAddPage(this);
    }

    public int getCurPageNow() {
        return m_iCurrPage;
    }

    public WPageObj getCurrentPage() {
        return getPage(m_iCurrPage);
    }

    public WPageAnimObj getCurrentPageAnim() {
        WPageObj page = getCurrentPage();
        return page == null ? null : page.m_AnimObj;
    }

    /** 找背景图 ID 为 strImgID 的页, 页号写进 nPageNo[0] */
    public WPageObj getPageByImgID(String strImgID, int[] nPageNo) {
        String strFileID = strImgID;
        // This accepts either a bare file ID or the full form. For "D|F" only "F" is compared,
        // case-insensitively, with each page's background file ID.
        int i = strImgID == null ? -1 : strImgID.indexOf(IMG_ID_SEP);
        if (i >= 0)
            strFileID = strImgID.substring(i + 1);
        synchronized (m_Pages) {
            for (int n = 0; n < m_Pages.size(); n++) {
                if (m_Pages.get(n).wBackImg.m_wgFileID.toString().equalsIgnoreCase(strFileID)) {
                    // nPageNo receives the 1-based page number and is left untouched when no page
                    // matches.
                    if (nPageNo != null && nPageNo.length > 0)
                        nPageNo[0] = n + 1;
                    return m_Pages.get(n);
                }
            }
        }
        return null;
    }

    public boolean isCurrPage(String strImgID) {
        int[] n = new int[1];
        // Returns false both when no page carries the image and when that image is on another
        // page.
        return getPageByImgID(strImgID, n) != null && n[0] == m_iCurrPage;
    }

    public void setView(INetDocmentView view) {
        m_pDocView = view;
    }

    /** 本地的当前页与网络上的一致 */
    public boolean isSyncWithNet() {
        // The page comparison catches a network page that changed without the local page
        // following, such as an incoming page number that getPage rejects.
        return m_bSyncWithNet && m_iCurrPage == m_iNetCurrPage;
    }

    /** 回到网络上的当前页和动画步骤 */
    public void syncFromNet() {
        WPageAnimObj anim = getCurrentPageAnim();
        // The page being left has its animation reset before the page number changes.
        if (anim != null)
            anim.resetAnim();
        int nLast = m_iCurrPage;
        m_iCurrPage = m_iNetCurrPage;
        m_bSyncWithNet = true;
        // The view hears only about an actual page change, with bForceChange set and nothing sent
        // to the stage.
        if (m_pDocView != null && nLast != m_iCurrPage)
            m_pDocView.onViewPage(this, m_iCurrPage, false, false, nLast, true);
    }

    /** 把本地当前页发给其他人 */
    public void syncToNet() {
        // Setting the network page to the local one makes isSyncWithNet true before the page is
        // broadcast.
        m_iNetCurrPage = m_iCurrPage;
        m_bSyncWithNet = true;
        sendFunction(FUNC_VIEW_PAGE, new int[]{m_iCurrPage}, null);
    }

    /**
     * 翻到第 nPage 页. bSendToNet: 同步给其他人; bLocalOnly 为 false 时同时更新网络上的当前页.
     */
    public boolean viewPage(int nPage, boolean bSendToNet, boolean bLocalOnly) {
        // An invalid page leaves every field unchanged and notifies nobody.
        if (getPage(nPage) == null)
            return false;
        int nLast = m_iCurrPage;
        m_iCurrPage = nPage;
        // viewPage(3, false, true) keeps the network page, so with the network on page 1 the
        // document is now out of sync. The incoming call viewPage(3, false, false) moves both
        // pages.
        if (!bLocalOnly || bSendToNet)
            m_iNetCurrPage = nPage;
        m_bSyncWithNet = m_iCurrPage == m_iNetCurrPage;
        if (bSendToNet)
            sendFunction(FUNC_VIEW_PAGE, new int[]{nPage}, null);
        if (m_pDocView != null)
            m_pDocView.onViewPage(this, nPage, false, bSendToNet, nLast, false);
        return true;
    }

    public void addPenObj(int nPage, PenObj obj, boolean bSendToNet, boolean bLocalOnly) {
        WPageObj page = getPage(nPage);
        if (page == null || obj == null)
            return;
        // An ID already on the page is not added twice, but the call is still sent and the view is
        // still notified.
        if (page.findPenObj(obj.m_PenObjID) == null)
            page.mAnnotationList.add(obj);
        if (bSendToNet && !bLocalOnly)
            sendFunction(FUNC_ADD_PENOBJ, new int[]{nPage}, obj);
        if (m_pDocView != null)
            m_pDocView.onPageStatus(this, nPage);
    }

    public void modifyPenObj(int nPage, PenObj obj, boolean bSendToNet) {
        modifyPenObj(nPage, obj, bSendToNet, false);
    }

    /** 笔迹改了(移动, 选中...); 页上没有时加上 */
    public void modifyPenObj(int nPage, PenObj obj, boolean bSendToNet, boolean bLocalOnly) {
        WPageObj page = getPage(nPage);
        if (page == null || obj == null)
            return;
        PenObj old = page.findPenObj(obj.m_PenObjID);
        // Lookup is by ID. A known ID is swapped in place, which keeps its drawing order, and an
        // unknown ID is appended, so incoming add and modify calls can both land here.
        if (old == null)
            page.mAnnotationList.add(obj);
        else if (old != obj)
            page.mAnnotationList.set(page.mAnnotationList.indexOf(old), obj);
        if (bSendToNet && !bLocalOnly)
            sendFunction(FUNC_MODIFY_PENOBJ, new int[]{nPage}, obj);
        if (m_pDocView != null)
            m_pDocView.onPageStatus(this, nPage);
    }

    public void deletePenObjs(int nPage, List<WGuid> ids, boolean bSendToNet, boolean bLocalOnly) {
        WPageObj page = getPage(nPage);
        if (page == null || ids == null)
            return;
        for (WGuid id : ids) {
            PenObj obj = page.findPenObj(id);
            if (obj == null)
                continue;
            // Dropping the object from the selection as well keeps a recycled object out of
            // SelectedList.
            page.mAnnotationList.remove(obj);
            page.SelectedList.remove(obj);
            obj.recycle();
            // The view hears once for each ID actually found on the page. Unknown IDs are skipped.
            if (m_pDocView != null)
                m_pDocView.onDeletePenObj(this, id);
        }
        // The sent list holds every ID that was passed in, including IDs not found locally. The
        // layout is a function byte, then the page, then the count, then the GUIDs, matching the
        // FUNC_DELETE_PENOBJS branch of onFunction.
        if (bSendToNet && !bLocalOnly) {
            try {
                VPByteStreamImpl bs = new VPByteStreamImpl(new ByteArrayOutputStream());
                bs.writeByte(FUNC_DELETE_PENOBJS);
                bs.writeInt(nPage);
                bs.writeInt(ids.size());
                for (WGuid id : ids)
                    bs.writeVPGuid(id);
                publish(bs.toByteArray());
            } catch (IOException e) {
                // 发送失败只影响同步
            }
        }
        if (m_pDocView != null)
            m_pDocView.onPageStatus(this, nPage);
    }

    /** 画当前页的笔迹(背景图由视图画) */
    public void draw(Canvas canvas, Paint paint, RectF selectRect) {
        WPageObj page = getCurrentPage();
        if (page == null)
            return;
        // Whiteboards paint their chosen background at the fixed whiteboard size first, so that
        // strokes land on top. For documents, the view draws the background image.
        if (m_bWhiteBoard != 0)
            page.bgselect.draw(canvas, WPageObj.WHITEBOARD_WIDTH, WPageObj.WHITEBOARD_HEIGHT);
        page.drawAnnotations(this, canvas);
        // The view's own drawing comes last, above the annotations.
        if (m_pDocView != null)
            m_pDocView.onDrawPage(this, canvas);
    }

    /** 显示比例改了; bSendToNet 时同步给其他人 */
    public void setShowRatioEx(int nPercent, boolean bSendToNet) {
        m_nShowRatio = nPercent;
        if (bSendToNet)
            sendFunction(FUNC_SHOW_RATIO, new int[]{nPercent}, null);
        if (m_pDocView != null)
            m_pDocView.onModifyShowRatio(this);
    }

    /** 动画 PPT 时先走动画步骤, 其余翻页 */
    public boolean canDoPreAction() {
        WPageAnimObj anim = getCurrentPageAnim();
        // In an animated PPT, going back first steps back through the page's animation. Only at
        // step 0 does it fall back to the page test, so page 2 at step 0 gives true.
        if (isAnimPPT() && anim != null && anim.m_nCurrAnim > 0)
            return true;
        return m_iCurrPage > 1;
    }

    public boolean canDoNextAction() {
        WPageObj page = getCurrentPage();
        // Forward works the same way. While the step is below the background's animation count
        // there is another step to show; otherwise a next page is needed.
        if (isAnimPPT() && page != null && page.m_AnimObj.m_nCurrAnim < page.wBackImg.getAnimCount())
            return true;
        return m_iCurrPage < getPageCount();
    }

    public void doPreAction() {
        WPageAnimObj anim = getCurrentPageAnim();
        if (isAnimPPT() && anim != null && anim.m_nCurrAnim > 0) {
            anim.goToPreAnim(this, m_iCurrPage, -1000, false, true);
            return;
        }
        // Pages moved by these actions stay local (nothing is sent and the network page is kept),
        // so browsing this way leaves the document out of sync.
        if (m_iCurrPage > 1)
            viewPage(m_iCurrPage - 1, false, true);
    }

    public void doNextAction() {
        WPageObj page = getCurrentPage();
        if (isAnimPPT() && page != null && page.m_AnimObj.m_nCurrAnim < page.wBackImg.getAnimCount()) {
            page.m_AnimObj.goToNextAnim(this, m_iCurrPage, -1000, false, true);
            return;
        }
        // Like doPreAction, this moves the local page only and sends nothing.
        if (m_iCurrPage < getPageCount())
            viewPage(m_iCurrPage + 1, false, true);
    }

    @Override
    public void recycle() {
        synchronized (m_Pages) {
            // Each page releases its whiteboard bitmap, but the pages stay in the list.
            for (WPageObj p : m_Pages)
                p.recycle();
        }
    }

    private void sendFunction(int nFunc, int[] args, PenObj obj) {
        // The callers have already changed local state before calling this. An IOException drops
        // only the outgoing call.
        try {
            VPByteStreamImpl bs = new VPByteStreamImpl(new ByteArrayOutputStream());
            bs.writeByte(nFunc);
            // Arguments are written as ints in the order given, which is the order onFunction
            // reads them.
            for (int a : args)
                bs.writeInt(a);
            if (obj != null) {
                ArrayList<PenObj> one = new ArrayList<>();
                one.add(obj);
                PenObj.writePenObjList(one, bs);
            }
            publish(bs.toByteArray());
        } catch (IOException e) {
            // 发送失败只影响同步
        }
    }

    /** 把一次远端调用交给 DocComm 发出(对象 ID + 调用数据) */
    private void publish(byte[] call) {
        DocComm.getInstance().sendDocFunction(getNetClassID(), call);
    }

    @Override
    protected void onFunction(int nFunc, VPByteStream stream) throws IOException {
        switch (nFunc) {
            case FUNC_VIEW_PAGE: {
                int nPage = stream.readInt();
                // The network page is recorded even when the local page does not move.
                m_iNetCurrPage = nPage;
                // The local page follows when students may not navigate on their own, or when they
                // may but are still in sync. A student who has browsed elsewhere keeps their page
                // until syncFromNet.
                if (!m_bAttendeeNavigate || m_bSyncWithNet)
                    viewPage(nPage, false, false);
                break;
            }
            case FUNC_ADD_PENOBJ:
            case FUNC_MODIFY_PENOBJ: {
                int nPage = stream.readInt();
                ArrayList<PenObj> list = new ArrayList<>();
                PenObj.readPenObjList(list, stream);
                // Replaying with bLocalOnly true sends nothing back. Because modifyPenObj adds
                // unknown IDs, add and modify are handled the same way.
                for (PenObj p : list)
                    modifyPenObj(nPage, p, false, true);
                break;
            }
            case FUNC_DELETE_PENOBJS: {
                int nPage = stream.readInt();
                int n = stream.readInt();
                List<WGuid> ids = new ArrayList<>();
                for (int i = 0; i < n; i++)
                    ids.add(stream.readVPGuid());
                // Replays the deletion locally without resending it.
                deletePenObjs(nPage, ids, false, true);
                break;
            }
            case FUNC_PAGE_ANIM: {
                int nPage = stream.readInt();
                int nAnim = stream.readInt();
                WPageObj page = getPage(nPage);
                if (page == null)
                    break;
                // These loops step toward the target one animation at a time, so from step 1 with
                // target 3, goToNextAnim runs twice. They end only once m_nCurrAnim reaches the
                // target or, going back, 0. A negative target therefore stops at step 0.
                while (page.m_AnimObj.m_nCurrAnim < nAnim)
                    page.m_AnimObj.goToNextAnim(this, nPage, page.m_AnimObj.m_nCurrAnim, false, false);
                while (page.m_AnimObj.m_nCurrAnim > nAnim && page.m_AnimObj.m_nCurrAnim > 0)
                    page.m_AnimObj.goToPreAnim(this, nPage, page.m_AnimObj.m_nCurrAnim, false, false);
                break;
            }
            case FUNC_ATTENDEE_NAVIGATE: {
                m_bAttendeeNavigate = stream.readBoolean();
                if (m_pDocView != null)
                    m_pDocView.onModifyAttendeeNavigate(this);
                break;
            }
            case FUNC_SHOW_RATIO: {
                // Unlike setShowRatioEx, this does not resend the ratio.
                m_nShowRatio = stream.readInt();
                if (m_pDocView != null)
                    m_pDocView.onModifyShowRatio(this);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void decode(VPByteStream stream) throws IOException {
        byte bVersion = stream.readByte();
        m_strFileName = stream.readVPString();
        m_bVPPT = stream.readByte();
        m_bFitVPPT = stream.readByte();
        m_bWhiteBoard = stream.readByte();
        m_bAttendeeNavigate = stream.readBoolean();
        m_uCreateID = stream.readLong();
        int nCurr = stream.readInt();
        int nCount = stream.readInt();
        // Pages are decoded into a separate list and swapped in under the lock, so synchronized
        // readers never see a half-filled list.
        ArrayList<WPageObj> pages = new ArrayList<>();
        for (int i = 0; i < nCount; i++) {
            WPageObj page = new WPageObj();
            page.decode(stream);
            page.setOwnerDoc(this);
            pages.add(page);
        }
        synchronized (m_Pages) {
            m_Pages.clear();
            m_Pages.addAll(pages);
        }
        // A current page outside 1..nCount falls back to 1, for example 5 with 3 pages, or any
        // value with 0 pages.
        m_iCurrPage = (nCurr >= 1 && nCurr <= nCount) ? nCurr : 1;
        m_iNetCurrPage = m_iCurrPage;
        // Local and network pages now match, so a freshly decoded document starts in sync.
        m_bSyncWithNet = true;
    }

    @Override
    public void encode(VPByteStream stream) throws IOException {
        stream.writeByte(m_bVersion);
        stream.writeVPString(m_strFileName);
        stream.writeByte(m_bVPPT);
        stream.writeByte(m_bFitVPPT);
        stream.writeByte(m_bWhiteBoard);
        stream.writeBoolean(m_bAttendeeNavigate);
        stream.writeLong(m_uCreateID);
        // The network page is written, not the local one, so local-only browsing is not carried in
        // the encoded state.
        stream.writeInt(m_iNetCurrPage);
        synchronized (m_Pages) {
            stream.writeInt(m_Pages.size());
            for (WPageObj p : m_Pages)
                p.encode(stream);
        }
    }

    /** 整个对象的数据(类名 + ID + 编码), 即 INetObjClient.createNetObj 读的格式 */
    public byte[] toCreateStream() throws IOException {
        VPByteStreamImpl bs = new VPByteStreamImpl(new ByteArrayOutputStream());
        // The class name follows m_bWhiteBoard, so a whiteboard is written as CWhiteBoardDocument.
        bs.writeVPString(m_bWhiteBoard != 0 ? "CWhiteBoardDocument" : "CRemoteDocument");
        bs.writeVPGuid(getNetClassID());
        encode(bs);
        return bs.toByteArray();
    }
}
