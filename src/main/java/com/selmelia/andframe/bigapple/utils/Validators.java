/*
 * Null-or-empty checks. The String version also treats whitespace-only text as empty, while
 * collections, maps and arrays are judged only by size.
 */
package com.selmelia.andframe.bigapple.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 常用的空值校验
 */
public class Validators {

    public static boolean isEmpty(String str) {
        // trim strips characters up to U+0020, so "  " counts as empty but a non-breaking space
        // does not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
