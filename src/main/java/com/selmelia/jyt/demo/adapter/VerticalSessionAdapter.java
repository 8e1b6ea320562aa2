/*
 * Binds MsgSession entries to rows of a session list. getView inflates a row or reuses a recycled
 * one, keeping its child views in a Holder stored as the view tag. It then runs the init helpers
 * to fill the divider, icon, title, content, time and unread markers, and sets a click listener
 * that opens the chat page. The list is read at bind time, so the caller's changes show on the
 * next redraw.
 */
package com.selmelia.jyt.demo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.demo.R;
import com.selmelia.jyt.demo.entity.MsgSession;
import com.selmelia.jyt.sdk.activity.msg.AssistantActivity;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.tool.adapter.MBaseAdapter;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.TextViewHtmlUtil;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;
import com.selmelia.jyt.tool.view.BadgeView;

import java.util.Date;
import java.util.List;

/**
 * 功能描述：会话列表 <br>
 */
public class VerticalSessionAdapter extends MBaseAdapter {

    private List<MsgSession> sessionList;
    private Context context;
    /**
     * Thirteen dp converted to pixels once in the constructor, then passed as both size arguments
     * when rendering message content.
     */
    private int dp13 ;
    public VerticalSessionAdapter(Context context, List<MsgSession> sessionList){
        this.context = context;
        this.sessionList = sessionList;
        dp13 = DisplayUtils.getPxByDp(context,13);
    }

    @Override
    public int getCount() {
        return Validators.isEmpty(sessionList)?0:sessionList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once and cached in the tag. Later binds skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_session_item, null);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
            holder.iconIv = (ImageView) view.findViewById(R.id.iconIv);
            holder.unReadNumTv = (BadgeView) view.findViewById(R.id.unReadNumTv);
            holder.unReadStateIv = (ImageView) view.findViewById(R.id.unReadStateIv);
            holder.titleTv = (TextView) view.findViewById(R.id.titleTv);
            holder.timeTv = (TextView) view.findViewById(R.id.timeTv);
            holder.contentTv = (TextView) view.findViewById(R.id.contentTv);
            holder.line = view.findViewById(R.id.line);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }

        final MsgSession session = sessionList.get(position);
        // A null entry returns the row without rebinding it.
        if(session == null){
            return view;
        }
        initCommon(holder,position);
        initIcon(holder.iconIv,session);
        initTitle(holder.titleTv,session);
        initContent(holder.contentTv,session);
        initTime(holder.timeTv,session);
        initUnRead(holder.unReadStateIv,holder.unReadNumTv,session);
        // Each bind sets a new listener, replacing the one left by the row's previous session. The
        // session is captured as final so the click opens the chat for the row's current entry.
        holder.itemLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ChatHelper.jumpMessagePage(context,session.getSessionType(),session.getSessionId(),session.getTitle());
            }
        });
        return view;
    }

    private void initCommon(Holder holder, int position) {
        if(holder == null){
            return;
        }
        // The divider is made visible first because a recycled row may still have it hidden from
        // an earlier last-row bind. For example, with five sessions only position 4 ends up GONE.
        holder.line.setVisibility(View.VISIBLE);
        if (position == sessionList.size() - 1) {//最后一个条目不显示分割线
            holder.line.setVisibility(View.GONE);
        }
    }

    private void initIcon(ImageView iconIv, MsgSession session) {
        if(iconIv == null || session == null){
            return;
        }
        String icon = session.getIcon();
        GlideLoader.loadRoundPic(context,icon,0, 4,iconIv);
    }

    private void initTitle(TextView titleTv, MsgSession session) {
        if(titleTv == null || session == null){
            return;
        }
        titleTv.setText(session.getTitle());
    }

    private void initContent(TextView contentTv, MsgSession session) {
        if(contentTv == null || session == null){
            return;
        }
        String content = session.getContent();
        // Null or empty content shows the placeholder "no messages yet". Otherwise the text goes
        // through TextViewHtmlUtil, sized by dp13.
        if(Validators.isEmpty(content)){
            contentTv.setText("暂无消息");
        }else {
            TextViewHtmlUtil.setTextByBqImg(context,contentTv,content,dp13,dp13);
        }
    }

    private void initTime(TextView timeTv, MsgSession session) {
        if(timeTv == null || session == null){
            return;
        }
        Date modifyTime = session.getModifyTime();
        // A missing time and the epoch-zero date are both treated as no time, leaving the label
        // blank.
        if(modifyTime == null || modifyTime.equals(new Date(0))){
            timeTv.setText("");
            return;
        }

        timeTv.setText(DateUtils.getSendTimeString(modifyTime.getTime()));
    }

    /**
     * 未读状态
     */
    private void initUnRead(ImageView unReadStateIv, BadgeView unReadNumTv, MsgSession session) {
        if(unReadStateIv == null ||unReadNumTv == null || session == null){
            return;
        }
        int unReadState = session.getUnreadState();//未读消息状态
        int unReadNum = session.getUnreadNum();//未读数量
        // A count takes priority over the state flag. A count of 7 shows "7" and 150 shows "99+".
        // With no count, a positive state shows only the dot icon. Every branch sets both views'
        // visibility because rows are recycled.
        if(unReadNum > 0){
            unReadNumTv.setVisibility(View.VISIBLE);
            unReadStateIv.setVisibility(View.GONE);
            unReadNumTv.setText(unReadNum>99?"99+":""+unReadNum);
        }
        else if(unReadState > 0){
            unReadNumTv.setVisibility(View.GONE);
            unReadStateIv.setVisibility(View.VISIBLE);
        }else {
            unReadNumTv.setVisibility(View.GONE);
            unReadStateIv.setVisibility(View.GONE);
        }

    }

    //小助手
    private void initAssistant(Holder holder, final MsgSession session, final long channelId, final boolean showPop) {
        if(holder == null || session == null){
            return;
        }

        holder.itemLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(context, AssistantActivity.class);
                intent.putExtra("title", session.getTitle());
                intent.putExtra("channelId", channelId);
                intent.putExtra("showPopWindow", showPop);
                context.startActivity(intent);
            }
        });
    }

    private void initUnknown(Holder holder) {
        if(holder == null ){
            return;
        }
        holder.itemLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ToastUtils.displayTextShort(context, "当前版本过低，请升级到最新版本");
            }
        });
    }

    /**
     * Caches one row's child views so rebinding a recycled row does not search the layout again.
     */
    private static class Holder {
        RelativeLayout itemLayout;
        ImageView iconIv;
        BadgeView unReadNumTv;
        ImageView unReadStateIv;
        TextView titleTv;
        TextView timeTv;
        TextView contentTv;
        View line;
    }
}
