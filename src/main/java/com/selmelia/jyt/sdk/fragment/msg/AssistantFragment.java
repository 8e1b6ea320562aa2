/*
 * Shows the assistant message list for one channel. The channel id comes in through the arguments
 * bundle. The tag codes stored locally for the current user and that channel are read from the
 * channel-tag table. The bound AssistantLayout is given those codes before its refresh layout,
 * list and local data are set up. setupViews passes whatever codes initBundle collected, so an
 * empty lookup hands the layout an empty list. refresh() repeats the lookup for the current user
 * id and resets the list, but only once the layout is bound.
 */
package com.selmelia.jyt.sdk.fragment.msg;

import android.os.Bundle;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.db.ChannelTagDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.view.AssistantLayout;
import com.selmelia.jyt.tool.fragment.BaseFragment;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AssistantFragment extends BaseFragment {

    private static final String TAG = AssistantFragment.class.getSimpleName();

    @BindView(R2.id.assistantLayout)
    AssistantLayout assistantLayout;

    private long channelId;
    /**
     * tagList keeps the rows from the last lookup, and tagCodeList keeps only their codes in the
     * same order, without null rows.
     */
    private List<ContentTag> tagList = new ArrayList<>();
    private List<String> tagCodeList = new ArrayList<>();

    private String curJytId;
    /**
     * The DAO is fetched once, when the fragment object is created, and reused for every lookup.
     */
    private ChannelTagDao channelTagDao = DBManager.getChannelTagDao();

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.jyt_fm_assistant;
    }

    /**
     * The id is stored under "channelId", which initBundle reads back with 0 as the default.
     */
    public static AssistantFragment newInstance(long channelId) {
        Bundle args = new Bundle();
        args.putLong("channelId", channelId);
        AssistantFragment fragment = new AssistantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle b) {
        this.curJytId = JytUserHelper.curJytId;
        //渠道ID
        channelId = b.getLong("channelId", 0);
        getAllTagCodeList();
    }

    @Override
    protected void setupViews() {
        assistantLayout.getMsgListByCode(tagCodeList);
        assistantLayout.initRefreshLayout();
        assistantLayout.initListView();
        assistantLayout.loadLocalData();
    }

    @Override
    public void refresh() {
        if (assistantLayout == null) {
            return;
        }
        // Takes the current value of curJytId so that the lookup and the layout both use the same
        // user id.
        this.curJytId = JytUserHelper.curJytId;
        assistantLayout.setCurJytId(curJytId);
        getAllTagCodeList();
        assistantLayout.getMsgListByCode(tagCodeList);
        assistantLayout.resetListView();
    }

    private void getAllTagCodeList() {
        // Both lists are cleared first, so a lookup with no rows leaves them empty instead of
        // keeping the previous codes. For example, three rows with one null give two codes.
        tagList.clear();
        tagCodeList.clear();
        List<ContentTag> back = channelTagDao.getTagsByCid(curJytId, channelId);
        if (Validators.isEmpty(back)) {
            LogUtils.debug(TAG, "本地标签为空");
        } else {
            tagList.addAll(back);
            LogUtils.debug(TAG, "标签：" + JSONArray.toJSONString(back));
            for (ContentTag contentTag : back) {
                if (contentTag == null) {
                    continue;
                }
                tagCodeList.add(contentTag.getTagCode());
            }
        }
    }
}
