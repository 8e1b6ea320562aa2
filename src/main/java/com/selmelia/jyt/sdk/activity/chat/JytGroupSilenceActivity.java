/*
 * Sets up a group mute-settings screen that lists members in a RecyclerView. onCreate runs in a
 * fixed order: it reads the signed-in user id and the group id, then runs the member lookups, then
 * sets up the title bar with a back button, and last attaches a SilenceMemberAdapter over the
 * silenceMember list.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.chat.SilenceMemberAdapter;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.view.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * 群禁言、群成员禁言页
 */
public class JytGroupSilenceActivity extends BaseActivity
{
    /**
     * Tag for the debug log lines written when required ids are missing.
     */
    private static final String TAG = JytGroupSilenceActivity.class.getSimpleName();
    @BindView(R.id.returnBtn)
    RelativeLayout returnBtn;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.memberRecyclerView)
    RecyclerView memberRecyclerView;

    @BindView(R.id.allSilenceCb)
    CheckBox allSilenceCb;

    private WrapContentLinearLayoutManager linearLayoutManager;
    /**
     * Comes from JytUserHelper, not the Intent; an empty value means no user is signed in.
     */
    private String curJytId;
    private String groupId;
    private List<GroupMember> silenceMember;

    private SilenceMemberAdapter silenceMemberAdapter;
    private int groupMemberCount;

    /**
     * Handle to the group member table, taken once when the activity is constructed.
     */
    private GroupMemberDao memberDao = DBManager.getGroupMemberDao();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_group_silence);

        getIntentData();
        getGroupMemberCount();
        getSilenceMembers();
        initTitle();
        initSilenceAdapter();
        initView();
    }

    private void getIntentData()
    {
        curJytId = JytUserHelper.curJytId;
        // Without a signed-in id the screen closes, and the early return skips reading the group
        // id.
        if (Validators.isEmpty(curJytId))
        {
            LogUtils.debug(TAG, "当前教育通id为空");
            showToastShort("请先登录");
            finish();
            return;
        }

        groupId = getIntent().getStringExtra("groupId");
        // A missing group id also closes the screen, with a toast saying the group does not exist.
        if (Validators.isEmpty(groupId))
        {
            LogUtils.debug(TAG, "群id为空");
            showToastShort("该群不存在");
            finish();
        }
    }

    private void getGroupMemberCount() {
    }

    private void getSilenceMembers() {
    }


    private void initTitle()
    {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view)
            {
                finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
        // The back button closes only this screen; no result is set.
        title.setText("设置群内禁言");
    }

    private void initSilenceAdapter() {
        // The adapter and layout manager are created on the first call only; later calls just
        // notify the existing adapter instead of building a new one.
        if (silenceMemberAdapter == null) {
            silenceMemberAdapter = new SilenceMemberAdapter(silenceMember);
            // Gives the RecyclerView a vertical linear layout using the project's
            // WrapContentLinearLayoutManager.
            linearLayoutManager = new WrapContentLinearLayoutManager(this);
            memberRecyclerView.setLayoutManager(linearLayoutManager);
            memberRecyclerView.setAdapter(silenceMemberAdapter);
        } else {
            silenceMemberAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
    }
}
