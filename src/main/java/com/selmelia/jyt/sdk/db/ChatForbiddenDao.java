package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ChatForbidden;
import com.selmelia.jyt.tool.db.MsgBasicDao;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of do-not-disturb records. Each record is one user_id, chat_id and chat_type.
 */
public class ChatForbiddenDao extends MsgBasicDao {

	private static final String TAG = "ChatForbiddenDao";

	private static final String EXIST_DATA = "SELECT chat_id FROM jyt_chat_forbidden WHERE user_id = ? AND chat_id = ? AND chat_type = ?";
	private static final String DELETE_DATA = "DELETE FROM jyt_chat_forbidden";

	/**
	 * Returns false when either id is empty or no row matches.
	 */
	public boolean existData(String userId, String chatId, int chatType){
		if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)){
			return false;
		}
		// chatType is bound as a string argument.
		String foundChatId = query(EXIST_DATA, new String[]{userId, chatId,String.valueOf(chatType)}, new SingleRowMapper<String>() {
			@Override
			public String mapRow(Cursor cursor) throws SQLException {
				return cursor.getString(cursor.getColumnIndex("chat_id"));
			}
		});
		boolean isExist = !Validators.isEmpty(foundChatId);
		LogUtils.debug(TAG, "消息免打扰本地是否存在该条记录："+isExist);
		return isExist;
	}

	public void deleteSingleData(String userId, String chatId, int chatType){
		if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)){
			return;
		}
		SqlCreator sqlCreator = new SqlCreator(DELETE_DATA, false);
		sqlCreator.and("user_id = ?", userId, true);
		sqlCreator.and("chat_id = ?", chatId, true);
		sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
		// A DELETE statement is run through update(). The arguments follow the order of the and()
		// calls above.
		update(sqlCreator.getSQL(),sqlCreator.getArgs());
	}

	/**
	 * No existence check is made here. A second call inserts another row unless the table
	 * constrains it.
	 */
	public void addSingleData(String userId, String chatId, int chatType){
		if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)){
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("user_id",userId);
		cv.put("chat_id",chatId);
		cv.put("chat_type",chatType);
		insert("jyt_chat_forbidden", null, cv);
	}

	public void deleteAndInsertBatch(String userId, List<ChatForbidden> datas){
		if (Validators.isEmpty(userId)){
			return;
		}
		// Runs before the empty check, so an empty or null list clears all of this user's records.
		deleteAll(userId);
		if (Validators.isEmpty(datas)){
			return;
		}
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (ChatForbidden chatForbidden :datas){
			if (chatForbidden == null ){
				continue;
			}
			values.add(chatForbidden.toContentValues());
		}
		if (!Validators.isEmpty(values)){
			insertBatch("jyt_chat_forbidden", null, values);
		}
	}

	/**
	 * Only removes rows for this user. Records of other users stay.
	 */
	private void deleteAll(String userId){
		if (Validators.isEmpty(userId)){
			return;
		}
		delete("jyt_chat_forbidden","user_id = ?",new String[]{userId});
	}
}
