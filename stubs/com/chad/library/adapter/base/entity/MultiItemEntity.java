// Stand-in for the BaseRecyclerViewAdapterHelper library's MultiItemEntity: a list item that names its row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /** The row type, which a multi-item adapter maps to a layout through addItemType. */
    int getItemType();
}
