/*
 * Controls the exercise list page inside a BaseCenterView: inflates its layout, binds its views
 * with ButterKnife, and loads exercises per tab from a student or teacher page through
 * PageHttpHandler. The tab view calls getDataFromServer on each tab click. Per-tab state lives in
 * parallel arrays indexed by tab: load status, paging handler, accumulated rows, and the user type
 * the cache belongs to. Responses are posted back to the centre view and handled in analyData,
 * which changes the list only if the responding tab is still selected. createBody must run before
 * onResume or refreshPage, since it binds the views they use.
 */
package net.quatenex.netstudy.view.center;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.component.refresh.RefreshViewRecyclerWrapAdapter;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.util.LoginUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.ToastUtil;
import net.quatenex.netstudy.util.http.PageHttpHandler;
import net.quatenex.netstudy.util.nav.NavUtil;
import net.quatenex.netstudy.view.center.phone.MyExerContentStuItemView;
import net.quatenex.netstudy.view.center.phone.MyExerContentTeaItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyExerContentView {
    /**
     * Per-tab load status; only status_success lets a revisit skip the request, every other value
     * leads to a reload.
     */
    private static final int status_none = 0;
    private static final int status_loading = 1;
    private static final int status_success = 2;
    private static final int status_error = 3;
    @BindView(R.id.exer_create)
    View exerCreateBtn;
    @BindView(R.id.exerRecyclerView)
    RecyclerView exerRecyclerView;
    @BindView(R.id.refreshView)
    RefreshView refreshView;
    @BindView(R.id.exerTab)
    MyExerContentTabView exerTab;
    private Context context;
    private BaseCenterView centerView;
    /**
     * Arrays hold 3 slots, the teacher tab count; a student uses slots 0 and 1.
     */
    private int[] tabStatus = new int[3];
    private PageHttpHandler[] pageHandlers = new PageHttpHandler[3];
    private JSONArray[] datas = new JSONArray[3];
    /**
     * User type each slot's cache was loaded for, so a switch between student and teacher discards
     * it.
     */
    private boolean[] isTeachers = new boolean[3];
    private LinearLayout container;
    /**
     * Selected tab, null until the first getDataFromServer call; the refresh events and the
     * adapter read it when they run, so they always act on the current tab.
     */
    private Integer tabIndex;

    public MyExerContentView(BaseCenterView centerView) {
        this.centerView = centerView;
        this.context = centerView.getContext();
    }

    /**
     * onResume selects a tab through the tab view, which triggers the first load.
     */
    public void createBody(String link) {
        initUI();
        onResume(link);
    }

    private void initUI() {
        container = (LinearLayout) centerView.inflate(centerView.getContext(), R.layout.kh_center_my_exer, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        container.setLayoutParams(layoutParams);
        centerView.addView(container);

        // Fills the @BindView fields and wires the create button's click; all code below relies on
        // these fields.
        ButterKnife.bind(this, container);

        // Back reference so that tab clicks can call getDataFromServer.
        exerTab.setMyExerContentView(this);

        // Two columns on a pad, a single column on a phone.
        if (Util.isPad()) {
            exerRecyclerView.setLayoutManager(new GridLayoutManager(centerView.getContext(), 2));
        } else {
            exerRecyclerView.setLayoutManager(new LinearLayoutManager(centerView.getContext()));

        }
    }

    @OnClick(R.id.exer_create)
    void exerCreateOnClick() {
        PageUtil.startActivity(context, NavUtil.getNavBean("/teacher/createExer.htm"), "/teacher/createExer.htm", null);
    }

    /**
     * Called by a tab click with params holding that tab's index. Example: clicking the already
     * loaded tab 0 again returns at once; clicking tab 1 whose data is cached reinstalls the
     * adapter and shows the cache without a request; clicking a tab not yet loaded starts a
     * first-page request.
     */
    public void getDataFromServer(JSONObject params, boolean isTeacher) {
        // Previous tab, or -1 before the first call, used to detect a repeated click on the same
        // tab.
        int t = tabIndex == null ? -1 : tabIndex;

        tabIndex = params.optInt("tabIndex");

        // A cache filled for the other user type is dropped so that this tab reloads.
        if (isTeachers[tabIndex] != isTeacher) {
            tabStatus[tabIndex] = status_none;
            datas[tabIndex] = null;
        }
        isTeachers[tabIndex] = isTeacher;

        if (t == tabIndex && tabStatus[tabIndex] == status_success) {
            return;   // 不考虑数据更新
        }

        // Only teachers get the create button; INVISIBLE keeps its space in the layout.
        if (isTeacher) {
            exerCreateBtn.setVisibility(View.VISIBLE);
        } else {
            exerCreateBtn.setVisibility(View.INVISIBLE);
        }

        // A fresh adapter on each switch makes the view holders inflate the row layout just chosen
        // by the tab view.
        exerRecyclerView.setAdapter(new RefreshViewRecyclerWrapAdapter(new ExerAdapter()));

        refreshView.setHasAddVerticalLoadView(false);
        // These events look up pageHandlers by tabIndex when they fire, not when they are
        // registered.
        refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
            @Override
            public void startVerticalRefresh() {
                // No handler yet means nothing to refresh, so the spinner is stopped.
                if (pageHandlers[tabIndex] == null) {
                    refreshView.stopLoading();
                    return;
                }

                refreshView.startVerticalLoad();
                pageHandlers[tabIndex].firstPage();
            }

            @Override
            public void startVerticalLoad() {
                if (pageHandlers[tabIndex] == null) {
                    refreshView.stopLoading();
                } else if (pageHandlers[tabIndex].nextPage()) {
                    refreshView.startVerticalLoad();
                } else if (pageHandlers[tabIndex].isLastPage()) {
                    refreshView.stopVerticalLoad(pageHandlers[tabIndex].getTotalPage() == 1);
                }
            }

            @Override
            public boolean showVerticalLoad() {
                return true;
            }

            @Override
            public boolean showVerticalRefresh() {
                return true;
            }
        });

        exerRecyclerView.getAdapter().notifyDataSetChanged();

        // Cached tab: shown directly, or the empty view if its last load returned no rows.
        if (tabStatus[tabIndex] == status_success) {
            refreshView.stopLoading();
            refreshView.removeSpecialView();

            if (datas[tabIndex] != null && datas[tabIndex].length() <= 0) {
                refreshView.showSpecialViewResource(R.layout.kh_center_my_exer_empty, centerView);
            }
        } else {
            // Marked loading before the request so the slot shows a load in progress.
            tabStatus[tabIndex] = status_loading;
            refreshView.startLoading();

            String url = isTeacher ? NetstudyUtil.getPage("/teacher/myExer.htm") : NetstudyUtil.getPage("/student/myExer.htm");

            try {
                // The handler sends operate=item with the tab index on every page it requests.
                params.put("operate", "item");
            } catch (JSONException ignore) {
            }

            // A captured copy, so a late response is filed under the tab that asked for it even
            // after tabIndex has moved on.
            final int currentTabIndex = tabIndex;
            pageHandlers[currentTabIndex] = new PageHttpHandler(url, params, centerView.getContext()) {
                @Override
                public void handle(final JSONObject data, final int status, final Exception e) {
                    // Handled on the centre view's thread through post, since analyData changes
                    // views.
                    centerView.post(new Runnable() {
                        @Override
                        public void run() {
                            analyData(data, status, currentTabIndex, e);
                        }
                    });
                }
            };

            pageHandlers[tabIndex].firstPage();
        }
    }

    /**
     * Files a response under targetTabIndex. Status and rows update either way, while spinner,
     * special views and list refresh mostly change only when that tab is still selected.
     */
    private void analyData(JSONObject data, int status, int targetTabIndex, Exception e) {
        if (targetTabIndex == tabIndex) {
            refreshView.stopLoading();
            refreshView.removeSpecialView();
        }


        // Any status above 400 or an exception counts as a failure; 302 or null data count as no
        // content.
        if (status > 400 || e != null) {
            tabStatus[targetTabIndex] = status_error;

            // 发生错误
            if (targetTabIndex == tabIndex) {

                // With no rows cached, an error page replaces the list; with rows already shown,
                // only a toast appears and the rows stay visible.
                if (ValidateUtil.isEmpty(datas[targetTabIndex])) {

                    int errorViewId;
                    // HttpUtilException code 1005 selects the no-wifi layout; every other failure
                    // gets the general error layout.
                    if (e != null && e instanceof HttpUtilException && 1005 == ((HttpUtilException) e).getCode()) {
                        errorViewId = R.layout.kh_common_error_no_wifi;
                    } else {
                        errorViewId = R.layout.kh_common_error;
                    }

                    refreshView.showSpecialViewResource(errorViewId, centerView);
                } else {
                    ToastUtil.error(context, "网络请求失败！");
                }
            }
        } else if (status == 302 || data == null) {
            // 空数据
            tabStatus[targetTabIndex] = status_none;

            if (targetTabIndex == tabIndex) {
                refreshView.showSpecialViewResource(R.layout.kh_center_my_exer_empty, centerView);
            }
        } else if (!data.optBoolean("isLogin")) {
            // 没有登录
            tabStatus[targetTabIndex] = status_none;

            // optBoolean gives false when isLogin is absent, so such a response also shows the
            // login prompt, and status_none makes the next visit retry.
            refreshView.showSpecialViewResource(R.layout.kh_common_not_login_view, centerView);
        } else {
            tabStatus[targetTabIndex] = status_success;
            // The handler decides from the response whether this is page one, which resets the
            // accumulated rows.
            boolean isFirstPage = pageHandlers[targetTabIndex].isFirstPage(data);

            JSONArray items = data.optJSONArray("exers");

            // Example: page 1 with 10 exers gives 10 rows; page 2 with 5 is appended for 15; a
            // pull-to-refresh loads page 1 again and restarts from an empty array.
            if (isFirstPage || datas[targetTabIndex] == null) {
                datas[targetTabIndex] = new JSONArray();
            }

            // A missing or empty exers array leaves the rows as they are.
            if (!ValidateUtil.isEmpty(items)) {
                for (int i = 0; i < items.length(); ++i) {
                    datas[targetTabIndex].put(items.optJSONObject(i));
                }
            }

            // Empty only if the first page had no rows, since later pages only append.
            if (ValidateUtil.isEmpty(datas[targetTabIndex])) {
                if (targetTabIndex == tabIndex) {
                    refreshView.showSpecialViewResource(R.layout.kh_center_my_exer_empty, centerView);
                }
            } else {
                if (targetTabIndex == tabIndex) {
                    exerRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A link without a numeric tabIndex parameter passes -1, so the tab view keeps its current tab
     * or falls back to the first.
     */
    public void onResume(String link) {
        int tabIndex = -1;
        String tab = UrlUtil.getParamByKey("tabIndex", link);

        if (tab != null && ValidateUtil.isNumeric(tab)) {
            tabIndex = Integer.parseInt(tab);
        }

        // The user type is read again on every resume, so a change of login rebuilds the tabs.
        exerTab.changeUserType(LoginUtil.isTeacher(context), tabIndex);
    }

    /**
     * Marks all three tabs stale so the others reload when revisited, then refetches the current
     * tab. Requires an earlier getDataFromServer call, since it uses tabIndex and that tab's
     * handler.
     */
    public void refreshPage() {
        tabStatus[0] = status_none;
        tabStatus[1] = status_none;
        tabStatus[2] = status_none;

        refreshView.startLoading();

        // The handler's callback goes through analyData, which replaces the rows because this is
        // page one.
        pageHandlers[tabIndex].firstPage();
    }

    public Integer getTabIndex() {
        return tabIndex;
    }

    /**
     * Renders datas[tabIndex] for the selected tab; getDataFromServer installs a new instance on
     * every tab switch.
     */
    public class ExerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater mInflater;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(centerView.getContext());
            }
            // The tab view set this layout just before the switch, so all holders of one adapter
            // use the same layout.
            int layoutId = exerTab.getItemResourceId();
            View view = mInflater.inflate(layoutId, parent, false);
            // Binds the item view's own annotated fields, with the view itself as target.
            ButterKnife.bind(view, view);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skips binding when the tab has no rows yet or fewer rows than the position.
            if (datas[tabIndex] != null && datas[tabIndex].length() > position) {
                // Rows are told apart by view class: student item views also get the tab index,
                // and any other row is cast to the teacher item view and gets this controller.
                if (holder.itemView instanceof MyExerContentStuItemView) {
                    ((MyExerContentStuItemView) holder.itemView).initData(tabIndex, datas[tabIndex].optJSONObject(position));
                } else {
                    ((MyExerContentTeaItemView) holder.itemView).initData(datas[tabIndex].optJSONObject(position), MyExerContentView.this);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until the selected tab's first page arrives.
            return datas[tabIndex] == null ? 0 : datas[tabIndex].length();
        }
    }
}
