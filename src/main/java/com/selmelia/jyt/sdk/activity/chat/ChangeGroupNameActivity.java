/*
 * Lets the user edit a group chat's name. The group id and current name arrive as intent extras,
 * and the title bar's save button validates the trimmed text and posts it to the open API through
 * a background HTTP task. On success the screen broadcasts a local notice message into the group
 * chat, writes the new name to the local group table, and returns it to the caller as the
 * "groupName" result with RESULT_OK. On failure it re-enables the save button and shows the
 * server's message.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.common.ChatConstants;
import com.selmelia.jyt.sdk.common.RequestCodeInfo;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.view.DelEditText;

import java.util.HashMap;
import java.util.Map;

public class ChangeGroupNameActivity extends BaseActivity {

    @BindView(R.id.returnBtn)
    RelativeLayout   returnBtn;
    @BindView(R.id.title)
    TextView         title;
    @BindView(R.id.rightBtn2)
    Button           rightBtn;

    @BindView(R.id.contentEt)
    DelEditText      contentEditText;

    private String   groupId;
    private String   groupName;

    /**
     * Obtained once per activity instance and used only after a successful save, to keep the
     * locally stored group name in step with the server.
     */
    private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_change_jyt_group_name);
        // initData fills the edit text from the bound views, so it must follow setContentView.
        // initTitle then wires the buttons that read the groupId and groupName it stores.
        initData();
        initTitle();
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        // Without a group id there is nothing to rename, so the screen shows a toast and closes.
        if (Validators.isEmpty(groupId)) {
            showToastShort("群Id不能为空！");
            finish();

            return;
        }

        groupName = getIntent().getStringExtra("groupName");

        // The cursor goes after the preset text so typing appends to it; for example, a
        // 5-character name gives selection 5.
        if (!Validators.isEmpty(groupName)) {
            contentEditText.setText(groupName);
            contentEditText.setSelection(groupName.length());
        }
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        title.setText("群名称");

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("保存");
        rightBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                String s = contentEditText.getText().toString().trim();

                // The comparison uses the trimmed input, so an unchanged name, or one that differs
                // only by surrounding spaces, closes the screen without a request. If no name was
                // passed, groupName is null and equals is false, so any input goes on to
                // validation.
                if (s.equals(groupName)) {
                    finish();
                    return;
                }

                if (!checkData(s)) {
                    return;
                }

                // Disabling the button blocks a second submission while the request runs. Only the
                // fail callback turns it back on, because success finishes the screen.
                rightBtn.setEnabled(false);
                submitChange(s);
            }
        });
    }

    /**
     * Checks run in order: network, emptiness, then length. The first failure shows its toast and
     * returns false.
     */
    private boolean checkData(String newGroupName) {
        if (!ContextUtils.isNetworkAvailable(this)) {
            showToastShort("请先连接Wifi或蜂窝网络");
            return false;
        }

        if (Validators.isEmpty(newGroupName)) {
            showToastShort("群名称不能为空");
            return false;
        }

        int realLen = StringUtil.getRealLength(newGroupName);
        // Bounds are inclusive: a real length of 2 or 20 passes, and 1 or 21 is rejected. The
        // length is measured by StringUtil.getRealLength rather than String.length.
        if (realLen < 2 || realLen > 20) {
            showToastShort("群名称长度在2-20个字符之间");
            return false;
        }

        return true;
    }

    private void submitChange(final String newGroupName) {
        BaseHttpTask task = new BaseHttpTask(this, false, 2);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // The result object is the JSON returned by the data callback below. A null body
                // is replaced by an empty object so the lookups that follow still run.
                JSONObject json = (JSONObject) results.getObject();
                if (null == json) {
                    json = new JSONObject();
                }
                long sendTime = json.getLongValue("sendTime");
                // A missing or zero sendTime falls back to the device clock, so the local notice
                // always gets a timestamp.
                if (sendTime == 0) {
                    sendTime = System.currentTimeMillis();
                }

                String msgId = JsonEntityUtils.getNotNullString(json, "msgId");
                // Asks the chat side to create a local NOTICE message in this group with the
                // rename tip as its text, reusing the server's msgId and sendTime.
                Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
                intent.putExtra("chatId", groupId);
                intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
                intent.putExtra("commandCode", RequestCodeInfo.CREATE_LOCAL_MSG);
                intent.putExtra("content", ChatConstants.getModifyGroupNameTip(newGroupName));
                intent.putExtra("sendTime", sendTime);
                intent.putExtra("msgId", msgId);
                intent.putExtra("msgType", MsgType.NOTICE.getValue());
                sendBroadcast(intent);

                // The local database is updated after the broadcast and before finishing, so any
                // later read of the group sees the new name.
                groupInfoDao.updateGroupName(newGroupName, groupId);

                Intent result = new Intent();
                result.putExtra("groupName", newGroupName);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                rightBtn.setEnabled(true);
                showToastShort(results.getMessage());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return json;
            }
        });

        String urlStr = JytEnvConfigs.getInstance().getOpenApi() + "/msg/modifyJytGroup.htm";
        Params params = new Params(urlStr);
        Map<String, String> valuesMap = new HashMap<String, String>();
        valuesMap.put("groupId", groupId);
        valuesMap.put("name", newGroupName);
        // The acting user's id and name come from the static current-user fields of JytUserHelper.
        valuesMap.put("userId", JytUserHelper.curJytId);
        valuesMap.put("userName", JytUserHelper.curJytName);

        task.execute(params, new Params(valuesMap));
    }

}
