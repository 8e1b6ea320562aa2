/*
 * Supplies the emoji picker's drawable ids. It builds a map from drawable id to resource name,
 * cuts the list into pages with a delete key appended to each, and builds a resource name from an
 * emoji number.
 */
package com.selmelia.jyt.tool.resource;

import com.selmelia.jyt.tool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情资源：每页最多 20 个表情加一个删除键
 */
public class ImagesResource {

    public static final int PAGE_SIZE = 20;

    /**
     * EMOJI_RES and EMOJI_NAMES are matched by index, so both arrays must keep the same length and
     * order.
     */
    private static final int[] EMOJI_RES = {
            R.mipmap.jyt_bq11, R.mipmap.jyt_bq32, R.mipmap.jyt_bq63,
            R.mipmap.jyt_bq70, R.mipmap.jyt_bq130, R.mipmap.jyt_bq149
    };
    private static final String[] EMOJI_NAMES = {
            "jyt_bq11", "jyt_bq32", "jyt_bq63", "jyt_bq70", "jyt_bq130", "jyt_bq149"
    };

    /**
     * 表情资源Id到资源名的对应
     */
    public static Map<Integer, String> getResNoMap() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        for (int i = 0; i < EMOJI_RES.length; i++) {
            map.put(EMOJI_RES[i], EMOJI_NAMES[i]);
        }
        return map;
    }

    /**
     * 按页分好的表情，每页末尾是删除键
     */
    public static List<Integer[]> getPagedEmojiLists() {
        List<Integer[]> pages = new ArrayList<Integer[]>();
        // Each page holds up to PAGE_SIZE emojis plus one delete slot; the six entries here give
        // one page of seven ids, while 45 entries would give pages of 21, 21 and 6.
        for (int start = 0; start < EMOJI_RES.length; start += PAGE_SIZE) {
            int end = Math.min(start + PAGE_SIZE, EMOJI_RES.length);
            Integer[] page = new Integer[end - start + 1];
            for (int i = start; i < end; i++) {
                page[i - start] = EMOJI_RES[i];
            }
            // The delete key fills the last slot of every page, including a short final page.
            page[end - start] = R.mipmap.jyt_del_face;
            pages.add(page);
        }
        return pages;
    }

    /**
     * 表情编号对应的资源名，如 11 对应 jyt_bq11
     */
    public static String getResName(String no) {
        // There is no check that a resource with this name exists.
        return "jyt_bq" + no;
    }
}
