/*
 * Shows the profile of another user, reached from a one-to-one or a group chat, and decides
 * whether a button to start a one-to-one chat with them is offered. onCreate runs a fixed
 * sequence: it loads sizes and colours, reads the current and target ids from the intent, and
 * wires the header and the scroll fade. It then binds the list adapter, requests the profile from
 * the server and attaches the send click. The server response fills userDetailList, the header
 * name and the icon. canSendMsg is set by an immediate check or later by an asynchronous role
 * lookup, and refreshSendBtn applies it on both paths.
 */
package com.selmelia.jyt.sdk.activity.address;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.adapter.address.JytUserDetailAddressListAdapter;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.AddressBook;
import com.selmelia.jyt.sdk.entity.RoleInfo;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;
import com.selmelia.jyt.tool.view.MyNestedScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户详情界面 可能是单聊或者群聊里的人
 */
public class JytAddressUserDetailActivity extends BaseActivity {
    private static final String TAG = JytAddressUserDetailActivity.class.getSimpleName();
    private JytUserDetailAddressListAdapter adapter;
    @BindView(R2.id.scrollView)
    MyNestedScrollView scrollView;
    @BindView(R2.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R2.id.returnBtnLayout)
    RelativeLayout returnBtnLayout;
    @BindView(R2.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R2.id.ownerIv)
    ImageView ownerIv;
    @BindView(R2.id.nameTv)
    TextView nameTv;
    @BindView(R2.id.addressListView)
    RecyclerView addressListView;
    @BindView(R2.id.user_head)
    RelativeLayout userHead;
    @BindView(R2.id.title)
    TextView title;
    @BindView(R2.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R2.id.sendBtn)
    Button sendBtn;
    /**
     * Scroll offset in pixels at which the floating header becomes fully opaque; set in initView
     * from the 130dp header height minus the status bar height.
     */
    private int slidingDistance;
    /**
     * Owned by this activity and handed to the adapter by reference, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<AddressBook> userDetailList = new ArrayList<>();
    private int dp22;
    private int dp40;
    private int startColor;
    private int endColor;
    private int enableColor;
    private String curJytId;
    private String userId;
    private String name;
    private String iconUrl;
    private int chatType;
    private String groupId;
    /**
     * Whether the bottom send bar should be shown; it only takes effect when refreshSendBtn runs.
     */
    private boolean canSendMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_address_user_detail);
        // initResource must run before initView, because initView reads dp22 and the gradient
        // colours. getIntentData must run before requestUserDetailInfo, which sends userId and
        // curJytId.
        initResource();
        getIntentData();
        initView();
        initScroll();
        initUserAdapter();
        requestUserDetailInfo();
        initEvent();
    }

    private void getIntentData() {
        curJytId = JytUserHelper.curJytId;
        userId = getIntent().getStringExtra("toUserId");
        if (Validators.isEmpty(curJytId) || Validators.isEmpty(userId)) {
            LogUtils.debug(TAG, "教育通userId为空");
            finish();
            return;
        }
        // With no extra the screen is treated as a one-to-one chat; groupId is read only for group
        // chats and otherwise stays null.
        chatType = getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        if (ChatTypeEnum.GROUP.getValue() == chatType) {
            groupId = getIntent().getStringExtra("groupId");
        }
        checkCouldSendMsg();
    }

    private void checkCouldSendMsg() {
        // Starts false, so viewing your own profile never shows the send bar.
        canSendMsg = false;
        if (curJytId.equals(userId)) {
            return;
        }
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            canSendMsg = true;
            return;
        }
        String[] jytIds = new String[] {curJytId, userId};
        // Returns the role id of each of the two members in this group; if neither is found,
        // sending stays disabled.
        final Map<String, Long> map = DBManager.getGroupMemberDao().getMemberRoleIds(groupId, jytIds); //map的key为成员教育通号，value为成员角色id
        if (map == null || map.isEmpty()) {
            return;
        }
        // The result arrives asynchronously, possibly after the profile request has already called
        // refreshSendBtn, which is why refreshSendBtn is called again at the end. The early
        // returns leave canSendMsg false and never call it from here.
        GroupHelper.getRoleInfoList(this, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "角色信息获取失败");
            }

            @Override
            public void onSuccess(Results results) {
                LogUtils.debug(TAG, "角色信息获取成功");
                List<RoleInfo> roleInfos = (List<RoleInfo>) results.getObject();
                if (Validators.isEmpty(roleInfos)) {
                    return;
                }
                long curRoleId = 0;
                // map.get returns a Long; if a member has no entry, unboxing null throws, is
                // caught, and the role id stays 0.
                try {
                    curRoleId = map.get(curJytId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long secondRoleId = 0;
                try {
                    secondRoleId = map.get(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<Long> sendList = null;
                // Finds the current user's role; its send list holds the role ids that this role
                // may message.
                for (RoleInfo info : roleInfos) {
                    if (info == null) {
                        continue;
                    }
                    if (info.getId() == curRoleId) {
                        sendList = info.getSendList();
                        break;
                    }
                }
                if (Validators.isEmpty(sendList)) {
                    return;
                }
                // Example: the current role id is 3 with send list [5, 7] and the other user's
                // role id is 5, so sending is allowed; with role id 6 it stays false.
                if (sendList.contains(secondRoleId)) {
                    canSendMsg = true;
                }
                refreshSendBtn();
            }
        });
    }

    private void refreshSendBtn() {
        if (canSendMsg) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void initResource() {
        // Converts the send button's corner radius (22dp) and the avatar size (40dp) from dp to
        // pixels.
        dp22 = DisplayUtils.getPxByDp(this, 22);
        dp40 = DisplayUtils.getPxByDp(this, 40);
        startColor = getResources().getColor(R.color.jyt_color_109DFF);
        endColor = getResources().getColor(R.color.jyt_color_01D2FF);
        enableColor = getResources().getColor(R.color.jyt_blue_enabled);
    }

    private void initView() {
        returnBtnLayout.setVisibility(View.VISIBLE);
        returnBtnLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Pushes the title bar and the floating header below the status bar, so both layouts draw
        // under it without overlapping its content.
        titleLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);
        userHead.setPadding(0, AppConstants.statusBarHeight, 0, 0);
        ShapeUtils.setRectGradientShape(sendBtn, dp22, 0, 0, 255, new int[] {startColor, endColor}, GradientDrawable.Orientation.RIGHT_LEFT);
        int headHeight = DensityUtil.dp2px(130);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        // Example: at 3x density the header is 390px; with a 72px status bar the fade completes
        // after 318px of scrolling.
        slidingDistance = headHeight - statusBarHeight;
    }

    private void initScroll() {
        scrollView.setOnMyScrollChangeListener(new MyNestedScrollView.ScrollInterface() {
            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt, boolean atTop, boolean atBottom) {
                // Clamps negative (overscroll) offsets so the alpha never drops below 0.
                if (t < 0) {
                    t = 0;
                }
                userHead.setVisibility(View.VISIBLE);
                if (t <= slidingDistance) {//滑动距离小于banner图的高度时，设置背景和字体颜色透明度渐变
                    // Example: with slidingDistance 318 and t = 159, the header alpha is 0.5;
                    // beyond 318 it stays fully opaque.
                    float scale = (float) t / slidingDistance;
                    float alpha = scale;
                    userHead.setAlpha(alpha);
                } else {
                    userHead.setAlpha(1f);
                }
                // The edge flags override the computed fade: at the top the title bar shows and
                // the header hides, and at the bottom the reverse happens.
                if (atTop) {
                    userHead.setAlpha(0f);
                    titleLayout.setAlpha(1);
                } else if (atBottom) {
                    userHead.setAlpha(1f);
                    titleLayout.setAlpha(0);
                }
            }
        });
    }

    private void initUserAdapter() {
        // The first call builds the list; later calls, from the request callback, only notify the
        // adapter that the shared list has changed.
        if (adapter == null) {
            FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            addressListView.setLayoutManager(manager);
            adapter = new JytUserDetailAddressListAdapter(this, userDetailList);
            addressListView.setAdapter(adapter);
            // Nested scrolling is turned off so the list scrolls together with the outer scroll
            // view, which drives the header fade.
            addressListView.setNestedScrollingEnabled(false);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void requestUserDetailInfo() {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, false, 2);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // Applies canSendMsg as it stands now; a group role check still in flight applies
                // its own result later.
                refreshSendBtn();
                // Cleared before refilling so that repeated successes do not duplicate entries.
                userDetailList.clear();
                Map<String, Object> map = (Map<String, Object>) results.getObject();
                if (map != null && !map.isEmpty()) {
                    List<AddressBook> tempList = (List<AddressBook>) map.get("addressBookList");
                    if (!Validators.isEmpty(tempList)) {
                        userDetailList.addAll(tempList);
                    }
                    // The top entry supplies the header name and avatar, and also the name and
                    // icon that the send button passes on to the chat.
                    AddressBook topUserBook = (AddressBook) map.get("topUserBook");
                    if (topUserBook != null) {
                        name = topUserBook.getBookName();
                        iconUrl = topUserBook.getHeadUrl();
                        title.setText(name);
                        nameTv.setText(name);
                        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
                        int defaultIconID = R.mipmap.jyt_img_list_user_default;
                        UserIconUtils.setUserIconImage(JytAddressUserDetailActivity.this, ownerIv, dp40, iconShowType, iconUrl, name, 4.0F, defaultIconID);
                    }
                }
                initUserAdapter();
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "获取个人资料失败：" + results.getMessage());
                showToastShort(results.getMessage());
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject result) throws JSONException {
                // Turns the raw JSON into the map that the success callback reads through its
                // "addressBookList" and "topUserBook" keys.
                return JsonEntityUtils.getUserDetailList(result, curJytId);
            }
        });
        String url = JytEnvConfigs.getInstance().getOpenApi() + "/addressbook/getFriendAddressbook.htm";
        Params params = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("friendUserId", userId);
        paramMap.put("userId", curJytId);
        baseHttpTask.execute(params, new Params(paramMap));
    }

    private void initEvent() {
        sendBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Always opens a one-to-one chat, even when this screen was opened from a group.
                // name and iconUrl are still null if the profile request has not succeeded.
                ChatHelper.jumpSingleChatByJytId(JytAddressUserDetailActivity.this, curJytId, userId, name, iconUrl);
            }
        });
    }
}
