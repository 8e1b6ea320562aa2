/*
 * Factory that returns a new WCPConnection on every call, typed as IWCPConnection; nothing is
 * pooled or shared.
 */
package pelbezo.wcp;

/**
 * WCP 连接工厂.
 */
public class WCP {
    /** 课堂服务器的默认端口 */
    public static final int DEFAULT_PORT = 7000;

    public static IWCPConnection createWCPConnection() {
        return new WCPConnection();
    }
}
