// Stand-in for the OPPO push SDK's SubscribeResult (one alias or tag in a reply).
package com.coloros.mcssdk.mode;

import java.io.Serializable;

public class SubscribeResult implements Serializable {

    private String subscribeId;
    private String content;

    public String getSubscribeId() {
        return subscribeId;
    }

    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SubscribeResult{subscribeId=" + subscribeId + ", content=" + content + "}";
    }
}
