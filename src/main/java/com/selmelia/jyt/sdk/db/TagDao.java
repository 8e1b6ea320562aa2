/*
 * Replaces the content_tag rows of one owner through the delete and insertBatch helpers inherited
 * from MsgBasicDao. deleteAndInsertBatch calls deleteTags first, so old and new rows are never
 * mixed.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 标签表 content_tag
 */
public class TagDao extends MsgBasicDao {

    /**
     * An id that Validators.isEmpty reports as empty returns without touching the table.
     */
    public void deleteTags(String userId) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        delete("content_tag", "owner_id = ?", new String[]{userId});
    }

    /**
     * 删除该用户的全部标签后写入新的
     */
    public void deleteAndInsertBatch(String userId, Set<ContentTag> tags) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        // This runs before the tags check, so an empty or missing set still clears the owner's
        // existing tags.
        deleteTags(userId);
        if (Validators.isEmpty(tags)) {
            return;
        }
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (ContentTag tag : tags) {
            if (tag == null) {
                continue;
            }
            ContentValues cv = new ContentValues();
            // owner_id comes from the userId argument, not from tag.getOwnerId(), so each inserted
            // row belongs to the user passed in.
            cv.put("owner_id", userId);
            cv.put("tag_code", tag.getTagCode());
            cv.put("tag_value", tag.getTagValue());
            cv.put("display_order", tag.getDisplayOrder());
            values.add(cv);
        }
        insertBatch("content_tag", null, values);
    }
}
