package com.selmelia.base.wpcf.util;

import java.util.UUID;

/**
 * 消息Id：不带横线的32位 UUID
 */
public class UUIDUtils {

    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
