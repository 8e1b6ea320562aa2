/*
 * Shows a refreshable course list for one grade and subject. A header sits above it with a banner
 * carousel, horizontal ad cards, a flipping notice bar and four shortcut buttons. initView builds
 * the list, the header, the refresh listeners and the request JSON that every refresh sends.
 * Refresh and load-more go through the presenter, which reports back through loadDataSuccess,
 * loadDataEnd, loadBannerSuccess, showFaild or showNoNet. The isRefresh flag decides whether
 * returned courses replace or extend the list, and firstRequestFail stops load-more after a failed
 * first page. Banner, card and notice taps go through openUrl, while the course-experience button
 * posts a trial request off the main thread and starts a session from the reply.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.RecycleViewSrollEvent;
import net.quatenex.netstudy.base.util.business.notice.NoticeUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.image.ImageUtil;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoCallBack;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.base.web.WebActivity;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.monitor.MonitorUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.ScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.AdBean;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity;
import net.quatenex.netstudy.phone.business.famous.list.ui.adapter.AdAdapter;
import net.quatenex.netstudy.phone.business.famous.list.ui.adapter.LiveAllAdapter;
import net.quatenex.netstudy.phone.business.famous.list.ui.dialog.FamousGuideDialog;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

import okhttp3.Dns;

import org.json.JSONException;
import org.json.JSONObject;

//直播全部内容
public class LiveAllSubFragment extends BaseFragment<LiveAllSubPresenter> implements LiveAllSubContract.View {
    /**
     * Guards coursExperience against a second start while a trial request is in flight. Every exit
     * path of that request sets it back to false.
     */
    private boolean isClicked;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private LiveAllAdapter adapter;
    private AllViewHolder allViewHolder;
    /**
     * True means the next loadDataSuccess replaces the list, false means it appends. It starts
     * true so the first load replaces.
     */
    private boolean isRefresh = true;
    private Dialog loading;
    /**
     * Request body built once in initRefresh with agencyId, gradeCode and subjectCode. Every
     * refreshData sends this same object.
     */
    private JSONObject object;
    /**
     * Parallel to urls: index i holds the link for banner image i, so a banner click position
     * indexes straight into this list.
     */
    private List<String> linkUrls =  new ArrayList<>();
    private List<String> urls =  new ArrayList<>() ;
     private AdAdapter adAdapter;


     /**
      * Set when the first page fails in showFaild. While it is true, onLoadMore turns load-more
      * off instead of asking the presenter for another page.
      */
     private boolean firstRequestFail;

    /**
     * The two argument keys set here are the ones initRefresh reads back to fill the request body.
     */
    public static LiveAllSubFragment newInstance(String gradeCode, String subjectCode) {
        Bundle bundle = new Bundle();
        bundle.putString("gradeCode", gradeCode);
        bundle.putString("subjectCode", subjectCode);
        LiveAllSubFragment liveAllContract = new LiveAllSubFragment();
        liveAllContract.setArguments(bundle);

        return liveAllContract;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_live_all;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LiveAllSubPresenter(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MonitorUtil.closeSession();
    }

    @Override
    protected void initView() {
        // The adapter is created before the header is attached and before getSpecialView can
        // install the empty view, because both calls need it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);

        adapter = new LiveAllAdapter(getActivity(), null,0);
        mRecyclerView.setAdapter(adapter);
       mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecycleViewSrollEvent.dealScroll(getActivity(),newState,false);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //头部
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.kh_phone_vw_live_all_head, null, false);
        allViewHolder = new AllViewHolder(headerView);
        adapter.setHeaderView(headerView);
        // With this flag the header stays visible together with the empty or error view, instead
        // of the empty view replacing the whole list.
        adapter.setHeaderAndEmpty(true);
        initHeadView();
        initRefresh();
    }

    private void initRefresh() {
        try {
            object = new JSONObject();
            // Falls back to getKehouAid when getAid is empty, so agencyId is never taken from an
            // empty aid.
            String agencyId = TextUtils.isEmpty(NetstudyUtil.getAid())?NetstudyUtil.getKehouAid():NetstudyUtil.getAid();
            object.put("agencyId", agencyId);
            object.put("gradeCode", getArguments().getString("gradeCode"));
            object.put("subjectCode", getArguments().getString("subjectCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Keeping content enabled during refresh and load lets the header buttons and list stay
        // tappable while a request runs.
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After a failed first page there is nothing to continue from. Load-more is
                // switched off and the footer closed. The retry buttons in showFaild and showNoNet
                // switch it back on.
                if (firstRequestFail) {
                    mRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
                    mRefreshLayout.setEnableLoadMore(false);
                    mRefreshLayout.finishLoadMore();
                } else {
                    // Cleared before the call so the page that comes back is appended rather than
                    // replacing the list.
                    isRefresh = false;
                    mPresenter.loadMoreData();
                }
            }
        });
    }

    private void initHeadView() {

        //banner相关
        ImageUtil.scaleViewHeight(allViewHolder.bannerView, ScreenUtil.getScreenWidth(), 375, 130);
        allViewHolder.bannerView.setBannerStyle(1);
        allViewHolder.bannerView.setIndicatorGravity(6);
        allViewHolder.bannerView.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                ImageLoaderFactory.getLoader().loadNet(imageView, (String) path, new ILoader.Options(R.drawable.kh_phone_banner_default, R.drawable.kh_phone_banner_default));
            }
        });
        allViewHolder.bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // linkUrls is filled in the same loop as the banner images, so position matches. A
                // banner with an empty link does nothing on tap.
                if (!ValidateUtil.isEmpty(linkUrls)&&!TextUtils.isEmpty(linkUrls.get(position))) {
                    // Position is shifted to 1-based for the spm tag, so the first banner is
                    // reported as 1.
                    openUrl(linkUrls.get(position), "khapp.ind7700.bner", position + 1);
                }
            }
        });
        //邀档
        allViewHolder.adRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adAdapter = new AdAdapter(R.layout.kh_phone_ad_item);

        allViewHolder.adRecycleView.setAdapter(adAdapter);
        adAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are the AdvisesBean list given to setNewData in loadBannerSuccess. Cards
                // with a blank link are ignored.
                AdBean.AdvisesBean item = (AdBean.AdvisesBean) adapter.getItem(position);
                String linkUrl = item.getLinkUrl();
                if (!ValidateUtil.isBlank(linkUrl)) {
                    openUrl(linkUrl, "khapp.ind7700.adv", position + 1);
                }
            }
        });
    }

    @Override
    protected void initData() {
        refreshData(true);
    }

    /**
     * Entry point for both the initial load and pull-to-refresh. showLoading is true only for the
     * initial load and the error-view retries, because pull-to-refresh already shows its own
     * header.
     */
    public void refreshData(boolean showLoading){
        if (showLoading) {
            showLoading();
        }
        isRefresh = true;
        // Opens a monitor session that the result callbacks write into and log. onPause closes it.
        MonitorUtil.createSession();
        MonitorUtil.write("LiveAllSubFragment->mRefreshLayout->onRefresh()");
        mPresenter.requestData(object);
        RecycleViewSrollEvent.dealScroll(getActivity(),RecyclerView.SCROLL_STATE_DRAGGING,true);
    }



    @Override
    public void loadDataSuccess(List<LiveAllItemEntity.CourseItem> data) {
        MonitorUtil.write("LiveAllSubFragment->loadDataSuccess()");

        firstRequestFail = false;

        // isRefresh was set by refreshData or cleared by onLoadMore. This branch decides between
        // replacing and appending.
        if (isRefresh) {
            if (ValidateUtil.isEmpty(data)) {
                // An empty first page shows the no-course message in the special view. That view
                // is the adapter's empty view, so it appears under the header.
                getSpecialView().showEmpty(getResources().getString(R.string.kh_base_no_find_course), null, null);
                mRefreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            } else {
                getSpecialView().dismiss();
            }
            adapter.setNewData(data);
            mRefreshLayout.finishRefresh();
            // Resets any earlier no-more-data state so load-more works again after a refresh.
            mRefreshLayout.setNoMoreData(false);
        } else {
            // On load-more a null page adds nothing, but the footer is still finished.
            if (data != null) {
                adapter.addData(data);
            }
            mRefreshLayout.finishLoadMore();
        }

        LogUtil.info("http_monitor", MonitorUtil.getMessage());
    }

    @Override
    public void loadDataEnd(boolean aiddo) {
        firstRequestFail = false;
        // Marks the list as ending, so the footer stops offering another page.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void loadBannerSuccess(AdBean ad) {
        // Both lists are cleared before being rebuilt so that stale links never line up with new
        // banner positions, even when ad is null.
        urls.clear();
        linkUrls.clear();
        if(ad == null){
            // With no ad data the guide dialog is given height 40+180+40 = 260, the same value
            // used when bulletins exist.
            guideTip(40+180+40);
            return;
        }
        //轮播图
        MonitorUtil.write("LiveAllSubFragment->loadBannerSuccess->banner");
        List<AdBean.BannersBean> banners = ad.getBanners();
        if (ValidateUtil.isEmpty(banners)) {
            // Hides the carousel when there are no banners. The lists stay empty, so a click would
            // find nothing to open.
            allViewHolder.bannerView.setVisibility(View.GONE);
        } else {
            for (AdBean.BannersBean bannersBean : banners) {
                urls.add(bannersBean.getImageUrl());
                linkUrls.add(bannersBean.getLinkUrl());
            }
            allViewHolder.bannerView.setImages(urls).start();
        }
        MonitorUtil.write("LiveAllSubFragment->loadBannerSuccess->advises");

        //banner下面小卡片
        List<AdBean.AdvisesBean> advises = ad.getAdvises();
        if (ValidateUtil.isEmpty(advises)) {
            allViewHolder.adRecycleView.setVisibility(View.GONE);
        } else {
            allViewHolder.adRecycleView.setVisibility(View.VISIBLE);
            allViewHolder.adRecycleView.setPadding(0,0,UiUtil.dp2px(5),0);
            adAdapter.setNewData(advises);
        }

        //公告滚动栏
        final List<AdBean.AgencyBulletinsBean> bulletinsBeans = ad.getAgencyBulletins();
        // Old notice views are removed first, so calling this again does not stack duplicate
        // notices.
        allViewHolder.viewFlipper.removeAllViews();
        if (ValidateUtil.isEmpty(bulletinsBeans)) {
            allViewHolder.noticeLl.setVisibility(View.GONE);
            allViewHolder.viewFlipper.stopFlipping();
            // Without a notice bar the guide height drops by 40, giving 40+180 = 220.
            guideTip(40+180);

        } else {
            guideTip(40+180+40);

            LayoutInflater from = LayoutInflater.from(getActivity());
            for (int i = 0; i < bulletinsBeans.size(); i++) {
                View view = from.inflate(R.layout.kh_phone_ac_live_marquee_layout_item, null);
                final TextView textView = view.findViewById(R.id.text);

                textView.setText(bulletinsBeans.get(i).getTitle());
                // The tag carries the notice link to the click handler, which reads it back from
                // the clicked view.
                textView.setTag(bulletinsBeans.get(i).getLinkUrl());
                allViewHolder.viewFlipper.addView(view);
                // Captures the index so the click can mark that notice's id as read after opening
                // it.
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String linkUrl = (String) v.getTag();
                        if (!ValidateUtil.isBlank(linkUrl)) {
                            openUrl(linkUrl, null, 0);
                            NoticeUtil.updateRead(bulletinsBeans.get(finalI).getId(),0);
                        }
                    }
                });
            }
            // With one notice there is nothing to flip to, so flipping is stopped. Two or more get
            // push animations and flip continuously.
            if (bulletinsBeans.size() == 1) {
                allViewHolder.viewFlipper.stopFlipping();
            } else {
                allViewHolder.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.kh_base_push_in));
                allViewHolder.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.kh_base_push_out));
                allViewHolder.viewFlipper.startFlipping();
            }
        }

        MonitorUtil.write("LiveAllSubFragment->loadBannerSuccess->LocalBroadcastManager.sendBroadcast");
        LogUtil.debug(">>>>>>>>>>>>>>>>>>>>>" + MonitorUtil.getMessage());
    }

    /**
     * Shows FamousGuideDialog with the given height only when no famous_read_tip value is stored,
     * and first records liveguide in VersionManager.dialogMap.
     */
    private void guideTip(final int height){

        String show = DataUtil.getData("famous_read_tip");
        if(show==null){
            VersionManager.dialogMap.put("liveguide","show");
            FamousGuideDialog.showGuide(getContext(),height);
        }
        if("true".equals(show)){
            return;
        }
    }

    /**
     * Inner class rather than static, so its click handlers can call the fragment's getActivity
     * and coursExperience. The binding class fills its fields and wires the four clicks.
     */
    class AllViewHolder {
        @BindView(R.id.bannerView)
        Banner bannerView;
        @BindView(R.id.viewflipper)
        ViewFlipper viewFlipper;
        @BindView(R.id.ad_recycleView)
        RecyclerView adRecycleView;

        @BindView(R.id.notice_ll)
        LinearLayout noticeLl;


        AllViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @SingleClick
        @OnClick(R.id.myCourse_tv)
        public void onMMyCourseTvClicked(View view) {
            //我的课程
            PageUtil.startActivity(getActivity(), NavUtil.getNavBean("/app/course/myCourse.htm"),
                    NetstudyUtil.getPage("/app/course/myCourse.htm"), null);
        }

        @SingleClick
        @OnClick(R.id.near_netstudy_tv)
        public void onMNearNetstudyTvClicked(View view) {
            NavBean navBean = NavUtil.getNavBean("/app/student/vod/vod.htm");
            PageUtil.startActivity(getActivity(), navBean, NetstudyUtil.getPage("/app/student/vod/vod.htm"), null);
        }



        @SingleClick
        @OnClick(R.id.good_lession)
        public void onMGoodLessionClicked(View view) {
            PhonePageUtil.startAgencyAudition(getActivity());
        }

        @SingleClick
        @OnClick(R.id.course_experience)
        public void onMCourseExperienceClicked(View view) {

            // A logged-out user goes to the login page with the course page as the redirect.
            // URLEncoder turns /app/famous/course.htm into %2Fapp%2Ffamous%2Fcourse.htm so it fits
            // as one parameter.
            if (!LoginUtil.isLogin(ContextUtil.getApplication())) {
                try {
                    String url = UrlUtil.addParams("/app/login.htm", "redirectUrl=" + URLEncoder.encode("/app/famous/course.htm", "utf-8"));
                    NavBean navBean = NavUtil.getNavBean("/app/login.htm");
                    PageUtil.startActivity(getActivity(), navBean, NetstudyUtil.getPage(url), null);
                } catch (UnsupportedEncodingException e) {

                }
                return;
            }

            // Teachers first choose a role in a dialog. Everyone else starts the trial directly
            // with tryRole 0.
            if (LoginUtil.isTeacher(getActivity())) {
                showCourseExperienceDialog();
            } else {
                coursExperience("/app/famous/tryCourseValidator.htm", 0);
            }
        }
    }


    @Override
    public SpecialView getSpecialView() {
        // Created lazily and installed as the adapter's empty view, so it takes the place of the
        // list under the header.
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(getContext());
            mSpecialView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // Gives the empty and error states a 300dp minimum height even though the height is
            // set to wrap content.
            mSpecialView.setMinimumHeight(UiUtil.dp2px(300));
            adapter.setEmptyView(mSpecialView);
        }
        return mSpecialView;
    }


    @Override
    public void showFaild(boolean isAll,String code, String msg) {

        // isAll marks a first-page failure. A failed load-more only closes the footer as failed
        // and leaves the list in place.
        if (isAll) {
            if (!NetworkUtil.isConnected(getContext())) {
                showNoNet();
            } else {
                getSpecialView().showError();
                // The retry re-requests with a loading dialog and switches load-more back on,
                // since onLoadMore may have switched it off while firstRequestFail was set.
                getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                    @Override
                    public void onOperatorBtnClicked() {
                        refreshData(true);
                        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
                        mRefreshLayout.setEnableLoadMore(true);
                    }
                });
                adapter.setNewData(null);
            }
            mRefreshLayout.finishRefresh();
            firstRequestFail = true;
        } else {
            mRefreshLayout.finishLoadMore(false);
            firstRequestFail = false;
        }

        MonitorUtil.write("LiveAllSubFragment->showFaild");
        // The DNS lookup runs on a scheduled task, not the calling thread. It records the first
        // resolved address of the app domain, or the lookup error, in the monitor log.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    MonitorUtil.write("LiveAllSubFragment->showFaild：DNS> " + String.valueOf(Dns.SYSTEM.lookup(UrlUtil.getJustDomain(NetstudyUtil.getDomain())).get(0)));
                } catch (UnknownHostException e) {
                    MonitorUtil.write("LiveAllSubFragment->showFaild：DNS获取失败> " + e.getMessage());
                }
                LogUtil.info("http_monitor", MonitorUtil.getMessage());
            }
        });
    }

    @Override
    public void showNoNet() {
        getSpecialView().showNoNet();
        getSpecialView().setSpecialViewListener(new SpecialView.SpecialViewListener() {
            @Override
            public void onOperatorBtnClicked() {
                // The retry does nothing while the device is still offline, so the no-network view
                // stays until a connection exists.
                if (NetworkUtil.isConnected(getContext())) {
                    refreshData(true);
                    mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }
        });
        adapter.setNewData(null);
        // finishRefresh(false) ends the pull-to-refresh header as a failed refresh.
        mRefreshLayout.finishRefresh(false);
        MonitorUtil.write("LiveAllSubFragment->showNoNet");

        LogUtil.info("http_monitor", MonitorUtil.getMessage());
    }


    /**
     * Set each time showCourseExperienceDialog builds its layout. The role click listeners
     * recolour these to show the chosen role.
     */
    TextView studentTv;
    TextView teacherTv;

    /**
     * Posts tryRole to url on a scheduled thread, then handles the reply on the main looper. An
     * empty reply or missing tryParams shows an error, a non-empty result field is shown as the
     * error text, and otherwise tryParams goes to PelbezoUtil.start.
     */
    final void coursExperience(final String url, final int tryRole) {
        if (isClicked) {
            return;
        }
        isClicked = true;
        // The loading dialog is dismissed on every exit path, including the Pelbezo callback once
        // the session start reports back.
        final Dialog dialog = ToastUtil.showLoading(getActivity(), "准备进入课堂,请稍后");
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject object = new JSONObject();
                    object.put("tryRole", tryRole);
                    final String data = NetstudyHttpUtil.post(NetstudyUtil.getPage(url),
                            object, ContextUtil.getApplication(), true);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(data)) {
                                dialog.dismiss();
                                isClicked = false;
                                ToastUtil.showError(getActivity(), "课堂体验失败");
                                return;
                            }
                            try {
                                JSONObject temp = new JSONObject(data);
                                String result = temp.optString("result");
                                // An empty result field is treated as success, and tryParams then
                                // carries the session parameters.
                                if (TextUtils.isEmpty(result)) {
                                    JSONObject tryParams = temp.optJSONObject("tryParams");
                                    try {
                                        if (tryParams == null) {
                                            dialog.dismiss();
                                            isClicked = false;
                                            ToastUtil.showError(getActivity(), "课堂体验失败");
                                            return;
                                        }
                                        JSONObject loginInfo = tryParams.optJSONObject("operateJson");
                                        // The current activity is added to operateJson inside
                                        // tryParams before tryParams is passed to
                                        // PelbezoUtil.start.
                                        loginInfo.put("activity", getActivity());
                                    } catch (JSONException e) {
                                        dialog.dismiss();
                                        isClicked = false;
                                        e.printStackTrace();
                                    }

                                    PelbezoUtil.start(tryParams, new PelbezoCallBack() {
                                        @Override
                                        public void run(String code, String msg) {
                                            dialog.dismiss();
                                            isClicked = false;
                                        }
                                    });
                                } else {
                                    ToastUtil.showError(getActivity(), result);
                                    dialog.dismiss();
                                    isClicked = false;
                                }
                            } catch (Exception e) {
                                dialog.dismiss();
                                isClicked = false;
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure before the reply is handled (request or JSON build) posts only the
                    // dismiss to the main looper, because the dialog belongs to that thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    isClicked = false;
                    e.printStackTrace();
                }
            }
        });
    }


    public void showCourseExperienceDialog() {
        final Dialog v = new Dialog(getActivity(), R.style.kh_base_dialog);
        View view = View.inflate(getActivity(), R.layout.kh_phone_dg_live_course_experient, null);

        view.findViewById(R.id.root_ll).setBackgroundResource(R.drawable.kh_phone_shape_white_solid_radiu8);
        ImageView teacherIv = view.findViewById(R.id.teacher_iv);
        ImageView studentIv = view.findViewById(R.id.student_iv);
        studentTv = view.findViewById(R.id.student_tv);
        teacherTv = view.findViewById(R.id.teacher_tv);
        v.setContentView(view);


        teacherIv.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                teacherTv.setTextColor(getResources().getColor(R.color.kh_base_color1));
                studentTv.setTextColor(getResources().getColor(R.color.kh_base_color3));
                // The teacher image starts the trial with tryRole 2 and the student image with
                // tryRole 0. Each one then closes the role dialog.
                coursExperience("/app/famous/tryCourseValidator.htm", 2);
                v.dismiss();
            }
        });
        studentIv.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                teacherTv.setTextColor(getResources().getColor(R.color.kh_base_color3));
                studentTv.setTextColor(getResources().getColor(R.color.kh_base_color1));
                coursExperience("/app/famous/tryCourseValidator.htm", 0);
                v.dismiss();
            }
        });

        v.setCanceledOnTouchOutside(true);
        final Window window = v.getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is 80 pixels narrower than the display: on a display 1080 px wide it is 1000
        // px wide, centred.
        p.width = d.getWidth() - 80;
        window.setAttributes(p);
        v.show();
    }

    /**
     * Opens a link through the page registered for its relative path. Unregistered paths open in
     * WebActivity with back, title and share flags combined by bitwise OR and the white style. An
     * spm parameter is added only when spmTag is not blank, so notice taps, which pass null, get
     * none.
     */
    private void openUrl(String linkUrl, String spmTag, int position) {
        if (!ValidateUtil.isBlank(linkUrl)) {
            String relaticeUrl = UrlUtil.getRelativeUrl(linkUrl);
            NavBean navBean = NavUtil.getNavBean(relaticeUrl);
            if (navBean == null) {
                navBean = new NavBean();
                navBean.setActivity(WebActivity.class);
                navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_Share.getValue());
                navBean.setNavStyle(NavStyleEnum.White);
            }
            String url = NetstudyUtil.getPage(linkUrl);
            url = ValidateUtil.isBlank(spmTag) ? url : UrlUtil.addParams(url, "spm=" + SpmUtil.createSpmTag(spmTag, position));
            PageUtil.startActivity(getActivity(), navBean, url, null);
        }
    }

}
