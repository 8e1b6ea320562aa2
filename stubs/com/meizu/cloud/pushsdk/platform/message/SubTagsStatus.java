// Stand-in for the Meizu push SDK's SubTagsStatus (status reply; code and message as in BasicPushStatus).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
}
