/*
 * Sizes an avatar ImageView, sets its content description to the user name, and hands loading to
 * GlideLoader with the radius converted from dp to px. An empty url therefore shows defaultIcon
 * without a network request.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.widget.ImageView;

import com.selmelia.jyt.tool.utils.glide.GlideLoader;

/**
 * 用户头像：有地址时加载圆角图片，否则显示默认头像
 */
public class UserIconUtils {

    /**
     * @param size     头像边长（px），大于 0 时设置到 ImageView
     * @param showType 头像显示方式：0 图片，1 无图片时也显示默认图
     * @param radius   圆角（dp）
     */
    public static void setUserIconImage(Context context, ImageView imageView, int size, int showType, String url,
                                        String name, float radius, int defaultIcon) {
        if (imageView == null) {
            return;
        }
        // Only changes layout params that already exist, and the new size takes effect on the next
        // layout pass; a view without params keeps its size.
        if (size > 0 && imageView.getLayoutParams() != null) {
            imageView.getLayoutParams().width = size;
            imageView.getLayoutParams().height = size;
        }
        imageView.setContentDescription(name);
        GlideLoader.loadRoundPic(context, url, defaultIcon, DisplayUtils.getPxByDp(context, radius), imageView);
    }

    public static void setUserIconImage(Context context, ImageView imageView, int size, String url, String name,
                                        float radius, int defaultIcon) {
        setUserIconImage(context, imageView, size, 0, url, name, radius, defaultIcon);
    }
}
