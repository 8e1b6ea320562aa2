/*
 * Builds an id from a random UUID with its four hyphens removed, leaving 32 lowercase hex
 * characters.
 */
package com.selmelia.andframe.bigapple.utils.uuid;

import java.util.UUID;

/**
 * 生成不带横线的32位唯一Id
 */
public class UUIDUtils {

    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
