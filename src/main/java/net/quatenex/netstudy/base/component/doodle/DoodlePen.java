package net.quatenex.netstudy.base.component.doodle;

import android.graphics.Paint;

import net.quatenex.netstudy.base.component.doodle.core.IDoodleItem;
import net.quatenex.netstudy.base.component.doodle.core.IDoodlePen;

/**
 * 画笔：BRUSH普通画笔，ERASER橡皮擦（用底图颜色画回去），COPY仿制（同样取底图）
 */
public enum DoodlePen implements IDoodlePen {
    BRUSH,
    ERASER,
    COPY;

    @Override
    public void config(IDoodleItem item, Paint paint) {
        paint.setStrokeWidth(item.getSize());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public IDoodlePen copy() {
        return this;
    }
}
