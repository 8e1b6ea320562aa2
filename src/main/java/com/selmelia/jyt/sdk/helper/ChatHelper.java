/*
 * Static helpers that open chat and assistant pages and run the chat-related HTTP calls. Page
 * jumps either take ids already known in the chat system, or first resolve business-system user or
 * group ids through JytUserHelper and then reuse the id-based jump, which builds its Intent in
 * getChatIntent. Each network method builds a BaseHttpTask, wires success, failure and data
 * callbacks, posts a parameter map to a path under the configured open API, and forwards the
 * outcome to the caller's CommonCallback; the data callback turns the response JSON into the
 * object produced for the caller. Most entry points first return silently, without any callback,
 * when the context is null or is an Activity that is finishing. dealChatTop reads the top time
 * that setChatTop's data callback produces, and dealForbiddenMsg applies a mute change to local
 * storage, badges and broadcasts.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatListActivity;
import com.selmelia.jyt.sdk.activity.msg.AssistantActivity;
import com.selmelia.jyt.sdk.common.RequestCodeInfo;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.entity.ReplyMsg;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.enums.SessionTypeEnum;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.utils.BadgeUtils;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.model.ActivityManager;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天相关助手类
 */
public class ChatHelper {
    /**
     * Log tag shared by every debug and error line in this class.
     */
    private final static String TAG = "ChatHelper";

    /**
     * 根据会话类型跳转到对应的页面
     */
    public static void jumpMessagePage(Context context, int sessionType, long channelId, String title) {
        // Opens the chat list for the chat-assistant session type and the generic assistant page
        // for every other type. channelId is passed in both cases, while title and showPopWindow
        // are set only for the assistant page. A null context or a finishing Activity makes the
        // call a silent no-op.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        if (SessionTypeEnum.CHAT_ASSISTANT.getValue() == sessionType) { // 聊天小助手
            intent.setClass(context, JytChatListActivity.class);
        } else { // 其他小助手
            intent.setClass(context, AssistantActivity.class);
            // The pop-up window is turned off only for the LAN_DING_ASSISTANT session type; every
            // other non-chat assistant shows it.
            boolean showPopWindow = sessionType != SessionTypeEnum.LAN_DING_ASSISTANT.getValue();
            intent.putExtra("title", title);
            intent.putExtra("showPopWindow", showPopWindow);
        }
        intent.putExtra("channelId", channelId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a context that
        // is not an Activity, such as an Application or Service context; without it the start
        // fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到单聊页面
     *
     * @param context    上下文
     * @param fromJytId  我方教育通id
     * @param toJytId    对方教育通id
     * @param chatName   聊天名称
     * @param chatAvatar 聊天头像
     */
    public static void jumpSingleChatByJytId(Context context, String fromJytId, String toJytId, String chatName,
                                             String chatAvatar) {
        // Id-based single chat: validates both ids, logging which one is empty, then hands off to
        // jumpChatActivity with the SINGLE chat type. No callback is taken, so a rejected call is
        // visible only in the debug log.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(fromJytId)) {
            LogUtils.debug(TAG, "fromJytId为空");
            return;
        }
        if (Validators.isEmpty(toJytId)) {
            LogUtils.debug(TAG, "toJytId为空");
            return;
        }

        jumpChatActivity(context, fromJytId, toJytId, chatName, chatAvatar, ChatTypeEnum.SINGLE.getValue());
    }

    /**
     * 跳转到单聊页面
     *
     * @param context     上下文
     * @param fromJytId   我方教育通id
     * @param toAppUserId 对方业务系统用户id
     * @param chatName    聊天名称
     * @param chatAvatar  聊天头像
     */
    public static void jumpSingleChatByAppUserId(Context context, String fromJytId, String toAppUserId,
                                                 String chatName, String chatAvatar, CommonCallback callback) {
        // Takes the region code from the global JytEnvConfigs instance, so this behaves like the
        // next overload called with getMapType().
        jumpSingleChatByAppUserId(context, fromJytId, toAppUserId, chatName, chatAvatar, JytEnvConfigs.getInstance().getMapType(), callback);
    }

