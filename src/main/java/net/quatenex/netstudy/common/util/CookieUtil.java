package net.quatenex.netstudy.common.util;

/**
 * v4 名称; 实现在 libutil.CookieUtil
 */
public class CookieUtil extends net.quatenex.netstudy.common.libutil.CookieUtil {
}
