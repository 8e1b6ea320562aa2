/*
 * Base list adapter: getItem always returns null and each item's id is its position, so subclasses
 * only supply the count and the views.
 */
package com.selmelia.jyt.tool.adapter;

import android.widget.BaseAdapter;

/**
 * 列表适配器基类：子类给出数量和视图，项Id为位置
 */
public abstract class MBaseAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
