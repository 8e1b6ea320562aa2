/*
 * Holds one process-wide list of preferred tag codes, which setTagCodeList replaces as a whole.
 */
package com.selmelia.jyt.sdk.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 助手消息优先使用的标签码：消息带多个标签时，取第一个在这里登记过的
 */
public class TagCodeHelper {

    public static final List<String> tagCodeList = new ArrayList<String>();

    /**
     * 接入方登记优先的标签码，替换原有的
     */
    public static void setTagCodeList(List<String> tagCodes) {
        // The list is cleared first, so passing null empties it rather than keeping the old codes.
        // Entries are copied in, and the caller's list is not kept.
        tagCodeList.clear();
        if (tagCodes != null) {
            tagCodeList.addAll(tagCodes);
        }
    }
}
