package net.quatenex.netstudy.common.util;

/**
 * v4 名称; 实现在 libutil.Util
 */
public class Util extends net.quatenex.netstudy.common.libutil.Util {
}
