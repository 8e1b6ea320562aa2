/*
 * Holds the current server's address and command port; they are empty and 0 until assigned.
 */
package pelbezo.mtmgr;

/**
 * 当前连接的代理(课堂)服务器的地址和命令端口.
 */
public class ServerConnInfo {
    public String m_strServerAddr = "";
    public int m_nServerPort = 0;
}
