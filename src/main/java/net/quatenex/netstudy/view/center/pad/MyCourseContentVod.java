/*
 * Shows the user's on-demand courses in a grid inside a pull-to-refresh view and loads them page
 * by page from the server. initUI must run before initData, which shows the parent's loading
 * indicator and requests page 1. getDataFromServer does the request on a worker thread and posts
 * the result back to the UI thread, where analyData replaces or extends vodArray, updates the
 * paging fields and shows either the grid or an empty view. The refresh event handler reloads page
 * 1 on pull-down and requests currentPage + 1 on load-more while pages remain; isLoading drops
 * requests made while one is running.
 */
package net.quatenex.netstudy.view.center.pad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.DebugUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 我的课程-点播列表视图
 */
public class MyCourseContentVod extends RefreshView {

    /**
     * The tab host two levels up; used for its loading indicator and its full-page error and login
     * views.
     */
    private MyCourseContentView parentView;
    private GridView gv_vod;

    /**
     * 点播课程列表
     */
    private JSONArray vodArray;

    /**
     * Reads vodArray directly, so notifyDataSetChanged after each change to the array is enough to
     * redraw the grid.
     */
    private MyAdapter adapter;

    /**
     * Copied from the response's "page" object; stays 0 until a successful response carries that
     * object.
     */
    private int totalPage;

    /**
     * Last page number the server returned; getDataFromServer's parameter of the same name shadows
     * it.
     */
    private int currentPage;
    /*
     * 是否正在加载中...
     */
    private boolean isLoading = false;

