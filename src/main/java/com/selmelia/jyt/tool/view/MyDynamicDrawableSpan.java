/*
 * Abstract DynamicDrawableSpan whose subclasses supply the drawable. It adds one mutable AtTag,
 * null until setTag is called, that stays with the span in the text.
 */
package com.selmelia.jyt.tool.view;

import android.text.style.DynamicDrawableSpan;

import com.selmelia.jyt.sdk.entity.AtTag;

/**
 * 输入框中 @某人 的图片文字，带上被@用户的标记
 */
public abstract class MyDynamicDrawableSpan extends DynamicDrawableSpan {

    private AtTag tag;

    public MyDynamicDrawableSpan(int verticalAlignment) {
        super(verticalAlignment);
    }

    public AtTag getTag() {
        return tag;
    }

    public void setTag(AtTag tag) {
        this.tag = tag;
    }
}