    /**
     * 跳转到单聊页面
     *
     * @param context     上下文
     * @param fromJytId   我方教育通id
     * @param toAppUserId 对方业务系统用户id
     * @param chatName    聊天名称
     * @param chatAvatar  聊天头像
     * @param mapType     地区编码
     */
    public static void jumpSingleChatByAppUserId(Context context, String fromJytId, String toAppUserId,
                                                 String chatName, String chatAvatar, String mapType, CommonCallback callback) {
        // Resolves the other party's business-system user id into a chat-system id and then opens
        // the single chat. Empty ids are reported through callback.onFailed with the same text
        // that is logged, but the context guards above them return without any callback.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(fromJytId)) {
            LogUtils.debug(TAG, "fromJytId为空");
            if (callback != null)
                callback.onFailed(new Results(false, "fromJytId为空"));
            return;
        }
        if (Validators.isEmpty(toAppUserId)) {
            LogUtils.debug(TAG, "toAppUserId为空");
            if (callback != null)
                callback.onFailed(new Results(false, "toAppUserId为空"));
            return;
        }

        // The flag true and mapType are passed through to JytUserHelper.getJytUserId, which
        // answers through the anonymous callback below; that callback captures context, both ids,
        // name, avatar and the caller's callback.
        JytUserHelper.getJytUserId(context, true, mapType, toAppUserId, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                // The resolved id is expected as a String in results.getObject(); it goes straight
                // to jumpSingleChatByJytId, which re-checks it and stays silent if it is empty.
                String toJytId = (String) results.getObject();

                jumpSingleChatByJytId(context, fromJytId, toJytId, chatName, chatAvatar);

                // onSuccess follows the jump call without any result from it, so this success
                // reflects the id lookup rather than whether a page was actually opened.
                LogUtils.debug(TAG, "跳转单聊成功");
                if (callback != null)
                    callback.onSuccess(new Results(true, "跳转单聊成功"));
            }

