/*
 * Wraps org.json parsing with defaults for blank input, flattens JSON objects and arrays into
 * string maps and string arrays, and converts entities to and from JSON through one shared Gson
 * instance. Blank input, as judged by ValidateUtil.isBlank, gives an empty JSONObject or JSONArray
 * instead of an exception, so parseToMap(String) on a blank string returns an empty map.
 */
package net.quatenex.netstudy.common.libutil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 工具: org.json 解析, 实体与 JSON 互转(gson)
 */
public class JsonUtil {

    /**
     * One Gson instance serves every entity conversion below; Gson keeps no per-call state and can
     * be shared across threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * 解析为 JSONObject; 空串为空对象, 格式错误时抛出 JSONException
     */
    public static JSONObject parseJson(String json) throws JSONException {
        if (ValidateUtil.isBlank(json)) {
            return new JSONObject();
        }
        return new JSONObject(json);
    }

    /**
     * 解析为 JSONArray; 空串为空数组, 格式错误时抛出 JSONException
     */
    public static JSONArray parseJsonArray(String json) throws JSONException {
        if (ValidateUtil.isBlank(json)) {
            return new JSONArray();
        }
        return new JSONArray(json);
    }

    /**
     * 把 source 的键值复制到 target (同名覆盖), 返回 target
     */
    public static JSONObject extend(JSONObject target, JSONObject source) throws JSONException {
        if (target == null || source == null) {
            return target;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // put replaces any value target already holds under the same key, so on a clash the
            // value from source wins.
            target.put(key, source.get(key));
        }
        return target;
    }

    public static Map<String, String> parseToMap(String json) throws JSONException {
        return parseToMap(parseJson(json));
    }

    /**
     * 第一层键值转为字符串 Map
     */
    public static Map<String, String> parseToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns each first-level value into text, so nested objects and arrays
            // arrive as their JSON strings rather than as maps.
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static String map2Json(Map<?, ?> map) {
        return new JSONObject(map).toString();
    }

    public static String[] jsonArr2StringArr(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Each element goes through optString, so elements that are not strings become their
            // text form and the result always has the array's length.
            result[i] = array.optString(i);
        }
        return result;
    }

    public static <T> T json2Entity(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> json2EntityList(String json, TypeToken<List<T>> typeToken) {
        // The TypeToken carries the full generic type List<T>, which a Class argument cannot
        // express because of erasure; callers pass an anonymous subclass such as new
        // TypeToken<List<Foo>>(){}.
        return GSON.fromJson(json, typeToken.getType());
    }

    public static String entity2Json(Object entity) {
        return GSON.toJson(entity);
    }

    public static String entityList2Json(List<?> list) {
        return GSON.toJson(list);
    }
}
