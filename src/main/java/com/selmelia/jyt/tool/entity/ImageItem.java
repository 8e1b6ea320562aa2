/*
 * Mutable, serializable record of one gallery image together with its selection state.
 */
package com.selmelia.jyt.tool.entity;

import java.io.Serializable;

/**
 * 相册中选中的一张图片
 */
public class ImageItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
    /**
     * 选中的先后顺序，选中多张时按它排序
     */
    public long selectTime;
}
