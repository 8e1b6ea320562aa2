/*
 * Maps an app user id to its jyt id in jyt_user, within an environment named by an open-api
 * string. add keeps one row per open-api and app user pair by deleting before it inserts. getJytId
 * reads the single jyt_id back for that pair.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.JytUser;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;

/**
 * 应用用户Id与教育通Id的对应表 jyt_user，按开放接口地址区分环境
 */
public class JytUserDao extends MsgBasicDao {

    private static final String FIND_JYT_ID = "SELECT jyt_id FROM jyt_user WHERE open_api = ? AND app_user_id = ?";

    /**
     * 同一环境同一应用用户只留一条
     */
    public void add(JytUser user) {
        if (user == null || Validators.isEmpty(user.getAppUserId()) || Validators.isEmpty(user.getJytId())) {
            return;
        }
        // A null open-api becomes an empty string here and in getJytId, so rows written without
        // one and lookups without one still match.
        String openApi = user.getOpenApi() == null ? "" : user.getOpenApi();
        delete("jyt_user", "open_api = ? AND app_user_id = ?", new String[]{openApi, user.getAppUserId()});
        ContentValues cv = new ContentValues();
        cv.put("open_api", openApi);
        cv.put("app_user_id", user.getAppUserId());
        cv.put("jyt_id", user.getJytId());
        insert("jyt_user", null, cv);
    }

    public String getJytId(String openApi, String appUserId) {
        if (Validators.isEmpty(appUserId)) {
            return null;
        }
        return query(FIND_JYT_ID, new String[]{openApi == null ? "" : openApi, appUserId}, new SingleRowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor) throws SQLException {
                // The query selects only jyt_id, so it is column 0.
                return cursor.getString(0);
            }
        });
    }
}
