/*
 * Holds one public static slot for each SDK callback interface. Any code can assign or read these
 * slots, and each one is null until something sets it.
 */
package com.selmelia.jyt.sdk.helper;

import com.selmelia.jyt.sdk.interfaces.ChannelCountCallback;
import com.selmelia.jyt.sdk.interfaces.MsgCallback;
import com.selmelia.jyt.sdk.interfaces.OuterCallback;
import com.selmelia.jyt.sdk.interfaces.PushCallback;
import com.selmelia.jyt.sdk.interfaces.SocketCallback;

public class CallbackHelper {

    public static MsgCallback sMsgCallback;
    public static ChannelCountCallback sChannelCountCallback;
    public static PushCallback sPushCallback;
    public static OuterCallback sOuterCallback;
    public static SocketCallback sSocketCallback;
}
