/*
 * Shortens text for display by cutting it to a character budget and appending "...", returning ""
 * for blank input.
 */
package net.quatenex.netstudy.base.util;

import net.quatenex.netstudy.common.libutil.ValidateUtil;

public class StringUtil {
    //最多显示count个字符，超过显示...
    public static String dealStr(String str, int count) {
        /*
        首先判断传入的数据
         */
        if (ValidateUtil.isBlank(str)) {
            return "";
        } else {
            if (str.length() <= count) {
                return str;
            } else if (str.length() > count) {
                // Example: dealStr("abcdefg", 4) returns "abcd...", so up to count characters are
                // kept before the dots.
                str = str.substring(0, count) + "...";
                return str;
            } else {
                return "";
            }
        }
    }

    //超过count个字符时截取前count-1个字符，并显示...
    public static String dealStrSelectCourse(String str, int count) {
        /*
        首先判断传入的数据
         */
        if (ValidateUtil.isBlank(str)) {
            return "";
        } else {
            if (str.length() <= count) {
                return str;
            } else if (str.length() > count) {
                // Keeps one character fewer than dealStr: dealStrSelectCourse("abcdefg", 4)
                // returns "abc...".
                str = str.substring(0, count - 1) + "...";
                return str;
            } else {
                return "";
            }
        }
    }

}
