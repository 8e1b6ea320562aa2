/*
 * Derives a thumbnail path from an image path by inserting "_preview" before the last dot.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.util;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.business.exer.correct.ui.fragment.RemarkFragment;

public class DoodleUtil {
    private RemarkFragment correctFragmen;

    /**
     * 根据原始路径地址获取对应缩略图读取路径
     *
     * @param imgPath 格式必须以.png或.jpg 或jpeg结尾
     * @return 目前缩略图后缀统一为 _preview
     * 举例  /study/201843/2c9141c86221b003016221ba1ff80049.png
     * 获取的缩略图路径   /study/201843/2c9141c86221b003016221ba1ff80049_preview.png
     */
    public static String getImagePreviewPath(String imgPath) {

        // Blank input gives null rather than a path.
        if (ValidateUtil.isBlank(imgPath)) {
            return null;
        }
        // The last dot is used, so "/a/b.c.png" becomes "/a/b.c_preview.png". A path with no dot
        // comes back unchanged.
        int lastIndex = imgPath.lastIndexOf(".");
        if (lastIndex == -1) {
            return imgPath;
        }
        return imgPath.substring(0, lastIndex) + "_preview" + imgPath.substring(lastIndex);

    }

}
