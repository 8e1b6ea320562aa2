package net.quatenex.netstudy.common.util;

/**
 * v4 名称; 实现在 libutil.AppUtil
 */
public class AppUtil extends net.quatenex.netstudy.common.libutil.AppUtil {
}
