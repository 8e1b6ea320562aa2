/*
 * Searches for a text size whose measured line height matches a given pixel height.
 */
package net.quatenex.netstudy.common.util;

import android.graphics.Color;
import android.graphics.Paint;

public class FontUtil {

    /**
     * 根据实际需要适配的TextView的height动态计算字体的尺寸
     *
     * @param height 实际需要适配的TextView的height
     * @return fontSize 计算结果
     */
    public static int getFontSize(int height) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(height);
        paint.setAntiAlias(true);
        int size = height;

        for (int i = 0; i < 20; i++) {
            paint.setTextSize(size);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Each pass measures descent minus ascent plus 2 and moves size by half the error: if
            // height 40 measures 47, diff 7 shrinks size by 3. Diffs from -1 to 1 end the search,
            // and after 20 passes height itself is returned.
            int h = (int) (Math.ceil(fm.descent - fm.ascent) + 2);// +2作误差处理
            int diff = h - height;
            if (diff == 0 || diff == -1) {
                return size;
            } else if (diff == 1) {
                return size - 1;
            } else if (diff < 0) {
                size += diff / 2;
            } else {
                size -= diff / 2;
            }
        }
        return height;
    }
}
