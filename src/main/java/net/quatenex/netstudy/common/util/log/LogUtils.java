package net.quatenex.netstudy.common.util.log;

/**
 * v4 名称: log(msg) 记一条信息日志, 同 LogUtil.info
 */
public class LogUtils {

    public static void log(String msg) {
        LogUtil.info(msg);
    }
}
