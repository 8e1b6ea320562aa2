/*
 * Shows the current user's chat conversations read from the local database. getLocalData reloads
 * the category list and marks each entry with whether alerts are muted for it; refreshListView
 * creates the adapter on its first call and afterwards only notifies it of changes to the same
 * list. A registered broadcast receiver does not reload anything itself: it calls the
 * CategoryRefreshListener, which is expected to run getLocalData and refreshListView again.
 * Dismissing a group goes from the adapter callback through a confirmation dialog to GroupHelper.
 */
package com.selmelia.jyt.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.chat.ChatListAdapter;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.ChatForbiddenDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListLayout extends RelativeLayout {
    private static final String TAG = ChatListLayout.class.getSimpleName();

    private ListView listView;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;

    /**
     * The one list instance shared with the adapter; it is cleared and refilled in place, so the
     * adapter sees changes without being recreated.
     */
    private List<ChatCategory> chatList = new ArrayList<>();
    private ChatListAdapter chatListAdapter;

    private ChatCategoryDao categoryDao = DBManager.getChatCategoryDao();
    private ChatForbiddenDao chatForbiddenDao = DBManager.getChatForbiddenDao();

    private String curJytId;
    /**
     * Handed to the adapter when it is created; the dismiss action reads the field again when the
     * dialog is confirmed.
     */
    private long channelId;

    private BroadcastReceiver refreshReceiver;
    private CategoryRefreshListener refreshListener;

    public ChatListLayout(Context context) {
        this(context, null);
    }

    public ChatListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jyt_chat_list_layout, null);
        listView = view.findViewById(R.id.listView);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        noDataImage = view.findViewById(R.id.noDataImage);
        noDataText = view.findViewById(R.id.noDataText);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        curJytId = JytUserHelper.curJytId;
    }

    public void setCurJytId(String curJytId) {
        this.curJytId = curJytId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setRefreshListener(CategoryRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void getLocalData() {
        chatList.clear();
        // Only categories of curJytId are loaded, so setCurJytId must be called before this when
        // the user differs from the one read at init.
        List<ChatCategory> list = categoryDao.getCategorys(curJytId);
        LogUtils.debug(TAG, "本地聊天列表数据：" + JSON.toJSONString(list));
        if (!Validators.isEmpty(list)) {
            chatList.addAll(list);
        }
        for (ChatCategory category : chatList) {
            if (category == null) {
                continue;
            }
            String chatId = category.getId();
            // Only the tag code "jytSingleChat" counts as a single chat; any other code, including
            // null, is treated as a group.
            int type = "jytSingleChat".equals(category.getTagCode()) ? ChatTypeEnum.SINGLE.getValue() : ChatTypeEnum.GROUP.getValue();
            // The mute flag is derived from whether a forbidden row exists for this user, chat and
            // type, and is stored on the entry for the adapter and the dismiss action to read.
            category.setNoAlert(chatForbiddenDao.existData(curJytId, chatId, type));
        }
    }

    public void refreshListView() {
        // The adapter is built once, with the empty view and dismiss callback; later calls only
        // redraw from chatList, so getLocalData must have refilled it first.
        if (chatListAdapter == null) {
            chatListAdapter = new ChatListAdapter(getContext(), chatList, channelId, new ChatListAdapter.DismissGroupCallback() {
                @Override
                public void dismissGroup(ChatCategory category) {
                    // Values are copied into finals before the dialog opens, so the confirm
                    // handler uses the category as it was when dismiss was requested.
                    final String chatId = category.getId();
                    final String tagCode = category.getTagCode();
                    final int type = "jytSingleChat".equals(tagCode) ? ChatTypeEnum.SINGLE.getValue() : ChatTypeEnum.GROUP.getValue();
                    final boolean isForbidden = category.isNoAlert();
                    GroupHelper.createDismissDialog(getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            GroupHelper.dealDismissGroup(getContext(), curJytId, chatId, type, tagCode, channelId, isForbidden);
                        }
                    });
                }
            });
            listView.setAdapter(chatListAdapter);
            initEmptyView();
            listView.setEmptyView(noDataLayout);
        } else {
            chatListAdapter.notifyDataSetChanged();
        }
    }

    private void initEmptyView() {
        String emptyTip = JytEnvConfigs.getInstance().getEmptyTip();
        int iconId = JytEnvConfigs.getInstance().getEmptyIcon();
        // A configured icon of 0 or an empty tip falls back to the built-in image and text.
        noDataImage.setImageResource(0 == iconId ? R.mipmap.jyt_img_xx_nodate : iconId);
        noDataText.setText(Validators.isEmpty(emptyTip) ? "暂无消息" : emptyTip);
    }

    public void registerReceiver() {
        // Any earlier receiver is unregistered first, so repeated calls never leave two receivers
        // firing for the same broadcast.
        if (refreshReceiver != null) {
            unregisterReceiver();
        }
        LogUtils.debug(TAG, "注册广播");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "ChatListLayout--onReceive--");
                if (refreshListener != null) {
                    refreshListener.onReceive();
                }
            }
        };
        // Listens for the category-refresh action; unregisterReceiver should be called when the
        // view goes away, as the receiver holds this view.
        ReceiverUtils.registerReceiver(getContext(), refreshReceiver, "com.net.quatenex.netstudy.netstudy_v5_mobile_appchat_category_refresh");
    }

    public void unregisterReceiver() {
        LogUtils.debug(TAG, "注销广播");
        if (refreshReceiver != null) {
            ReceiverUtils.unregisterReceiver(getContext(), refreshReceiver);
            // Clearing the field makes a second unregister call a no-op and lets registerReceiver
            // tell that nothing is registered.
            refreshReceiver = null;
        }
    }

    /**
     * Implemented by the host to reload data when a category-refresh broadcast arrives.
     */
    public interface CategoryRefreshListener {
        void onReceive();
    }
}
