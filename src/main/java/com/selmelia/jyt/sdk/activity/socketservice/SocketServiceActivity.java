package com.selmelia.jyt.sdk.activity.socketservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;

/**
 * 需要知道 socket 连接状态的页面：收到 MsgClient 的连接状态广播后回调 onSocketStatusChanged
 */
public class SocketServiceActivity extends BaseActivity {

    public static final String ACTION_SOCKET_STATUS = "com.net.quatenex.netstudy.netstudy_v5_mobile_appupdate_socket_connect_status";

    private BroadcastReceiver socketStatusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socketStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onSocketStatusChanged(intent.getBooleanExtra("socketConnect", false),
                        intent.getBooleanExtra("socketKickOut", false));
            }
        };
        ReceiverUtils.registerReceiver(this, socketStatusReceiver, ACTION_SOCKET_STATUS);
    }

    /**
     * 当前是否已连接
     */
    public boolean isSocketConnected() {
        return SocketHelper.isSocketConnected;
    }

    /**
     * 子类按需处理连接状态变化
     */
    protected void onSocketStatusChanged(boolean isConnected, boolean isKickOut) {
        LogUtils.debug(getClass().getSimpleName(), "socket是否连接：" + isConnected + "，是否被踢：" + isKickOut);
    }

    @Override
    protected void onDestroy() {
        ReceiverUtils.unregisterReceiver(this, socketStatusReceiver);
        super.onDestroy();
    }
}
