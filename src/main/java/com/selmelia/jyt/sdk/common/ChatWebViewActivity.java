package com.selmelia.jyt.sdk.common;

import android.content.Context;

import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;
import com.selmelia.jyt.tool.common.JsInterface;

/**
 * 聊天相关网页：注入 ChatJsInterface，网页可打开单聊、群聊
 */
public class ChatWebViewActivity extends CommonWebViewActivity {

    public static void showWebViewPageByUrl(Context context, String url, boolean showTitle, boolean hideNavigationBar) {
        showWebViewPageByUrl(context, ChatWebViewActivity.class, url, showTitle, hideNavigationBar);
    }

    @Override
    protected JsInterface createJsInterface() {
        return new ChatJsInterface(this, getApplicationContext());
    }
}
