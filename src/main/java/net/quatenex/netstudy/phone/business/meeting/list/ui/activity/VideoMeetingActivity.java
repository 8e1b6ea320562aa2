/*
 * Shows the user's video meetings in two lists: not-started meetings in a header block and
 * finished meetings in a paged list below it. A corner menu offers creating a meeting, opening
 * group chats or opening the invite code page. Refresh and load-more callbacks from the refresh
 * layout call the presenter's request(page), and requestSuccess uses the shared page counter to
 * decide whether to replace both lists or append finished meetings. A notification banner is
 * rechecked on each resume; tapping it turns push on or opens the system settings. Creating a
 * meeting first asks the presenter via requestCanAdd, and requestCanAddSuccess closes the loading
 * dialog and either opens the add screen or shows the error.
 */
package net.quatenex.netstudy.phone.business.meeting.list.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.push.PushUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.meeting.add.model.entity.MeetingAddEntity;
import net.quatenex.netstudy.phone.business.meeting.list.model.VideoMeetEntity;
import net.quatenex.netstudy.phone.business.meeting.list.ui.adapter.VideoMeetAdapter;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

/**
 * Description : 视频会议
 *     创建会议
 *     我的群聊
 *     邀请码
 */
public class VideoMeetingActivity extends BaseActivity<VideoMeetingPresenter> implements VideoMeetingContract.View {
    @BindView(R.id.kh_right_iv) ImageView khRightIv;
    @BindView(R.id.kh_center_title) TextView khCenterTitle;
    @BindView(R.id.content_ll) LinearLayout contentLl;
    @BindView(R.id.smart_refresh) SmartRefreshLayout smartRefresh;
    @BindView(R.id.finishRv) RecyclerView finishRv;
    @BindView(R.id.notify_rl) RelativeLayout notifyRl;
    /**
     * True once finishAdapter holds finished meetings from a response. It decides whether a later
     * page appends or replaces, and every page-1 response sets it again.
     */
    private boolean hasFinishData;
    /**
     * Set in initData before the first autoRefresh so that onResume skips its own refresh once.
     * onResume clears it on every call.
     */
    private boolean firstLoad;

