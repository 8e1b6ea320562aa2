/*
 * Shows a pad-layout notices screen with three selectable rows (agency announcements, system
 * notices, course messages) on the left and a web view on the right that loads the page of the
 * selected row. createBody builds the layout, wires the row clicks and then runs initData.
 * initData starts a background fetch of the notice summary and re-selects the row that matches the
 * inherited url field, defaulting to the agency row. On the UI thread the fetch result fills each
 * row's latest title, time and unread dot, or a full-size error layout is shown on failure.
 * refreshPage and onResume both rerun initData, so each time the summary is fetched again and the
 * current row's page reloads.
 */
package net.quatenex.netstudy.view.center.pad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.NoticeUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.view.NetstudyWebView;
import net.quatenex.netstudy.view.common.ErrorView;

import org.json.JSONObject;

/**
 * 中心-我的通知界面
 */
public class MyNoticeContentView extends PadBaseCenterView implements ErrorView.ErrorViewDelegate {

    // 机构公告
    private BorderRelativeLayout brl_agency_notice;
    /**
     * Unread dot for the agency row; only the NoticeUtil callback in analyData changes it, since
     * clicking the agency row leaves it as it is.
     */
    private ImageView iv_agency_new;
    private TextView tv_agency_name;
    private TextView tv_agency_time;

    // 系统通知
    private BorderRelativeLayout brl_system_notice;
    private ImageView iv_system_new;
    private TextView tv_system_name;
    private TextView tv_system_time;

    // 课程消息
    private BorderRelativeLayout brl_course_notice;
    /**
     * Unread dot for the course row; analyData shows it when the latest push message has
     * readStatus 0, and a click on the course row hides it.
     */
    private ImageView iv_course_new;
    private TextView tv_course_name;
    private TextView tv_course_time;

    // 内容webView
    private TextView tv_notice_title;
    private RefreshView refreshView;
    private NetstudyWebView webView;

    /**
     * Guards getIndexNotice so only one summary fetch runs at a time: it is set on the calling
     * thread and cleared in the worker's finally block, so a refresh asked for while a fetch is
     * running is dropped, not queued.
     */
    private boolean isLoading = false;

    public MyNoticeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only calls the base, and PadBaseCenterView.createHeader is empty, so no header is added
     * here.
     */
    @Override
    protected void createHeader() {
        super.createHeader();
    }

    @Override
    protected void createBody() {
        // Order matters: initEvent needs the views that initUI finds, and initData performs clicks
        // that need the listeners from initEvent.
        initUI();
        initEvent();
        initData();
    }

