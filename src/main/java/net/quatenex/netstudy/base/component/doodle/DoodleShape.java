package net.quatenex.netstudy.base.component.doodle;

import android.graphics.Paint;

import net.quatenex.netstudy.base.component.doodle.core.IDoodleItem;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleShape;

/**
 * 形状：手绘、直线、箭头、空心/实心圆、空心/实心矩形
 */
public enum DoodleShape implements IDoodleShape {
    HAND_WRITE,
    LINE,
    ARROW,
    HOLLOW_CIRCLE,
    FILL_CIRCLE,
    HOLLOW_RECT,
    FILL_RECT;

    @Override
    public void config(IDoodleItem item, Paint paint) {
        if (this == FILL_CIRCLE || this == FILL_RECT) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    public IDoodleShape copy() {
        return this;
    }
}
