package net.quatenex.netstudy.base.component.doodle.core;

import android.graphics.Canvas;

/**
 * 涂鸦里的一项（一笔、一个图形），坐标为底图坐标
 */
public interface IDoodleItem {
    void setDoodle(IDoodle doodle);

    IDoodle getDoodle();

    IDoodlePen getPen();

    IDoodleShape getShape();

    float getSize();

    IDoodleColor getColor();

    void draw(Canvas canvas);
}
