// Stand-in for the vivo push SDK's UPSNotificationMessage (one notification message); only a test creates one here.
package com.vivo.push.model;

import java.io.Serializable;

/**
 * A plain holder of a notification's id, title, content and skip content, filled only through its
 * setters.
 */
public class UPSNotificationMessage implements Serializable {

    private long msgId;
    private String title;
    private String content;
    private String skipContent;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }
}