    // UI初始化
    private void initUI() {
        // Inflated with no parent and then added, so the explicit match-parent params size it
        // inside this view; the findViewById calls below search this view's tree and work only
        // after addView.
        LinearLayout ll_view = (LinearLayout) inflate(getContext(), R.layout.kh_center_my_notice, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ll_view.setLayoutParams(layoutParams);
        addView(ll_view);
        // 机构公告
        brl_agency_notice = (BorderRelativeLayout) findViewById(R.id.brl_agency_notice);
        iv_agency_new = (ImageView) findViewById(R.id.iv_agency_new);
        tv_agency_name = (TextView) findViewById(R.id.tv_agency_name);
        tv_agency_time = (TextView) findViewById(R.id.tv_agency_time);
        // 系统通知
        brl_system_notice = (BorderRelativeLayout) findViewById(R.id.brl_system_notice);
        iv_system_new = (ImageView) findViewById(R.id.iv_system_new);
        tv_system_name = (TextView) findViewById(R.id.tv_system_name);
        tv_system_time = (TextView) findViewById(R.id.tv_system_time);
        // 课程消息
        brl_course_notice = (BorderRelativeLayout) findViewById(R.id.brl_course_notice);
        iv_course_new = (ImageView) findViewById(R.id.iv_course_new);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_course_time = (TextView) findViewById(R.id.tv_course_time);

        // 右边内容webview
        tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
        refreshView = (RefreshView) findViewById(R.id.refreshView);
        webView = (NetstudyWebView) findViewById(R.id.webView);

        webView.canToDown = true;
        webView.setContentView(this);
    }

    // 事件绑定
    private void initEvent() {

        // 机构公告
        brl_agency_notice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights this row and clears the other two, so after any click exactly one of
                // the three rows is highlighted.
                brl_agency_notice.setBackgroundColor(Color.parseColor("#fafafa"));
                brl_system_notice.setBackgroundColor(Color.TRANSPARENT);
                brl_course_notice.setBackgroundColor(Color.TRANSPARENT);

                tv_notice_title.setText("机构公告");

                webView.loadUrl(NetstudyUtil.getPage("/notice/agency.htm"));
                // Saved so that initData, on the next refresh or resume, re-selects this same row.
                url = NetstudyUtil.getPage("/notice/agency.htm");

            }
        });

        // 系统通知
        brl_system_notice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                brl_system_notice.setBackgroundColor(Color.parseColor("#fafafa"));
                brl_agency_notice.setBackgroundColor(Color.TRANSPARENT);
                brl_course_notice.setBackgroundColor(Color.TRANSPARENT);

                tv_notice_title.setText("系统通知");

                webView.loadUrl(NetstudyUtil.getPage("/notice/system.htm"));

                // Opening system notices hides its unread dot at once; the NoticeUtil callback in
                // analyData can show it again after the next summary fetch.
                iv_system_new.setVisibility(View.GONE);
                url = NetstudyUtil.getPage("/notice/system.htm");

            }
        });

        // 课程消息
        brl_course_notice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                brl_course_notice.setBackgroundColor(Color.parseColor("#fafafa"));
                brl_agency_notice.setBackgroundColor(Color.TRANSPARENT);
                brl_system_notice.setBackgroundColor(Color.TRANSPARENT);

                tv_notice_title.setText("课程消息");

                webView.loadUrl(NetstudyUtil.getPage("/notice/course.htm"));

                // As with the system row, the dot is hidden on open, and analyData sets it again
                // from readStatus on the next fetch.
                iv_course_new.setVisibility(View.GONE);
                url = NetstudyUtil.getPage("/notice/course.htm");

            }
        });

        // 下拉刷新事件
        webView.initRefreshViewEvent(refreshView);
    }

    // 数据显示
    private void initData() {
        // 数据初始化
        getIndexNotice();

        // The summary fetch just started runs in the background, so the click below happens before
        // its result arrives. Rows are matched by substring of the saved address; a null or empty
        // url, as before any row was clicked, falls through to the agency row.
        if (!TextUtils.isEmpty(url) && url.indexOf("/notice/system.htm") != -1) {
            brl_system_notice.performClick();
        } else if (!TextUtils.isEmpty(url) && url.indexOf("/notice/course.htm") != -1) {
            brl_course_notice.performClick();
        } else {
            brl_agency_notice.performClick();
        }
    }

    // 获得通知首页信息
    private void getIndexNotice() {
        if (!isLoading) {
            isLoading = true;
            // The network call runs on a ThreadUtils worker; every view change is sent back with
            // post so it runs on the UI thread.
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject json = NetstudyHttpUtil.getJson(NetstudyUtil.getPage("/notice/index.htm"),
                                getContext());
                        // A null result changes no row text and shows no error; only the posted
                        // stopLoading in the finally block runs.
                        if (json != null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    analyData(json);
                                    // Removes an error layout left by an earlier failed fetch once
                                    // data arrives.
                                    removeSpecicalView();
                                }
                            });
                        }
                    } catch (final Exception e) {
                        final int errorId;
                        // 1005: 无网络连接
                        if (e instanceof HttpUtilException && 1005 == ((HttpUtilException)e).getCode()) {
                            errorId = R.layout.kh_common_error_no_wifi;
                        } else {
                            errorId = R.layout.kh_common_error;
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // This view is passed as the layout's data; PadBaseCenterView
                                // hands it on only if the inflated root implements
                                // SpecialViewDataDelegate.
                                showSpecialView(errorId, MyNoticeContentView.this);
                            }
                        });
                    } finally {
                        // Runs after success, a null result and failure alike, so the guard always
                        // reopens; stopLoading is posted after the success or error post, so it
                        // runs after them on the UI thread.
                        isLoading = false;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread with the summary JSON; agencyBulletin, systemBulletin and pushMsg may
     * each be absent, and then that row shows a placeholder and hides its time.
     */
    private void analyData(JSONObject data) {
        JSONObject agencyBulletin = data.optJSONObject("agencyBulletin");
        JSONObject systemBulletin = data.optJSONObject("systemBulletin");
        JSONObject pushMsg = data.optJSONObject("pushMsg");
        if (agencyBulletin == null) {
            tv_agency_name.setText("暂无公告");
            tv_agency_time.setVisibility(View.GONE);
        } else {
            tv_agency_name.setText(agencyBulletin.optString("title"));
            tv_agency_time.setVisibility(View.VISIBLE);
            tv_agency_time.setText(agencyBulletin.optString("createDateStr"));
        }
        if (systemBulletin == null) {
            tv_system_name.setText("暂无通知");
            tv_system_time.setVisibility(View.GONE);
        } else {
            tv_system_name.setText(systemBulletin.optString("title"));
            tv_system_time.setVisibility(View.VISIBLE);
            tv_system_time.setText(systemBulletin.optString("createDateStr"));
        }
        if (pushMsg == null) {
            tv_course_name.setText("暂无消息");
            tv_course_time.setVisibility(View.GONE);
            iv_course_new.setVisibility(View.GONE);
        } else {
            tv_course_name.setText(pushMsg.optString("title"));
            tv_course_time.setVisibility(View.VISIBLE);
            tv_course_time.setText(pushMsg.optString("createDateStr"));
            // optInt returns 0 when readStatus is missing or not a number, so such a message
            // counts as unread. Example: a pushMsg with title and createDateStr but no readStatus
            // shows the dot; readStatus 1 hides it.
            int readStatus = pushMsg.optInt("readStatus");
            if (readStatus == 0) { // 未读
                iv_course_new.setVisibility(View.VISIBLE);
            } else {
                iv_course_new.setVisibility(View.GONE);
            }
        }

        // The agency and system dots are decided by NoticeUtil from the whole summary, not from
        // the objects read above; its callback sets both dots, visible or gone, on each call.
        NoticeUtil.showIndexNotice(data, new NoticeUtil.NoticeUtilCallBack() {//首页红点提示

            @Override
            public void callBack(boolean showAgency, boolean showSystem) {
                if (showAgency) {
                    iv_agency_new.setVisibility(View.VISIBLE);
                } else {
                    iv_agency_new.setVisibility(View.GONE);
                }
                if (showSystem) {
                    iv_system_new.setVisibility(View.VISIBLE);
                } else {
                    iv_system_new.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public void refreshPage() {
        initData();
    }

    @Override
    public void onResume() {
        // super.onResume refreshes the tab bar header first; initData then does the same work as
        // refreshPage.
        super.onResume();
        initData();
    }
}
