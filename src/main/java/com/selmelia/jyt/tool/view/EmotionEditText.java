/*
 * Chat input box with no behavior beyond AppCompatEditText. Its three constructors go straight to
 * the superclass, so it can be built in code, from XML, or with a style attribute.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 聊天输入框：表情以 $编号$ 记在文本里，由 TextViewHtmlUtil 显示成图片
 */
public class EmotionEditText extends AppCompatEditText {

    public EmotionEditText(Context context) {
        super(context);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
