package net.quatenex.netstudy.common.util;

/**
 * v4 名称; 规则在 libutil.ValidateUtil
 */
public class ValidateUtil extends net.quatenex.netstudy.common.libutil.ValidateUtil {
}