    public MyCourseContentVod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCourseContentVod(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyCourseContentVod(Context context) {
        super(context);
    }

    public void initUI() {
        // Assumes the panel sits exactly two levels below MyCourseContentView; the cast fails
        // otherwise.
        parentView = (MyCourseContentView) this.getParent().getParent();
        gv_vod = (GridView) this.findViewById(R.id.gv_vod);

        DebugUtil.showVersionCode(this, (int) getResources().getDimension(R.dimen.kh_pad_head_height));
        initRefreshViewEvent(this);
        adapter = new MyAdapter();
        gv_vod.setAdapter(adapter);
    }

    public void initData() {
        // The indicator started here is stopped by the runnable posted after the request
        // completes.
        parentView.startLoading();
        // 网络获取课程...
        getDataFromServer(1, true);
    }

    /**
     * 获取数据
     */
    private void getDataFromServer(final int currentPage, final boolean isReload) {
        // A call made while a request is running is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            // Page 2, for example, requests "/student/vod.htm?page.currentPage=2" through
            // NetstudyUtil.getPage.
            final String url = NetstudyUtil.getPage("/student/vod.htm?page.currentPage=" + currentPage);
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject json = NetstudyHttpUtil.getJson(url, getContext());
                        // A null response skips parsing, but the loading indicators below still
                        // stop.
                        if (json != null) {
                            // Parsing touches the adapter and views, so it is posted to the UI
                            // thread; it is posted before the stop-loading runnable and runs
                            // first.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    analyData(json, isReload);
                                }
                            });
                        }

                        post(new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                                parentView.stopLoading();
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.error(e, MyCourseContentVod.class);
                        // A failed first page replaces the whole page with an error layout, with
                        // code 1005 getting the no-network layout; a failed later page only fails
                        // the load-more footer and keeps the items already shown.
                        if (currentPage == 1) {
                            int errorId;
                            // 1005: 无网络
                            if (e instanceof HttpUtilException && 1005 == ((HttpUtilException) e).getCode()) {
                                errorId = R.layout.kh_common_error_no_wifi;
                            } else {
                                errorId = R.layout.kh_common_error;
                            }
                            // Copied into a final local so the posted runnable can capture it.
                            final int i = errorId;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    parentView.showSpecialView(i, parentView);
                                    stopLoading();
                                    parentView.stopLoading();
                                }
                            });
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    failVerticalLoad();
                                }
                            });
                        }
                    } finally {
                        // Cleared on the worker thread when the request ends, which can be before
                        // the posted UI work has run.
                        isLoading = false;
                    }
                }
            });
        }
    }

    /**
     * 解析数据...
     *
     * @param data
     */
    private void analyData(JSONObject data, boolean isReload) {

        // When the server reports no login, the not-logged-in view is shown and the payload is
        // ignored.
        if (!data.optBoolean("isLogin")) {
            parentView.showSpecialView(R.layout.kh_common_not_login_view, null);
        } else {
            parentView.removeSpecicalView();
            // A reload replaces the list; a load-more appends each object from "vods" to the
            // existing array.
            if (isReload) {
                vodArray = data.optJSONArray("vods");
            } else {
                JSONArray courseArr = data.optJSONArray("vods");
                if (courseArr != null && courseArr.length() > 0) {
                    for (int i = 0; i < courseArr.length(); i++) {
                        vodArray.put(courseArr.optJSONObject(i));
                    }
                }
            }

            // Without a "page" object the previous paging values are kept.
            JSONObject pageObj = data.optJSONObject("page");
            if (pageObj != null) {
                totalPage = pageObj.optInt("totalPage");
                currentPage = pageObj.optInt("currentPage");
            }

            // An empty list shows the empty view, whose button opens the on-demand course center;
            // the adapter is still notified so the grid clears.
            if (ValidateUtil.isEmpty(vodArray)) /* 无数据时 */{
                removeSpecialView();
                View noDataView = View.inflate(getContext(), R.layout.kh_center_my_course_empty, null);
                noDataView.findViewById(R.id.btv_course_center).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "/course/vodCenter.htm";
                        NavBean navBean = NavUtil.getNavBean(url);
                        PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
                    }
                });
                showSpecialView(noDataView, null);

                adapter.notifyDataSetChanged();
            } else {
                removeSpecialView();
                adapter.notifyDataSetChanged();
                if (isReload) {
                    // Posted so the scroll to the top runs after the grid has taken the new data.
                    gv_vod.post(new Runnable() {
                        @Override
                        public void run() {
                            gv_vod.setSelection(0);
                        }
                    });
                }

                // With a single page there is nothing to load more, so the load footer is stopped;
                // the argument is always true here.
                if (totalPage == 1) {
                    stopVerticalLoad(totalPage == 1);
                }
            }

        }
    }

    private void initRefreshViewEvent(final RefreshView refreshView) {
        refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {

            @Override
            public boolean showVerticalRefresh() {
                return true;
            }

            @Override
            public void startVerticalRefresh() {
                // Pull-down always reloads page 1 and replaces the list.
                getDataFromServer(1, true);
            }

            @Override
            public void startVerticalLoad() {
                // Loads more only while pages remain. Example: currentPage 2 with totalPage 3
                // requests page 3, and currentPage is updated from the response.
                if (currentPage < totalPage) {
                    refreshView.startVerticalLoad();
                    getDataFromServer(currentPage + 1, false);
                } else {
                    // Reached when currentPage has caught up with totalPage, so no request is
                    // made.
                    refreshView.stopVerticalLoad(totalPage == 1);
                }
            }

            @Override
            public boolean showVerticalLoad() {
                return true;
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        /**
         * Scratch reference for the cell being bound in the current getView call; it holds no
         * state between calls.
         */
        private MyCourseContentVodItemView itemView;

        @Override
        public int getCount() {
            // A null or empty array gives zero cells.
            return ValidateUtil.isEmpty(vodArray) ? 0 : vodArray.length();
        }

        @Override
        public JSONObject getItem(int position) {
            return ValidateUtil.isEmpty(vodArray) ? null : vodArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells are inflated and set up once; recycled cells skip initUI and are only
            // rebound below.
            if (convertView == null) {
                itemView = (MyCourseContentVodItemView) View.inflate(getContext(), R.layout.kh_center_my_course_vod, null);
                itemView.initUI();
                convertView = itemView;
            } else {
                itemView = (MyCourseContentVodItemView) convertView;
            }

            // 给itemView赋值
            itemView.initData(getItem(position));

            return convertView;
        }
    }

}
