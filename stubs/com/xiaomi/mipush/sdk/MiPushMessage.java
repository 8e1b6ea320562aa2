// Stand-in for the Xiaomi push SDK's MiPushMessage (one pushed message); only a test creates one here.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Only these four fields are kept, while the SDK's message also carries extras, an alias, a topic
 * and notification details.
 */
public class MiPushMessage implements Serializable {

    private String messageId;
    private String content;
    private String title;
    private String description;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", description=" + description
                + ", content=" + content + "}";
    }
}