    private VideoMeetAdapter adapter;
    private VideoMeetAdapter finishAdapter;
    private VideoMeetingActivity context;
    /**
     * One-based page number shared by onRefresh (resets it), onLoadMore (increments it) and
     * requestSuccess, which reads it to choose between replacing and appending.
     */
    private int page = 1;
    private ViewHolder holder;
    /**
     * Holds the loading dialog shown when create is tapped, so requestCanAddSuccess can dismiss it
     * and clear the reference.
     */
    Dialog mLoadingDialog;
    /**
     * Starts at Integer.MAX_VALUE until initView stores RequestUtil.getNewestRequestId. onResume
     * passes it to validateRequestId and takes a new id after each refresh it triggers.
     */
    private long mRequestId = Integer.MAX_VALUE;
    /**
     * Written only by page-1 responses: "no" for a null entity, otherwise the entity's value.
     * showMoreDialog compares it with "yes" ignoring case, so while it is still null the create
     * entry stays hidden.
     */
    private String isCreateMeeting;

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.kh_base_nav_color_white)
            .fitsSystemWindows(true);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return contentLl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_video_meeting;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new VideoMeetingPresenter();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Stored before anything else because the view setup, listeners and dialogs below all use
        // context.
        context = this;
        mRequestId = RequestUtil.getNewestRequestId(context);
        khCenterTitle.setText("视频会议");
        khRightIv.setVisibility(View.VISIBLE);
        khRightIv.setImageResource(R.drawable.kh_phone_more_add_selector);
        // The banner is hidden only when system notifications are enabled and a "push_status"
        // value is stored; if either check fails, it shows. onResume repeats the same check.
        boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (DataUtil.getData("push_status") != null && notificationsEnabled) {
            notifyRl.setVisibility(View.GONE);
        } else {
            notifyRl.setVisibility(View.VISIBLE);
        }

        // The header is inflated without a parent and then set as finishAdapter's header, so the
        // not-started list scrolls inside finishRv above the finished items. Both header sections
        // start hidden until page-1 data arrives.
        View head = View.inflate(context, R.layout.kh_phone_video_meet_head, null);
        holder = new ViewHolder(head);
        holder.noFinishLl.setVisibility(View.GONE);
        holder.finishTitle.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.noFinishRv.setLayoutManager(layoutManager);
        adapter = new VideoMeetAdapter(R.layout.kh_phone_video_meet_item);
        holder.noFinishRv.setAdapter(adapter);

        finishRv.setLayoutManager(new LinearLayoutManager(context));
        finishAdapter = new VideoMeetAdapter(R.layout.kh_phone_video_meet_finish_item);
        finishRv.setAdapter(finishAdapter);

        finishAdapter.setHeaderView(head);
        smartRefresh.setEnableFooterFollowWhenLoadFinished(true);
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Increments before requesting. For example, after the first refresh page is 1, so
                // the first load-more requests page 2.
                page++;
                mPresenter.request(page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Resetting to 1 makes requestSuccess replace both lists instead of appending.
                page = 1;
                mPresenter.request(page);
            }
        });
    }

    @Override
    protected void initData() {
        firstLoad = true;
        // autoRefresh runs onRefresh, which requests page 1.
        smartRefresh.autoRefresh();
    }

    static class ViewHolder {
        @BindView(R.id.noFinishRv) RecyclerView noFinishRv;
        @BindView(R.id.noFinishLl) LinearLayout noFinishLl;
        @BindView(R.id.finish_title) TextView finishTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstLoad) {  // the first load is already refreshed in initData
            // When validateRequestId returns true, the list reloads from page 1 and the newest id
            // is stored for the next comparison.
            if (RequestUtil.validateRequestId(mRequestId, this)) {
                // 自动拉取最新数据
                smartRefresh.autoRefresh();
                mRequestId = RequestUtil.getNewestRequestId(context);
            }
        }
        // Cleared on every resume, so only the resume right after initData is skipped.
        firstLoad = false;
        boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (DataUtil.getData("push_status") != null && notificationsEnabled) {
            notifyRl.setVisibility(View.GONE);
        } else {
            notifyRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestSuccess(VideoMeetEntity entity) {
        // Page-1 path: sets isCreateMeeting and rebuilds both sections from scratch.
        if (page == 1) {
            if (entity == null) {
                isCreateMeeting = "no";
            } else {
                isCreateMeeting = entity.getIsCreateMeeting();
            }
            // Content is shown when at least one list is non-empty. For example, an empty
            // not-started list with three finished meetings hides the upcoming block and shows
            // three finished rows with their title.
            if (entity != null && (!ValidateUtil.isEmpty(entity.getNoStartedList()) || !ValidateUtil.isEmpty(entity.getEndList()))) {
                if (ValidateUtil.isEmpty(entity.getNoStartedList())) {
                    adapter.setNewData(null);
                    holder.noFinishLl.setVisibility(View.GONE);
                } else {
                    holder.noFinishLl.setVisibility(View.VISIBLE);
                    adapter.setNewData(entity.getNoStartedList());
                }
                if (ValidateUtil.isEmpty(entity.getEndList())) {
                    hasFinishData = false;
                    finishAdapter.setNewData(null);
                    holder.finishTitle.setVisibility(View.GONE);
                } else {
                    hasFinishData = true;
                    finishAdapter.setNewData(entity.getEndList());
                    holder.finishTitle.setVisibility(View.VISIBLE);
                }
                smartRefresh.finishRefresh();
            } else {
                // Reached when the entity is null or both lists are empty. The refresh is still
                // finished so the header animation stops.
                getSpecialView().showEmpty(R.drawable.kh_phone_empty_meetings, "", "暂无会议", "");
                smartRefresh.finishRefresh();
            }
        } else {
            // On later pages, a null entity is treated as the end of the data.
            if (entity == null) {
                smartRefresh.finishLoadMoreWithNoMoreData();
                return;
            }
            // Only the finished list is read on later pages; any not-started list in the response
            // is ignored.
            List<VideoMeetEntity.MeetingBean> endList = entity.getEndList();
            if (!ValidateUtil.isEmpty(endList)) {
                // If page 1 had no finished meetings, the first non-empty later page replaces the
                // empty adapter data and reveals the title.
                if (hasFinishData) {
                    finishAdapter.addData(endList);
                    smartRefresh.finishLoadMore();
                } else {
                    finishAdapter.setNewData(entity.getEndList());
                    hasFinishData = true;
                    smartRefresh.finishLoadMore();
                    holder.finishTitle.setVisibility(View.VISIBLE);
                }

            } else {
                smartRefresh.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @SingleClick
    @OnClick(R.id.kh_back_iv) public void onKhBackBtnClicked(View view) {
        finish();
    }

    @SingleClick
    @OnClick({ R.id.kh_right_iv }) public void onViewClicked(View view) {
        // 拦截双击防止同时多次打开
        showMoreDialog();
    }

    @SingleClick
    @OnClick(R.id.notify_rl) public void onGotoSettingClicked(View view) {
        // 进入设置界面
        boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // The stored status is read before either branch writes "1" to it.
        String status = DataUtil.getData("push_status");
        // System notifications are off, so the flag is stored, push is turned on and the settings
        // screen opens. The banner stays until onResume rechecks after the user returns.
        if (!notificationsEnabled) {
            DataUtil.setData("push_status", "1");
            PushUtil.turnOn(context);
            openNotification(); // APP未开启通知权限
            return;
        }
        // Notifications are on but no flag is stored, so the flag is stored, push is turned on and
        // the banner hides at once. With both already set, the tap does nothing.
        if (status == null) {
            DataUtil.setData("push_status", "1");
            PushUtil.turnOn(context);
            notifyRl.setVisibility(View.GONE);
        }
    }

    private void openNotification() {
        // Three API ranges: Android O and later uses EXTRA_APP_PACKAGE, 5.0–7.1 uses the
        // "app_package" and "app_uid" extras, and 4.4 opens the app details page. Below 4.4 no
        // screen is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0-7.1
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // android 4.4
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Builds a fresh popup on each call. Each entry closes the popup after starting its action.
     */
    public void showMoreDialog() {
        final Dialog dialog = new Dialog(context, R.style.kh_base_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.kh_phone_video_meet_dialog);
        View creatMeetRl = dialog.findViewById(R.id.creat_meet);
        View createMeetRLl = dialog.findViewById(R.id.creat_meet_ll);
        View myGroup = dialog.findViewById(R.id.my_group);
        View code = dialog.findViewById(R.id.code);
        // The create entry shows only when isCreateMeeting equals "yes" ignoring case; the invite
        // code entry is visible in both branches.
        if ("yes".equalsIgnoreCase(isCreateMeeting)) {
            createMeetRLl.setVisibility(View.VISIBLE);
            code.setVisibility(View.VISIBLE);
        } else {
            createMeetRLl.setVisibility(View.GONE);
            code.setVisibility(View.VISIBLE);
        }

        creatMeetRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                // The loading dialog stays up while requestCanAdd runs. The popup is dismissed
                // right after the request is sent.
                mLoadingDialog = ToastUtil.showLoading(VideoMeetingActivity.this, "加载中...");
                mPresenter.requestCanAdd();
                dialog.dismiss();
            }
        });

        myGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                // The same path serves both as the page URL source and as the nav bean key.
                String url = NetstudyUtil.getPage("/app/meeting/groupList.htm");
                PageUtil.startActivity(VideoMeetingActivity.this, NavUtil.getNavBean("/app/meeting/groupList.htm"), url, null);
                dialog.dismiss();
            }
        });
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                PhonePageUtil.startInviteActivity(VideoMeetingActivity.this);
                dialog.dismiss();
            }
        });
        // The popup window is anchored to the top-right corner and offset 8dp from the right edge
        // and 44dp from the top.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams p = window.getAttributes();
        p.x = UiUtil.dp2px(8);
        p.y = UiUtil.dp2px(44);
        window.setAttributes(p);
        dialog.show();
    }

    @Override
    public void requestCanAddSuccess(boolean success, String errorMsg, Object o) {
        // The loading dialog is dismissed whatever the result.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (success) {
            // On success, o must be a MeetingAddEntity; its host user id and real name are passed
            // to the add screen.
            MeetingAddEntity meetingAddEntity = (MeetingAddEntity) o;
            PhonePageUtil
                .startMeetingAddActivity(this, meetingAddEntity.getPresideUserid(), meetingAddEntity.getPresideRealname());
        } else {
            // On failure, o is cast to String. With an empty errorMsg, it is shown as a fail
            // toast; otherwise errorMsg and o go to an alert with a single "好的" button.
            if (TextUtils.isEmpty(errorMsg)) {
                ToastUtil.showFail(this, (String) o);
            } else {
                ToastUtil.showAlert(this, errorMsg, (String) o, "好的", null);
            }
        }

    }
}
