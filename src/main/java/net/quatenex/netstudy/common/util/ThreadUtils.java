package net.quatenex.netstudy.common.util;

/**
 * v4 名称; 线程池在 libutil.ThreadUtils
 */
public class ThreadUtils extends net.quatenex.netstudy.common.libutil.ThreadUtils {
}
