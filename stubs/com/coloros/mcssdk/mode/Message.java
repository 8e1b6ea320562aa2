// Stand-in for the OPPO push SDK's Message, the base of the messages its PushService hands on.
package com.coloros.mcssdk.mode;

import java.io.Serializable;

public abstract class Message implements Serializable {

    private String messageID;
    private String content;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{messageID=" + messageID + ", content=" + content + "}";
    }
}
