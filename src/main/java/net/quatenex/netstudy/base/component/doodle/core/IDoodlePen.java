package net.quatenex.netstudy.base.component.doodle.core;

import android.graphics.Paint;

/**
 * 画笔类型
 */
public interface IDoodlePen {
    void config(IDoodleItem doodleItem, Paint paint);

    IDoodlePen copy();
}
