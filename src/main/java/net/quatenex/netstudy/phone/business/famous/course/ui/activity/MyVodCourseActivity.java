/*
 * Runs a course list screen. initData asks the presenter for data, and vodSubjectListSuccess fills
 * the subject dropdown and adds a MyVodFragment for the first subject. The subject and ordering
 * choices then reload that fragment through the shared subjectName and orderBy fields. A separate
 * search mode hides the filter bar and sends keyword, subject, page and orderBy to the presenter,
 * with results shown through searchSuccess in this activity's own list. Each click method packs
 * its state into a closure for the SingleClick aspect, and a static body method holds the actual
 * click logic.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.view.CleanableEditText;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyVodEntity;
import net.quatenex.netstudy.phone.business.famous.course.ui.adapter.MyVodAdapter;
import net.quatenex.netstudy.phone.business.famous.course.ui.adapter.VodSubjectAdapter;
import net.quatenex.netstudy.phone.business.famous.course.ui.fragment.MyVodFragment;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * View side of MyVodCourseContract; searchSuccess and vodSubjectListSuccess are its callbacks, and
 * every click goes through a wrapper, a closure and then a static body.
 */
public class MyVodCourseActivity extends BaseActivity<MyVodCoursePresent> implements MyVodCourseContract.View {
    // join point metadata handed to the SingleClick aspect
    private static JoinPoint.StaticPart subjectTvClickPart = null;
    private static JoinPoint.StaticPart orderByClickPart = null;
    private static JoinPoint.StaticPart newestClickPart = null;
    private static JoinPoint.StaticPart joinTimeClickPart = null;
    private static JoinPoint.StaticPart floatViewClickPart = null;
    private static JoinPoint.StaticPart vodSearchClickPart = null;
    private static JoinPoint.StaticPart searchClickPart = null;

    @BindView(R2.id.navLl)
    LinearLayout navLl;
    @BindView(R2.id.subjectTv)
    TextView subjectTv;

