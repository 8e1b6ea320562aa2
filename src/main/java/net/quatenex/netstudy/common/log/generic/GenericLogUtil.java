/*
 * Static getters that read three stored user values from DataUtil by fixed keys and return them as
 * strings.
 */
package net.quatenex.netstudy.common.log.generic;

import net.quatenex.netstudy.common.libutil.DataUtil;

/**
 * 日志工具
 */

public class GenericLogUtil {

    public static String getRealName() {
        return DataUtil.getData("C");
    }

    public static String getUserName() {
        return DataUtil.getData("USER_DATA_USER_NAME");
    }

    public static String getPlatType() {
        return DataUtil.getData("USER_DATA_PLAT_TYPE");
    }

}
