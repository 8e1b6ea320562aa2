/*
 * Handles a notification-click intent as a short-lived activity. With no registered pusher, it
 * resets the badge, converts the intent's data URI with dealMsgJson, and starts the app through
 * AbstractPusher.launchActivity. This runs on the main looper, and the activity finishes
 * afterwards. Otherwise it dispatches on the pusher's concrete type. The Huawei and OPPO pushers
 * take the intent and finish the activity from their own posted task. Any other type gets the
 * content straight away.
 */
package com.selmelia.jyt.sdk.huaweipush;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.oppo.OppoPusher;
import com.selmelia.jyt.sdk.utils.BadgeUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * @ClassName PushHuaWeiActivity
 * @Description 处理华为推送消息
 */
public class PushHuaWeiActivity extends Activity {

    private static final String TAG = "PushHuaWeiActivity";
    /**
     * Bound to the main looper, so the cold-start work below runs on the UI thread after onCreate
     * has returned.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "--onCreate--");

        // HuaWeiPusher.get() is the inherited static AbstractPusher.get(), so it may return any
        // pusher type; the instanceof checks below sort that out.
        AbstractPusher abstractPusher = HuaWeiPusher.get();
        if(abstractPusher == null){
            LogUtils.debug(TAG, "HuaWeiPusher.get()为空");
            handler.post(new Runnable(){
                @Override
                public void run() {
                    //重置徽章
                    BadgeUtils.resetBadgeCount(PushHuaWeiActivity.this);
                    // 解析出参数
                    Uri uri = getIntent().getData();

                    // uri may be null here; it is logged and still passed to dealMsgJson.
                    LogUtils.debug(TAG, "uri:" + (uri == null ? " is null" : uri.toString()));

                    String content = AbstractPusher.dealMsgJson(uri);

                    LogUtils.debug(TAG, "处理完后的内容："+content);
                    AbstractPusher.launchActivity(PushHuaWeiActivity.this, content);
                    PushHuaWeiActivity.this.finish();
                }
            });
        }else{
            LogUtils.debug(TAG, "不为空，处理消息");
            if(abstractPusher instanceof HuaWeiPusher){
                LogUtils.debug(TAG, "华为推送处理");
                HuaWeiPusher.handleMessage(this, getIntent());
            } else if(abstractPusher instanceof OppoPusher){
                LogUtils.debug(TAG, "Oppo推送处理");
                OppoPusher.handleMessage(this, getIntent());
            } else {
                // Other pusher types get the link's content at once, and the activity finishes.
                LogUtils.debug(TAG, "其他推送处理");
                abstractPusher.handleMessage("push", AbstractPusher.dealMsgJson(getIntent().getData()));
                finish();
            }
        }

    }


}
