/*
 * Blank activity launched on a notification click: it looks up the current pusher and passes its
 * intent to the HUAWEI or OPPO click handler, which finishes the activity once the message is
 * dispatched.
 */
package net.quatenex.netstudy.push.huawei;

import android.app.Activity;
import android.os.Bundle;

import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.push.AbstractPusher;
import net.quatenex.netstudy.push.oppo.OppoPusher;

/**
 * 用来获取推送点击数据的空白activity，交给当前推送平台处理后关闭
 */
public class PushHuaWeiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no pusher there is nothing to dispatch to, so the activity just closes itself.
        if(HuaWeiPusher.get() == null){
            UiUtil.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        AbstractPusher pusher =  HuaWeiPusher.get();
        if(pusher instanceof HuaWeiPusher){
            HuaWeiPusher.handleMessage(this,getIntent());
        }else if(pusher instanceof OppoPusher){
            OppoPusher.handleMessage(this,getIntent());
        }
    }
}
