/*
 * Builds a search-history panel in code: a header with a title and a delete button, a divider, and
 * a ListView fed by an ArrayAdapter over the searchHistory list. loadHistory reads the stored
 * search logs through CourseSearchLogDaoUtil in a task given to ThreadUtils.schedule and posts the
 * result to the view. It shows the panel when there are entries and hides it when there are none.
 * insertHistory only writes to storage, so a new entry appears after the next loadHistory.
 * Clicking a row hands its text to the registered OnHistoryClickListener.
 */
package net.quatenex.netstudy.pad.business.famous.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.db.search.CourseSearchLogDaoUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.R;

/**
 * 课程搜索 历史搜索列表视图
 */
public class CourseSearchHistoryView extends LinearLayout {

    /**
     * Receives row clicks, and may be null, in which case clicks are ignored.
     */
    private OnHistoryClickListener onHistoryClickListener;
    /**
     * Backing list shared with the adapter. It is changed only inside a posted Runnable that is
     * followed by notifyDataSetChanged, so the list and the ListView stay in step.
     */
    private List<String> searchHistory;
    private ArrayAdapter<String> adapter;

    public CourseSearchHistoryView(Context context) {
        this(context, null);
    }

    public CourseSearchHistoryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseSearchHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        // Uses 15 dp side padding, and below the header is 50 dp tall and the delete icon is 20 x
        // 20 dp.
        setPadding(UiUtil.dp2px(15), 0, UiUtil.dp2px(15), 0);

        //设置头部
        RelativeLayout headerRelativeLayout = new RelativeLayout(getContext());
        headerRelativeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dp2px(50)));
        headerRelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(headerRelativeLayout);

        TextView 搜索历史 = new TextView(getContext());
        搜索历史.setText("搜索历史");
        搜索历史.setTextSize(15);
        搜索历史.setTextColor(0xff777777);
        headerRelativeLayout.addView(搜索历史);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UiUtil.dp2px(20), UiUtil.dp2px(20));
        // Pins the delete icon to the right edge of the header, while the title keeps the default
        // left position and the header gravity centres it vertically.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        Button delete = new Button(getContext());
        delete.setLayoutParams(layoutParams);
        delete.setPadding(0, 0, 0, 0);
        delete.setBackgroundResource(R.drawable.kh_base_icon_dele01);
        headerRelativeLayout.addView(delete);

        //设置分割线
        View divide = new View(getContext());
        divide.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dp2px(1)));
        divide.setBackgroundColor(0xffe6e6e6);
        addView(divide);

        //设置历史
        ListView listView = new ListView(getContext());
        listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onHistoryClickListener != null) {
                    // No header or footer rows are added, so position is the index into
                    // searchHistory.
                    onHistoryClickListener.onHistoryClick(searchHistory.get(position));
                }
            }
        });
        addView(listView);

        searchHistory = new ArrayList<>();
        adapter = new ArrayAdapter<>(getContext(), R.layout.kh_pad_im_course_search_history, searchHistory);
        listView.setAdapter(adapter);


        delete.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                // Clears all stored logs and hides the panel, but searchHistory and the adapter
                // keep their rows until loadHistory replaces them.
                CourseSearchLogDaoUtil.deleteAllCourseSearchLog();
                setVisibility(GONE);
            }
        });

    }

    public void loadHistory() {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // The read happens inside the scheduled task, and every view change below goes
                // through post so that it runs on the view's UI thread.
                final List<String> courseSearchLogs = CourseSearchLogDaoUtil.getCourseSearchLogs();
                // An empty result only hides the panel and leaves the old rows in searchHistory.
                if (ValidateUtil.isEmpty(courseSearchLogs)) {
                    CourseSearchHistoryView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(GONE);
                        }
                    });
                    return;
                }
                CourseSearchHistoryView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clear followed by addAll replaces the rows instead of appending, so
                        // repeated loads do not duplicate entries.
                        searchHistory.clear();
                        searchHistory.addAll(courseSearchLogs);
                        setVisibility(VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        });

    }

    /**
     * 插入历史
     */
    public void insertHistory(String s) {
        CourseSearchLogDaoUtil.saveCourseSearchLog(s, 20);
    }

    public void setOnHistoryClickListener(OnHistoryClickListener onHistoryClickListener) {
        this.onHistoryClickListener = onHistoryClickListener;
    }


    /**
     * 点击历史接口
     */
    public interface OnHistoryClickListener {
        /**
         * 当点击某一历史记录
         */
        void onHistoryClick(String s);
    }
}
