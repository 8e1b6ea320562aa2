// Stand-in for the Huawei HMS agent's ConnectHandler (result code of connecting to the HMS service; 0 is success).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    void onConnect(int rst);
}
