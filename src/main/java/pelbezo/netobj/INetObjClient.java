package pelbezo.netobj;

import java.util.List;

import pelbezo.wrfplayer.WrfRecordReader;

/** 网络对象服务: 课堂里的共享对象表(按创建顺序), 文档的前后顺序, 背景图的本地路径. */
public interface INetObjClient {
    /** 从流里建对象: VP 字符串类名 + 对象 ID + 对象数据; 类名写进 className[0]. 已有同 ID 的对象时更新它 */
    NetObject createNetObj(VPByteStream stream, String[] className);

    NetObject getNetObj(String strID);

    /** 丢弃对象, 通知回调 */
    void dropNetObj(String strID);

    void cleanAllObjs();

    /** 向服务器要某类的全部对象; 收到后逐个回调 onNObjRecvObj */
    void getObjsFromNet(String className, boolean bAll);

    void setCallback(INetObjCallback callback);

    /** 文档(含白板)个数 */
    int getDocCount();

    List<String> getAllDocObjIDs();

    /** strID 之后的文档; strID 为空或找不到时给第一个, 没有文档给 "" */
    String getNextDocID(String strID);

    /** strID 之前的文档; 没有时给 "" */
    String getPreDocID(String strID);

    String getLastDocID();

    /** 背景图文件 strFileID 第 nPage 页(从 0 起)的本地路径 */
    String getBKImgPath(String strFileID, int nPage);

    /** 点播时对象来自录制文件 */
    void setWrfRecordReader(WrfRecordReader reader);
}
