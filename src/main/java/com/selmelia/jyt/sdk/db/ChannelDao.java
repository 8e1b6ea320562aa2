package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 频道表 content_channel
 */
public class ChannelDao extends MsgBasicDao {

    private static final String FIND_CHANNELS = "SELECT * FROM content_channel WHERE owner_id = ? ORDER BY display_order ASC";

    static final MultiRowMapper<ContentChannel> MAPPER = new MultiRowMapper<ContentChannel>() {
        @Override
        public ContentChannel mapRow(Cursor cursor, int rowNum) throws SQLException {
            ContentChannel channel = new ContentChannel();
            channel.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
            channel.setChannelId(cursor.getLong(cursor.getColumnIndex("channel_id")));
            channel.setChannelName(cursor.getString(cursor.getColumnIndex("channel_name")));
            channel.setChannelCode(cursor.getInt(cursor.getColumnIndex("channel_code")));
            channel.setChannelIcon(cursor.getString(cursor.getColumnIndex("channel_icon")));
            channel.setDisplayOrder(cursor.getInt(cursor.getColumnIndex("display_order")));
            return channel;
        }
    };

    public List<ContentChannel> getChannels(String userId) {
        if (Validators.isEmpty(userId)) {
            return new ArrayList<ContentChannel>();
        }
        return query(FIND_CHANNELS, new String[]{userId}, MAPPER);
    }

    public void deleteChannels(String userId) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        delete("content_channel", "owner_id = ?", new String[]{userId});
    }

    /**
     * 删除该用户的全部频道后写入新的
     */
    public void deleteAndInsertBatch(String userId, List<ContentChannel> channels) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        deleteChannels(userId);
        if (Validators.isEmpty(channels)) {
            return;
        }
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (ContentChannel channel : channels) {
            if (channel == null) {
                continue;
            }
            ContentValues cv = new ContentValues();
            cv.put("owner_id", userId);
            cv.put("channel_id", channel.getChannelId());
            cv.put("channel_name", channel.getChannelName());
            cv.put("channel_code", channel.getChannelCode());
            cv.put("channel_icon", channel.getChannelIcon());
            cv.put("display_order", channel.getDisplayOrder());
            values.add(cv);
        }
        insertBatch("content_channel", null, values);
    }
}
