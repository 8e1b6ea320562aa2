/*
 * Loads a url into an ImageView with Glide, showing defaultRes while loading and on error. A null
 * context or an empty url sets defaultRes directly without a request, and a null view does
 * nothing. The rounded variant decodes to a bitmap and wraps it in a RoundedBitmapDrawable inside
 * a custom target.
 */
package com.selmelia.jyt.tool.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 图片加载：地址为空时直接显示默认图
 */
public class GlideLoader {

    public static void loadPic(Context context, String url, int defaultRes, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || context == null) {
            imageView.setImageResource(defaultRes);
            return;
        }
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    public static void loadRoundPic(Context context, String url, int defaultRes, int radius, ImageView imageView) {
        // Takes an integer radius in px with all four corners on, so every corner gets the same
        // radius.
        loadRoundPic(context, url, defaultRes, (float) radius, true, true, true, true, imageView);
    }

    /**
     * 圆角图片；四个布尔值为 false 的角不取圆时仍按整体圆角处理（RoundedBitmapDrawable 只支持统一圆角）
     */
    public static void loadRoundPic(final Context context, String url, int defaultRes, final float radius,
                                    boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom,
                                    final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || context == null) {
            imageView.setImageResource(defaultRes);
            return;
        }
        // The corner flags only choose between round and square: any true flag rounds all corners,
        // and all false gives radius 0.
        final boolean round = leftTop || rightTop || leftBottom || rightBottom;
        Glide.with(context).load(url).asBitmap().placeholder(defaultRes).error(defaultRes)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overrides the target's default setResource so the view shows the rounded
                        // drawable instead of the raw bitmap.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        drawable.setCornerRadius(round ? radius : 0);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }
}
