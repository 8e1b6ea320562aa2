package net.quatenex.netstudy.common.util;

/**
 * v4 名称; 实现在 libutil.JsonUtil
 */
public class JsonUtil extends net.quatenex.netstudy.common.libutil.JsonUtil {
}
