/*
 * Shows the conversation list for one channel through a bound ChatListLayout. It reloads that list
 * whenever the layout reports a received broadcast. Every call to setupViews passes the channel
 * id, loads local data and refreshes the list. The receiver and this fragment as refresh listener
 * are registered only the first time, guarded by hasRegister. onDestroy unregisters and clears the
 * flag, so a later setupViews registers again. onReceive just calls refresh().
 */
package com.selmelia.jyt.sdk.fragment.msg;

import android.os.Bundle;

import butterknife.BindView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.view.ChatListLayout;
import com.selmelia.jyt.tool.fragment.BaseFragment;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * 对话消息
 */
public class ChatListFragment extends BaseFragment implements ChatListLayout.CategoryRefreshListener {

    private static final String TAG = ChatListFragment.class.getSimpleName();

    @BindView(R2.id.chatListLayout)
    ChatListLayout chatListLayout;

    private long channelId;
    /**
     * True from the first registration in setupViews until onDestroy, so the receiver and listener
     * are not registered twice.
     */
    private boolean hasRegister;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.jyt_fm_chat_list;
    }

    public static ChatListFragment newInstance(long channelId) {
        Bundle args = new Bundle();
        args.putLong("channelId", channelId);
        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle b) {
        //渠道ID
        channelId = b.getLong("channelId", 0);
    }

    @Override
    protected void setupViews() {
        if (chatListLayout == null) {
            return;
        }
        chatListLayout.setChannelId(channelId);
        chatListLayout.getLocalData();
        chatListLayout.refreshListView();
        if (hasRegister) {
            return;
        }
        chatListLayout.registerReceiver();
        chatListLayout.setRefreshListener(this);
        hasRegister = true;
    }

    @Override
    public void refresh() {
        if (chatListLayout == null) {
            return;
        }
        // Only the user id is updated here, and the layout keeps the channel id set in setupViews.
        chatListLayout.setCurJytId(JytUserHelper.curJytId);
        chatListLayout.getLocalData();
        chatListLayout.refreshListView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatListLayout != null) {
            chatListLayout.unregisterReceiver();
        }
        hasRegister = false;
    }

    @Override
    public void onReceive() {
        LogUtils.debug(TAG, "ChatListFragment-onReceive--");
        refresh();
    }
}
