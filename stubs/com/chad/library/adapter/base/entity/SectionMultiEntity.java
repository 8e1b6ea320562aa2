// Stand-in for the BaseRecyclerViewAdapterHelper library's SectionMultiEntity: a row that is either a section header or an item of some type.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public abstract class SectionMultiEntity<T> implements MultiItemEntity, Serializable {

    public boolean isHeader;
    public T t;
    public String header;

    /** A header row (when isHeader is true) carrying its title. */
    public SectionMultiEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    /** An item row carrying its value. */
    public SectionMultiEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
