package com.selmelia.jyt.demo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selmelia.jyt.demo.entity.MsgSession;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.view.BadgeView;

import java.util.List;

/**
 * 频道标签：每个 100dp 宽，选中的标题为蓝色并带下划线，有未读时右上角显示未读数
 */
public class HorizontalTabAdapter extends BaseAdapter {

    public interface TabSelectListener {
        void onTabSelect(int position);
    }

    private final Context context;
    private final List<MsgSession> sessionList;
    private final TabSelectListener tabSelectListener;
    private int selectedPosition = 0;

    public HorizontalTabAdapter(Context context, List<MsgSession> sessionList, TabSelectListener tabSelectListener) {
        this.context = context;
        this.sessionList = sessionList;
        this.tabSelectListener = tabSelectListener;
    }

    /**
     * 改变选中的标签并刷新
     */
    public void notifyDataSetChanged(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sessionList == null ? 0 : sessionList.size();
    }

    @Override
    public Object getItem(int position) {
        return sessionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MsgSession session = sessionList.get(position);
        boolean selected = position == selectedPosition;
        FrameLayout tab = new FrameLayout(context);
        tab.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getPxByDp(context, 100), ViewGroup.LayoutParams.MATCH_PARENT));

        TextView titleTv = new TextView(context);
        titleTv.setText(session.getTitle());
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setSingleLine(true);
        titleTv.setTextColor(selected ? Color.parseColor("#109DFF") : Color.parseColor("#333333"));
        tab.addView(titleTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (selected) {
            View underline = new View(context);
            underline.setBackgroundColor(Color.parseColor("#109DFF"));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.getPxByDp(context, 40),
                    DisplayUtils.getPxByDp(context, 2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tab.addView(underline, lp);
        }

        if (session.getUnreadNum() > 0) {
            BadgeView badgeView = new BadgeView(context);
            badgeView.setText(session.getUnreadNum() > 99 ? "99+" : String.valueOf(session.getUnreadNum()));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            lp.topMargin = DisplayUtils.getPxByDp(context, 4);
            lp.rightMargin = DisplayUtils.getPxByDp(context, 8);
            tab.addView(badgeView, lp);
        }

        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged(position);
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelect(position);
                }
            }
        });
        return tab;
    }
}
