package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are identified by jyt_id, id and tag_code together. Every lookup, update and delete needs
 * all three non-empty and otherwise returns a neutral value.
 */
public class ChatCategoryDao extends MsgBasicDao {
	private static final String FIND_CHAT_CATEGORY = "SELECT * FROM chat_category";

	private static final String UPDATE_TOP_TIME = "UPDATE chat_category SET top_time = ? WHERE jyt_id = ? AND id = ? AND tag_code = ?";

	private static final String FIND_AT_MSG_IDS = "SELECT at_msg_ids FROM chat_category";

	private static final String COUNT_UNREAD_NUM = "SELECT SUM(unread_num) sum FROM chat_category WHERE jyt_id = ?";

	/**
	 * Returns false on any empty key or when the row already exists. Existing rows must be changed
	 * through modifyCategory.
	 */
	public synchronized boolean add(String userId, ChatCategory category) {
		if (Validators.isEmpty(userId)) {
			return false;
		}

		if (category == null) {
			return false;
		}

		String id = category.getId();
		if (Validators.isEmpty(id)) {
			return false;
		}

		String tagCode = category.getTagCode();
		if (Validators.isEmpty(tagCode)) {
			return false;
		}

		// userId is used only for this existence check. The inserted values come entirely from
		// category.toContentValues().
		if (getChatCategory(userId, id, tagCode) != null) {
			return false;
		}

		// The check and the insert run under this instance's lock, so two calls on the shared
		// DBManager instance cannot both insert the same row.
		insert("chat_category", null, category.toContentValues());
		return true;
	}

	/**
	 * Returns the number of rows changed. 0 also means an input was empty or values had no
	 * entries, and then the database is not touched.
	 */
	public synchronized int modifyCategory(String userId, String id, String tagCode, ContentValues values) {
		if (Validators.isEmpty(userId)) {
			return 0;
		}

		if (Validators.isEmpty(id)) {
			return 0;
		}

		if (Validators.isEmpty(tagCode)) {
			return 0;
		}

		if (values == null || values.size() == 0) {
			return 0;
		}

		return update("chat_category", values, "jyt_id = ? AND id = ? AND tag_code = ?", new String[] { userId, id, tagCode });
	}

	public synchronized void updateTopTimeBatch(String jytId, List<ChatCategory> categories, boolean isCancelTop) {
		if (Validators.isEmpty(jytId)) {
			return;
		}

		if (Validators.isEmpty(categories)) {
			return;
		}

		// Null categories are skipped. If nothing remains, no batch is issued.
		List<Object[]> batchArgs = new ArrayList<Object[]>();
		for (ChatCategory category : categories) {
			if (category == null) {
				continue;
			}

			// 取消置顶时 top_time 置为 0
			batchArgs.add(new Object[] { isCancelTop ? 0L : category.getTopTime(), jytId, category.getId(), category.getTagCode() });
		}

		if (Validators.isEmpty(batchArgs)) {
			return;
		}

		updateBatch(UPDATE_TOP_TIME, batchArgs);
	}

	/**
	 * Single-row form of updateTopTimeBatch.
	 */
	public synchronized void modifyTopTime(String jytId, String id, String tagCode, long topTime) {
		if (Validators.isEmpty(jytId) || Validators.isEmpty(id) || Validators.isEmpty(tagCode)) {
			return;
		}
		update(UPDATE_TOP_TIME, new Object[] { topTime, jytId, id, tagCode });
	}

