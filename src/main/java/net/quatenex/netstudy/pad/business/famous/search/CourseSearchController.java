/*
 * Ties together the search header, the history list and the result view that sit inside one
 * inflated layout. When the edit text gains focus, the history is reloaded and the results are
 * hidden; when it loses focus, the history is hidden and the results are shown. The search button
 * checks the text, records it in the history, moves focus away and passes the text and a stored
 * grade name to contentView.search. Tapping a history entry fills the text and clicks the button,
 * so both paths share the same steps. init must run with a view that holds the three bound ids
 * before anything else is used.
 */
package net.quatenex.netstudy.pad.business.famous.search;

import android.app.Activity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;

/**
 * 课程搜索控制类，包括搜索框，搜索历史列表，搜索内容显示
 *
 */

public class CourseSearchController implements CourseSearchHistoryView.OnHistoryClickListener {
    private Activity context;
    private View searchView;

    @BindView(R.id.headerView)
    CourseSearchHeaderView headerView;
    //搜索历史记录列表
    @BindView(R.id.historyView)
    CourseSearchHistoryView historyView;
    //搜索内容列表
    @BindView(R.id.contentView)
    CourseSearchContentView contentView;

    public void init(Activity context, View searchView) {
        this.context = context;
        this.searchView = searchView;

        // The container must be able to take focus so that clearFocus can pull it away from the
        // edit text, which fires the focus listener.
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        // Fills the three @BindView fields from ids inside searchView; the listeners below depend
        // on them.
        ButterKnife.bind(this, searchView);

        headerView.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//在输入框中编辑
                    if (UiUtil.isPad()) {
                        headerView.searchBtn.setVisibility(View.VISIBLE);
                    }
                    //加载历史记录重新显示，并隐藏contentView
                    historyView.loadHistory();
                    contentView.setVisibility(View.GONE);
                } else {
                    if (UiUtil.isPad()) {
                        headerView.searchBtn.setVisibility(View.INVISIBLE);
                    }
                    historyView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                }
            }
        });
        headerView.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = headerView.editText.getText().toString();
                if (ValidateUtil.isBlank(text)) {
                    ToastUtil.showTip(context, "请输入搜索内容");
                } else {
                    historyView.insertHistory(text);
                    // While the edit text has focus, dropping focus lets the focus listener swap
                    // the views; otherwise the views are swapped directly here.
                    if (headerView.editText.hasFocus()) {
                        clearFocus();
                    } else {
                        historyView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                    }

                    // Only the part before the first '#' is sent, so "A#B" gives "A"; a missing
                    // value is sent as an empty string.
                    String gradeName = DataUtil.getData("agency_grade_name");
                    if (!ValidateUtil.isBlank(gradeName)) {
                        gradeName = gradeName.split("#")[0];
                    }
                    contentView.search(text, gradeName == null ? "" : gradeName);
                }
            }
        });

        historyView.setOnHistoryClickListener(this);

        // The first history load is posted to the view's queue, so it runs after init has
        // returned.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                historyView.loadHistory();
            }
        });
    }

    private void clearFocus() {
        KeyboardUtil.hideSoftInput(headerView.editText);

        // Both calls move focus onto the container, which takes it away from the edit text.
        searchView.requestFocus();
        searchView.requestFocusFromTouch();
    }

    @Override
    public void onHistoryClick(String history) {
        headerView.editText.setText(history);
        // Reuses the button handler, so history searches get the same checks and recording as
        // typed ones.
        headerView.searchBtn.performClick();
    }
}
