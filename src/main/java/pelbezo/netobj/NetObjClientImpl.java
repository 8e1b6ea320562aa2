/*
 * Keeps the process-wide table of network objects keyed by WGuid string, in insertion order, which
 * also fixes document order. createNetObj parses an object from a stream and addNetObj inserts a
 * local one. Every registered callback is told about received and dropped objects, and the
 * document navigation methods walk the filtered document IDs.
 */
package pelbezo.netobj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.RemoteDocument;
import pelbezo.exam.CTestObj;
import pelbezo.wrfplayer.WrfRecordReader;

/**
 * 网络对象表的实现(单例). 对象按创建顺序保存; 文档是类名为 CRemoteDocument / CWhiteBoardDocument 的对象.
 */
public class NetObjClientImpl implements INetObjClient {
    /**
     * Created lazily by the synchronized getInstance, so at most one instance exists.
     */
    private static NetObjClientImpl s_Instance = null;

    /**
     * Insertion order defines document order for getNextDocID and getPreDocID; every access holds
     * the map's own lock.
     */
    private final Map<String, NetObject> m_Objs = new LinkedHashMap<>();
    /** 各管理者(文档, 课堂练习...)都收通知, 各自认自己的类 */
    private final List<INetObjCallback> m_Callbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    private WrfRecordReader m_WrfRecordReader = null;

    public static synchronized NetObjClientImpl getInstance() {
        if (s_Instance == null)
            s_Instance = new NetObjClientImpl();
        return s_Instance;
    }

    public static boolean isDocClass(String strClassName) {
        // The match ignores case, so "cremotedocument" also counts as a document.
        return "CRemoteDocument".equalsIgnoreCase(strClassName)
                || "CWhiteBoardDocument".equalsIgnoreCase(strClassName);
    }

    /** 按类名建空对象 */
    protected NetObject newObject(String strClassName) {
        if (isDocClass(strClassName))
            return new RemoteDocument();
        if ("CCTestObj".equalsIgnoreCase(strClassName))
            return new CTestObj();
        // Any other class becomes a plain NetObject, which keeps its data as raw bytes.
        return new NetObject(strClassName);
    }

    @Override
    public NetObject createNetObj(VPByteStream stream, String[] className) {
        try {
            // The stream order is class name, then 16-byte ID, then the object body read by
            // decode.
            String strClassName = stream.readVPString();
            WGuid id = stream.readVPGuid();
            if (className != null && className.length > 0)
                className[0] = strClassName;
            NetObject obj;
            synchronized (m_Objs) {
                obj = m_Objs.get(id.toString());
            }
            // When the ID is already known, the existing object is updated in place and keeps its
            // position in the order.
            boolean bNew = obj == null;
            if (bNew) {
                obj = newObject(strClassName);
                obj.setNetClassID(id);
            }
            obj.setNetClassName(strClassName);
            obj.setNetObjClient(this);
            // decode runs outside the lock and before insertion, so a new object whose decode
            // throws is never added and the method returns null.
            obj.decode(stream);
            if (bNew) {
                synchronized (m_Objs) {
                    m_Objs.put(id.toString(), obj);
                }
            }
            // Each callback receives all_recved as true because only one object arrived.
            for (INetObjCallback cb : m_Callbacks)
                cb.onNObjRecvObj(obj, true);
            return obj;
        } catch (IOException e) {
            VPLog.logE("createNetObj failed: %s", e.toString());
            return null;
        }
    }

    /** 加入一个本地建好的对象 */
    public void addNetObj(NetObject obj) {
        obj.setNetObjClient(this);
        synchronized (m_Objs) {
            // A put with an existing ID replaces the object but keeps that ID's original position,
            // as LinkedHashMap preserves first insertion order.
            m_Objs.put(obj.getNetClassID().toString(), obj);
        }
    }

    @Override
    public NetObject getNetObj(String strID) {
        if (strID == null)
            return null;
        synchronized (m_Objs) {
            return m_Objs.get(strID);
        }
    }

    @Override
    public void dropNetObj(String strID) {
        // 回调时对象还在表里: 管理者按 ID 取它看是不是自己的类
        if (getNetObj(strID) == null)
            return;
        for (INetObjCallback cb : m_Callbacks)
            cb.onNObjDroped(strID, 0);
        NetObject obj;
        synchronized (m_Objs) {
            // Removed only after every callback has run, as the comment above requires; obj can
            // still be null if another thread removed it first.
            obj = m_Objs.remove(strID);
        }
        if (obj != null)
            obj.recycle();
    }

    @Override
    public void cleanAllObjs() {
        List<NetObject> all;
        synchronized (m_Objs) {
            // The table is copied and cleared under the lock, and recycle runs outside it. No
            // callbacks are notified here.
            all = new ArrayList<>(m_Objs.values());
            m_Objs.clear();
        }
        for (NetObject obj : all)
            obj.recycle();
    }

    @Override
    public void getObjsFromNet(String className, boolean bAll) {
        // The results come from the local table, matched on class name ignoring case.
        List<NetObject> found = new ArrayList<>();
        synchronized (m_Objs) {
            for (NetObject obj : m_Objs.values()) {
                if (obj.getNetClassName().equalsIgnoreCase(className))
                    found.add(obj);
            }
        }
        for (INetObjCallback cb : m_Callbacks) {
            // Each callback gets every match, with only the last flagged true; when nothing
            // matches, no callback is called.
            for (int i = 0; i < found.size(); i++)
                cb.onNObjRecvObj(found.get(i), i == found.size() - 1);
        }
    }

    @Override
    public void setCallback(INetObjCallback callback) {
        // Null and already registered callbacks are ignored, so each is notified once.
        if (callback != null && !m_Callbacks.contains(callback))
            m_Callbacks.add(callback);
    }

    @Override
    public List<String> getAllDocObjIDs() {
        List<String> ret = new ArrayList<>();
        synchronized (m_Objs) {
            for (Map.Entry<String, NetObject> e : m_Objs.entrySet()) {
                if (isDocClass(e.getValue().getNetClassName()))
                    ret.add(e.getKey());
            }
        }
        return ret;
    }

    @Override
    public int getDocCount() {
        return getAllDocObjIDs().size();
    }

    @Override
    public String getNextDocID(String strID) {
        List<String> docs = getAllDocObjIDs();
        if (docs.isEmpty())
            return "";
        int i = strID == null ? -1 : docs.indexOf(strID);
        // For docs [A, B, C]: next(B) is C, next(C) is "", and a null or unknown ID gives A.
        if (i < 0)
            return docs.get(0);
        return i + 1 < docs.size() ? docs.get(i + 1) : "";
    }

    @Override
    public String getPreDocID(String strID) {
        List<String> docs = getAllDocObjIDs();
        int i = strID == null ? -1 : docs.indexOf(strID);
        // For docs [A, B, C]: pre(B) is A, while pre(A) and an unknown ID both give "".
        return i > 0 ? docs.get(i - 1) : "";
    }

    @Override
    public String getLastDocID() {
        List<String> docs = getAllDocObjIDs();
        return docs.isEmpty() ? "" : docs.get(docs.size() - 1);
    }

    @Override
    public String getBKImgPath(String strFileID, int nPage) {
        // Pages are stored from 1, so nPage 0 of file F gives <dir>F/1.jpg.
        return String.format("%s%s/%d.jpg", VPUtils.getBKImgDir(), strFileID, nPage + 1);
    }

    @Override
    public void setWrfRecordReader(WrfRecordReader reader) {
        m_WrfRecordReader = reader;
    }

    public WrfRecordReader getWrfRecordReader() {
        return m_WrfRecordReader;
    }
}
