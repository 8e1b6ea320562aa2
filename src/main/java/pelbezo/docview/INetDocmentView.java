/*
 * Declares the callbacks through which a RemoteDocument tells its display about changes: a page
 * added, the page or animation step moved, pen objects drawn or deleted, and changes to the show
 * ratio or to attendee navigation. RemoteDocument checks for an attached view before each call.
 */
package pelbezo.docview;

import android.graphics.Canvas;
import android.view.View;

import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.WGuid;

/** 显示文档的视图: 文档的变化(翻页, 动画步骤, 笔迹删除, 导航权限)通过它通知界面. */
public interface INetDocmentView {
    void setActiveView(RemoteDocument doc);

    boolean isActiveView(RemoteDocument doc);

    boolean onAddPage(RemoteDocument doc);

    /**
     * lastPageNo is the page shown before the change. RemoteDocument passes bForceChange as true
     * only from syncFromNet.
     */
    boolean onViewPage(RemoteDocument doc, int iPage, boolean bSync, boolean bSendMsgToStage, int lastPageNo, boolean bForceChange);

    INetObjClient getNetObjService();

    void onModifyShowRatio(RemoteDocument doc);

    void onPageStatus(RemoteDocument doc, int page);

    void onModifyAttendeeNavigate(RemoteDocument doc);

    void onDrawPage(RemoteDocument doc, Canvas canvas);

    View getDrawWnd(RemoteDocument doc);

    View getView(RemoteDocument doc);

    void onGoToPreAnim(RemoteDocument doc, int nPage, boolean bSync);

    void onGoToNextAnim(RemoteDocument doc, int nPage, boolean bSync);

    void onDeletePenObj(RemoteDocument doc, WGuid guid);
}
