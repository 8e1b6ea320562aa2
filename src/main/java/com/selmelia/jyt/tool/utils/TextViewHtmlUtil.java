/*
 * Turns emoticon tags in text into inline images. Each $number$ match is mapped through
 * ImagesResource.getResName to a mipmap name and resolved by name in the app's package. The match
 * is then covered by an ImageSpan drawn at the given pixel size, and the tag characters stay in
 * the text under the span.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.selmelia.jyt.tool.resource.ImagesResource;

import java.util.regex.Matcher;

/**
 * 把文本中的表情标记 $编号$ 显示成表情图片
 */
public class TextViewHtmlUtil {

    public static void setTextByBqImg(Context context, TextView textView, String text, int width, int height) {
        textView.setText(getBqText(context, text, width, height));
    }

    /**
     * maxWidth 大于 0 时限制文本宽度
     */
    public static void setTextByBqImg(Context context, TextView textView, String text, int maxWidth, int width, int height) {
        // A maxWidth of zero or less leaves the view's current width limit untouched.
        if (maxWidth > 0) {
            textView.setMaxWidth(maxWidth);
        }
        setTextByBqImg(context, textView, text, width, height);
    }

    public static CharSequence getBqText(Context context, String text, int width, int height) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = StringUtil.IMG_TAG_PATTERN.matcher(text);
        while (matcher.find()) {
            int resId = context.getResources().getIdentifier(ImagesResource.getResName(matcher.group(1)),
                    "mipmap", context.getPackageName());
            // getIdentifier returns 0 for an unknown name, so a tag without a matching drawable
            // stays as plain text.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            // A drawable loaded from resources starts with empty bounds, and ImageSpan sizes
            // itself from them, so without this line the image would not show.
            drawable.setBounds(0, 0, width, height);
            builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
