/*
 * Declares the notifications from the network object table. NetObjClientImpl calls onNObjRecvObj
 * on each registered callback when objects arrive or are listed, and calls onNObjDroped before it
 * removes an object.
 */
package pelbezo.netobj;

import java.util.List;

/** 网络对象服务的通知. */
public interface INetObjCallback {
    /** 有人新建了对象; 返回 true 表示要取这个对象 */
    boolean onNObjNewEvent(String strClassName, String strID, int dwCreator, String strCreatorName, String strTitle);

    void onNObjFunCall(byte[] utf8);

    void onNObjRecvImg(String id, boolean success);

    /** 收到一个对象; all_recved 为 true 表示同类对象已全部收到 */
    void onNObjRecvObj(NetObject obj, boolean all_recved);

    void onNObjRecvList(boolean success, String className, List<NetObjInfo> objlist);

    void onNObjRecvRes(boolean confirm, String className, int errcode);

    void onNObjTokenStatus(byte bFunctionID, int operResult, int objID);

    void onNObjDroped(String nObjId, int errcode);

    void onNObjPublished(NetObject obj);
}