	public ChatCategory getChatCategory(String jytId, String id, String tagCode) {
		if (Validators.isEmpty(jytId)) {
			return null;
		}

		if (Validators.isEmpty(id)) {
			return null;
		}

		if (Validators.isEmpty(tagCode)) {
			return null;
		}

		SqlCreator sqlCreator = new SqlCreator(FIND_CHAT_CATEGORY, false);
		sqlCreator.and("jyt_id = ?", jytId, true);
		sqlCreator.and("id = ?", id, true);
		sqlCreator.and("tag_code = ?", tagCode, true);

		// Returns null when no row matches.
		return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SSingleRowMapper());
	}

	public String getAtIds(String jytId, String id, String tagCode) {
		if (Validators.isEmpty(jytId)) {
			return null;
		}

		if (Validators.isEmpty(id)) {
			return null;
		}

		if (Validators.isEmpty(tagCode)) {
			return null;
		}

		SqlCreator sqlCreator = new SqlCreator(FIND_AT_MSG_IDS, false);
		sqlCreator.and("jyt_id = ?", jytId, true);
		sqlCreator.and("id = ?", id, true);
		sqlCreator.and("tag_code = ?", tagCode, true);

		// Returns the raw at_msg_ids text unparsed, or null when the row is missing.
		return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<String>() {
			@Override
			public String mapRow(Cursor cursor) throws SQLException {
				return cursor.getString(cursor.getColumnIndex("at_msg_ids"));
			}
		});
	}

	/**
	 * Returns null, not an empty list, for an empty userId.
	 */
	public List<ChatCategory> getCategorys(String userId) {
		if (Validators.isEmpty(userId)) {
			return null;
		}

		SqlCreator sqlCreator = new SqlCreator(FIND_CHAT_CATEGORY, false);
		sqlCreator.and("jyt_id = ?", userId, true);
		// Pinned rows come first, newest pin first. Rows with equal top_time, including all
		// unpinned ones at 0, fall back to newest creation_time.
		sqlCreator.orderByDesc("top_time");
		sqlCreator.orderByDesc("creation_time");

		return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
	}

	public synchronized int getUnreadNum(String jytId, String id, String tagCode) {
		if (Validators.isEmpty(jytId)) {
			return 0;
		}

		if (Validators.isEmpty(id)) {
			return 0;
		}

		if (Validators.isEmpty(tagCode)) {
			return 0;
		}

		ChatCategory category = getChatCategory(jytId, id, tagCode);
		// A missing row counts as 0 unread.
		return category != null ? category.getUnReadNum() : 0;
	}

	public int getUnreadNums(String userId) {
		if (Validators.isEmpty(userId)) {
			return 0;
		}

		// SUM always yields exactly one row, even when the user has no categories. intValue()
		// relies on query returning a non-null result.
		return query(COUNT_UNREAD_NUM, new String[] { userId }, new SingleRowMapper<Integer>() {
			@Override
			public Integer mapRow(Cursor cursor) throws SQLException {
				return cursor.getInt(cursor.getColumnIndex("sum"));
			}
		}).intValue();
	}

	public void deleteCategory(String jytId, String id, String tagCode) {
		if (Validators.isEmpty(jytId)) {
			return;
		}

		if (Validators.isEmpty(id)) {
			return;
		}

		if (Validators.isEmpty(tagCode)) {
			return;
		}

		this.delete("chat_category", "jyt_id = ? AND id = ? AND tag_code = ?", new String[] { jytId, id, tagCode });
	}

	private class SSingleRowMapper implements SingleRowMapper<ChatCategory> {
		@Override
		public ChatCategory mapRow(Cursor cursor) throws SQLException {
			// Reuses the multi-row mapping so single and list reads always fill the same fields.
			return new MMultiRowMapper().mapRow(cursor, 0);
		}
	}

	private class MMultiRowMapper implements MultiRowMapper<ChatCategory> {

		@Override
		public ChatCategory mapRow(Cursor cursor, int rowNum) throws SQLException {
			ChatCategory category = new ChatCategory();
			category.setJytId(cursor.getString(cursor.getColumnIndex("jyt_id")));
			category.setId(cursor.getString(cursor.getColumnIndex("id")));
			category.setChannelCode(cursor.getInt(cursor.getColumnIndex("channel_code")));
			category.setTagCode(cursor.getString(cursor.getColumnIndex("tag_code")));
			category.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
			// The title column fills name and creation_time fills time. Keep these pairs in step
			// with toContentValues.
			category.setName(cursor.getString(cursor.getColumnIndex("title")));
			category.setContent(cursor.getString(cursor.getColumnIndex("content")));
			category.setTime(cursor.getLong(cursor.getColumnIndex("creation_time")));
			category.setUnReadNum(cursor.getInt(cursor.getColumnIndex("unread_num")));
			category.setUnReadStatus(cursor.getInt(cursor.getColumnIndex("unread_state")));
			category.setSendStatus(cursor.getInt(cursor.getColumnIndex("send_status")));
			category.setTopTime(cursor.getLong(cursor.getColumnIndex("top_time")));
			category.setAtMsgIds(cursor.getString(cursor.getColumnIndex("at_msg_ids")));

			return category;
		}
	}
}
