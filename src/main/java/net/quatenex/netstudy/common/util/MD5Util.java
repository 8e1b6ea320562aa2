package net.quatenex.netstudy.common.util;

/**
 * MD5 摘要(32 位小写十六进制)
 */
public class MD5Util {

    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        return net.quatenex.netstudy.common.libutil.Util.md5(str);
    }
}
