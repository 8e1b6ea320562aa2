/*
 * Describes one channel of an owner. Its only logic is the String overload of setChannelCode,
 * which converts the code received from the interface into the int kept here.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 频道（会话分类），对应 content_channel 表。code 在接口里是字符串
 */
public class ContentChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ownerId;
    private long channelId;
    private String channelName;
    /**
     * Can be set either directly as an int or through the parsing String overload below.
     */
    private int channelCode;
    private String channelIcon;
    private int displayOrder;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(int channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
         * 接口返回的 code 是数字字符串，不是数字时记为 0
         */
        public void setChannelCode(String channelCode) {
            // trim() tolerates surrounding spaces, so " 12 " becomes 12. A null input throws
            // NullPointerException and an out-of-range value such as "3000000000" throws
            // NumberFormatException; both are caught and store 0.
            try {
                this.channelCode = Integer.parseInt(channelCode.trim());
            } catch (Exception e) {
                this.channelCode = 0;
            }
        }
}
