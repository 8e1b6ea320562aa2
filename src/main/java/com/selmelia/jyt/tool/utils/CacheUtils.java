/*
 * Keeps objects in a static map for the life of the process, shared by all threads.
 */
package com.selmelia.jyt.tool.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内对象缓存
 */
public class CacheUtils {

    private static final ConcurrentHashMap<String, Object> OBJECT_CACHE = new ConcurrentHashMap<String, Object>();

    public static void setObjectToCache(String key, Object value) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap rejects null values, so storing null is treated as removal.
        if (value == null) {
            OBJECT_CACHE.remove(key);
        } else {
            OBJECT_CACHE.put(key, value);
        }
    }

    public static Object getObjectFromCache(String key) {
        // A null key reads as absent because the map also rejects null keys.
        return key == null ? null : OBJECT_CACHE.get(key);
    }

    public static void clearObjectMemoryCache(String key) {
        if (key != null) {
            OBJECT_CACHE.remove(key);
        }
    }
}
