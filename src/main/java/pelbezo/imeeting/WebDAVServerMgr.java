/*
 * Holds the WebDAV base URL and credentials, parsed from a semicolon-separated parameter string.
 * It joins relative paths onto the base URL and uploads files with Sardine. Settings are read and
 * written under the instance monitor. The upload itself runs outside the monitor and reads each
 * setting through its synchronized getter.
 */
package pelbezo.imeeting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import de.aflx.sardine.Sardine;
import de.aflx.sardine.SardineFactory;
import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;

/**
 * 课堂网盘(WebDAV)服务器: 参数由登录服务器的应答给出, 格式为 "地址;用户名;密码".
 * 聊天图片和日志经它上传下载.
 */
public class WebDAVServerMgr {

    private static WebDAVServerMgr s_Instance = null;

    private String m_strBaseURL = "";
    private String m_strUserName = "";
    private String m_strPassWord = "";

    private WebDAVServerMgr() {
    }

    public static synchronized WebDAVServerMgr getInstance() {
        if (s_Instance == null) {
            s_Instance = new WebDAVServerMgr();
        }
        return s_Instance;
    }

    public synchronized void setWebDAVPara(String strNetDiskParam) {
        if (strNetDiskParam == null) {
            strNetDiskParam = "";
        }
        // Fields 1, 2 and 3 are taken by position; only the URL is trimmed.
        m_strBaseURL = TfxStr.tfxGetParm(strNetDiskParam, ";", 1).trim();
        m_strUserName = TfxStr.tfxGetParm(strNetDiskParam, ";", 2);
        m_strPassWord = TfxStr.tfxGetParm(strNetDiskParam, ";", 3);
        VPLog.logI("setWebDAVPara url=%s user=%s", m_strBaseURL, m_strUserName);
    }

    public synchronized boolean isAvailable() {
        // An empty base URL means there is no server, and pushFileToNet refuses to upload.
        return !m_strBaseURL.isEmpty();
    }

    public synchronized String getUserName() {
        return m_strUserName;
    }

    public synchronized String getPassWord() {
        return m_strPassWord;
    }

    /** 网盘上相对路径对应的完整地址 */
    public synchronized String getFullWebDAVPath(String strPath) {
        String base = m_strBaseURL;
        if (strPath == null) {
            strPath = "";
        }
        // Joins with exactly one slash. "base/" plus "/a.png" and "base" plus "a.png" both give
        // "base/a.png"; when exactly one side has the slash, the two are simply concatenated.
        if (base.endsWith("/") && strPath.startsWith("/")) {
            return base + strPath.substring(1);
        }
        if (!base.endsWith("/") && !strPath.startsWith("/")) {
            return base + "/" + strPath;
        }
        return base + strPath;
    }

    /** 上传文件到网盘的 strNetPath, 成功返回 true */
    public boolean pushFileToNet(File file, String strNetPath) {
        if (!isAvailable()) {
            VPLog.logW("pushFileToNet no WebDAV server");
            return false;
        }
        InputStream in = null;
        try {
            // A new Sardine client is created for every upload with the current credentials.
            Sardine sardine = SardineFactory.begin(getUserName(), getPassWord());
            in = new FileInputStream(file);
            sardine.put(getFullWebDAVPath(strNetPath), in);
            return true;
        } catch (IOException e) {
            VPLog.logW("pushFileToNet %s", e);
            return false;
        } catch (RuntimeException e) {
            VPLog.logW("pushFileToNet %s", e);
            return false;
        } finally {
            // The stream is closed whether the upload succeeded or failed, and errors on close are
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
