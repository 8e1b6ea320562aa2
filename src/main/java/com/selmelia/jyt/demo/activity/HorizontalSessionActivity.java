/*
 * Shows channels as a horizontal tab strip above a ViewPager, with one tab and one page per
 * channel. After the demo starter reports success, locally stored sessions are loaded into a map.
 * The channel list is then fetched and merged with them into sessionList, and a fragment is added
 * to fragmentList at the same index. Tab taps move the pager, and page changes highlight and
 * scroll the tab strip. A broadcast receiver, registered in onCreate and removed in onDestroy,
 * copies a stored session's latest content into the matching tab and refreshes its page.
 */
package com.selmelia.jyt.demo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.demo.R;
import com.selmelia.jyt.demo.adapter.HorizontalTabAdapter;
import com.selmelia.jyt.demo.common.DemoStarter;
import com.selmelia.jyt.demo.adapter.SessionPagerAdapter;
import com.selmelia.jyt.demo.db.DBManager;
import com.selmelia.jyt.demo.db.MsgSessionDao;
import com.selmelia.jyt.demo.entity.MsgSession;
import com.selmelia.jyt.sdk.asynctask.ChannelListTask;
import com.selmelia.jyt.sdk.common.ChatWebViewActivity;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.enums.SessionTypeEnum;
import com.selmelia.jyt.sdk.fragment.msg.AssistantFragment;
import com.selmelia.jyt.sdk.fragment.msg.ChatListFragment;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.fragment.BaseFragment;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.view.HorizontalListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 横向滚动频道列表界面
 */
public class HorizontalSessionActivity extends BaseActivity {

    private static final String TAG = HorizontalSessionActivity.class.getSimpleName();

    @BindView(R.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rightBtn2)
    Button rightBtn;
    @BindView(R.id.tabListView)
    HorizontalListView tabListView;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private HorizontalTabAdapter tabAdapter;
    private SessionPagerAdapter pagerAdapter;

    /**
     * Set only when startup succeeds; until then it is null, and the receiver's database lookups
     * use that value.
     */
    private String curJytId;

    private List<BaseFragment> fragmentList = new ArrayList<>();

    /**
     * Kept index-aligned with fragmentList: the session at index i and the fragment at index i
     * belong to the same channel, which the receiver relies on.
     */
    private List<MsgSession> sessionList = new ArrayList<>();

    /**
     * 本地数据库已存的会话
     */
    private Map<Long, MsgSession> sessionMap = new HashMap<>();

    private MsgSessionDao msgSessionDao = DBManager.getMsgSessionDao();

    /**
     * 测试发消息
     */
    private String sendMsgH5Url = "file:///android_asset/demo.html";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initTitle, because the annotated view fields are bound inside
        // BaseActivity.setContentView.
        setContentView(R.layout.ac_horizontal_channel);

        initTitle();

        // 演示程序启动：按设置配置环境并登录，之后再读会话和频道
        DemoStarter.start(this, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                curJytId = JytUserHelper.curJytId;

                // Local sessions are read first so that the channel merge below can find them in
                // sessionMap.
                getLocalSession();
                getChannelList();
            }

