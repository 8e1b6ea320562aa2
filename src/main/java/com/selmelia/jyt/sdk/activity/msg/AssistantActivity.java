package com.selmelia.jyt.sdk.activity.msg;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.db.ChannelTagDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.utils.BadgeUtils;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.selmelia.jyt.sdk.view.AssistantLayout;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.adapter.MBaseAdapter;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list for one channel, with an optional tag filter popup in the title bar.
 */
public class AssistantActivity extends BaseActivity {
    private static final String TAG = AssistantActivity.class.getSimpleName();
    
    private Window mWindow;
    private PopupWindow mPopupWindow;
    
    private String curJytId;
    
    private String titleStr = "";
    
    @BindView(R2.id.rootLayout)
    RelativeLayout rootLayout;
    
    @BindView(R2.id.title)
    TextView title;
    
    @BindView(R2.id.returnBtn)
    RelativeLayout returnBtn;
    
    @BindView(R2.id.rightBtn)
    ImageView rightBtn;
    @BindView(R2.id.rightBtnArea)
    LinearLayout rightBtnArea;
    
    @BindView(R2.id.assistantLayout)
    AssistantLayout assistantLayout;
    
    
    /**
     * Stays 0 when the intent carries no channelId.
     */
    private long channelId = 0L;//当前频道id
    private boolean showPop = true;
    
    private List<ContentTag> tagList = new ArrayList<ContentTag>();
    private List<String> tagCodeList = new ArrayList<String>();
    
