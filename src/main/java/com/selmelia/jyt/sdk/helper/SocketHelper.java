/*
 * Runs the login and logout lifecycle of the message socket service and third-party push
 * registration. login resets the static socket flags and clears per-id memory caches. It then
 * sends two requests whose callbacks refresh chat categories, and after an optional 500 ms delay
 * calls dealConnect. dealConnect records the current ids in JytUserHelper, starts and binds
 * MsgClientService when a socket is wanted, and registers push. logout and onDestroy reverse these
 * steps. The static deal* methods take socket events, update the static flags that all instances
 * share, and post the matching CallbackHelper.sSocketCallback call to the main thread while a
 * socket is wanted.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.sdk.utils.BadgeUtils;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.CacheUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * socket消息处理，推送注册
 * 
 * 
 */
public class SocketHelper {
    private static final String TAG = "SocketHelper";
    /**
     * The handler is bound to the main looper, so the delayed connect and every socket callback
     * run on the UI thread whichever thread reports the event.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private Activity mActivity;
    private Application mApplication;
    /**
     * These flags are static, so they describe the last session: dealConnect sets them, logout
     * clears them, and login reads needConnectSocket to decide whether a previous socket must be
     * torn down first.
     */
    public static volatile boolean needConnectSocket;
    public static volatile boolean needBindPush;
    //是否连接了socket
    public static volatile boolean isSocketConnected = false;
    //是否在其他设备登陆
    public static volatile boolean isSocketKickOut = false;
    //socket的服务连接
    private ServiceConnection serviceConnection;

    /**
     * With a null reference both fields stay null. Service and broadcast steps then return early,
     * and push registration reports failure through PushHelper instead.
     */
    public SocketHelper(WeakReference<Activity> activityRef, Application application) {
        if (activityRef == null) {
            return;
        }

        mActivity = activityRef.get();
        this.mApplication = application;
    }

    /**
     * The connection is created once and reused; unbindService nulls it, so the next bindService
     * builds a fresh one. Both callbacks are empty, so nothing here reads the binder.
     */
    private void initServiceConnection() {
        if (serviceConnection != null) {
            return;
        }
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName serviceName) {

            }

