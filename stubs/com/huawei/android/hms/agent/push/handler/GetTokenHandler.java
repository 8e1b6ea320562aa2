// Stand-in for the Huawei HMS agent's GetTokenHandler (result code of asking for a push token; the token itself comes to the PushReceiver).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

    void onResult(int rtnCode);
}
