/*
 * Static wrappers that pass straight to NetstudyUtil, for building page and uploaded-file
 * addresses from paths and for formatting a playback length given in seconds.
 */
package net.quatenex.netstudy.http;

import net.quatenex.netstudy.base.util.NetstudyUtil;

/**
 * 地址工具: 相对路径补上mobile域名或上传文件域名, 以及播放时间的显示格式
 */
public class UrlUtils {

    /**
     * 相对路径加上用户设置的mobile域名(NetstudyUtil.getDomain), 完整地址原样返回
     */
    public static String getFullUrl(String path) {
        return NetstudyUtil.getPage(path);
    }

    /**
     * 文件路径加上上传文件的域名, 完整地址原样返回
     */
    public static String getFileUrl(String path) {
        return NetstudyUtil.getUploadFileUrl(path);
    }

    /**
     * 秒数转为 [hh:]mm:ss
     */
    public static String formatTime(long seconds) {
        return NetstudyUtil.getVideoTimeStr(seconds);
    }
}
