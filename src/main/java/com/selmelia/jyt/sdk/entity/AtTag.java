/*
 * Pairs the id of a mentioned user with an int position in the input text. Both are plain fields,
 * and index reads 0 until set.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * @某人在输入框中的标记：被@用户的Id和它在文本中的位置
 */
public class AtTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
