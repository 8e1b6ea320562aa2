package net.quatenex.netstudy.base.component.doodle.core;

import android.graphics.Rect;

/**
 * 可选中、可移动的涂鸦项
 */
public interface IDoodleSelectableItem extends IDoodleItem {
    void setSelected(boolean isSelected);

    boolean isSelected();

    /** 底图坐标(x,y)是否落在这一项上 */
    boolean contains(float x, float y);

    /** 这一项所占的范围（底图坐标） */
    Rect getBounds();

    void setLocation(float x, float y);
}
