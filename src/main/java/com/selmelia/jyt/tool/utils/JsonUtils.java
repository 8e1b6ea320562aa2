/*
 * Reads strings from fastjson objects, turning a null object, a missing key or a null value into
 * an empty string.
 */
package com.selmelia.jyt.tool.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * JSON 取值：空值转成空串
 */
public class JsonUtils {

    public static String getNotNullString(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return "";
        }
        String value = jsonObject.getString(key);
        return value == null ? "" : value;
    }

    public static String getStringValue(String value) {
        return value == null ? "" : value;
    }
}