            @Override
            public void onServiceConnected(ComponentName serviceName, IBinder binder) {

            }
        };
    }

    /**
     * 登录
     * 
     * @param needConnectSocket
     *            是否需要连接socket
     * @param needBindPush
     *            是否需要绑定推送
     * @param curJytId
     *            当前教育通id
     * @param curJytName
     *            当前教育通名称
     * @param curJytAvatar
     *            当前教育通头像
     * @param isCreateGroup
     *            是否可以创建群组
     */
    public void login(final boolean needConnectSocket, final boolean needBindPush, final String curJytId, final String curJytName,
            final String curJytAvatar,boolean isCreateGroup) {
        LogUtils.error(TAG, "login--needConnectSocket：" + needConnectSocket + "，needBindPush：" + needBindPush);
        JytEnvConfigs.getInstance().setCreateGroup(isCreateGroup);
        //重置socket状态
        isSocketConnected = false;
        isSocketKickOut = false;
        // Per-id caches are cleared before the fetches below, so group and top-time data from an
        // earlier login with this id is not reused.
        clearCacheData(curJytId);
        // Both requests run alongside the connect step below and do not gate it. Failures are
        // ignored, and success only updates local data and broadcasts a refresh.
        ChatHelper.requestChatForbiddenList(mActivity, curJytId, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                noticeChatCategory();
            }

            @Override
            public void onFailed(Results results) {

            }
        });
        ChatHelper.requestChatTopTimeList(mActivity, curJytId, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                // The cast is unchecked: the request's Results object is expected to hold a list
                // of TopMsg.
                List<TopMsg> topMsgs = (List<TopMsg>) results.getObject();
                updateChatCategoryTopTime(curJytId, topMsgs);
            }

            @Override
            public void onFailed(Results results) {

            }
        });

        //先关闭socket(如果有在连接的话)
        final boolean delayConnect = SocketHelper.needConnectSocket ? true : false;
        if (delayConnect) {
            onDestroy();
        }

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dealConnect(needConnectSocket, needBindPush, curJytId, curJytName, curJytAvatar);
            }
        }, delayConnect ? 500 : 0);
    }

    /**
     * Reconciles stored category top times with the server's pinned list, then broadcasts a
     * refresh. The method returns quietly when no categories are stored.
     */
    private void updateChatCategoryTopTime(String curJytId, List<TopMsg> topMsgs) {
        List<ChatCategory> chatCategories = DBManager.getChatCategoryDao().getCategorys(curJytId);
        if (Validators.isEmpty(chatCategories)) {
            return;
        }
        // An empty or null server list means nothing is pinned, so the whole category list is
        // passed with the flag true instead of only the changed entries.
        if (Validators.isEmpty(topMsgs)) {
            LogUtils.debug(TAG, "全部都不置顶");
            DBManager.getChatCategoryDao().updateTopTimeBatch(curJytId, chatCategories, true);
            noticeChatCategory();
            return;
        }
        List<ChatCategory> changeCategories = new ArrayList<>();
        for (ChatCategory inComeChatCategorie : chatCategories) {
            if (inComeChatCategorie == null) {
                continue;
            }
            String inComeChatId = inComeChatCategorie.getId();
            String inComeTagCode = inComeChatCategorie.getTagCode();
            long inComeTopTime = inComeChatCategorie.getTopTime();
            if (Validators.isEmpty(inComeChatId) || Validators.isEmpty(inComeTagCode)) {
                continue;
            }
            // The default 0 marks a category with no matching TopMsg as unpinned.
            long newTopTime = 0;
            for (TopMsg topMsg : topMsgs) {
                if (topMsg == null) {
                    continue;
                }
                String chatId = topMsg.getChatId();
                int chatType = topMsg.getChatType();
                // A match needs both the chat id and the tag code; a GROUP type maps to
                // "groupChat" and any other type to "jytSingleChat". Example: stored (id "a",
                // "groupChat", 0) and TopMsg ("a", GROUP, 5) give newTopTime 5, so the entry is
                // marked changed.
                String tagCode = ChatTypeEnum.GROUP.getValue() == chatType ? "groupChat" : "jytSingleChat";
                if (inComeChatId.equals(chatId) && inComeTagCode.equals(tagCode)) {
                    newTopTime = topMsg.getTopTime();
                    break;
                }
            }
            boolean changed = (inComeTopTime == newTopTime) ? false : true;
            if (changed) {
                inComeChatCategorie.setTopTime(newTopTime);
                changeCategories.add(inComeChatCategorie);
            }
        }
        // Only changed categories are written. The list may be empty, and the refresh broadcast is
        // still sent.
        DBManager.getChatCategoryDao().updateTopTimeBatch(curJytId, changeCategories, false);
        noticeChatCategory();
    }

    /**
     * Nothing is sent when there is no activity or it is finishing.
     */
    private void noticeChatCategory() {
        if (mActivity == null) {
            return;
        }
        if (mActivity.isFinishing()) {
            return;
        }

        Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh");
        mActivity.sendBroadcast(intent);
    }

    /**
     * An empty id skips every clear, including the key without an id suffix.
     */
    private void clearCacheData(String curJytId) {
        if (Validators.isEmpty(curJytId)) {
            return;
        }

        CacheUtils.clearObjectMemoryCache("groupChatAuthorMap" + curJytId);
        CacheUtils.clearObjectMemoryCache("groupMemberList" + curJytId);
        CacheUtils.clearObjectMemoryCache("groupInfo" + curJytId);
        CacheUtils.clearObjectMemoryCache("roleInfoList");
        CacheUtils.clearObjectMemoryCache("topTimeList" + curJytId);
    }

    /**
     * This runs after login's delay. The static flags are set here, so later socket events are
     * forwarded only from this point on.
     */
    private void dealConnect(boolean needConnectSocket, boolean needBindPush, String curJytId, String curJytName, String curJytAvatar) {
        String oldJytId = JytUserHelper.curJytId;
        SocketHelper.needConnectSocket = needConnectSocket;
        SocketHelper.needBindPush = needBindPush;

        //先清空通知和清空角标
        if (oldJytId != null && !oldJytId.equals(curJytId)) {
            NotificationUtils.cancelAllNotification();
            if (mActivity != null) {
                BadgeUtils.resetBadgeCount(mActivity);
            }
        }

        // The ids are stored before registerPushServer, which reads JytUserHelper.curJytId.
        JytUserHelper.curJytId = curJytId;
        JytUserHelper.curJytName = curJytName;
        JytUserHelper.curJytAvatar = curJytAvatar;

        if (needConnectSocket) {
            LogUtils.debug(TAG, "需要连接socket");
            startService();
            bindService();
        } else {
            LogUtils.debug(TAG, "不需要连接socket");
        }

        // Push registration runs whether or not a socket is needed; needBindPush matters only in
        // the path with no activity.
        registerPushServer();
    }

    /**
     * 注销
     */
    public void logout() {
        //取消通知及角标
        isSocketConnected = false;
        isSocketKickOut = false;
        NotificationUtils.cancelAllNotification();
        if (mActivity != null) {
            BadgeUtils.resetBadgeCount(mActivity);
        }

        // Teardown follows the flags of the last dealConnect, so the service is stopped and
        // unbound only if that session asked for a socket.
        if (needConnectSocket) {
            stopService();
            unbindService();

            if (CallbackHelper.sSocketCallback != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        CallbackHelper.sSocketCallback.unbind();
                    }
                });
            }
        }

        if (needBindPush) {
            unbindPushServer();
        }

        // The flags are cleared after teardown, so later socket events are no longer forwarded to
        // the callback.
        needConnectSocket = false;
        needBindPush = false;

        // User data is cleared last because unbindPushServer passes JytUserHelper.curJytId when it
        // is called.
        JytUserHelper.clearUserData();
    }

    private void startService() {
        if (mActivity == null) {
            LogUtils.debug(TAG, "mActivity is null");
            return;
        }
        try {
            Intent msgServiceIntent = new Intent(mActivity, MsgClientService.class);
            // From API 26 a service started from the background must go through
            // startForegroundService, and the service is then expected to call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mActivity.startForegroundService(msgServiceIntent);
            } else {
                mActivity.startService(msgServiceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindService() {
        if (mActivity == null) {
            LogUtils.debug(TAG, "mActivity is null");
            return;
        }

        initServiceConnection();
        Intent intent = new Intent(mActivity, MsgClientService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        mActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void stopService() {
        if (mActivity == null) {
            LogUtils.debug(TAG, "mActivity is null");
            return;
        }
        LogUtils.debug(TAG, "stopping Service");
        try {
            Intent msgServiceIntent = new Intent(mActivity, MsgClientService.class);
            mActivity.stopService(msgServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, e);
        }

    }

    private void unbindService() {
        if (mActivity == null) {
            LogUtils.debug(TAG, "mActivity is null");
            return;
        }
        // When no connection exists the unbind is skipped. Nulling the connection afterwards lets
        // a later bindService start over.
        if (serviceConnection == null) {
            LogUtils.debug(TAG, "serviceConnection is null");
            return;
        }
        LogUtils.debug(TAG, "unbinding Service");
        mActivity.unbindService(serviceConnection);
        serviceConnection = null;
    }

    /**
     * 注册推送服务
     * 
     */
    private void registerPushServer() {
        // Without an activity nothing can register. Failure is reported through the bind or unbind
        // result (chosen by needBindPush) and through a failed token result.
        if (mActivity == null) {
            if (needBindPush) {
                PushHelper.dealBind(false, "");
            } else {
                PushHelper.dealUnbind(false, "");
            }
            PushHelper.dealToken(false, 0, "", "");
            return;
        }

        LogUtils.debug(TAG, "开始注册第三方推送服务");
        PushHelper.registerPush(mApplication, mActivity, JytUserHelper.curJytId);
    }

    /**
     * 解绑定推送服务
     * 
     */
    private void unbindPushServer() {
        if (mActivity == null) {
            PushHelper.dealUnbind(false, "");
            return;
        }

        // The unbind outcome goes to PushHelper.dealUnbind; on failure the message comes from
        // results, or is empty when results is null.
        PushHelper.unBindPush(mActivity, JytUserHelper.curJytId, true, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                PushHelper.dealUnbind(true, "");
            }

            @Override
            public void onFailed(Results results) {
                PushHelper.dealUnbind(false, results != null ? results.getMessage() : "");
            }
        });
    }

    /**
     * socket连接结果
     * 
     * @param success
     *            是否连接成功
     * @param msg
     *            错误消息
     */
    public static void dealSocketConnect(final boolean success, final String msg) {
        // A new connect result always clears the kick-out flag. The callback fires only while
        // needConnectSocket is set and a socket callback is registered.
        isSocketConnected = success;
        isSocketKickOut = false;
        LogUtils.debug(TAG, "socket连接" + (success ? "成功" : "失败") + ",错误信息：" + msg);

        if (needConnectSocket && CallbackHelper.sSocketCallback != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CallbackHelper.sSocketCallback.connected(success, msg);
                }
            });
        }
    }

    /**
     * 连接断开
     */
    public static void dealSocketDisconnect() {
        isSocketConnected = false;
        LogUtils.debug(TAG, "socket断开连接");

        if (needConnectSocket && CallbackHelper.sSocketCallback != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CallbackHelper.sSocketCallback.disconnect();
                }
            });
        }
    }

    /**
     * 被踢
     */
    public static void dealKickedOut() {
        // Neither isSocketConnected nor isSocketKickOut is changed here; only the callback is
        // notified.
        LogUtils.debug(TAG, "socket账号被踢");

        if (needConnectSocket && CallbackHelper.sSocketCallback != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CallbackHelper.sSocketCallback.kickedOut();
                }
            });
        }
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // This mirrors logout but keeps the need* flags, push binding and user data, which lets
        // login call it before reconnecting.
        isSocketConnected = false;
        isSocketKickOut = false;
        NotificationUtils.cancelAllNotification();
        if (mActivity != null) {
            BadgeUtils.resetBadgeCount(mActivity);
        }

        if (needConnectSocket) {
            stopService();
            unbindService();
        }
    }
}
