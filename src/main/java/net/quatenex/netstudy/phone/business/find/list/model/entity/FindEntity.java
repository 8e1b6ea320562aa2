/*
 * Holds one entry of the find list and tells the multi-type list adapter which row layout to use.
 * The layout choice comes from the image list alone, so no other field ever changes it. The class
 * is serializable, so an entry can be put into an Intent or a Bundle whole.
 */
package net.quatenex.netstudy.phone.business.find.list.model.entity;

import java.io.Serializable;
import java.util.List;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FindEntity implements MultiItemEntity, Serializable {
    private String id;
    private String title;
    private String categoryName;
    private int viewNum;
    private int linkType;  // 0 打开 linkUrl，其余打开资讯详情
    private String linkUrl;
    private List<String> imageUrls;

    /**
     * 1 为一张大图的条目，2 为三张小图的条目：图片不少于三张时用三图样式。
     */
    @Override
    public int getItemType() {
        // A null list, or one with fewer than three URLs, yields 1. For example, two images give
        // 1, and three or more give 2. Replacing imageUrls changes the row type the next time the
        // row is bound.
        return imageUrls != null && imageUrls.size() >= 3 ? 2 : 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
