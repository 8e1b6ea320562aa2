// Stand-in for the OPPO push SDK's AppMessage (a notification message).
package com.coloros.mcssdk.mode;

public class AppMessage extends Message {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "AppMessage{messageID=" + getMessageID() + ", title=" + title + ", content=" + getContent() + "}";
    }
}
