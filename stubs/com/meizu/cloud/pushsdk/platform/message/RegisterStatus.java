// Stand-in for the Meizu push SDK's RegisterStatus (reply to a registration, with the push id).
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {

    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public String toString() {
        return "RegisterStatus{code=" + getCode() + ", message=" + getMessage() + ", pushId=" + pushId + "}";
    }
}
