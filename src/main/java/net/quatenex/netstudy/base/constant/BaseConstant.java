/*
 * Holds app-wide static state and upload status codes. hasNewsInfo stays null until assigned, and
 * the album list is weakly held, so get() may return null once it has been collected.
 */
package net.quatenex.netstudy.base.constant;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import net.quatenex.netstudy.base.component.media.picker.internal.entity.Item;

public class BaseConstant {

    public static HashMap<Integer,Long> hasNewsInfo;
    public static WeakReference<List<Item>> weakAlbumList;

    public static final int UPLOADING_STATUS = 0;
    public static final int UPLOAD_SUCCESS_STATUS = 1;
    public static final int UPLOAD_FAIL_STATUS = 2;

    public static String NETSTUDY_ZIP = "netstudy.zip";

    public static boolean hasNews;
}