            @Override
            public void onFailed(Results results) {
                // Default text used when the lookup gives no message; a non-empty message replaces
                // it and is also shown as a short toast, so the user sees the reason while the
                // caller receives the same text in onFailed.
                String msg = "跳转单聊失败";
                LogUtils.debug(TAG, "跳转单聊失败");
                if (results != null && !TextUtils.isEmpty(results.getMessage())) {
                    msg = results.getMessage();
                    ToastUtils.displayTextShort(context, results.getMessage());
                }
                LogUtils.debug(TAG, msg);
                if (callback != null)
                    callback.onFailed(new Results(false, msg));
            }
        });
    }

    /**
     * 跳转到群聊页面
     *
     * @param context    上下文
     * @param fromJytId  我方教育通id
     * @param groupJytId 群教育通id
     * @param groupName  群名称
     * @param chatAvatar 群头像
     */
    public static void jumpGroupChatByJytId(Context context, String fromJytId, String groupJytId, String groupName,
                                            String chatAvatar) {
        // Group counterpart of jumpSingleChatByJytId, except that both empty-id checks return
        // without even a log line.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(fromJytId)) {
            return;
        }
        if (Validators.isEmpty(groupJytId)) {
            return;
        }
        jumpChatActivity(context, fromJytId, groupJytId, groupName, chatAvatar, ChatTypeEnum.GROUP.getValue());
    }

    /**
     * 跳转到群聊页面
     *
     * @param context    上下文
     * @param fromJytId  我方教育通id
     * @param groupType  群类型
     * @param appGroupId 对方业务系统群id
     * @param groupName  群名称
     * @param chatAvatar 群头像
     */
    public static void jumpGroupChatByAppGroupId(Context context, String fromJytId, int groupType, String appGroupId,
                                                 String groupName, String chatAvatar, CommonCallback callback) {
        // Defaults the region code to the one in JytEnvConfigs and delegates to the full overload.
        jumpGroupChatByAppGroupId(context, fromJytId, groupType, appGroupId, groupName, chatAvatar, JytEnvConfigs.getInstance().getMapType(), callback);
    }

    /**
     * 跳转到群聊页面
     *
     * @param context    上下文
     * @param fromJytId  我方教育通id
     * @param groupType  群类型
     * @param appGroupId 对方业务系统群id
     * @param groupName  群名称
     * @param chatAvatar 群头像
     * @param mapType    地区编码
     */
    public static void jumpGroupChatByAppGroupId(Context context, String fromJytId, int groupType, String appGroupId,
                                                 String groupName, String chatAvatar, String mapType, CommonCallback callback) {
        // Resolves a business-system group id of the given groupType into a chat-system group id
        // via JytUserHelper.getJytGroup, then opens the group chat through jumpGroupChatByJytId.
        // Failure handling mirrors the single-chat path: logged, toasted when a message exists,
        // and forwarded to callback.onFailed.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(fromJytId)) {
            LogUtils.debug(TAG, "fromJytId为空");
            if (callback != null)
                callback.onFailed(new Results(false, "fromJytId为空"));
            return;
        }
        if (Validators.isEmpty(appGroupId)) {
            LogUtils.debug(TAG, "apGroupId为空");
            if (callback != null)
                callback.onFailed(new Results(false, "apGroupId为空"));
            return;
        }

        JytUserHelper.getJytGroup(context, mapType, groupType, appGroupId, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                // The group id must come back as a String object; as in the single-chat path,
                // onSuccess is reported once jumpGroupChatByJytId returns, whether or not that
                // call opened a page.
                String groupJytId = (String) results.getObject();

                jumpGroupChatByJytId(context, fromJytId, groupJytId, groupName, chatAvatar);

                LogUtils.debug(TAG, "跳转群聊成功");
                if (callback != null)
                    callback.onSuccess(new Results(true, "跳转群聊成功"));
            }

            @Override
            public void onFailed(Results results) {
                String msg = "跳转群聊失败";
                LogUtils.debug(TAG, "跳转群聊失败");
                if (results != null && !TextUtils.isEmpty(results.getMessage())) {
                    msg = results.getMessage();
                    ToastUtils.displayTextShort(context, results.getMessage());
                }
                LogUtils.debug(TAG, msg);
                if (callback != null)
                    callback.onFailed(new Results(false, msg));
            }
        });
    }

    /**
     * 跳转到聊天页面
     *
     * @param context    上下文
     * @param fromJytId  我方教育通id
     * @param toId       对方id，单聊时是对方教育通id，群聊时是群教育通id
     * @param chatName   聊天名称
     * @param chatAvatar 聊天头像
     * @param chatType   聊天类型，参看ChatTypeEnum
     */
    private static void jumpChatActivity(Context context, final String fromJytId, final String toId, String chatName,
                                         String chatAvatar, int chatType) {
        // Repeats the context and id checks of its callers because getChatIntent returns null on
        // exactly these conditions; passing them here means the Intent handed to startActivity
        // below is non-null.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        if (Validators.isEmpty(fromJytId)) {
            LogUtils.debug(TAG, "fromJytId为空");
            return;
        }
        if (Validators.isEmpty(toId)) {
            LogUtils.debug(TAG, "id为空");
            return;
        }

        Intent intent = getChatIntent(context, fromJytId, toId, chatName, chatAvatar, chatType);
        context.startActivity(intent);
    }

    public static Intent getChatIntent(Context context, String fromJytId, String toId, String chatName, String chatAvatar, int chatType) {
        // Builds the Intent for JytChatActivity without starting it, so callers may start it
        // themselves. Returns null on a null or finishing context or on an empty id, which direct
        // callers must check before use.
        if (context == null) {
            return null;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }

        if (Validators.isEmpty(fromJytId)) {
            LogUtils.debug(TAG, "fromJytId为空");
            return null;
        }
        if (Validators.isEmpty(toId)) {
            LogUtils.debug(TAG, "id为空");
            return null;
        }

        Intent intent = new Intent(context, JytChatActivity.class);
        // The goBack extra is added only when the configured channel show type equals 2; for any
        // other value the extra is absent.
        if (2 == JytEnvConfigs.getInstance().getChannelShowType()) {
            intent.putExtra("goBack", true);
        }
        intent.putExtra("fromJytId", fromJytId);
        intent.putExtra("toId", toId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        intent.putExtra("chatType", chatType);
        // NEW_TASK is added here for every context, unlike jumpMessagePage, which adds it only for
        // non-Activity contexts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 获取历史聊天记录
     */
    public static void getHistoryChatList(final Context context, final String chatId, final int chatType,
                                          long sendTime, int num, final CommonCallback callback) {
        // Pages backward through the message history of one conversation. The current user comes
        // from the static JytUserHelper.curJytId, so a user must be logged in first; chatType
        // picks between the group and single-chat endpoints and their parameter names.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        String userId = JytUserHelper.curJytId;
        if (Validators.isEmpty(userId)) {
            LogUtils.debug(TAG,"当前登录用户id为空");
            if (callback != null)
                callback.onFailed(new Results(false,"当前登录用户id为空"));
            return;
        }
        if (Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG,"聊天id为空");
            if (callback != null)
                callback.onFailed(new Results(false,"聊天id为空"));
            return;
        }

        // A zero sendTime means start from now, and a non-positive num falls back to 10. Example:
        // sendTime 0 and num 0 for a group chat post lastTime equal to the current millis and num
        // 10.
        if (sendTime == 0L) {
            sendTime = System.currentTimeMillis();
        }
        if (num <= 0) {
            num = 10;
        }

        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        // Snapshot of the start time after the defaults above, used for whichever of lastTime or
        // sendTime the chosen endpoint expects.
        final long lastTime = sendTime;
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                // dealHistoryList parses the response; chatId and chatType are final parameters so
                // this anonymous class can capture them.
                return dealHistoryList(object, chatId, chatType);
            }
        });
        task.setRequestType(1);

        String openApi = JytEnvConfigs.getInstance().getOpenApi();
        String urlSuffix;
        // Any chatType other than GROUP, including unknown values, is treated as a single chat.
        if (ChatTypeEnum.GROUP.getValue() == chatType) { // 群聊
            urlSuffix = openApi + "/msg/getGroupMsgList.htm";
        } else { // 单聊
            urlSuffix = openApi + "/msg/getMpMessage.htm";
        }
        Params url = new Params(urlSuffix);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("num", num);
        params.put("userId", userId);
        // The endpoints name their fields differently: groupId and lastTime for groups, fromUserId
        // and sendTime for single chats, with chatId filling the id slot in both.
        if (ChatTypeEnum.GROUP.getValue() == chatType) {
            params.put("groupId", chatId);
            params.put("lastTime", lastTime);
        } else {
            params.put("fromUserId", chatId);
            params.put("sendTime", lastTime);
        }
        task.execute(url, new Params(params));
    }

    /**
     * 处理历史记录
     */
    private static List<MsgDetail> dealHistoryList(JSONObject object, String chatId, int chatType) throws JSONException {
        // Converts the msgList array of a history response into MsgDetail objects owned by the
        // current user. Returns null, not an empty list, when no user is logged in or the array is
        // missing or empty; a list can still be empty when every entry is skipped, so callers see
        // both null and empty.
        String userId = JytUserHelper.curJytId;
        if (Validators.isEmpty(userId)) {
            LogUtils.debug(TAG, "当前用户id为空");
            return null;
        }
        JSONArray msgList = object.getJSONArray("msgList");
        if (Validators.isEmpty(msgList)) {
            return null;
        }

        List<MsgDetail> list = new ArrayList<MsgDetail>();
        for (int i = 0; i < msgList.size(); i++) {
            JSONObject itemJsonObj = msgList.getJSONObject(i);
            // Entries that are not objects, or that have no content object, are skipped instead of
            // failing the whole page.
            if (itemJsonObj == null) {
                continue;
            }

            JSONObject contentJsonObj = itemJsonObj.getJSONObject("content");
            if (contentJsonObj == null) {
                continue;
            }

            JSONObject extJson = contentJsonObj.getJSONObject("extJson");
            // A missing extJson becomes an empty object, so getIntValue reads msgType as 0 and
            // every payload field below is looked up in an empty object.
            if (extJson == null) {
                extJson = new JSONObject();
            }

            MsgDetail msgDetail = new MsgDetail();
            msgDetail.setOwnerId(userId);
            msgDetail.setMsgId(JsonEntityUtils.getNotNullString(itemJsonObj, "id"));
            // isMySelf equal to 1 marks a message the current user sent; any other value,
            // including a missing key, counts as incoming.
            boolean isOut = itemJsonObj.getIntValue("isMySelf") == 1;
            msgDetail.setOut(isOut);

            int msgType = extJson.getIntValue("msgType");
            msgDetail.setMsgType(msgType);

            msgDetail.setChatType(chatType);
            msgDetail.setChatId(chatId);
            long creationTime = itemJsonObj.getLongValue("creationTime");
            // A missing creationTime reads as 0 and is replaced by the current time, so the
            // message still gets a non-zero receive time.
            if (creationTime == 0L) {
                creationTime = System.currentTimeMillis();
            }
            msgDetail.setReceiveTime(creationTime);
            msgDetail.setSendStatus(0);
            msgDetail.setIsClick(1);
            // The sender id is filled only for incoming messages; outgoing ones leave it unset.
            if (!isOut) {
                msgDetail.setFromJytUserId(JsonEntityUtils.getNotNullString(itemJsonObj, "fromUserId"));
            }

            String content = "";
            // content carries a type-specific value: msgText for TEXT, pic for IMAGE, sound for
            // VOICE, fileUrl for FILE, and msgText again for any other type; IMAGE, VOICE and FILE
            // also set their extra fields.
            if (MsgType.TEXT.getValue() == msgType) {
                content = JsonEntityUtils.getNotNullString(extJson, "msgText");
            } else if (MsgType.IMAGE.getValue() == msgType) {
                content = JsonEntityUtils.getNotNullString(extJson, "pic");
                msgDetail.setPicTip(JsonEntityUtils.getNotNullString(extJson, "picTips"));
            } else if (MsgType.VOICE.getValue() == msgType) {
                content = JsonEntityUtils.getNotNullString(extJson, "sound");
                int duration = extJson.getIntValue("duration");
                // The duration from the response is multiplied by 1000 before storing; for example
                // 3 becomes 3000.
                msgDetail.setDuration(duration * 1000);
            } else if (MsgType.FILE.getValue() == msgType) {
                content = JsonEntityUtils.getNotNullString(extJson, "fileUrl");
                msgDetail.setFileName(JsonEntityUtils.getNotNullString(extJson, "fileName"));
                msgDetail.setFileSize(JsonEntityUtils.getNotNullString(extJson, "fileSize"));
                msgDetail.setFileType(JsonEntityUtils.getNotNullString(extJson, "fileType"));
            } else {
                content = JsonEntityUtils.getNotNullString(extJson, "msgText");
            }

            msgDetail.setContent(content);

            list.add(msgDetail);
        }

        return list;
    }

    /**
     * 根据群消息id请求群消息数据
     */
    public static void requestGroupMsgById(final Context context, final String jytUserId, final String groupId, final String msgId,
                                           final CommonCallback callback) {
        // Fetches a quoted group message, checking the local ReplyMsg table first. A cached hit
        // calls onSuccess at once with the stored ReplyMsg and sends no request; a miss asks the
        // server, and getGroupMsgById caches the parsed result, so a second call for the same
        // msgId is served locally.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        ReplyMsg replyMsg = DBManager.getReplyMsgDao().findReplyMsg(msgId);
        boolean isNeedRequest = replyMsg == null;
        if (!isNeedRequest) {
            if (callback != null) {
                // The cached ReplyMsg travels as the object of a fresh successful Results with an
                // empty message.
                callback.onSuccess(new Results(true, "", replyMsg));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "被引用的消息获取成功");
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "被引用的消息获取失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                return getGroupMsgById(object);
            }
        });
        String openApi = JytEnvConfigs.getInstance().getOpenApi();
        String groupMsgUrl = openApi + "/msg/getGroupMsgById.htm";
        Params url = new Params(groupMsgUrl);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("groupId", groupId);
        param.put("jytUserId", jytUserId);
        param.put("msgId", msgId);
        task.execute(url, new Params(param));
    }

    private static ReplyMsg getGroupMsgById(JSONObject object) throws JSONException {
        // Builds a ReplyMsg from the msg object of the response and stores it through the ReplyMsg
        // DAO before returning it. Returns null without storing anything when msg is absent.
        JSONObject msgJsonObj = object.getJSONObject("msg");
        if (msgJsonObj == null) {
            return null;
        }

        ReplyMsg replyMsg = new ReplyMsg();
        JSONObject contentJsonObj = msgJsonObj.getJSONObject("content");
        // content and its extJson are both optional; when either is missing, the stored extJson is
        // the text of an empty object.
        JSONObject extJson = null;
        if (contentJsonObj != null) {
            extJson = contentJsonObj.getJSONObject("extJson");
        }
        if (extJson == null) {
            extJson = new JSONObject();
        }
        replyMsg.setGroupId(JsonEntityUtils.getNotNullString(msgJsonObj, "groupId"));
        replyMsg.setMsgId(JsonEntityUtils.getNotNullString(msgJsonObj, "id"));
        replyMsg.setSenderId(JsonEntityUtils.getNotNullString(msgJsonObj, "fromUserId"));

        String title = JsonEntityUtils.getNotNullString(extJson, "title");
        // The sender name is the part of title before the first colon, e.g. "Teacher:hello" gives
        // "Teacher". Without a colon it is empty, and a title of just ":" splits into a
        // zero-length array, which the length check turns into an empty name.
        if (!title.contains(":")) {
            replyMsg.setSenderName("");
        } else {
            String[] split = title.split(":");
            replyMsg.setSenderName((split != null && split.length > 0) ? split[0] : "");
        }
        long creationTime = msgJsonObj.getLongValue("creationTime");
        // A zero or missing creationTime is replaced by the current time.
        replyMsg.setSendTime((creationTime == 0L) ? System.currentTimeMillis() : creationTime);
        replyMsg.setExtJson(extJson.toJSONString());

        // Caching here, inside the data callback, is what lets requestGroupMsgById skip the
        // network for this msgId next time.
        DBManager.getReplyMsgDao().addReplyMsg(replyMsg);

        return replyMsg;
    }

    /**
     * 获取聊天置顶的记录
     */
    public static void requestChatTopTimeList(final Context context, final String curJytId, final CommonCallback callback) {
        // Loads the pinned-chat records for curJytId; parsing is delegated to
        // JsonEntityUtils.getTopMsgList, which also receives the user id. An empty id is reported
        // through onFailed before any request is made.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(curJytId)) {
            LogUtils.debug(TAG, "教育通id为空");
            if (callback != null) {
                callback.onFailed(new Results(false, "教育通id为空"));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "聊天置顶记录获取成功");
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "聊天置顶记录获取失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                return JsonEntityUtils.getTopMsgList(object, curJytId);
            }
        });
        String openApi = JytEnvConfigs.getInstance().getOpenApi();
        String url = openApi + "/msg/getTopMsgList.htm";
        Params param = new Params(url);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("jytUserId", curJytId);
        task.execute(param, new Params(params));
    }

    /**
     * 撤回消息
     *
     * @param sendObjId      发送者id
     * @param sendName       发送者名称
     * @param receiveId      接收者id
     * @param ext            ext
     * @param chatType       聊天类型
     * @param callback       回调
     */
    public static void cancelMsg(final Context context, final boolean showLoading, final String sendObjId, final String sendName, final String receiveId,
                                 final String ext, final int chatType, final CommonCallback callback) {
        // Recalls a sent message. The id and ext checks report their reason through onFailed, and
        // showLoading is passed to the task, unlike the fixed false used by the read-only
        // requests.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(sendObjId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "发送者id为空"));
            }
            return;
        }
        if (Validators.isEmpty(receiveId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "接收者id为空"));
            }
            return;
        }
        if (Validators.isEmpty(ext)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "ext为空"));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, showLoading, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "撤回消息成功");
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "撤回消息失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                // The response body is not parsed; returning null means no parsed object is
                // produced for the caller.
                return null;
            }
        });

        String openApi = JytEnvConfigs.getInstance().getOpenApi();

        String urlSuffix;
        // Only SINGLE selects the single-chat recall endpoint; every other chatType goes to the
        // group one.
        if (ChatTypeEnum.SINGLE.getValue() == chatType) { // 单聊
            urlSuffix = openApi + "/msg/cancelMpMessage.htm";
        } else { // 群聊
            urlSuffix = openApi + "/msg/cancelGroupMsg.htm";
        }
        Params url = new Params(urlSuffix);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("sendObjId", sendObjId);
        params.put("sendName", sendName);
        params.put("receiveId", receiveId);
        // ext is parsed with fastjson here, before execute, so malformed JSON throws a
        // JSONException out of cancelMsg instead of reaching the fail callback; sendName is not
        // checked and is sent as given.
        params.put("extJson", JSON.parseObject(ext));
        task.execute(url, new Params(params));
    }

    /**
     * 获取聊天免打扰的记录
     */
    public static void requestChatForbiddenList(final Context context, final String curJytId, final CommonCallback callback) {
        // Loads the do-not-disturb records for curJytId, parsed by
        // JsonEntityUtils.getChatForbiddenList; same guard and callback pattern as
        // requestChatTopTimeList.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(curJytId)) {
            LogUtils.debug(TAG, "教育通id为空");
            if (callback != null) {
                callback.onFailed(new Results(false, "教育通id为空"));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "聊天免打扰记录获取成功");
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "聊天免打扰记录获取失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                return JsonEntityUtils.getChatForbiddenList(object, curJytId);
            }
        });
        String openApi = JytEnvConfigs.getInstance().getOpenApi();
        String url = openApi + "/msg/getNotDisturbedList.htm";
        Params param = new Params(url);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", curJytId);
        task.execute(param, new Params(params));
    }

    /**
     * 处理聊天免打扰消息
     *
     * @param showLoading 是否显示loading框
     * @param chatType    聊天类型
     * @param chatId      聊天id
     * @param userId      教育通id
     * @param noAlert     是否免打扰
     * @param callback    回调
     */
    public static void setForbiddenMsg(final Context context, final boolean showLoading, final int chatType, final String chatId, final String userId,
                                       final int noAlert, final CommonCallback callback) {
        // Sends the mute setting of one chat to the server only; local storage, badges and
        // broadcasts are handled separately by dealForbiddenMsg. The data callback returns the raw
        // response object unchanged.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(userId)) {
            LogUtils.debug(TAG, "教育通id为空");
            if (callback != null) {
                callback.onFailed(new Results(false, "教育通id为空"));
            }
            return;
        }
        if (Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "chatId为空");
            if (callback != null) {
                callback.onFailed(new Results(false, "chatId为空"));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, showLoading, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                return object;
            }
        });

        String openApi = JytEnvConfigs.getInstance().getOpenApi();
        String url = openApi + "/msg/addNotDisturbed.htm";
        Params param = new Params(url);

        Map<String, Object> params = new HashMap<String, Object>();
        // The server takes a 1 or 0 flag: 1 for SINGLE and 0 for any other chatType, so group and
        // unknown types look the same to it.
        int chatTypeValue = ChatTypeEnum.SINGLE.getValue() == chatType ? 1 : 0;
        params.put("chatType", chatTypeValue);
        params.put("chatId", chatId);
        params.put("userId", userId);
        // noAlert is sent as given under notDisturbed; its range is not checked here.
        params.put("notDisturbed", noAlert);
        task.execute(param, new Params(params));
    }

    /**
     * 处理聊天免打扰
     *
     * @param context   上下文
     * @param noAlert   是否免打扰
     * @param userId    教育通id
     * @param channelId 频道id
     * @param chatId    聊天id
     * @param chatType  聊天类型
     */
    public static void dealForbiddenMsg(Context context, boolean noAlert, String userId, long channelId, String chatId,
                                        int chatType, String categoryId) {
        // Applies a mute change locally: first the forbidden-chat table, then the unread badge,
        // then two broadcasts. The database is updated even when context is null; only the badge
        // write and the broadcasts need it.
        if (noAlert) {
            DBManager.getChatForbiddenDao().addSingleData(userId, chatId, chatType);
        } else {
            DBManager.getChatForbiddenDao().deleteSingleData(userId, chatId, chatType);
        }

        // Badge work happens only when a channel-count callback is registered and this
        // conversation has unread messages; otherwise the count is left as it is.
        if (CallbackHelper.sChannelCountCallback != null) {
            int curUnreadNum = DBManager.getChatCategoryDao().getUnreadNum(userId, chatId, categoryId);
            if (curUnreadNum != 0) {
                int unreadNums = DBManager.getChatCategoryDao().getUnreadNums(userId);
                if (noAlert) { // 如果设置为免打扰，需要状态栏中的数量减去这个会话中的数量
                    // When muting, this chat's unread count is removed from the total, e.g. 12 in
                    // total with 5 here gives 7; when unmuting, the total from getUnreadNums is
                    // used as is.
                    unreadNums = unreadNums - curUnreadNum;
                }
                // The value returned by the registered callback, not unreadNums itself, becomes
                // the app badge count.
                int result = CallbackHelper.sChannelCountCallback.setChannelCount(channelId, unreadNums, 0L, "",
                        true);
                if (context != null) {
                    BadgeUtils.setAllBadgeCount(context, result);
                }
            }
        }

        if (context == null) {
            return;
        }
        // The category-refresh broadcast goes out before the transaction broadcast, which carries
        // chatId, chatType and the new noAlert state under the UPDATE_NO_ALERT command code.
        context.sendBroadcast(new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh"));

        Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("commandCode", RequestCodeInfo.UPDATE_NO_ALERT); // 免打扰
        intent.putExtra("noAlert", noAlert);
        context.sendBroadcast(intent);
    }

    /**
     * 设置聊天置顶
     *
     * @param showLoading 是否显示loading框
     * @param chatType    聊天类型
     * @param chatId      聊天id
     * @param userId      教育通id
     * @param topType     0取消置顶，1置顶
     * @param callback    回调
     */
    public static void setChatTop(final Context context, final boolean showLoading, final int chatType, final String chatId, final String userId,
                                       final int topType, final CommonCallback callback) {
        // Pins or unpins a chat on the server. The data callback extracts topTime as a long, the
        // value dealChatTop expects as a Long in results.getObject(); the server keys here are
        // jytUserId and top, unlike the mute request.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (Validators.isEmpty(userId)) {
            LogUtils.debug(TAG, "教育通id为空");
            if (callback != null) {
                callback.onFailed(new Results(false, "教育通id为空"));
            }
            return;
        }
        if (Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "chatId为空");
            if (callback != null) {
                callback.onFailed(new Results(false, "chatId为空"));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, showLoading, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                // A missing topTime reads as 0 through getLongValue; the long is boxed to Long
                // when returned as Object.
                return object.getLongValue("topTime");
            }
        });

        String openApi = JytEnvConfigs.getInstance().getOpenApi();
        String url = openApi + "/msg/mpMsgTop.htm";
        Params param = new Params(url);

        Map<String, Object> params = new HashMap<String, Object>();
        int chatTypeValue = ChatTypeEnum.SINGLE.getValue() == chatType ? 1 : 0;
        params.put("chatType", chatTypeValue);
        params.put("chatId", chatId);
        params.put("jytUserId", userId);
        params.put("top", topType);
        task.execute(param, new Params(params));
    }

    /**
     * 处理聊天置顶消息
     *
     * @param topType  是否置顶
     * @param userId   教育通id
     * @param chatId   聊天id
     * @param chatType 聊天类型
     */
    public static void dealChatTop(Results results, boolean topType, String userId, String chatId,
                                        int chatType, String ownerId) {
        // Stores a pin change in memory through MsgClient and in the top-message table. When
        // pinning, results.getObject() must be a Long such as setChatTop's data callback produces,
        // or the cast fails here. An unpin passes 0 to both stores without reading results, though
        // results must still be non-null.
        if (results == null) {
            return;
        }
        long topTime = 0L;
        if (topType) {
            topTime = (Long)results.getObject();
        }
        // MsgClient is updated before the database; ownerId is used only by MsgClient, while
        // chatType is used only by the DAO.
        MsgClient.updateTopTime(userId, chatId, ownerId, topTime);
        DBManager.getTopMsgDao().addOrDeleteTopTime(userId, chatId, chatType, topTime);

    }

    /**
     * 结束所有activity
     */
    public static void finishAllActivity() {
        // Closes every activity tracked by ActivityManager; any exception is printed and logged
        // rather than passed on to the caller.
        try {
            ActivityManager.finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, e);
        }
    }

}