    @BindView(R2.id.subjectLl)
    LinearLayout subjectLl;
    @BindView(R2.id.newest)
    TextView newest;
    @BindView(R2.id.jointime)
    TextView joinTime;
    @BindView(R2.id.orderByTv)
    TextView orderByTv;
    @BindView(R2.id.orderByLl)
    LinearLayout orderByLl;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.subjectRecycleView)
    RecyclerView subjectRecycleView;
    @BindView(R2.id.vodSearch)
    ImageView vodSearch;
    @BindView(R2.id.vodSearchLl)
    LinearLayout vodSearchLl;
    @BindView(R2.id.search_tv)
    TextView searchTv;

    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.splashView)
    SpecialView splashView;
    @BindView(R2.id.edit_text)
    CleanableEditText editText;
    @BindView(R2.id.fr)
    FrameLayout fr;
    /**
     * Overlay shown while either dropdown is open; every handler that closes the dropdowns also
     * hides it.
     */
    @BindView(R2.id.float_ll)
    LinearLayout floatingLl;
    @BindView(R2.id.contentLl)
    LinearLayout contentLl;
    /**
     * Tapping it closes any open dropdown through onfloatviewClicked.
     */
    @BindView(R2.id.float_view)
    View floatView;
    @BindView(R2.id.headerView)
    NativeHeaderView mHeaderView;
    /**
     * Non-empty subject names from the last subject reply, in reply order; subject adapter
     * positions index into it.
     */
    private ArrayList<String> tempTitles;

    private MyVodAdapter mAdapter;
    private VodSubjectAdapter subjectAdapter;
    /**
     * Page sent as page.currentPage. Every new search and pull-to-refresh resets it to 1, and
     * load-more raises it only when the keyword is not blank.
     */
    private int page = 1;
    /**
     * Sort key shared by the fragment reload and the search request: "modifyTime" after the newest
     * option, "reportTime" after the join-time option.
     */
    private String orderBy = "modifyTime";
    /**
     * Subject filter sent to the fragment and to search. The search button clears it, and
     * cancelling search restores it from chosenSubjectName.
     */
    private String subjectName = "";
    /**
     * Last subject picked from the list, or the first one loaded, kept so that cancelling a search
     * can put it back into subjectName.
     */
    private String chosenSubjectName = "";

    /**
     * Dialog shown only when a search starts while connected; searchSuccess dismisses it.
     */
    private Dialog loading;
    /**
     * Stays null until vodSubjectListSuccess finds at least one subject name; the subject, newest
     * and join-time handlers do nothing while it is null.
     */
    private MyVodFragment fragment;

    static {
        // Fills the static join point parts at class load, before any click wrapper can pass them
        // to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * Each part records one method-execution signature: the click method's name, this class, a
     * single View parameter named view and a void return. The method name must match the wrapper
     * that uses the part.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MyVodCourseActivity.java", MyVodCourseActivity.class);
        subjectTvClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onsubjectTvClicked",
                "net.quatenex.netstudy.phone.business.famous.course.ui.activity.MyVodCourseActivity", "android.view.View",
                "view", "", "void"), 274);
        orderByClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onorderByClicked",
                "net.quatenex.netstudy.phone.business.famous.course.ui.activity.MyVodCourseActivity", "android.view.View",
                "view", "", "void"), 293);
        newestClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onnewestClicked",
                "net.quatenex.netstudy.phone.business.famous.course.ui.activity.MyVodCourseActivity", "android.view.View",
                "view", "", "void"), 312);
        joinTimeClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onjointimeClicked",
                "net.quatenex.netstudy.phone.business.famous.course.ui.activity.MyVodCourseActivity", "android.view.View",
                "view", "", "void"), 332);
        floatViewClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onfloatviewClicked",
                "net.quatenex.netstudy.phone.business.famous.course.ui.activity.MyVodCourseActivity", "android.view.View",
                "view", "", "void"), 352);
        vodSearchClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onViewClicked",
                "net.quatenex.netstudy.phone.business.famous.course.ui.activity.MyVodCourseActivity", "android.view.View",
                "view", "", "void"), 364);
        searchClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSearchClicked",
                "net.quatenex.netstudy.phone.business.famous.course.ui.activity.MyVodCourseActivity", "android.view.View",
                "view", "", "void"), 376);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_my_course_vod;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MyVodCoursePresent();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return contentLl;
    }


    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true , 0.2f)
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true);
    }

    /**
     * Initial colors mark newest as the active ordering, matching orderBy's default of modifyTime.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mHeaderView.createBack();
        mHeaderView.createTitle("我的点播课");
        mHeaderView.createBottomUnderline();

        // Keeps the right-hand button labelled 取消 (cancel) while the trimmed text is empty and 搜索
        // (search) otherwise; onSearchClickedBody chooses its branch from that label.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    searchTv.setText("取消");
                } else {
                    searchTv.setText("搜索");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This call sees the edited text, so the label it sets replaces the one set in
                // beforeTextChanged.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    searchTv.setText("取消");
                } else {
                    searchTv.setText("搜索");
                }
            }
        });
        //点击软键盘 搜索
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; returning false leaves other actions
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.hideSoftInput(editText);
                    page = 1;
                    // A blank keyword only shows a tip, but true is still returned so the action
                    // counts as handled.
                    if (ValidateUtil.isBlank(editText.getText().toString().trim())) {
                        ToastUtil.showTip(MyVodCourseActivity.this, "请输入搜索内容");
                        return true;
                    }
                    searchData();
                    // The request has already gone to the presenter; connectivity only decides
                    // between the loading dialog and an offline tip.
                    if (NetworkUtil.isConnected(MyVodCourseActivity.this)) {
                        loading = ToastUtil.showLoading(MyVodCourseActivity.this, "");
                    } else {
                        ToastUtil.showTip(MyVodCourseActivity.this, "网络连接失败");
                    }
                    return true;
                }
                return false;
            }
        });
        // On focus the label reads 搜索 only if there is text. Losing focus always gives 取消, as
        // happens when searchData clears the box's focus.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus &&
                        !TextUtils.isEmpty(editText.getText().toString().trim())) {
                    searchTv.setText("搜索");
                } else {
                    searchTv.setText("取消");
                }
            }
        });


        newest.setTextColor(getResources().getColor(R.color.kh_base_color6));
        subjectTv.setTextColor(getResources().getColor(R.color.kh_base_color1));
        subjectTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);

        // Holds search results only; the course list itself lives in MyVodFragment.
        mAdapter = new MyVodAdapter(R.layout.kh_phone_im_my_course_vod);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        subjectAdapter = new VodSubjectAdapter(R.layout.kh_phone_dg_vod_subject);
        subjectRecycleView.setLayoutManager(new LinearLayoutManager(this));
        subjectRecycleView.setAdapter(subjectAdapter);
        // Picking a subject stores it in both subject fields, closes both dropdowns and the
        // overlay, and reloads the fragment with the current orderBy. Position 0 shows the generic
        // label 科目 (subject) instead of its name: with tempTitles ["A","B"], tapping position 1
        // sets subjectName "B" and the label "B".
        subjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignored while no fragment has been added.
                if(fragment ==null){
                    return;
                }
                subjectName = tempTitles.get(position);
                chosenSubjectName = subjectName;
                subjectTv.setText(position == 0 ? "科目" : subjectName);
                subjectTv.setTextColor(getResources().getColor(R.color.kh_base_color1));
                subjectTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);
                subjectAdapter.refresh(position);
                floatingLl.setVisibility(View.GONE);
                subjectRecycleView.setVisibility(View.GONE);
                orderByLl.setVisibility(View.GONE);
                fragment.refresh(subjectName,orderBy);

            }
        });
        refreshLayout.setDisableContentWhenRefresh(true);  //刷新的时候不可点击
        refreshLayout.setDisableContentWhenLoading(true);  //加载的时候不可点击
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);   //加载完成后Follow
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);   //不足一页时是否允许上拉加载
        refreshLayout.setEnableRefresh(true);   //启用刷新
        //刷新监听器
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more raises the page only for a non-blank keyword. With a blank one,
                // searchData shows a tip and stops both animations instead.
                if (!ValidateUtil.isBlank(editText.getText().toString().trim())) {
                    page++;
                }
                searchData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh repeats the search from page 1 with the same keyword, subject
                // and order.
                page = 1;
                searchData();
            }
        });
    }

    /**
     * Builds the request from the current fields and passes it to the presenter; results return
     * through searchSuccess. A blank keyword shows a tip and ends any running refresh or
     * load-more, so the layout does not stay in its loading state.
     */
    private void searchData() {
        String keywords = editText.getText().toString().trim();
        if (ValidateUtil.isBlank(keywords)) {
            ToastUtil.showTip(this, "请输入搜索内容");
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            return;
        }
        ArrayMap<String, Object> map = new ArrayMap<>();
        // For example, keyword "math" on page 2 with the newest order sends searchContent=math,
        // SubjectName=subjectName, page.currentPage=2 and orderBy=modifyTime.
        map.put("searchContent", keywords);
        map.put("SubjectName", subjectName);
        map.put("page.currentPage", page);
        map.put("orderBy", orderBy);
        mPresenter.search(map);
        // Clearing the box's focus makes its focus listener set the label back to 取消.
        editText.clearFocus();
        searchTv.requestFocus();
    }

    @Override
    protected void initData() {
        // The fragment and subject list are set up later, in vodSubjectListSuccess.
        mPresenter.getVodCourseList();
    }


    /**
     * Toggles the subject dropdown. The order dropdown is always closed first. Then, if the
     * subject list was hidden, it and the overlay are shown with a red up arrow; otherwise both
     * are hidden with a gray down arrow. subjectRecycleView's visibility is the only state the
     * toggle reads.
     */
    static final void onSubjectTvClickedBody(MyVodCourseActivity activity, View view, JoinPoint joinPoint) {
        activity.orderByLl.setVisibility(View.GONE);
        activity.orderByTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
        activity.orderByTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);

        if (activity.subjectRecycleView.getVisibility() == View.GONE) {
            activity.floatingLl.setVisibility(View.VISIBLE);
            activity.subjectRecycleView.setVisibility(View.VISIBLE);
            activity.subjectTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color6));
            activity.subjectTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_red_up_arrow, 0);
        } else {
            activity.floatingLl.setVisibility(View.GONE);
            activity.subjectRecycleView.setVisibility(View.GONE);
            activity.subjectTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
            activity.subjectTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);
        }

    }

    /**
     * Butter Knife calls this for the subject bar. It builds a join point, packs it with the
     * activity and view into a closure, and hands that to the SingleClick aspect, which runs
     * onSubjectTvClickedBody if it proceeds.
     */
    @SingleClick
    @OnClick({R2.id.subjectLl})
    public void onsubjectTvClicked(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(subjectTvClickPart, this, this, view);
            // aspectOf returns the aspect's single instance.
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The join point must be the last element, because linkClosureAndJoinPoint takes it
            // from the end of the state array and attaches the closure to it.
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new SubjectTvClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Whatever the aspect or body throws, checked or not, leaves unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Mirror of the subject toggle for the order dropdown. Closing the subject list first means
     * that, with the subject toggle doing the reverse, only one dropdown is ever open above the
     * shared overlay.
     */
    static final void onOrderByClickedBody(MyVodCourseActivity activity, View view, JoinPoint joinPoint) {
        activity.subjectRecycleView.setVisibility(View.GONE);
        activity.subjectTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
        activity.subjectTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);
        if (activity.orderByLl.getVisibility() == View.GONE) {
            activity.floatingLl.setVisibility(View.VISIBLE);
            activity.orderByLl.setVisibility(View.VISIBLE);
            activity.orderByTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color6));
            activity.orderByTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_red_up_arrow, 0);
        } else {
            activity.floatingLl.setVisibility(View.GONE);
            activity.orderByLl.setVisibility(View.GONE);
            activity.orderByTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
            activity.orderByTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);
        }


    }

    @SingleClick
    @OnClick({2131494487})
    public void onorderByClicked(View view) {
        try {
            // Same wrapper pattern; onOrderByClickedBody runs when the aspect proceeds.
            JoinPoint joinPoint = Factory.makeJP(orderByClickPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new OrderByClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Selects newest-update ordering. It highlights newest, sets the order label to 最近更新排序, closes
     * both dropdowns and the overlay, stores "modifyTime" and reloads the fragment with the
     * current subject. Before a fragment exists it returns early, so orderBy stays unchanged as
     * well.
     */
    static final void onNewestClickedBody(MyVodCourseActivity activity, View view, JoinPoint joinPoint) {
        if(activity.fragment ==null){
            return;
        }
        activity.newest.setTextColor(activity.getResources().getColor(R.color.kh_base_color6));
        activity.joinTime.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
        activity.orderByTv.setText("最近更新排序");
        activity.orderByTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
        activity.orderByTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);
        activity.subjectTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
        activity.subjectTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);
        activity.floatingLl.setVisibility(View.GONE);
        activity.subjectRecycleView.setVisibility(View.GONE);
        activity.orderByLl.setVisibility(View.GONE);
        activity.orderBy = "modifyTime";
        activity.fragment.refresh(activity.subjectName,activity.orderBy);
    }

    @SingleClick
    @OnClick(R2.id.newest)
    public void onnewestClicked(View view) {
        try {
            // Same wrapper pattern, routing to onNewestClickedBody.
            JoinPoint joinPoint = Factory.makeJP(newestClickPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new NewestClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same as the newest handler, but it shows 报名时间排序 and stores "reportTime", so the next
     * searchData call also sends orderBy=reportTime.
     */
    static final void onJoinTimeClickedBody(MyVodCourseActivity activity, View view, JoinPoint joinPoint) {
        if(activity.fragment ==null){
            return;
        }
        activity.newest.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
        activity.joinTime.setTextColor(activity.getResources().getColor(R.color.kh_base_color6));
        activity.orderByTv.setText("报名时间排序");
        activity.orderByTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
        activity.orderByTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);
        activity.subjectTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
        activity.subjectTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);
        activity.floatingLl.setVisibility(View.GONE);
        activity.subjectRecycleView.setVisibility(View.GONE);
        activity.orderByLl.setVisibility(View.GONE);
        activity.orderBy = "reportTime";
        activity.fragment.refresh(activity.subjectName,activity.orderBy);
    }

    @SingleClick
    @OnClick(R2.id.jointime)
    public void onjointimeClicked(View view) {
        try {
            // Same wrapper pattern, routing to onJoinTimeClickedBody through JoinTimeClickClosure.
            JoinPoint joinPoint = Factory.makeJP(joinTimeClickPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new JoinTimeClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Closes both dropdowns and the overlay and resets both labels to the normal color and gray
     * arrow, leaving subjectName and orderBy untouched.
     */
    static final void onFloatViewClickedBody(MyVodCourseActivity activity, View view, JoinPoint joinPoint) {
        activity.floatingLl.setVisibility(View.GONE);
        activity.subjectRecycleView.setVisibility(View.GONE);
        activity.orderByLl.setVisibility(View.GONE);
        activity.orderByTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
        activity.orderByTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);
        activity.subjectTv.setTextColor(activity.getResources().getColor(R.color.kh_base_color1));
        activity.subjectTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kh_base_gray_down_arrow, 0);
    }

    @SingleClick
    @OnClick(R2.id.float_view)
    public void onfloatviewClicked(View view) {
        try {
            // Same wrapper pattern, routing to onFloatViewClickedBody.
            JoinPoint joinPoint = Factory.makeJP(floatViewClickPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new FloatViewClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Enters search mode. It hides navLl, fr and the results list (searchSuccess shows the list
     * again), shows the search row with 取消 as the label, and opens the keyboard on the box.
     */
    static final void onVodSearchClickedBody(MyVodCourseActivity activity, View view, JoinPoint joinPoint) {
        activity.navLl.setVisibility(View.GONE);
        activity.fr.setVisibility(View.GONE);
        activity.vodSearchLl.setVisibility(View.VISIBLE);
        activity.searchTv.setText("取消");
        activity.refreshLayout.setVisibility(View.GONE);
        activity.editText.requestFocus();
        KeyboardUtil.showSoftInput(activity.editText);
    }

    @SingleClick
    @OnClick(R2.id.vodSearch)
    public void onViewClicked(View view) {
        try {
            // The signature stored in vodSearchClickPart names this method, onViewClicked.
            JoinPoint joinPoint = Factory.makeJP(vodSearchClickPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new VodSearchClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Branches on the button label, not the box. 取消 leaves search mode, clears the text and
     * restores the chosen subject; any other label runs a page-1 search with the subject filter
     * cleared.
     */
    static final void onSearchClickedBody(MyVodCourseActivity activity, View view, JoinPoint joinPoint) {
        KeyboardUtil.hideSoftInput(activity.editText);
        if ("取消".equalsIgnoreCase(activity.searchTv.getText().toString().trim())) {
            activity.navLl.setVisibility(View.VISIBLE);
            activity.fr.setVisibility(View.VISIBLE);
            activity.vodSearchLl.setVisibility(View.GONE);
            // Clearing the text fires the watcher, which keeps the label at 取消.
            activity.editText.setText("");
            activity.subjectName = activity.chosenSubjectName;
        } else {
            activity.page = 1;
            // A search from this button sends an empty SubjectName; 取消 puts the chosen subject back.
            activity.subjectName = "";
            // subjectName is already cleared here, so even a blank-keyword tap leaves the filter
            // empty until 取消 restores it.
            if (ValidateUtil.isBlank(activity.editText.getText().toString().trim())) {
                ToastUtil.showTip(activity, "请输入搜索内容");
                return;
            }
            activity.searchData();
            // As with the keyboard action, the request is already sent and only the feedback
            // depends on connectivity.
            if (NetworkUtil.isConnected(activity)) {
                activity.loading = ToastUtil.showLoading(activity, "");
            } else {
                ToastUtil.showTip(activity, "网络连接失败");
            }
        }

    }

    //取消搜索或者 点击搜索
    @SingleClick
    @OnClick(R2.id.search_tv)
    public void onSearchClicked(View view) {
        try {
            // Packs state in the slot order that SearchClickClosure.run reads.
            JoinPoint joinPoint = Factory.makeJP(searchClickPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            aspect.aroundJoinPoint(new SearchClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Shows one page of search results after dismissing any loading dialog. If page is 1 and the
     * results are empty by ValidateUtil.isEmpty, the list is hidden and the empty view is shown. A
     * first page with data replaces the list. On later pages, non-null data is appended, e.g. 10
     * items from page 2 go below page 1's items, while null ends load-more with no more data.
     */
    @Override
    public void searchSuccess(List<MyVodEntity.VodBean> vodBeans) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        searchTv.setText("取消");
        if (ValidateUtil.isEmpty(vodBeans) && page == 1) {
            refreshLayout.setVisibility(View.GONE);
            splashView.showEmpty(R.drawable.kh_phone_empty_course, "未搜到相关课程", "", "");
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            splashView.dismiss();
            if (page == 1) {
                mAdapter.setNewData(vodBeans);
                refreshLayout.finishRefresh();
            } else {
                if (vodBeans != null) {
                    mAdapter.addData(vodBeans);
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    /**
     * Expects a map whose "subjects" entry is a list of names. Empty names are dropped, so
     * ["A","","B"] gives tempTitles ["A","B"]. The first kept name becomes the selected subject,
     * and a MyVodFragment for it is added to R.id.content. Null data, no subjects or only empty
     * names show the empty view instead, and no fragment is created.
     */
    @Override
    public void vodSubjectListSuccess(Object data) {
        if (data == null) {
            emptyView();
            return;
        }
        Map<String, Object> map = (Map<String, Object>) data;
        ArrayList<String> subjects = (ArrayList<String>) map.get("subjects");
        if (!ValidateUtil.isEmpty(subjects)) {
            int count = 0;
            tempTitles = new ArrayList<>(subjects.size());
            for (int i = 0; i < subjects.size(); i++) {
                if (!TextUtils.isEmpty(subjects.get(i))) {
                    tempTitles.add(subjects.get(i));
                    count++;
                }
            }
            if (count == 0) {
                emptyView();
                return;
            }
            subjectAdapter.setNewData(tempTitles);
            subjectName = tempTitles.get(0);
            chosenSubjectName = subjectName;
            fragment = MyVodFragment.newInstance(subjectName);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();

        } else {
            emptyView();
        }


    }


    /**
     * Hides the filter bar and shows the base class's empty view with the no-course text and a 去选课
     * button, which passes TabIndexEnum.Phone_Famous to PageUtil.startCenterActivity.
     */
    public void emptyView() {
        navLl.setVisibility(View.GONE);
        getSpecialView().showEmpty(getResources().getString(R.string.kh_base_no_course),null,"去选课");
        getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
            @Override
            public void onOperatorBtnClicked() {
                PageUtil.startCenterActivity(MyVodCourseActivity.this, TabIndexEnum.Phone_Famous);
            }

        });
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so this cast is unchecked and the
        // throwable passes through as-is. Callers write throw sneakyThrow(t) so their catch block
        // ends in a throw, even though this method never returns.
        throw (T) thrown;
    }

}
