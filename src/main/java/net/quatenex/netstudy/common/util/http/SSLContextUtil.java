package net.quatenex.netstudy.common.util.http;

/**
 * v4 名称; 见 libutil.http.SSLContextUtil
 */
public class SSLContextUtil extends net.quatenex.netstudy.common.libutil.http.SSLContextUtil {
}