    private ChannelTagDao channelTagDao = DBManager.getChannelTagDao();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.jyt_activity_assistant);
        
        initData();
        
        // initData has already filled tagCodeList, so the first query covers every local tag code.
        // With no local tags, the list passed is empty.
        assistantLayout.getMsgListByCode(tagCodeList);
        
        clearUnReadNum();

        initTitle();
        // Must run after initTitle, which makes the filter button visible. initPopWindow hides it
        // again when no popup is built.
        initPopWindow();
        
        assistantLayout.initRefreshLayout();//初始化刷新控件
        assistantLayout.initListView();//初始化listview控件
        assistantLayout.loadLocalData();//加载本地数据
    }
    
    private void initData() {
        curJytId = JytUserHelper.curJytId;
        mWindow = getWindow();
        //获取频道和显示筛选框的开关
        titleStr = getIntent().getStringExtra("title");
        showPop = getIntent().getBooleanExtra("showPopWindow", true);
        channelId = getIntent().getLongExtra("channelId", 0L);
        //清空标签数据
        tagList.clear();
        tagCodeList.clear();
        //获取本地标签数据
        List<ContentTag> tagsByCid = channelTagDao.getTagsByCid(curJytId, channelId);
        if (Validators.isEmpty(tagsByCid)) {
            LogUtils.debug(TAG, "本地标签为空");
        } else {
            tagList.addAll(tagsByCid);
            LogUtils.debug(TAG, "标签：" + JSONArray.toJSONString(tagsByCid));
            for (ContentTag tag : tagsByCid) {
                // Null entries add no code, but they are still in tagList.
                if (null == tag) {
                    continue;
                }
                tagCodeList.add(tag.getTagCode());
            }
        }
    }
    
    private void initTitle() {
        //返回按钮
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        title.setText(titleStr);
        //右上角的筛选按钮
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtnArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // mPopupWindow stays null when the filter is disabled or there are no local tags.
                if (mPopupWindow == null)
                    return;
                //计算弹出框相对title向下偏移的像素
                final int rightMargin = 0;
                final int topMargin = DisplayUtils.getPxByDp(AssistantActivity.this, 54);
                final int statuBar = DisplayUtils.getStatusBarHeight(AssistantActivity.this);
                // arrowMargin is 25dp minus 19dp, which is 6dp. At density 2 that is 12px. With
                // Gravity.RIGHT, the x offset is measured from the right edge, and the y offset is
                // 54dp plus the status bar height.
                final int arrowMargin = DisplayUtils.getPxByDp(AssistantActivity.this, 25) - DisplayUtils.getPxByDp(AssistantActivity.this, 19);
                final int leftMargin = arrowMargin + rightMargin;
                mPopupWindow.showAtLocation(rootLayout, Gravity.RIGHT | Gravity.TOP, leftMargin, topMargin + statuBar);
                //windows变暗
                WindowManager.LayoutParams params = mWindow.getAttributes();
                // Dims the window to half opacity while the popup is shown. onDismiss restores it
                // to 1.
                params.alpha = 0.5f;
                mWindow.setAttributes(params);
            }
        });
        
        //右上角的筛选图标
        rightBtn.setImageResource(R.mipmap.jyt_icon_shaix);
    }
    
    //筛选框
    private void initPopWindow() {
        // No popup is built when the intent extra disables it or there are no local tags, and the
        // filter button is hidden.
        if (!showPop || Validators.isEmpty(tagList)) {
            rightBtnArea.setVisibility(View.GONE);
            return;
        }
        //计算大小
        int popWidth = DisplayUtils.getRealPx(AssistantActivity.this, 280);
        //创建popwindow
        ListView popList = getPopListView();
        // A focusable popup with a background drawable can be closed by the back key. Outside
        // touches also close it.
        mPopupWindow = new PopupWindow(popList, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.jyt_color_transparent)); //支持点击Back虚拟键退出
        mPopupWindow.setOutsideTouchable(true);//点外部取消
        // 动画效果
        mPopupWindow.setAnimationStyle(R.style.jyt_top_popupwindow_anim);
        //设置隐藏监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mWindow.getAttributes();
                params.alpha = 1F;
                mWindow.setAttributes(params);
            }
        });
    }
    
    private ListView getPopListView() {
        ListView listview = new ListView(this);
        listview.setBackgroundResource(R.mipmap.jyt_bg_index_pop);
        listview.setCacheColorHint(getResources().getColor(R.color.jyt_color_transparent));
        listview.setAdapter(new PopAdapter());
        listview.setDivider(null);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listview.setVerticalScrollBarEnabled(false);
        listview.setFadingEdgeLength(0);
        listview.setScrollingCacheEnabled(false);
        return listview;
    }

    private class PopAdapter extends MBaseAdapter {
        @Override
        public int getCount() {
            // Row 0 is "全部" and tags start at row 1. For example, 3 tags give 4 rows, and tag i is
            // at row i+1. With no tags there are no rows at all.
            return Validators.isEmpty(tagList) ? 0 : tagList.size() + 1;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(AssistantActivity.this).inflate(R.layout.jyt_pop_assistant, null);
            final TextView categoryTv = (TextView) view.findViewById(R.id.categoryTv);
            View line = view.findViewById(R.id.line);
            line.setVisibility(View.VISIBLE);
            if (position == 0) {
                categoryTv.setText("全部");
            } else {
                String tagValue = tagList.get(position - 1).getTagValue();
                categoryTv.setText(Validators.isEmpty(tagValue) ? "" : tagValue);
            }
            // The last row hides its divider line.
            if (position == getCount() - 1) {
                line.setVisibility(View.GONE);
            }
            categoryTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (null != mPopupWindow) {
                        mPopupWindow.dismiss();
                    }
                    List<String> codeList = new ArrayList<String>();
                    
                    if (position == 0) {
                        //全部
                        codeList.addAll(tagCodeList);
                    } else {
                        String tagCode = tagList.get(position - 1).getTagCode();
                        if (!Validators.isEmpty(tagCode)) {
                            codeList.add(tagCode);
                        }
                    }
                    
                    // A tag without a code gives an empty list, so the current list is left as it
                    // is.
                    if (!Validators.isEmpty(codeList)) {
                        assistantLayout.getMsgListByCode(codeList);
                        assistantLayout.resetListView();
                    }
                }
            });
            return view;
        }
    }
    
    /**
     * 清空未读计数
     */
    private void clearUnReadNum() {
        int newNum = 0;
        String content = "";
        // The callback returns the new total count, which is used for the app badge. With no
        // callback the badge is untouched. The notification for the current user is cancelled
        // either way.
        if (CallbackHelper.sChannelCountCallback != null) {
            newNum = CallbackHelper.sChannelCountCallback.setChannelCount(channelId, 0, 0L, content, true);
            BadgeUtils.setAllBadgeCount(AssistantActivity.this, newNum);
        }
        NotificationUtils.cancelNotification(curJytId);
        LogUtils.debug(TAG, "清空蓝叮助手会话未读数");
    }
}
