/*
 * Immutable description of one entry in the chat "+" panel: a type key taken from the three
 * constants, a label, and a drawable id that WeixinImageAdapter draws in tool mode.
 */
package com.selmelia.jyt.tool.entity;

/**
 * 聊天输入框“+”面板中的一个工具：相册、拍摄、文件
 */
public class WeixinTool {

    public static final String PIC_TYPE = "picType";
    public static final String SHOT_TYPE = "shotType";
    public static final String FILE_TYPE = "fileType";

    private String type;
    private String name;
    private int imageId;

    public WeixinTool(String type, String name, int imageId) {
        this.type = type;
        this.name = name;
        this.imageId = imageId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }
}
