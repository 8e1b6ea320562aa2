/*
 * Shared preview flags, request codes and an intent extra key for the media module. It also holds
 * a static, weakly held list of picture paths that the garbage collector may clear.
 */
package net.quatenex.netstudy.media.common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MediaConstants {
    public static final int FLAG_SELECT_PREVIEW = 0x1;//是否为选择照片预览模式
    public static final int FLAG_CAMERA_PREVIEW = 0x2;//是否为拍照后预览模式

    public static final String EXTRA_RESULT_SELECTION = "media_selection";

    public static WeakReference<ArrayList<String>> picList;

    public static final int CODE_CROP = 10003;
    public static final int CODE_PREVIEW_CAMERA = 10004;
}
