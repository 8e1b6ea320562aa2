/*
 * Shows the locally stored messages for a set of tag codes in a list that loads ten items per
 * pull-up. getMsgListByCode reads all matching messages from the database into memory once; page
 * slices that list by pageNum, and loadLocalData appends each slice to the list the adapter shows.
 * The pull-up footer is closed once a page comes back with fewer than ten items. initListView must
 * run before loadLocalData or resetListView, because both notify the adapter it creates.
 */
package com.selmelia.jyt.sdk.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.AssistantAdapter;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.view.refreshlayout.ClassicsFooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssistantLayout extends RelativeLayout {
    private static final String TAG = AssistantLayout.class.getSimpleName();

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;

    /**
     * The rows the adapter shows; pages are appended here, and it only shrinks in resetListView.
     */
    private List<ContentMsg> dataList = new ArrayList<>();
    /**
     * Every message for the current tag codes, loaded in one query; page cuts views out of it.
     */
    private List<ContentMsg> allMsgList = new ArrayList<>();
    private AssistantAdapter adapter;

    /**
     * Zero-based index of the next page to take from allMsgList; incremented by the load-more
     * listener and set back to 0 by resetListView.
     */
    private int pageNum = 0;

    private MsgDao msgDao = DBManager.getMsgDao();
    private String curJytId;

    public AssistantLayout(Context context) {
        this(context, null);
    }

    public AssistantLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssistantLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jyt_assistant_layout, null);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        listView = view.findViewById(R.id.listView);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        noDataImage = view.findViewById(R.id.noDataImage);
        noDataText = view.findViewById(R.id.noDataText);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        curJytId = JytUserHelper.curJytId;
    }

    public void setCurJytId(String curJytId) {
        this.curJytId = curJytId;
    }

    /**
     * Replaces the cached full list with a fresh query for the current user and tag codes;
     * dataList is left alone, so resetListView is needed to show the new set.
     */
    public void getMsgListByCode(List<String> codeList) {
        allMsgList.clear();
        List<ContentMsg> msgList = msgDao.getMsgListByTags(curJytId, codeList);
        if (!Validators.isEmpty(msgList)) {
            allMsgList.addAll(msgList);
        }
        LogUtils.debug(TAG, "该分类下的所有消息数据：" + JSONArray.toJSONString(allMsgList));
    }

    public void initRefreshLayout() {
        refreshLayout.setNoMoreData(false);// 恢复上拉状态
        refreshLayout.setEnableLoadMore(true);// 开启上拉加载
        // Pull-up stays off while the list does not fill the screen, and auto-load is off, so a
        // new page loads only on an explicit pull.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                pageNum++;
                loadLocalData();
            }
        });
    }

    public void loadLocalData() {
        List<ContentMsg> data = page();
        // A full page of ten means more may follow; anything shorter ends paging. With 20
        // messages, page 1 returns 10 and keeps loading on, and only the empty page 2 closes it.
        if (data != null && data.size() >= 10) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.setNoMoreData(true);// 上拉没有更多数据
            refreshLayout.setEnableLoadMore(false);// 关闭上拉加载
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        if (!Validators.isEmpty(data)) {
            // addAll copies the sublist's elements, so a later clear of allMsgList does not change
            // the rows already shown.
            dataList.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    // 每页10条
    private List<ContentMsg> page() {
        if (Validators.isEmpty(allMsgList)) {
            return Collections.emptyList();
        }
        int start = pageNum * 10;
        int end = start + 10 - 1;
        // A page that starts beyond the last index returns empty, which loadLocalData treats as
        // the end of the data.
        if (start > allMsgList.size() - 1) {
            return Collections.emptyList();
        }
        if (end > allMsgList.size() - 1) {
            end = allMsgList.size() - 1;
        }
        return allMsgList.subList(start, end + 1);
    }

    public void initListView() {
        adapter = new AssistantAdapter(getContext(), dataList);
        initEmptyView();
        listView.setEmptyView(noDataLayout);
        listView.setAdapter(adapter);
    }

    /**
     * Restarts from the first page: clears the shown rows, reopens pull-up, loads page 0 and
     * scrolls back to the top.
     */
    public void resetListView() {
        pageNum = 0;
        dataList.clear();
        refreshLayout.setNoMoreData(false);// 恢复上拉状态
        refreshLayout.setEnableLoadMore(true);// 开启上拉加载
        loadLocalData();
        listView.setSelection(0);
    }

    private void initEmptyView() {
        noDataImage.setImageResource(R.mipmap.jyt_img_xx_nodate);
        noDataText.setText("暂无消息");
    }
}
