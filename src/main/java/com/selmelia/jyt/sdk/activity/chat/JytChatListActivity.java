/*
 * Shows the chat list for one channel. It reads the channel id and return options from the
 * launching Intent, gives the id to the ChatListLayout, loads local data and refreshes the list.
 * It then registers the layout's receiver with this activity as its refresh listener. Each
 * onReceive callback repeats the load and refresh, and onDestroy unregisters the receiver.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.view.ChatListLayout;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * 对话 对话列表
 */
public class JytChatListActivity extends BaseActivity implements ChatListLayout.CategoryRefreshListener {

    private static final String TAG = JytChatListActivity.class.getSimpleName();
    @BindView(R2.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R2.id.title)
    TextView title;
    @BindView(R2.id.chatListLayout)
    ChatListLayout chatListLayout;
    /**
     * Taken from the "channelId" extra; 0 when the extra is absent.
     */
    private long channelId;
    private boolean customBack = false;// 是否自定义返回
    private Class<?> backActivity;// 返回的Activity
    private Bundle backBundle;// 返回的Bundle数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set first, and intent data is read before initView so
        // setChannelId gets the passed id. The receiver is registered only after the first load
        // and refresh.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jyt_ac_chat_list);

        // 获取参数
        getIntentData();

        // 标题栏
        initTitle();
        // 初始化视图
        initView();
        // 注册广播接受者
        initReceiver();
    }

    @Override
    protected void onBackPress() {
        // Sends the back key through the return button's click handler, so the key and the button
        // leave the screen the same way, including the custom return target.
        returnBtn.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != chatListLayout) {
            chatListLayout.unregisterReceiver();
        }
    }

    /**
     * 获取参数
     */
    private void getIntentData() {
        channelId = getIntent().getLongExtra("channelId", 0);
        customBack = getIntent().getBooleanExtra("customBack", false);
        // The cast is unchecked, and backActivity and backBundle are null when their extras are
        // absent.
        backActivity = (Class) getIntent().getSerializableExtra("backActivity");
        backBundle = getIntent().getBundleExtra("backBundle");
    }

    /**
     * 标题栏
     */
    private void initTitle() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Without customBack the activity just finishes. With it, backActivity is started
                // with backBundle's extras copied in, and any exception from building or starting
                // that Intent is only printed. The finally block finishes this activity in every
                // case.
                if (!customBack) {
                    JytChatListActivity.this.finish();
                } else {
                    try {
                        Intent intent = new Intent(JytChatListActivity.this, backActivity);
                        if (backBundle != null) {
                            intent.putExtras(backBundle);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        JytChatListActivity.this.finish();
                    }
                }
            }
        });
        returnBtn.setVisibility(View.VISIBLE);

        title.setText("聊天消息");
    }

    /**
     * 初始化视图
     */

    private void initView() {
        // Set before the local data load and the list refresh below run.
        chatListLayout.setChannelId(channelId);
        // 初始化列表数据
        initData();
        // 加载列表数据
        initListView();
    }

    /**
     * 初始化列表数据
     */

    private void initData() {
        chatListLayout.getLocalData();
    }

    /**
     * 注册广播接受者
     */
    private void initReceiver() {
        if (null != chatListLayout) {
            chatListLayout.registerReceiver();
            chatListLayout.setRefreshListener(this);
        }
    }

    /**
     * 加载列表
     */
    private void initListView() {
        chatListLayout.refreshListView();
    }

    /**
     * ChatListLayout calls this after initReceiver registers the activity with setRefreshListener.
     * It reloads local data before refreshing so the list shows the reloaded data.
     */
    @Override
    public void onReceive() {
        LogUtils.debug(TAG,"JytChatListActivity-onReceive--");
        initData();
        initListView();
    }
}
