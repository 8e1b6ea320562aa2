/*
 * Gives JavaScript in a WebView two methods that open a single chat or a group chat through
 * ChatHelper. Each checks its id and mapType, logs and returns without opening anything when a
 * check fails, and takes the current user id from the static JytUserHelper.curJytId.
 */
package com.selmelia.jyt.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.common.JsInterface;
import com.selmelia.jyt.tool.utils.LogUtils;

public class ChatJsInterface extends JsInterface {
    private static final String TAG = "ChatJsInterface";

    /**
     * Kept so that the ChatHelper jump calls receive the context passed to the constructor.
     */
    private Context context;

    public ChatJsInterface(Activity activity,Context context) {
        super(activity, context);
        this.context = context;
    }

    @JavascriptInterface
    public void singleChat(String appUserId, String userName, String userAvatar, String mapType) {
        LogUtils.debug(TAG, "singleChat：" + "appUserId：" + appUserId + "，userName：" + userName + "，userAvatar：" + userAvatar + "，mapType：" + mapType);
        if (Validators.isEmpty(appUserId)) {
            LogUtils.debug(TAG, "跳转单聊失败，原因：appUserId为空");
            return;
        }
        int intMapType = 0;
        try {
            // The parse serves only as a check: a non-numeric or null mapType leaves 0 and is
            // rejected below, while ChatHelper receives the original string, not the parsed int.
            intMapType = Integer.parseInt(mapType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intMapType <= 0) {
            LogUtils.debug(TAG, "跳转单聊失败，原因：mapType必须大于0");
            return;
        }
        String curJytId = JytUserHelper.curJytId;

        ChatHelper.jumpSingleChatByAppUserId(context, curJytId, appUserId, userName, userAvatar, mapType, null);
    }

    @JavascriptInterface
    public void groupChat(String groupType, String apGroupId, String apGroupName, String apGroupAvatar, String mapType) {
        LogUtils.debug(TAG, "groupChat：" + "apGroupType：" + groupType + "，apGroupId：" + apGroupId + "，groupName：" + apGroupName + "，groupAvatar：" + apGroupAvatar + "，mapType：" + mapType);
        if (Validators.isEmpty(apGroupId)) {
            LogUtils.debug(TAG, "跳转群聊失败，原因：apGroupId为空");
            return;
        }

        int intMapType = 0;
        try {
            intMapType = Integer.parseInt(mapType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intMapType <= 0) {
            LogUtils.debug(TAG, "跳转群聊失败，原因：mapType必须大于0");
            return;
        }

        String curJytId = JytUserHelper.curJytId;

        int intGroupType = 0;
        try {
            // Unlike mapType, a groupType that fails to parse is not rejected; it is passed on as
            // 0.
            intGroupType = Integer.parseInt(groupType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChatHelper.jumpGroupChatByAppGroupId(context, curJytId, intGroupType, apGroupId, apGroupName, apGroupAvatar, mapType, null);
    }

}
