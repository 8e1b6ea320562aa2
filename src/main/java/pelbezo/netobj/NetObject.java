/*
 * Models a shared object. It holds an ID, a class name and its owning client. decode captures the
 * remaining stream bytes and encode writes them back unchanged, so objects of unknown classes
 * survive a round trip. onCallProcedure reads the function byte and passes the rest of the stream
 * to onFunction.
 */
package pelbezo.netobj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 课堂里共享的网络对象(文档, 白板, 投票, 测验...): 一个对象 ID(WGuid), 一个类名(服务器上的类名, 如
 * "CRemoteDocument"), 所属的 INetObjClient. 子类编解码自己的数据; 未知类的对象原样保存数据.
 * 远端对对象的操作(翻页, 加笔迹...)由 onCallProcedure 收到: 1 字节功能号 + 参数.
 */
public class NetObject extends ArchiveObj {
    /**
     * Starts as a default WGuid until setNetClassID assigns the real ID.
     */
    protected WGuid m_ObjID = new WGuid();
    protected String m_strClassName = "";
    protected INetObjClient m_pNetObjClient = null;
    /** 创建者(Web 用户 ID) */
    public long m_uCreateID = 0;
    /**
     * Holds the undecoded body of a base-class object; subclasses that override decode and encode
     * leave it empty.
     */
    private byte[] m_RawData = new byte[0];

    public NetObject() {
    }

    public NetObject(String strClassName) {
        m_strClassName = strClassName;
    }

    public WGuid getNetClassID() {
        return m_ObjID;
    }

    public void setNetClassID(WGuid id) {
        m_ObjID = id;
    }

    public String getNetClassName() {
        return m_strClassName;
    }

    public void setNetClassName(String strClassName) {
        m_strClassName = strClassName;
    }

    public INetObjClient getNetObjClient() {
        return m_pNetObjClient;
    }

    public void setNetObjClient(INetObjClient client) {
        m_pNetObjClient = client;
    }

    /** 远端调用: 1 字节功能号, 其后为参数 */
    public void onCallProcedure(VPByteStream stream) throws IOException {
        // The mask makes the function number unsigned, from 0 to 255.
        int nFunc = stream.readByte() & 0xFF;
        onFunction(nFunc, stream);
    }

    /** 子类处理自己认得的功能号; 基类的对象没有功能 */
    protected void onFunction(int nFunc, VPByteStream stream) throws IOException {
    }

    /** 对象被丢弃时释放资源 */
    public void recycle() {
    }

    @Override
    public void decode(VPByteStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Reads until available() reports 0 or a read returns 0 or -1, so the whole rest of the
        // stream is taken.
        while (stream.available() > 0 && (n = stream.read(buf)) > 0)
            out.write(buf, 0, n);
        m_RawData = out.toByteArray();
    }

    @Override
    public void encode(VPByteStream stream) throws IOException {
        stream.write(m_RawData);
    }
}
