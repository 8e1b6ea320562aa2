/*
 * Connects the search screen's header (edit box and search button), history list and results view,
 * showing history while the edit box has focus and results once it loses focus. init() must run
 * once with the root view before any other use: it binds the three views, installs the listeners
 * and loads history after the root's pending layout. A search click checks the text, records it in
 * history, moves focus off the edit box and runs the search with the stored grade name. Tapping a
 * history entry fills the box and goes through the same click path.
 */
package net.quatenex.netstudy.phone.business.famous.search;

import android.app.Activity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.business.famous.search.CourseSearchHistoryView;
import net.quatenex.netstudy.phone.R;

public class CourseSearchController implements CourseSearchHistoryView.OnHistoryClickListener {
    private Activity context;
    private View searchView;

    @BindView(R.id.tv_submit)
    CourseSearchHeaderView headerView;
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.login_tv)
    CourseSearchHistoryView historyView;
    @BindView(R.id.iv_play)
    CourseSearchContentView contentView;

    public void init(Activity activity, View searchView) {
        this.context = activity;
        this.searchView = searchView;
        // The root must be focusable so clearFocus can move focus onto it, which fires the edit
        // box's focus listener and swaps history for results.
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);

        ButterKnife.bind(this, searchView);

        headerView.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (UiUtil.isPad()) {
                        headerView.searchBtn.setVisibility(View.VISIBLE);
                    }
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
                final String text = headerView.editText.getText().toString();
                if (ValidateUtil.isBlank(text)) {
                    ToastUtil.showTip(context, "请输入搜索内容");
                } else {
                    historyView.insertHistory(text);
                    // With focus on the edit box, clearing it lets the focus listener do the swap;
                    // without focus no focus event would fire, so the views are swapped here
                    // directly.
                    if (headerView.editText.hasFocus()) {
                        clearFocus();
                    } else {
                        historyView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                    }
                    // Only the part before the first '#' is sent, e.g. "A#B" becomes "A"; a
                    // missing value is sent as an empty string.
                    String gradeName = DataUtil.getData("agency_grade_name");
                    if (!ValidateUtil.isBlank(gradeName)) {
                        gradeName = gradeName.split("#")[0];
                    }
                    contentView.search(text, gradeName == null ? "" : gradeName);
                }
            }
        });

        historyView.setOnHistoryClickListener(this);

        // Posting defers the first history load until the root's message queue runs, after init
        // has returned.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                historyView.loadHistory();
            }
        });

    }

    private void clearFocus() {
        KeyboardUtil.hideSoftInput(headerView.editText);
        searchView.requestFocus();
        searchView.requestFocusFromTouch();
    }

    @Override
    public void onHistoryClick(String history) {
        headerView.editText.setText(history);
        headerView.searchBtn.performClick();
    }
}
