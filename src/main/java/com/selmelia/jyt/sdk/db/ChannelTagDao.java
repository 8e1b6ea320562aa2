/*
 * Stores and queries the per-user links between channels and tag codes in content_channel_tag.
 * deleteAndInsertBatch replaces a user's whole link set, clearing before it writes, so the table
 * holds only the latest batch for that owner_id. The two channel queries join content_channel to
 * the link table on both owner_id and channel_id, keep one copy of each channel with DISTINCT and
 * sort by display_order. getTagsByCid goes the other way, from one channel to its tags, and takes
 * tag values and order from content_tag.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.ContentChannelTag;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 频道与标签的对应表 content_channel_tag：消息按标签归到频道
 */
public class ChannelTagDao extends MsgBasicDao {

    /**
     * Removes every link row of this owner. An empty userId returns before any delete, so a delete
     * without an owner filter is never issued.
     */
    public void deleteChannelTags(String userId) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        delete("content_channel_tag", "owner_id = ?", new String[]{userId});
    }

    public void deleteAndInsertBatch(String userId, List<ContentChannelTag> channelTags) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        // The delete runs before the empty check below, so an empty or null list still clears the
        // user's old links instead of leaving them in place.
        deleteChannelTags(userId);
        if (Validators.isEmpty(channelTags)) {
            return;
        }
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (ContentChannelTag tag : channelTags) {
            // Null entries are skipped. Every written row takes owner_id from the userId argument,
            // not from the entity.
            if (tag == null) {
                continue;
            }
            ContentValues cv = new ContentValues();
            cv.put("owner_id", userId);
            cv.put("channel_id", tag.getChannelId());
            cv.put("tag_code", tag.getTagCode());
            values.add(cv);
        }
        insertBatch("content_channel_tag", null, values);
    }

    /**
     * 带有该标签的频道
     */
    public List<ContentChannel> getChannelsByTagCode(String userId, String tagCode) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(tagCode)) {
            return new ArrayList<ContentChannel>();
        }
        return query("SELECT DISTINCT c.* FROM content_channel c JOIN content_channel_tag t"
                        + " ON c.owner_id = t.owner_id AND c.channel_id = t.channel_id"
                        + " WHERE c.owner_id = ? AND t.tag_code = ? ORDER BY c.display_order ASC",
                new String[]{userId, tagCode}, ChannelDao.MAPPER);
    }

    /**
     * 带有任一标签的频道
     */
    public List<ContentChannel> getChannelListByTags(String userId, Set<String> tagCodes) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(tagCodes)) {
            return new ArrayList<ContentChannel>();
        }
        StringBuilder sql = new StringBuilder("SELECT DISTINCT c.* FROM content_channel c JOIN content_channel_tag t"
                + " ON c.owner_id = t.owner_id AND c.channel_id = t.channel_id WHERE c.owner_id = ? AND t.tag_code IN (");
        List<String> args = new ArrayList<String>();
        args.add(userId);
        for (String code : tagCodes) {
            // args starts with only userId, so the first code gets a bare ? and each later one
            // gets ", ?". For codes {a, b} the clause becomes IN (?, ?) with args [userId, a, b].
            sql.append(args.size() == 1 ? "?" : ", ?");
            args.add(code);
        }
        sql.append(") ORDER BY c.display_order ASC");
        return query(sql.toString(), args.toArray(new String[args.size()]), ChannelDao.MAPPER);
    }

    /**
     * 某频道的标签
     */
    public List<ContentTag> getTagsByCid(String userId, long channelId) {
        if (Validators.isEmpty(userId)) {
            return new ArrayList<ContentTag>();
        }
        // The LEFT JOIN keeps link rows whose tag code has no content_tag row. Such tags still
        // come back with their code, and the tag value read from the joined side is null.
        // channelId is bound as its decimal string.
        return query("SELECT t.tag_code, g.tag_value, g.display_order FROM content_channel_tag t"
                        + " LEFT JOIN content_tag g ON g.owner_id = t.owner_id AND g.tag_code = t.tag_code"
                        + " WHERE t.owner_id = ? AND t.channel_id = ? ORDER BY g.display_order ASC",
                new String[]{userId, String.valueOf(channelId)}, new MultiRowMapper<ContentTag>() {
                    @Override
                    public ContentTag mapRow(Cursor cursor, int rowNum) throws SQLException {
                        ContentTag tag = new ContentTag();
                        // owner_id is not selected, so the requested userId is copied in. Columns
                        // are read by position and must match the SELECT order: tag_code,
                        // tag_value, display_order.
                        tag.setOwnerId(userId);
                        tag.setTagCode(cursor.getString(0));
                        tag.setTagValue(cursor.getString(1));
                        tag.setDisplayOrder(cursor.getInt(2));
                        return tag;
                    }
                });
    }
}
