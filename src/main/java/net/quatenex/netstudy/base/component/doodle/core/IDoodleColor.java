package net.quatenex.netstudy.base.component.doodle.core;

import android.graphics.Paint;

/**
 * 涂鸦的颜色：纯色或取自一张图（用于橡皮擦/仿制）
 */
public interface IDoodleColor {
    void config(IDoodleItem doodleItem, Paint paint);

    IDoodleColor copy();
}
