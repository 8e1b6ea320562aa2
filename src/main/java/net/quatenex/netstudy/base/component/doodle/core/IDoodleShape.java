package net.quatenex.netstudy.base.component.doodle.core;

import android.graphics.Paint;

/**
 * 涂鸦的形状（手绘、直线、矩形等）
 */
public interface IDoodleShape {
    void config(IDoodleItem doodleItem, Paint paint);

    IDoodleShape copy();
}
