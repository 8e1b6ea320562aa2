/*
 * Backs a ListView of single and group chat entries and handles the actions on each row. getView
 * inflates or reuses a row and resets its background. It then runs a fixed series of setters for
 * the divider, pin logo, avatar, unread badge, title, time, status or mention marker, content
 * preview and listeners. A long press opens a popup of pin, remove and do-not-disturb actions at
 * the last touch-down point, which the touch listener stores in downX and downY. The pressed row
 * is highlighted and kept in mHolder and index so the popup's dismiss listener can restore it;
 * entries with send status 10 or more go to DismissGroupCallback instead of opening.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.interfaces.ChannelCountCallback;
import com.selmelia.jyt.sdk.utils.BadgeUtils;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.TextViewHtmlUtil;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;
import com.selmelia.jyt.tool.view.BadgeView;
import com.selmelia.jyt.tool.view.CommonTwoBtnDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    private Context context;
    private PopupWindow popupWindow;
    private float downX;
    private float downY;
    private List<ChatCategory> chatList;

    private String jytId;
    private long channelId;
    /**
     * Row highlighted by the most recent long press; set in createDialog and read by the popup's
     * dismiss listener to restore its background.
     */
    private ViewHolder mHolder;
    private ChannelCountCallback mChannelCountCallback;
    private DismissGroupCallback dismissGroupCallback;
    private LayoutInflater mInflater;

    private int dp12;
    private int dp13;
    private int dp15;
    private int dp50;
    private int dp80;
    private int contentMaxWidth;
    private int lineColor;
    private int seperatorColor;


    /**
     * DAO fetched once per adapter, used when deleting an entry and recounting unread messages.
     */
    private ChatCategoryDao categoryDao = DBManager.getChatCategoryDao();

    /**
     * Position of the row last long-pressed; it starts at 0, so the dismiss listener's index >= 0
     * check passes from the first popup on.
     */
    private int index = 0;

    public ChatListAdapter(Context context, List<ChatCategory> chatList, long channelId, DismissGroupCallback dismissGroupCallback) {
        this.context = context;
        this.chatList = chatList;
        this.channelId = channelId;
        this.dismissGroupCallback = dismissGroupCallback;
        // jytId and the channel-count callback are copied once from static helpers, so later
        // reassignment of those fields is not seen by this adapter.
        this.jytId = JytUserHelper.curJytId;
        mChannelCountCallback = CallbackHelper.sChannelCountCallback;
        mInflater = LayoutInflater.from(context);

        dp13 = DisplayUtils.getPxByDp(context, 13);
        dp12 = DisplayUtils.getPxByDp(context, 12);
        dp15 = DisplayUtils.getPxByDp(context, 15);
        dp50 = DisplayUtils.getPxByDp(context, 50);
        dp80 = DisplayUtils.getPxByDp(context, 80);

        int widthPixels = DisplayUtils.getDisplayMetrics(context).widthPixels;
        // Width left for the content preview is the screen width minus the 50dp avatar size and
        // three 15dp gaps. At 1080px wide and 3px per dp that is 1080 - (150 + 45 * 3) = 795px.
        contentMaxWidth = widthPixels - (dp50 + dp15 + dp15 + dp15);

        lineColor = context.getResources().getColor(R.color.jyt_color_division_line);
        seperatorColor = context.getResources().getColor(R.color.jyt_color_home_bg);
    }

    @Override
    public int getCount() {
        return Validators.isEmpty(chatList) ? 0 : chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the inflater applies no layout params from the row's
            // root element.
            convertView = mInflater.inflate(R.layout.jyt_chat_list_item, null);
            holder.itemRl = convertView.findViewById(R.id.itemRl);
            holder.avatarIv = convertView.findViewById(R.id.avatarIv);
            holder.unReadNumTv = convertView.findViewById(R.id.unReadNumTv);
            holder.unReadStateIv = convertView.findViewById(R.id.unReadStateIv);
            holder.nameTv = convertView.findViewById(R.id.nameTv);
            holder.timeTv = convertView.findViewById(R.id.timeTv);
            holder.sendStatusTv = convertView.findViewById(R.id.sendStatusTv);
            holder.contentTv = convertView.findViewById(R.id.contentTv);
            holder.noAlertIv = convertView.findViewById(R.id.noAlertIv);
            holder.topLogoIv = convertView.findViewById(R.id.topLogoIv);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows may still carry the highlight set by createDialog, so every bind resets
        // the background to white first.
        holder.itemRl.setBackgroundResource(R.color.jyt_color_white);

        ChatCategory chatCategory = chatList.get(position);
        // A null entry clears texts and indicators and removes the click listeners. The touch
        // listener, pin logo, avatar and divider keep their state from the previous bind.
        if (chatCategory == null) {
            defaultView(holder);
            return convertView;
        }

        // Each setter sets the views it owns in both directions, visible or gone, because
        // convertView may carry state from another entry.
        setLineView(holder, position);
        setTop(chatCategory, holder);
        setChatIcon(chatCategory, holder);
        setUnreadNum(chatCategory, holder);
        setTitle(chatCategory, holder);
        setTime(chatCategory, holder);
        setSendStatusOrAt(chatCategory, holder);
        setContent(chatCategory, holder);
        setClickListener(chatCategory, holder, position);

        return convertView;
    }

    private void setLineView(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        holder.line.setVisibility(View.VISIBLE);
        // Only the last row hides its divider; with 5 entries, position 4 has none.
        if (position == getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        }
    }

    private void setTop(ChatCategory chatCategory, ViewHolder holder) {
        if (chatCategory == null || holder == null) {
            return;
        }
        // A positive topTime marks a pinned chat; 0 or less means unpinned.
        boolean isTop = chatCategory.getTopTime() > 0;
        if (isTop) {
            holder.topLogoIv.setVisibility(View.VISIBLE);
        } else {
            holder.topLogoIv.setVisibility(View.GONE);
        }
    }

    private void setChatIcon(ChatCategory chatCategory, ViewHolder holder) {
        if (chatCategory == null || holder == null) {
            return;
        }

        String tagCode = chatCategory.getTagCode();

        // The certification icon type from the environment config applies only to single chats,
        // and every other tag passes 0.
        int isCert = JytEnvConfigs.getInstance().getIconShowType();
        int user_icon_cert_type = 0;
        if ("jytSingleChat".equals(tagCode)) {
            user_icon_cert_type = isCert;
        }

        int defaultResId = R.mipmap.jyt_img_list_user_default;
        // Group chats fall back to the group placeholder image, and every other tag to the user
        // placeholder.
        if ("groupChat".equals(tagCode)) {
            defaultResId = R.mipmap.jyt_img_default_group;
        }

        UserIconUtils.setUserIconImage(context, holder.avatarIv, dp50, user_icon_cert_type, chatCategory.getAvatar(),
            chatCategory.getName(), 6, defaultResId);

    }

    private void setUnreadNum(ChatCategory chatCategory, ViewHolder holder) {
        if (chatCategory == null || holder == null) {
            return;
        }
        boolean isNoAlert = chatCategory.isNoAlert();
        int unreadNum = chatCategory.getUnReadNum();
        // Both indicators are hidden first. A muted chat with unread messages shows only the state
        // image. An unmuted one shows the count as text, so 7 shows "7" and 150 shows "99+". With
        // no unread messages neither is shown.
        holder.unReadNumTv.setVisibility(View.GONE);
        holder.unReadStateIv.setVisibility(View.GONE);
        if (isNoAlert && unreadNum > 0) {
            holder.unReadStateIv.setVisibility(View.VISIBLE);
        } else if (!isNoAlert && unreadNum > 0) {
            if (unreadNum > 99) {
                holder.unReadNumTv.setText("99+");
            } else {
                holder.unReadNumTv.setText("" + unreadNum);
            }
            holder.unReadNumTv.setVisibility(View.VISIBLE);
        }
    }

    private void setTitle(ChatCategory chatCategory, ViewHolder holder) {
        if (chatCategory == null || holder == null) {
            return;
        }
        holder.nameTv.setText(chatCategory.getName());
    }

    private void setTime(ChatCategory chatCategory, ViewHolder holder) {
        if (chatCategory == null || holder == null) {
            return;
        }

        long time = chatCategory.getTime();
        // A time of 0 is shown as the current time instead of the epoch.
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        holder.timeTv.setText(DateUtils.getSendTimeString(time));
    }

    //是否有人@我
    private void setSendStatusOrAt(ChatCategory chatCategory, ViewHolder holder) {
        if (chatCategory == null || holder == null) {
            return;
        }

        // A non-empty list of mention message ids marks that this user was mentioned, and that
        // marker takes priority over the send-status icon.
        boolean isAtMe = !Validators.isEmpty(chatCategory.getAtMsgIds());

        int sendStatus = chatCategory.getSendStatus();
        // Statuses of 10 or more carry an offset of 10, which the click handlers also test.
        // Removing it maps 11 to 1 and 12 to 2, so the same icons apply.
        if (sendStatus >= 10) {
            sendStatus = sendStatus - 10;
        }

        holder.sendStatusTv.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.sendStatusTv.getLayoutParams();
        // The mention marker is red wrap-content text with no background. Statuses 1 and 2 instead
        // show a 12dp square background image, in progress or failed, with no text. Any other
        // status leaves the view gone.
        if (isAtMe) {
            holder.sendStatusTv.setVisibility(View.VISIBLE);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.sendStatusTv.setText("[有人@我]");
            holder.sendStatusTv.setTextColor(Color.parseColor("#de1c1c"));
            holder.sendStatusTv.setBackgroundResource(0);
        } else if (sendStatus == 1 || sendStatus == 2) {
            holder.sendStatusTv.setVisibility(View.VISIBLE);
            params.width = params.height = dp12;
            holder.sendStatusTv.setText("");
            int showImgId = sendStatus == 1 ? R.mipmap.jyt_icon_list_ing : R.mipmap.jyt_icon_list_failure;
            holder.sendStatusTv.setBackgroundResource(showImgId);
        }
    }

    private void setContent(ChatCategory chatCategory, ViewHolder holder) {
        if (chatCategory == null || holder == null) {
            return;
        }

        // The mute icon is hidden first and shown only when there is content, so a muted chat with
        // empty content shows no icon.
        holder.noAlertIv.setVisibility(View.GONE);
        String content = chatCategory.getContent();
        if (Validators.isEmpty(content)) {
            holder.contentTv.setText("");
        } else {
            boolean isNoAlert = chatCategory.isNoAlert();
            int unreadNum = chatCategory.getUnReadNum();
            // For muted chats no badge number is shown, so the unread count moves into the preview
            // text. With 3 unread and content "hi" the preview is "(3条)hi", and with 120 unread it
            // is "(99+条)hi".
            if (isNoAlert) {
                holder.noAlertIv.setVisibility(View.VISIBLE);
                if (unreadNum > 0) {
                    String s = String.valueOf(unreadNum);
                    if (unreadNum > 99) {
                        s = "99+";
                    }
                    content = "(" + s + "条)" + content;
                }
            }

            // The content, possibly prefixed, is rendered through TextViewHtmlUtil within
            // contentMaxWidth.
            TextViewHtmlUtil.setTextByBqImg(context, holder.contentTv, content, contentMaxWidth, dp13, dp13);
        }
    }

    private void setClickListener(final ChatCategory chatCategory, final ViewHolder holder, final int position) {
        if (chatCategory == null || holder == null) {
            return;
        }
        holder.itemRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stores where the finger went down, in screen coordinates, so the long-press
                // popup can be placed there. Returning false lets the click and long-click
                // listeners still receive the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 获取手指触摸的x、y坐标
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                return false;
            }
        });

        holder.itemRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Entries with send status 10 or more are neither opened nor given the action
                // popup. Both long press and click hand them to dismissGroupCallback, and nothing
                // happens if that callback is null.
                if (chatCategory.getSendStatus() >= 10) {
                    if (dismissGroupCallback != null) {
                        dismissGroupCallback.dismissGroup(chatCategory);
                    }
                    return true;
                }
                createDialog(chatCategory, holder, position);
                return true;
            }
        });

        // Tags other than single or group chat open nothing on click.
        holder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (chatCategory.getSendStatus() >= 10) {
                    if (dismissGroupCallback != null) {
                        dismissGroupCallback.dismissGroup(chatCategory);
                    }
                    return;
                }
                String tagCode = chatCategory.getTagCode();
                if ("jytSingleChat".equals(tagCode)) {
                    //打开单聊
                    ChatHelper.jumpSingleChatByJytId(context, jytId, chatCategory.getId(), chatCategory.getName(),
                            chatCategory.getAvatar());
                } else if ("groupChat".equals(tagCode)) {
                    //打开群聊
                    ChatHelper.jumpGroupChatByJytId(context, jytId, chatCategory.getId(), chatCategory.getName(),
                            chatCategory.getAvatar());
                }
            }
        });
    }

    private void createDialog(final ChatCategory chatCategory, ViewHolder mHolder, final int position) {
        if (chatCategory == null || mHolder == null) {
            return;
        }

        // The menu holds three entries whose labels flip with the current pin and mute state.
        // onItemClick matches on the label text, so the strings here and in the handler must stay
        // identical.
        boolean isTop = chatCategory.getTopTime() > 0;
        boolean noAlert = chatCategory.isNoAlert();
        List<String> buttons = new ArrayList<>();
        if (isTop) {
            buttons.add("取消置顶");
        } else {
            buttons.add("置顶聊天");
        }
        buttons.add("移除聊天");
        if (noAlert) {
            buttons.add("关闭免打扰");
        } else {
            buttons.add("开启免打扰");
        }

        if (Validators.isEmpty(buttons)) {
            return;
        }

        popupWindow = PopupWindowUtils.createDialog(context, buttons, new PopupWindowUtils.OnItemClick() {
            @Override
            public void onItemClick(View view, String text, int which) {
                // The popup closes before the action runs. Removal asks for confirmation first,
                // while pin and mute changes call ChatHelper directly.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                if ("移除聊天".equals(text)) {
                    deleteCategory(position, chatCategory);
                } else if ("开启免打扰".equals(text)) {
                    dealForbiddenMsg(true, chatCategory);
                } else if ("关闭免打扰".equals(text)) {
                    dealForbiddenMsg(false, chatCategory);
                } else if ("置顶聊天".equals(text)) {
                    dealTopTime(true, chatCategory);
                } else if ("取消置顶".equals(text)) {
                    dealTopTime(false, chatCategory);
                }
            }
        });
        if (popupWindow == null) {
            return;
        }

        // Returns the stored row to white when the popup closes, however it is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (index >= 0 && ChatListAdapter.this.mHolder != null) {
                    ChatListAdapter.this.mHolder.itemRl.setBackgroundResource(R.color.jyt_color_white);
                }
            }
        });

        // The row is highlighted and stored after the popup is shown. The dismiss listener reads
        // mHolder only when it runs, so it clears whichever row was stored last.
        View view = mHolder.itemRl;
        PopupWindowUtils.showDeleteDialog(context, popupWindow, view, downX, downY);
        this.mHolder = mHolder;
        this.index = position;
        mHolder.itemRl.setBackgroundResource(R.color.jyt_color_home_bg);
    }

    private void deleteCategory(final int position, final ChatCategory chatCategory) {
        if (chatCategory == null) {
            return;
        }
        //移除聊天
        final CommonTwoBtnDialog dialog = new CommonTwoBtnDialog(context, R.style.jyt_dialog, "您确定要删除该聊天吗", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm the entry is deleted from the database and the user's total
                        // unread count is recomputed and reported for this channel. The app badge
                        // is set to the total the callback returns, and without a callback the
                        // badge is left as is. The chat's notification is then cancelled and the
                        // entry removed from the shared chatList before the list refreshes.
                        categoryDao.deleteCategory(jytId, chatCategory.getId(), chatCategory.getTagCode());
                        int unreadNum = categoryDao.getUnreadNums(jytId);
                        if (mChannelCountCallback != null) {
                            int totalCount = mChannelCountCallback.setChannelCount(channelId, unreadNum, 0, "", false);
                            BadgeUtils.setAllBadgeCount(context, totalCount);
                        }
                        //取消通知
                        NotificationUtils.cancelNotification(chatCategory.getId());
                        chatList.remove(chatCategory);
                        notifyDataSetChanged();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();

    }

    private void dealTopTime(boolean isTop, ChatCategory chatCategory) {
        if (chatCategory == null) {
            return;
        }

        final boolean top = isTop;

        final String tagCode = chatCategory.getTagCode();
        // Every tag other than "jytSingleChat" is sent as a group chat, and the pin flag goes out
        // as 1 or 0.
        final int chatType = "jytSingleChat".equals(tagCode) ? ChatTypeEnum.SINGLE.getValue() : ChatTypeEnum.GROUP
                .getValue();
        final String chatId = chatCategory.getId();
        ChatHelper.setChatTop(context, true, chatType, chatId, jytId, isTop ? 1 : 0, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                // A failure only shows the returned message, if there is one, and leaves the row
                // unchanged.
                if (results != null && !Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(context, results.getMessage());
                }
            }

            @Override
            public void onSuccess(Results results) {
                // Once the request succeeds, ChatHelper applies the change and a broadcast with a
                // fixed action is sent. This adapter does not call notifyDataSetChanged here.
                ChatHelper.dealChatTop(results, top, jytId, chatId, chatType, tagCode);
                context.sendBroadcast(new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh"));
            }
        });
    }

    private void dealForbiddenMsg(boolean isForbidden, ChatCategory chatCategory) {
        if (chatCategory == null) {
            return;
        }

        final boolean forbidden = isForbidden;

        final String tagCode = chatCategory.getTagCode();
        final int chatType = "jytSingleChat".equals(tagCode) ? ChatTypeEnum.SINGLE.getValue()
                : ChatTypeEnum.GROUP.getValue();


        final String chatId = chatCategory.getId();
        ChatHelper.setForbiddenMsg(context, true, chatType, chatId, jytId, isForbidden ? 1 : 0, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                if (results != null && !Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(context, results.getMessage());
                }
            }

            @Override
            public void onSuccess(Results results) {
                // Unlike pinning, a mute change sends no broadcast, and
                // ChatHelper.dealForbiddenMsg also receives the context and channelId.
                ChatHelper.dealForbiddenMsg(context, forbidden, jytId, channelId, chatId, chatType, tagCode);
            }
        });
    }

    private void defaultView(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.nameTv.setText("");
        holder.timeTv.setText("");
        holder.contentTv.setText("");
        holder.unReadNumTv.setVisibility(View.GONE);
        holder.unReadStateIv.setVisibility(View.GONE);
        holder.sendStatusTv.setVisibility(View.GONE);
        holder.noAlertIv.setVisibility(View.GONE);
        // Clearing the listeners keeps taps on a placeholder row from acting on the entry the
        // recycled row last showed.
        holder.itemRl.setOnClickListener(null);
        holder.itemRl.setOnLongClickListener(null);
    }

    private static class ViewHolder {
        RelativeLayout itemRl;
        ImageView avatarIv;
        BadgeView unReadNumTv;
        ImageView unReadStateIv;
        TextView nameTv;
        TextView timeTv;
        TextView sendStatusTv;
        TextView contentTv;
        ImageView noAlertIv;
        ImageView topLogoIv;
        View line;
    }

    /**
     * Implemented by the host to handle entries whose send status is 10 or more, receiving the
     * tapped or long-pressed entry.
     */
    public interface DismissGroupCallback {
        void dismissGroup(ChatCategory chatCategory);
    }
}
