/*
 * Shows a group's announcement text and lets the group creator edit and save it. onCreate reads
 * the group id, the current text and a creator flag from the launching Intent, then sets up the
 * title bar. Only the creator gets an editable field and a save button. Saving posts the trimmed
 * text through BaseHttpTask. On success the local group record is updated and the new text goes
 * back to the caller as the activity result; on failure the server message is shown and the button
 * works again.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.ContextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 群公告查看与修改
 */
public class GroupAnnouncementActivity extends BaseActivity
{

    @BindView(R.id.returnBtn)
    RelativeLayout returnBtn;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.rightBtn2)
    Button rightBtn;

    @BindView(R.id.content)
    EditText contentEditText;

    private String groupId;

    private String groupBrief;

    private boolean isGroupCreator;

    /**
     * Local group table, written only after the server accepts a save, so the stored brief matches
     * the server's copy.
     */
    private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_group_announcement);

        // initData must run before initTitle, because initTitle branches on isGroupCreator, which
        // initData reads from the Intent.
        initData();
        initTitle();
    }

    private void initData()
    {
        groupId = getIntent().getStringExtra("groupId");
        if (Validators.isEmpty(groupId))
        {
            showToastShort("群Id不能为空！");
            finish();
            return;
        }

        groupBrief = getIntent().getStringExtra("groupBrief");
        // A missing extra defaults to false, so the screen opens read-only unless the caller
        // passes true.
        isGroupCreator = getIntent().getBooleanExtra("is_group_create", false);
        if (!Validators.isEmpty(groupBrief))
        {
            contentEditText.setText(groupBrief);
            // Puts the cursor after the last character, so typing continues the existing text
            // rather than starting at the front.
            contentEditText.setSelection(groupBrief.length());
        }
    }

    private void initTitle()
    {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view)
            {
                finish();
            }
        });

        title.setText("群公告");

        if (isGroupCreator)
        {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("保存");
            rightBtn.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View view)
                {
                    final String content = contentEditText.getText().toString().trim();
                    // Unchanged text closes without a request or setResult, so the caller gets
                    // RESULT_CANCELED. Only the edited text is trimmed: with a brief of "Hi" and
                    // an edit of "Hi  ", the texts count as the same, but a stored "Hi " never
                    // matches. A null brief never equals, so any save proceeds.
                    if (content.equals(groupBrief))
                    {
                        finish();
                        return;
                    }

                    if (!checkData())
                    {
                        return;
                    }

                    // Stays disabled until one of the two callbacks turns it back on, so a second
                    // tap cannot send a duplicate request while one is pending.
                    rightBtn.setEnabled(false);
                    submitChange(content);
                }
            });

            contentEditText.setEnabled(true);
        }
        else
        {
            rightBtn.setVisibility(View.GONE);
            contentEditText.setEnabled(false);
        }
    }

    private boolean checkData()
    {
        if (!ContextUtils.isNetworkAvailable(this))
        {
            showToastShort("请先连接Wifi或蜂窝网络");
            return false;
        }
        return true;
    }

    private void submitChange(final String newContent)
    {
        BaseHttpTask baseTask = new BaseHttpTask(GroupAnnouncementActivity.this, false, 2);

        baseTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results)
            {
                rightBtn.setEnabled(true);
                // The local table is updated before the result is set, so the caller reading the
                // database after this screen closes sees the new text.
                groupInfoDao.updateGroupBrief(newContent, groupId);

                Intent intent = new Intent();
                intent.putExtra("groupBrief", newContent);
                // The new text is returned under the same "groupBrief" key this screen reads it
                // from, so the caller can pass it straight back in next time.
                setResult(RESULT_OK, intent);
                finish();
            }

        });

        baseTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results)
            {
                rightBtn.setEnabled(true);
                // Shows the server's message; the activity stays open with the edited text, so the
                // user can tap save again.
                showToastShort(results.getMessage());
            }
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/modifyGroupBrief.htm";
        Params params = new Params(url);

        Map<String, String> bizMap = new HashMap<String,String>();
        // groupId carries the group id and brief carries the trimmed text; userId and userName name
        // the editor.
        bizMap.put("groupId", groupId);
        bizMap.put("brief", newContent);
        bizMap.put("userId", JytUserHelper.curJytId);
        bizMap.put("userName", JytUserHelper.curJytName);
        // The first Params carries the endpoint URL and the second carries the form fields built
        // above.
        baseTask.execute(params, new Params(bizMap));
    }
}
