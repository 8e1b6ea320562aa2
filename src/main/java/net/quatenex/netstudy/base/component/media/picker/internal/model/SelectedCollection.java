/*
 * Keeps the items the user picked, in pick order, in a LinkedHashSet where duplicates are decided
 * by Item.equals, and tracks whether they are images, videos or both. onCreate must run first
 * because it creates the set, either empty or from a Bundle written by onSaveInstanceState or
 * getDataWithBundle. add and remove work out the type again from every item, while overwrite takes
 * it from the caller. The pick limit comes from SelectionSpec, and result paths are resolved
 * through PathUtils.
 */
package net.quatenex.netstudy.base.component.media.picker.internal.model;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.quatenex.netstudy.base.component.media.picker.internal.entity.Item;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.SelectionSpec;
import net.quatenex.netstudy.base.component.media.picker.internal.utils.PathUtils;

/**
 * 已选中的媒体（保持选择顺序），可存入Bundle在页面间传递
 */
public class SelectedCollection {

    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
    /** 没有选中任何项 */
    public static final int COLLECTION_UNDEFINED = 0x00;
    /** 只选了图片 */
    public static final int COLLECTION_IMAGE = 0x01;
    /** 只选了视频 */
    public static final int COLLECTION_VIDEO = 0x01 << 1;
    /** 图片视频混选 */
    public static final int COLLECTION_MIXED = COLLECTION_IMAGE | COLLECTION_VIDEO;

    private final Context mContext;
    private Set<Item> mItems;
    /**
     * Starts undefined and is replaced with the saved value when onCreate is given a bundle.
     */
    private int mCollectionType = COLLECTION_UNDEFINED;

    public SelectedCollection(Context context) {
        mContext = context;
    }

    public void onCreate(Bundle bundle) {
        if (bundle == null) {
            mItems = new LinkedHashSet<>();
        } else {
            List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            // A bundle without the list still gives an empty set. Duplicates in a saved list
            // collapse under Item.equals, keeping the first.
            mItems = saved == null ? new LinkedHashSet<Item>() : new LinkedHashSet<>(saved);
            mCollectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Copied into an ArrayList because a Bundle stores parcelable lists, not sets; the pick
        // order is kept.
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
        outState.putInt(STATE_COLLECTION_TYPE, mCollectionType);
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public boolean add(Item item) {
        // Adding an item equal to one already held returns false and leaves order and type
        // unchanged. The pick limit is not enforced here; isAcceptable checks it separately.
        boolean added = mItems.add(item);
        if (added) {
            refineCollectionType();
        }
        return added;
    }

    public boolean remove(Item item) {
        // A remove that finds nothing leaves the type as it was.
        boolean removed = mItems.remove(item);
        if (removed) {
            refineCollectionType();
        }
        return removed;
    }

    public void overwrite(ArrayList<Item> items, int collectionType) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // The type comes from the argument, not from the items, except that a null or empty list
        // forces it to undefined.
        mCollectionType = items == null || items.isEmpty() ? COLLECTION_UNDEFINED : collectionType;
    }

    public void clear() {
        mItems.clear();
        mCollectionType = COLLECTION_UNDEFINED;
    }

    public List<Item> getItems() {
        // Returns a new copy, so callers cannot change the selection through it. getItem and
        // checkedNumOf build this copy again on every call.
        return new ArrayList<>(mItems);
    }

    public Item getItem(int position) {
        return getItems().get(position);
    }

    /**
     * 选中项的文件路径（按选择顺序）
     */
    public List<String> asListOfString() {
        List<String> paths = new ArrayList<>();
        for (Item item : mItems) {
            // The stored path is used first; otherwise the content Uri is resolved, which can add
            // a null entry when the Uri has no _data.
            paths.add(item.path != null ? item.path : PathUtils.getPath(mContext, item.getContentUri()));
        }
        return paths;
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public boolean isSelected(Item item) {
        return mItems.contains(item);
    }

    /**
     * 能否再选item：可以时返回null，否则返回原因
     */
    public String isAcceptable(Item item) {
        // The limit is checked before the item itself, so a full selection reports the limit
        // message even for a missing item. Example: with maxSelectable 9 and 9 picked, the message
        // names 9.
        if (maxSelectableReached()) {
            return "最多只能选择" + SelectionSpec.getInstance().maxSelectable + "张";
        }
        if (item == null || item.getContentUri() == null) {
            return "文件不存在";
        }
        return null;
    }

    public boolean maxSelectableReached() {
        // Because the test is >=, a limit lowered below the current count also counts as reached.
        return mItems.size() >= SelectionSpec.getInstance().maxSelectable;
    }

    public int count() {
        return mItems.size();
    }

    /**
     * 选中的序号（从1开始），未选中时为Integer.MIN_VALUE
     */
    public int checkedNumOf(Item item) {
        // Example: the third item picked returns 3. Equality follows Item.equals, so an equal copy
        // of a picked item gets the same number.
        int index = getItems().indexOf(item);
        return index == -1 ? Integer.MIN_VALUE : index + 1;
    }

    /**
     * An item whose mime type is neither image nor video sets neither flag, so a set holding only
     * such items ends up undefined.
     */
    private void refineCollectionType() {
        boolean hasImage = false;
        boolean hasVideo = false;
        for (Item i : mItems) {
            if (i.isImage()) hasImage = true;
            if (i.isVideo()) hasVideo = true;
        }
        if (hasImage && hasVideo) {
            mCollectionType = COLLECTION_MIXED;
        } else if (hasImage) {
            mCollectionType = COLLECTION_IMAGE;
        } else if (hasVideo) {
            mCollectionType = COLLECTION_VIDEO;
        } else {
            mCollectionType = COLLECTION_UNDEFINED;
        }
    }
}
