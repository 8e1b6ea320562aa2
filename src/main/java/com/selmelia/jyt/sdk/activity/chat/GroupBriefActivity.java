/*
 * Shows a group's announcement and, when the caller allows it, lets the user edit and save it.
 * Intent extras supply the group id, the current text and the canModifyBrief flag, and in
 * initTitle the flag decides whether the save button appears and the text box is editable. Saving
 * trims and validates the text and posts it through a background HTTP task. On success the text is
 * stored in the local group table, broadcast as a local announcement message when it is not empty,
 * and returned as the "groupBrief" result with RESULT_OK.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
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

import java.util.HashMap;
import java.util.Map;

public class GroupBriefActivity extends BaseActivity {

    @BindView(R.id.returnBtn)
    RelativeLayout   returnBtn;
    @BindView(R.id.title)
    TextView         title;
    @BindView(R.id.rightBtn2)
    Button           rightBtn;

    @BindView(R.id.content)
    EditText         contentEditText;

    private String   groupId;
    private String   groupBrief;
    /**
     * Read once from the intent with a default of false, so a caller that omits the extra gets a
     * read-only screen.
     */
    private boolean  canModifyBrief;

    private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_group_brief);
        initData();
        initTitle();
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        if (Validators.isEmpty(groupId)) {
            showToastShort("群Id不能为空！");
            finish();

            return;
        }

        groupBrief = getIntent().getStringExtra("groupBrief");
        // Turning a missing brief into an empty string lets the save handler compare with equals,
        // so leaving an empty announcement empty just closes the screen.
        if (groupBrief == null) {
            groupBrief = "";
        }
        canModifyBrief = getIntent().getBooleanExtra("canModifyBrief", false);

        if (!Validators.isEmpty(groupBrief)) {
            contentEditText.setText(groupBrief);
            contentEditText.setSelection(groupBrief.length());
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

        title.setText("群公告");

        // Must run after initData, because canModifyBrief is set only there.
        if (canModifyBrief) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("保存");
            rightBtn.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    Editable et = contentEditText.getText();
                    // A null Editable is treated as empty text.
                    String s = et == null ? "" : et.toString().trim();

                    if (s.equals(groupBrief)) {
                        finish();
                        return;
                    }

                    if (!checkData(s)) {
                        return;
                    }

                    rightBtn.setEnabled(false);
                    submitChange(s);
                }
            });
            contentEditText.setEnabled(true);

        } else {
            // In read-only mode there is no save button, so submitChange is never reached.
            rightBtn.setVisibility(View.GONE);
            contentEditText.setEnabled(false);
        }
    }

    /**
     * Unlike the name check, this lets an empty announcement through, so the user can clear it.
     * Only the network and an upper bound are checked.
     */
    private boolean checkData(String newGroupBrief) {
        if (!ContextUtils.isNetworkAvailable(this)) {
            showToastShort("请先连接Wifi或蜂窝网络");
            return false;
        }

        int realLen = StringUtil.getRealLength(newGroupBrief);
        // The limit is inclusive: a real length of 500 passes and 501 is rejected.
        if (realLen > 500) {
            showToastShort("群公告最大500字符");
            return false;
        }

        return true;
    }

    private void submitChange(final String newGroupBrief) {
        BaseHttpTask task = new BaseHttpTask(this, false, 2);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // The local table is written before the optional broadcast, for empty and
                // non-empty text alike.
                groupInfoDao.updateGroupBrief(newGroupBrief, groupId);

                // Clearing the announcement stores the empty text but posts no chat message.
                if (!Validators.isEmpty(newGroupBrief)) {
                    JSONObject json = (JSONObject) results.getObject();
                    sendLocalMsg(json, newGroupBrief);
                }

                Intent intent = new Intent();
                intent.putExtra("groupBrief", newGroupBrief);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // Re-enabled only on failure so the user can retry; success finishes the screen.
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

        String urlStr = JytEnvConfigs.getInstance().getOpenApi() + "/msg/modifyGroupBrief.htm";
        Params params = new Params(urlStr);
        Map<String, String> valuesMap = new HashMap<String, String>();
        valuesMap.put("groupId", groupId);
        // The server receives the trimmed text, which may be empty.
        valuesMap.put("brief", newGroupBrief);
        valuesMap.put("userId", JytUserHelper.curJytId);
        valuesMap.put("userName", JytUserHelper.curJytName);

        task.execute(params, new Params(valuesMap));
    }

    private void sendLocalMsg(JSONObject json, String newGroupBrief) {
        // A null response body becomes an empty object so the sendTime and msgId lookups still
        // run. A zero sendTime falls back to the device clock.
        if (null == json) {
            json = new JSONObject();
        }
        long sendTime = json.getLongValue("sendTime");
        if (sendTime == 0) {
            sendTime = System.currentTimeMillis();
        }

        String msgId = JsonEntityUtils.getNotNullString(json, "msgId");
        Intent intent = new Intent("com.net.quatenex.netstudy.netstudy_v5_mobile_appaction_chat_common_transaction");
        intent.putExtra("chatId", groupId);
        intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
        intent.putExtra("commandCode", RequestCodeInfo.CREATE_LOCAL_MSG);
        intent.putExtra("content", newGroupBrief);
        intent.putExtra("sendTime", sendTime);
        intent.putExtra("msgId", msgId);
        // The message is typed ANNOUNCEMENT and carries the full announcement text as its content,
        // where the rename screen sends a NOTICE with a tip.
        intent.putExtra("msgType", MsgType.ANNOUNCEMENT.getValue());
        sendBroadcast(intent);

    }
}
