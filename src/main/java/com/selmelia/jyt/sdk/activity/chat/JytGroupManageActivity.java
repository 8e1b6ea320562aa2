/*
 * Runs the group management screen, which shows up to three rows: group admins, muting members,
 * and transferring ownership. Each row appears only when the current user holds the matching
 * authority. onCreate reads the group id and the current user's id, then asks GroupHelper for the
 * user's authorities in that group, then sets up the title, row visibility and click handlers.
 * When the authority request succeeds, the three flags are refreshed and visibility is applied
 * again. The admin and mute rows open the member page with a business type. The transfer row opens
 * a member picker for a result; when the picker returns OK, this screen also returns OK and
 * closes.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.common.RequestCodeInfo;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JytGroupManageActivity extends BaseActivity {
    private static final String TAG = JytGroupManageActivity.class.getSimpleName();
    
    /**
     * The back button; initTitle makes it visible and makes its click close the screen.
     * JytGroupManageActivity_ViewBinding assigns all five view fields from the layout.
     */
    @BindView(R2.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R2.id.title)
    TextView title;
    /**
     * The three rows below are shown or removed by initView from manageEnable,
     * forbiddenMemberEnable and transferEnable.
     */
    @BindView(R2.id.managerRl)
    RelativeLayout managerRl;
    @BindView(R2.id.forbiddenMsgRl)
    RelativeLayout forbiddenMsgRl;
    @BindView(R2.id.transferRl)
    RelativeLayout transferRl;
    
    /**
     * Read from the "groupId" extra. It is passed to the authority request and to every member
     * page this screen opens.
     */
    private String groupId;//群id
    private String curJytId;//当前用户的教育通id
    
    /**
     * These flags start false and are written only in updateGroupAuthority, so all three rows stay
     * gone until an authority request succeeds.
     */
    private boolean manageEnable;//群管理按钮的权限
    private boolean forbiddenMemberEnable;//禁言按钮的权限
    private boolean transferEnable;//转让按钮的权限
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A cancelled or failed result from any page is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        
        // Only the ownership transfer is handled here, because the admin and mute pages are
        // started without a request code and never report back.
        if (requestCode == RequestCodeInfo.REQUEST_TRANSFER) {
            setResult(RESULT_OK);
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.jyt_ac_group_manage);
        
        // Intent data must be read first, because initAuth needs groupId and curJytId. At this
        // point initView runs with all flags still false, which hides every row until the success
        // callback reruns it.
        initIntentData();
        initAuth();
        initTitle();
        initView();
        initEvent();
    }
    
    private void initIntentData() {
        groupId = getIntent().getStringExtra("groupId");
        if (Validators.isEmpty(groupId)) {
            LogUtils.debug(TAG, "群id为空");
            finish();
            return;
        }
        
        // The current user's id comes from a static field of JytUserHelper, not from the intent.
        curJytId = JytUserHelper.curJytId;
        if (Validators.isEmpty(curJytId)) {
            LogUtils.debug(TAG, "当前用户教育通id为空");
            finish();
            return;
        }
    }
    
    //初始化权限数据
    private void initAuth() {
        // The authority request takes a set of group ids; this screen always sends a one-element
        // set.
        Set<String> groupIdList = new HashSet<String>();
        groupIdList.add(groupId);
        
        //获取群权限，成功后更新界面
        GroupHelper.getGroupAuthority(this, groupIdList, curJytId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                updateGroupAuthority();
            }
            
            @Override
            public void onFailed(Results results) {
            }
        });
    }
    
    //更新群权限
    private void updateGroupAuthority() {
        // If this returns null, the three flags keep their previous values, but initView still
        // runs afterwards.
        Map<String, Boolean> groupAuthorityMap = GroupHelper.getGroupAuthority(curJytId, groupId);
        if (null != groupAuthorityMap) {
            Boolean transferGroupOwner = groupAuthorityMap.get("transferGroupOwner");
            // A missing key or a null value counts as false. For example, a map holding only
            // "banned"=true shows the mute row and removes the other two.
            transferEnable = null == transferGroupOwner ? false : transferGroupOwner.booleanValue();
            Boolean saveGroupAdmin = groupAuthorityMap.get("saveGroupAdmin");
            manageEnable = null == saveGroupAdmin ? false : saveGroupAdmin.booleanValue();
            Boolean banned = groupAuthorityMap.get("banned");
            forbiddenMemberEnable = null == banned ? false : banned.booleanValue();
        }
        
        //更新view
        initView();
    }
    
    private void initTitle() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
        
        title.setText("群管理");
    }
    
    private void initView() {
        // GONE removes a row from the layout entirely, so the remaining rows close up instead of
        // leaving gaps.
        managerRl.setVisibility(manageEnable ? View.VISIBLE : View.GONE);
        forbiddenMsgRl.setVisibility(forbiddenMemberEnable ? View.VISIBLE : View.GONE);
        transferRl.setVisibility(!transferEnable ? View.GONE : View.VISIBLE);
    }
    
    private void initEvent() {
        //群管理员
        managerRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Business type 5 with the title "群管理员". The page is started without a request
                // code, so nothing comes back to onActivityResult.
                Intent intent = new Intent(JytGroupManageActivity.this, JytGroupMemberActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("businessType", 5);//设置群管理员
                intent.putExtra("title", "群管理员");
                startActivity(intent);
            }
        });
        //设置群内禁言
        forbiddenMsgRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same member page as the admin row, but with business type 4 and its own title.
                Intent intent = new Intent(JytGroupManageActivity.this, JytGroupMemberActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("businessType", 4);//设置群内禁言
                intent.putExtra("title", "设置群内禁言");
                startActivity(intent);
            }
        });
        //群主转让
        transferRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Passing REQUEST_TRANSFER routes the picker's result to onActivityResult, where
                // RESULT_OK makes this screen return OK and finish as well.
                GroupHelper.goGroupMemberPageNormalMode(JytGroupManageActivity.this, groupId, "选择新群主", 2, 0, null, RequestCodeInfo.REQUEST_TRANSFER, false);
            }
        });
    }
}
