/*
 * Owns the single chat database helper and hands out its connection to DAOs such as MsgBasicDao.
 * The helper is built once from a list of table names and a matching list of create statements.
 * init must come before getDatabase, and repeated init calls keep the first name and version. Both
 * methods lock on the class, so initialization and lookup cannot race.
 */
package com.selmelia.jyt.tool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selmelia.andframe.bigapple.db.helper.BaseDbHelper;

/**
 * 聊天消息数据库：消息、标签、频道、会话、群、成员、用户等表
 */
public class MsgDbHelper {

    /**
     * Lists the same 13 tables, in the same order, as CREATE_SQLS below.
     */
    private static final String[] TABLES = {
            "content_msg", "content_msg_tag", "content_tag", "content_channel", "content_channel_tag",
            "chat_category", "jyt_user", "jyt_group_info", "jyt_group_member", "etoh_user",
            "jyt_chat_forbidden", "jyt_reply_msg", "jyt_top_msg"
    };

    /**
     * Every statement uses IF NOT EXISTS, so running it against a database that already has the
     * table leaves that table unchanged; columns added to a statement here do not reach tables
     * that already exist.
     */
    private static final String[] CREATE_SQLS = {
            "CREATE TABLE IF NOT EXISTS content_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, msg_id TEXT,"
                    + " external_msg_id TEXT, send_obj_id TEXT, send_obj_type INTEGER, receive_id TEXT, send_name TEXT,"
                    + " send_time INTEGER, audit_type INTEGER, audit_status INTEGER, chat_id TEXT, is_out INTEGER,"
                    + " ext_json TEXT, chat_type INTEGER, special_type INTEGER, special_text TEXT)",
            "CREATE TABLE IF NOT EXISTS content_msg_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, msg_id TEXT, tag_code TEXT)",
            "CREATE TABLE IF NOT EXISTS content_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, tag_code TEXT,"
                    + " tag_value TEXT, display_order INTEGER)",
            "CREATE TABLE IF NOT EXISTS content_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, channel_id INTEGER,"
                    + " channel_name TEXT, channel_code INTEGER, channel_icon TEXT, display_order INTEGER)",
            "CREATE TABLE IF NOT EXISTS content_channel_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, channel_id INTEGER, tag_code TEXT)",
            "CREATE TABLE IF NOT EXISTS chat_category (_id INTEGER PRIMARY KEY AUTOINCREMENT, jyt_id TEXT, id TEXT,"
                    + " channel_code INTEGER, tag_code TEXT, avatar TEXT, title TEXT, content TEXT, creation_time INTEGER,"
                    + " send_status INTEGER, unread_num INTEGER, unread_state INTEGER, top_time INTEGER, at_msg_ids TEXT)",
            "CREATE TABLE IF NOT EXISTS jyt_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, open_api TEXT, app_user_id TEXT, jyt_id TEXT)",
            "CREATE TABLE IF NOT EXISTS jyt_group_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, creator_id TEXT,"
                    + " group_id TEXT, group_type INTEGER, group_name TEXT, group_icon TEXT, group_brief TEXT, member_num INTEGER,"
                    + " member_hash TEXT, creation_time TEXT, top_time INTEGER, ap_group_type INTEGER, ap_group_id TEXT, map_type INTEGER)",
            "CREATE TABLE IF NOT EXISTS jyt_group_member (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT, user_id TEXT,"
                    + " app_user_id TEXT, name TEXT, pin_yin TEXT, user_icon TEXT, user_tag TEXT, role_id INTEGER, role_type INTEGER,"
                    + " creation_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS etoh_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, jyt_user_id TEXT, name TEXT, pin_yin TEXT,"
                    + " head_icon TEXT, update_time TEXT, app_user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS jyt_chat_forbidden (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, chat_id TEXT, chat_type INTEGER)",
            "CREATE TABLE IF NOT EXISTS jyt_reply_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, group_id TEXT,"
                    + " sender_id TEXT, sender_name TEXT, send_time INTEGER, ext_json TEXT)",
            "CREATE TABLE IF NOT EXISTS jyt_top_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, chat_id TEXT,"
                    + " chat_type INTEGER, top_time INTEGER)"
    };

    /**
     * Created once by init and shared afterwards; it is null until then.
     */
    private static BaseDbHelper helper;

    public static synchronized void init(int version, String name, Context context) {
        if (helper == null) {
            // Uses the application context so the static helper does not retain an activity or a
            // service.
            helper = new BaseDbHelper(context.getApplicationContext(), name, version, TABLES, CREATE_SQLS);
        }
    }

    /**
     * 需先 init
     */
    public static synchronized SQLiteDatabase getDatabase() {
        // Throws instead of returning null, so a missing init shows up at the first query.
        if (helper == null) {
            throw new IllegalStateException("MsgDbHelper未初始化");
        }
        return helper.getWritableDatabase();
    }
}
