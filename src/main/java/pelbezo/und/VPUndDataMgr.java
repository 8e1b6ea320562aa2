/*
 * Process-wide singleton that holds where the document to read comes from, turns that file into a
 * document object, and forwards page-change updates to the reading screen. The path and finish
 * address are public fields, filled either by other code or by the debug loader. loadDocument then
 * reads the bytes from a local file or an http/https download and rebuilds a network object from
 * them. The reading screen registers itself through setActivity while it is alive so
 * updateProcessBar can reach it, and it clears the registration on destroy.
 */
package pelbezo.und;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.RemoteDocument;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStreamImpl;

/**
 * 文档阅读(und)的数据: 要读的文件(本地路径或 http 地址), 读完后回到的地址, 来源; 读出文档对象;
 * 翻页时更新阅读界面的进度条.
 * 文件内容是一个文档网络对象的数据(类名 + 对象 ID + 文档编码, 同 RemoteDocument.toCreateStream).
 */
public class VPUndDataMgr {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * instance.
     */
    private static VPUndDataMgr s_Instance = null;

    public String m_strUndFilePath = "";
    public String m_strUndFinishURL = "";
    public String m_strUndFrom = "";
    private VPUndMainActivity m_Activity = null;

    public static synchronized VPUndDataMgr getInstance() {
        if (s_Instance == null)
            s_Instance = new VPUndDataMgr();
        return s_Instance;
    }

    public void setActivity(VPUndMainActivity activity) {
        m_Activity = activity;
    }

    /** 调试: 本地目录下的 undlogin.txt, 第一行为要读的文件, 第二行为读完后回到的地址 */
    public boolean loadUndLoginInfoFromSDFile() {
        // getVPLocalDir("") is used as a directory prefix, and the file name is appended to it
        // directly.
        File f = new File(VPUtils.getVPLocalDir("") + "undlogin.txt");
        if (!f.isFile())
            return false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
            String line = reader.readLine();
            if (line == null)
                return false;
            m_strUndFilePath = line.trim();
            line = reader.readLine();
            // A missing second line leaves the finish address empty rather than null. Only an
            // empty first line counts as failure.
            m_strUndFinishURL = line == null ? "" : line.trim();
            m_strUndFrom = "debug";
            return !m_strUndFilePath.isEmpty();
        } catch (IOException e) {
            VPLog.logW("loadUndLoginInfoFromSDFile %s", e.toString());
            return false;
        }
    }

    /** 读出文件里的文档; 读不了返回 null */
    public RemoteDocument loadDocument() {
        byte[] data = readFile(m_strUndFilePath);
        if (data == null || data.length == 0)
            return null;
        // The bytes are parsed as a stored network object. The one-element String array passed in
        // is not inspected afterward. Any object that is not a RemoteDocument gives null.
        NetObject obj = NetObjClientImpl.getInstance().createNetObj(new VPByteStreamImpl(data), new String[1]);
        return obj instanceof RemoteDocument ? (RemoteDocument) obj : null;
    }

    private static byte[] readFile(String strPath) {
        if (strPath == null || strPath.isEmpty())
            return null;
        if (strPath.startsWith("http://") || strPath.startsWith("https://")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Integer[] code = {0};
            // The whole body is buffered in memory. Only the boolean result decides success, and
            // the code array is not examined afterward.
            if (!VPUtils.downloadURL(strPath, "", out, "UTF-8", code, null))
                return null;
            return out.toByteArray();
        }
        File f = new File(strPath);
        if (!f.isFile())
            return null;
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream; the loop also stops on a 0 return.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            // A read error returns null, which loadDocument treats the same as a missing file.
            return null;
        }
    }

    /** 翻页后更新阅读界面的页码 */
    public void updateProcessBar() {
        // Copied to a local so the null check and the call use the same reference, even if
        // setActivity(null) runs between them.
        VPUndMainActivity a = m_Activity;
        if (a != null)
            a.updateProcessBar();
    }
}
