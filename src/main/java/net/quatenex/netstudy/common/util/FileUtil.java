package net.quatenex.netstudy.common.util;

/**
 * v4 名称; 实现在 libutil.FileUtil
 */
public class FileUtil extends net.quatenex.netstudy.common.libutil.FileUtil {
}
