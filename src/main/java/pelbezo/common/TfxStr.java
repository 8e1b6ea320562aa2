/*
 * Static helpers for separator-delimited parameter strings, with fields numbered from 1.
 * tfxGetParm picks one field by scanning separators with indexOf. tfxSplitParm appends every
 * non-empty field to a caller's list. substringSafe clamps indexes instead of throwing.
 */
package pelbezo.common;

import java.util.List;

/**
 * 参数串工具: 以分隔符分开的参数串, 序号从 1 开始.
 */
public class TfxStr {

    /**
     * 取第 nIndex 个(从 1 开始)以 strSep 分隔的参数, 没有时返回空串.
     */
    public static String tfxGetParm(String strSrc, String strSep, int nIndex) {
        // A null source or separator, an empty separator or an index below 1 all give "".
        if (strSrc == null || strSep == null || strSep.isEmpty() || nIndex < 1) {
            return "";
        }
        int nStart = 0;
        // Skips nIndex-1 separators. For "a,b,,c" with ",", index 2 gives "b", index 3 gives ""
        // (an empty field) and index 5 gives "" because the third skip finds no separator.
        for (int i = 1; i < nIndex; i++) {
            int nPos = strSrc.indexOf(strSep, nStart);
            if (nPos < 0) {
                return "";
            }
            nStart = nPos + strSep.length();
        }
        // The last field runs to the end of the string; for "a,b" index 2 ends at length 3 and
        // gives "b".
        int nEnd = strSrc.indexOf(strSep, nStart);
        if (nEnd < 0) {
            nEnd = strSrc.length();
        }
        return strSrc.substring(nStart, nEnd);
    }

    /**
     * 把以 strSep 分隔的参数串拆开加入 list, 跳过空项, 返回加入的个数.
     */
    public static int tfxSplitParm(String strSrc, String strSep, List<String> list) {
        if (strSrc == null || strSep == null || strSep.isEmpty() || list == null) {
            return 0;
        }
        int nCount = 0;
        int nStart = 0;
        // The <= lets a final empty field after a trailing separator be looked at. After the last
        // field nStart becomes length plus separator length, which ends the loop.
        while (nStart <= strSrc.length()) {
            int nPos = strSrc.indexOf(strSep, nStart);
            if (nPos < 0) {
                nPos = strSrc.length();
            }
            String item = strSrc.substring(nStart, nPos);
            // Empty fields are dropped: "a,,b," with "," appends "a" and "b" and returns 2. The
            // list is appended to, not cleared.
            if (!item.isEmpty()) {
                list.add(item);
                nCount++;
            }
            // Moves past the separator. Moving by its full length makes multi-character separators
            // such as "||" work.
            nStart = nPos + strSep.length();
        }
        return nCount;
    }

    /**
     * 不越界的 substring: 下标超出时截到串尾, 空串时返回 "".
     */
    public static String substringSafe(String str, int nStart, int nEnd) {
        if (str == null) {
            return "";
        }
        int nLen = str.length();
        // Clamps both ends. ("abc", -2, 10) gives "abc", and (“abc”, 2, 1) gives "" because start
        // is not before end.
        if (nStart < 0) nStart = 0;
        if (nEnd > nLen) nEnd = nLen;
        if (nStart >= nEnd) {
            return "";
        }
        return str.substring(nStart, nEnd);
    }
}
