/*
 * Input checks: emptiness across strings, collections, maps, org.json containers and arrays; blank
 * strings; three regular-expression formats; a width count that weighs non-ASCII characters
 * double; and a substring search over several keys. Null input never throws: emptiness checks
 * answer true and the other checks answer false. The pattern checks trim their input first.
 */
package net.quatenex.netstudy.common.libutil;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校验工具类: 判空, 数字, 手机号, 字符长度
 */
public class ValidateUtil {

    /**
     * An optional minus sign, then one or more digits: "-12" and "007" match, while "1.0" and "+3"
     * do not.
     */
    private static final Pattern NUMERIC = Pattern.compile("^-?[0-9]+$");
    /**
     * Either 0 or a number that starts with 1 to 9, then an optional fraction of at least one
     * digit: "0.5" and "120" match, while "05", ".5" and "1." do not.
     */
    private static final Pattern NUMBER2 = Pattern.compile("^(([1-9][0-9]*)|0)(\\.[0-9]+)?$");
    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");

    /**
     * null, 空字符串, 空集合/Map/数组/JSON 为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // Only length counts here, so a string of spaces is not empty; isBlank is the check for
        // that.
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof JSONArray) {
            return ((JSONArray) obj).length() == 0;
        }
        if (obj instanceof JSONObject) {
            return ((JSONObject) obj).length() == 0;
        }
        // Covers primitive and object arrays through reflection; any other type, numbers included,
        // is never treated as empty.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /**
     * null, 空字符串, 只含空白字符, 或 "null" 为空
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        String s = str.trim();
        return s.length() == 0 || "null".equalsIgnoreCase(s);
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * 是否为整数
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str.trim()).matches();
    }

    /**
     * 非负数(可带小数), 整数部分无多余的前导 0
     */
    public static boolean isNumber2(String str) {
        return str != null && NUMBER2.matcher(str.trim()).matches();
    }

    /**
     * 手机号: 1 开头的 11 位数字
     */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 字符长度: 中文等非 ASCII 字符算 2 个, 其它算 1 个
     */
    public static int StringLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Compares the UTF-16 char value: "ab中" gives 1 + 1 + 2 = 4, and a character outside
            // the BMP is two chars, so it counts 4.
            length += str.charAt(i) > 0x7F ? 2 : 1;
        }
        return length;
    }

    /**
     * str 是否包含 keys 中任一项
     */
    public static boolean contain(String str, String[] keys) {
        if (str == null || keys == null) {
            return false;
        }
        for (String key : keys) {
            // Null keys are skipped; an empty key matches any non-null str, because every string
            // contains the empty string.
            if (key != null && str.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
