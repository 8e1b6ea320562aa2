package com.selmelia.jyt.demo.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.demo.db.DBManager;
import com.selmelia.jyt.demo.db.MsgSessionDao;
import com.selmelia.jyt.demo.entity.MsgSession;
import com.selmelia.jyt.sdk.activity.address.JytAddressUserDetailActivity;
import com.selmelia.jyt.sdk.activity.msg.AssistantActivity;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.interfaces.ChannelCountCallback;
import com.selmelia.jyt.sdk.interfaces.OuterCallback;
import com.selmelia.jyt.sdk.interfaces.PushCallback;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.Date;
import java.util.List;

/**
 * 演示程序作为接入方实现的 SDK 回调，启动时设置：
 * 频道未读数存到本地会话（msg_session）并广播 Constant.REFRESH_SESSION 刷新频道标签和页面，返回全部未读数；
 * 推送透传消息显示通知，点击通知打开消息所指的聊天或频道；外部动作 3 打开用户资料页（用户表 etoh_user 把 appUserId 换成教育通号）
 */
public class DemoCallbacks implements ChannelCountCallback, PushCallback, OuterCallback {

    private static final String TAG = DemoCallbacks.class.getSimpleName();

    private final Context context;
    private final MsgSessionDao msgSessionDao = DBManager.getMsgSessionDao();

    private DemoCallbacks(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        DemoCallbacks callbacks = new DemoCallbacks(context.getApplicationContext());
        CallbackHelper.sChannelCountCallback = callbacks;
        CallbackHelper.sPushCallback = callbacks;
        CallbackHelper.sOuterCallback = callbacks;
    }

    @Override
    public int setChannelCount(long channelId, int count, long time, String content, boolean isRefresh) {
        return saveSession(channelId, count, false, time, content);
    }

    @Override
    public int addChannelCount(long channelId, int addCount, long time, String content, boolean isRefresh) {
        return saveSession(channelId, addCount, true, time, content);
    }

    private synchronized int saveSession(long channelId, int count, boolean add, long time, String content) {
        String jytId = JytUserHelper.curJytId;
        if (Validators.isEmpty(jytId)) {
            return 0;
        }
        MsgSession session = msgSessionDao.getSingleSession(jytId, channelId);
        if (session == null) {
            session = new MsgSession(jytId, channelId, "暂无消息", new Date(), 0);
        }
        session.setUnreadNum(Math.max(0, add ? session.getUnreadNum() + count : count));
        // time 为 0 时内容和时间不变
        if (time != 0) {
            session.setModifyTime(new Date(time));
            session.setContent(content);
        }
        msgSessionDao.saveSession(session);
        context.sendBroadcast(new Intent(Constant.REFRESH_SESSION).putExtra("session_id", channelId));

        int allCount = 0;
        List<MsgSession> sessions = msgSessionDao.getAllSessions(jytId);
        if (sessions != null) {
            for (MsgSession s : sessions) {
                allCount += s.getUnreadNum();
            }
        }
        return allCount;
    }

    @Override
    public void bind(boolean success, String msg) {
        LogUtils.debug(TAG, "推送绑定：" + success + "，" + msg);
    }

    @Override
    public void unbind(boolean success, String msg) {
        LogUtils.debug(TAG, "推送解绑：" + success + "，" + msg);
    }

    @Override
    public void getPushToken(boolean success, String token, int pushType, String errorMsg) {
        LogUtils.debug(TAG, "推送token：" + success + "，" + token + "，" + pushType + "，" + errorMsg);
    }

    @Override
    public void handleMessage(String msgType, String message) {
        JSONObject msgJson = JSON.parseObject(message);
        // 透传消息带标题和内容；点击通知（PushHuaWeiActivity 解析的链接）只带 pushNoticeParamJson
        if (msgJson == null || msgJson.containsKey("title")) {
            NotificationUtils.createPushNotification(context, message);
            return;
        }
        JSONObject param = msgJson.getJSONObject("pushNoticeParamJson");
        String tagCode = param.getString("tagCode");
        Intent intent;
        if ("jytSingleChat".equals(tagCode) || "groupChat".equals(tagCode)) {
            intent = ChatHelper.getChatIntent(context, param.getString("receiveId"), param.getString("sendObjId"), param.getString("sendObjName"),
                    param.getString("sendObjLogo"), "groupChat".equals(tagCode) ? ChatTypeEnum.GROUP.getValue() : ChatTypeEnum.SINGLE.getValue());
        } else {
            intent = new Intent(context, AssistantActivity.class);
            intent.putExtra("title", param.getString("channelName"));
            intent.putExtra("channelId", param.getLongValue("channelId"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void outerAction(int action, JSONObject msgData) {
        LogUtils.debug(TAG, "外部动作：" + action + "，" + msgData);
        if (action != 3 || msgData == null || Validators.isEmpty(msgData.getString("toAppUserId"))) {
            return;
        }
        Intent intent = new Intent(context, JytAddressUserDetailActivity.class);
        intent.putExtra("toUserId", com.selmelia.jyt.sdk.db.DBManager.getEtohUserDao().query("SELECT jyt_user_id FROM etoh_user WHERE app_user_id = ?",
                new String[]{msgData.getString("toAppUserId")}, new SingleRowMapper<String>() {
                    @Override
                    public String mapRow(Cursor cursor) {
                        return cursor.getString(0);
                    }
                }));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
