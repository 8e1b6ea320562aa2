package net.quatenex.netstudy.common.libutil;

/**
 * v5 名称; 实现在 common.util.ViewUtil
 */
public class ViewUtil extends net.quatenex.netstudy.common.util.ViewUtil {
}