            @Override
            public void onFailed(Results results) {
                ToastUtils.displayTextShort(HorizontalSessionActivity.this, "启动失败：" + results.getMessage());
            }
        });
        // Registered whether or not startup succeeds; until the channels arrive, sessionList is
        // empty and broadcasts are ignored.
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "--onDestroy--");
        ReceiverUtils.unregisterReceiver(this, refreshSessionCast);
        super.onDestroy();
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        title.setText("频道列表");

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("发消息");
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ChatWebViewActivity.showWebViewPageByUrl(HorizontalSessionActivity.this, sendMsgH5Url, true, false);
            }
        });

    }

    private void getLocalSession() {
        // This local list shadows the field, so only sessionMap is filled here; the sessionList
        // field itself is built from the channels later.
        List<MsgSession> sessionList = msgSessionDao.getAllSessions(curJytId);
        if (Validators.isEmpty(sessionList)) {
            return;
        }

        // Null entries are skipped; if two stored sessions share an id, the later one wins in the
        // map.
        for (MsgSession session : sessionList) {
            if (session == null) {
                continue;
            }
            sessionMap.put(session.getSessionId(), session);
        }
    }

    /**
     * 获取频道列表
     */
    private void getChannelList() {
        new ChannelListTask(new WeakReference<>(this)).getChannelList(true, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                // The success result is not read; channels are taken from the SDK's own database
                // for the current user.
                List<ContentChannel> channelList = com.selmelia.jyt.sdk.db.DBManager.getChannelDao()
                        .getChannels(JytUserHelper.curJytId);
                if (Validators.isEmpty(channelList)) {
                    return;
                }

                for (ContentChannel channel : channelList) {
                    if (channel == null) {
                        return;
                    }
                    long channelId = channel.getChannelId();
                    MsgSession session = sessionMap.get(channelId);
                    if (session == null) {
                        // A channel with no stored session gets a new session with placeholder
                        // content meaning "no messages yet" and the current time.
                        session = new MsgSession(curJytId, channelId, "暂无消息", new Date(), 0);
                    }
                    // Channel data always overwrites the stored type, icon and title, so the tab
                    // reflects the channel list rather than the stored session.
                    session.setSessionType(channel.getChannelCode());
                    session.setIcon(channel.getChannelIcon());
                    session.setTitle(channel.getChannelName());

                    sessionList.add(session);

                    // 创建fragment
                    if (session.getSessionType() == SessionTypeEnum.CHAT_ASSISTANT.getValue()) {
                        fragmentList.add(ChatListFragment.newInstance(channelId));
                    } else {
                        // 创建fragment
                        fragmentList.add(AssistantFragment.newInstance(channelId));
                    }
                }

                tabAdapter = new HorizontalTabAdapter(HorizontalSessionActivity.this, sessionList, new HorizontalTabAdapter.TabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        LogUtils.debug(TAG, "onTabSelect--position：" + position);
                        if (viewPager != null) {
                            // Ignores positions past the last page. For example, with 3 pages a
                            // tap at position 3 fails the check 3 > 2 and does nothing.
                            if (position > viewPager.getAdapter().getCount() - 1) {
                                return;
                            }
                            viewPager.setCurrentItem(position);
                        }
                    }
                });
                tabListView.setAdapter(tabAdapter);

                pagerAdapter = new SessionPagerAdapter(fragmentList, getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);

                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(final int position) {
                        LogUtils.debug(TAG, "onPageSelected--position：" + position);
                        if (tabAdapter != null) {
                            // Tells the tab adapter which position is now selected so it can
                            // redraw the strip.
                            tabAdapter.notifyDataSetChanged(position);
                        }

                        // After 200 ms the strip scrolls to 100 dp times the page index; for
                        // example, page 2 scrolls to the pixel value of 200 dp.
                        tabListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int offset = DisplayUtils.getPxByDp(HorizontalSessionActivity.this, 100) * position;
                                tabListView.scrollTo(offset);
                            }
                        }, 200);

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }

            @Override
            public void onFailed(Results result) {
                ToastUtils.displayTextShort(HorizontalSessionActivity.this, "频道列表获取失败");
            }

        });
    }

    private BroadcastReceiver refreshSessionCast;

    private void initReceiver() {
        refreshSessionCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "refreshSessionCast--onReceive--");
                // An id of 0 is treated as missing, since 0 is the default returned when the extra
                // is absent.
                long sessionId = intent.getLongExtra("session_id", 0);
                if (sessionId == 0) {
                    return;
                }

                // The stored copy supplies the latest content, time and unread count; if it is not
                // found, the in-memory tab is left unchanged.
                MsgSession targetSesion = msgSessionDao.getSingleSession(curJytId, sessionId);
                if (targetSesion == null) {
                    return;
                }

                if (Validators.isEmpty(sessionList)) {
                    return;
                }

                int index = -1;
                for (MsgSession session : sessionList) {
                    if (session == null) {
                        continue;
                    }

                    if (session.getSessionId() == sessionId) {
                        // The index found here is reused to pick the page in fragmentList, which
                        // only works while both lists stay aligned.
                        index = sessionList.indexOf(session);

                        session.setContent(targetSesion.getContent());
                        session.setModifyTime(targetSesion.getModifyTime());
                        session.setUnreadNum(targetSesion.getUnreadNum());

                        // Only the first session with a matching id is updated, since the loop
                        // breaks here.
                        tabAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                if (index == -1) {
                    return;
                }

                // index is a valid position in fragmentList because both lists gain one element
                // per channel in the same loop.
                BaseFragment targetFragment = fragmentList.get(index);
                if (targetFragment == null) {
                    return;
                }

                targetFragment.refresh();

            }
        };

        // Only broadcasts sent with exactly this action string reach the receiver.
        ReceiverUtils.registerReceiver(this, refreshSessionCast,
                "com.net.quatenex.netstudy.netstudy_v5_mobile_apprefresh_session");
    }

    /**
     * Opens this screen from any context; a null context or an activity that is already finishing
     * is ignored.
     */
    public static void jumpChannelList(Context packageContext) {
        if (packageContext == null) {
            return;
        }

        if (packageContext instanceof Activity) {
            if (((Activity) packageContext).isFinishing()) {
                return;
            }
        }

        packageContext.startActivity(new Intent(packageContext, HorizontalSessionActivity.class));
    }

}
