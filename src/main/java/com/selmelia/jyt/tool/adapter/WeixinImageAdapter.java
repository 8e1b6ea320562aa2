/*
 * Grid adapter with two modes, chosen by the constructor: an emoji page of drawable resource ids,
 * or the tool panel of WeixinTool entries. Exactly one of the two lists is set, and getCount,
 * getItem and getView all branch on whether the emoji list is non-null. Emoji cells reuse square
 * ImageViews. Each tool cell is built fresh as an icon above a label.
 */
package com.selmelia.jyt.tool.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.jyt.tool.entity.WeixinTool;

import java.util.Arrays;
import java.util.List;

/**
 * 表情页（图片资源Id）或“+”工具面板（WeixinTool）的网格适配器，getItem 返回对应的资源Id或工具
 */
public class WeixinImageAdapter extends BaseAdapter {

    private final Context context;
    private final List<Integer> emojiList;
    private final List<WeixinTool> toolList;

    public WeixinImageAdapter(Context context, Integer[] emojis) {
        this.context = context;
        // Arrays.asList wraps the array without copying it, so the list is fixed-size and a null
        // array throws here.
        this.emojiList = Arrays.asList(emojis);
        this.toolList = null;
    }

    public WeixinImageAdapter(Context context, List<WeixinTool> tools) {
        this.context = context;
        this.emojiList = null;
        this.toolList = tools;
    }

    @Override
    public int getCount() {
        if (emojiList != null) {
            return emojiList.size();
        }
        // In tool mode a null tool list reports zero cells.
        return toolList == null ? 0 : toolList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns an Integer resource id in emoji mode and a WeixinTool in tool mode.
        return emojiList != null ? emojiList.get(position) : toolList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        if (emojiList != null) {
            // Only an ImageView convertView is reused; any other view is replaced.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
            // Converts 30 dp to pixels: at density 2.0 each emoji cell is 60 by 60 px.
            int size = (int) (30 * density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            Integer res = emojiList.get(position);
            // A null id skips setImageResource, so the cell keeps its previous image or stays
            // empty.
            if (res != null) {
                imageView.setImageResource(res);
            }
            return imageView;
        }
        WeixinTool tool = toolList.get(position);
        // Tool cells ignore convertView and build a new vertical layout on each call.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        // The icon is 50 dp square, for example 150 px at density 3.0.
        int size = (int) (50 * density);
        icon.setImageResource(tool.getImageId());
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setText(tool.getName());
        name.setGravity(Gravity.CENTER);
        layout.addView(name);
        return layout;
    }
}
