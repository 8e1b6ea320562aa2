// Stand-in for the Meizu push SDK's PushSwitchStatus (status reply; code and message as in BasicPushStatus).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
}
