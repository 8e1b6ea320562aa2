/*
 * Writes message-to-tag links into content_msg_tag in one batch, taking owner_id, msg_id and
 * tag_code from each entity. Null entries are skipped, and a list of only nulls inserts nothing.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ContentMsgTag;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息与标签的对应表 content_msg_tag
 */
public class MsgTagDao extends MsgBasicDao {

    public void addMsgTagBatch(List<ContentMsgTag> tags) {
        if (Validators.isEmpty(tags)) {
            return;
        }
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (ContentMsgTag tag : tags) {
            if (tag == null) {
                continue;
            }
            ContentValues cv = new ContentValues();
            cv.put("owner_id", tag.getOwnerId());
            cv.put("msg_id", tag.getMsgId());
            cv.put("tag_code", tag.getTagCode());
            values.add(cv);
        }
        // Prevents a call to insertBatch with nothing to write when every entry was null.
        if (!values.isEmpty()) {
            insertBatch("content_msg_tag", null, values);
        }
    }
}
