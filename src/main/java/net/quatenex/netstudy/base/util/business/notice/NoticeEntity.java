/*
 * Plain data holder for one announcement or promotion slot read from JSON. It carries an id,
 * title, content, image and link addresses, the kind of link, an urgent flag and a type that the
 * client sets itself. Every member is a simple getter or setter.
 */
package net.quatenex.netstudy.base.util.business.notice;

/**
 * 公告/运营位（接口JSON）。type由客户端设置：1系统公告，0机构公告，7大运营位；
 * linkType：0外联网址，1内联网址
 */
public class NoticeEntity {
    /**
     * The id is a long, while HasNewNoticeEntity lists agency notice ids as Integer, so comparing
     * the two needs a conversion.
     */
    private long id;
    private String title;
    private String content;
    private String imageUrl;
    private String linkUrl;
    private int linkType;
    private boolean isUrgent;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    /**
     * Because the getter is named getIsUrgent, bean-style mappers see a property called isUrgent,
     * matching the field name.
     */
    public boolean getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(boolean isUrgent) {
        this.isUrgent = isUrgent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
