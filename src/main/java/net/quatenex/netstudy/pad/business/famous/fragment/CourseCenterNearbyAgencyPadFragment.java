/*
 * Shows recommended agencies near the user in a two-column grid, loaded page by page with
 * pull-to-refresh and load-more. The first load waits until the view exists and the fragment is
 * visible. At that point initData triggers an auto refresh, and its listener calls
 * getDataFromServer. That method may first resolve and cache a region through LocationUtil and
 * then call itself again; after that it passes the URL and region code to the presenter. The
 * presenter reports back through getAgencyDataSuccess, loadAgencyDataEnd or loadAgencyDataFail.
 * These merge pages into agencyArray, the list the adapter reads, or show no-net, error or empty
 * screens.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.util.LocationUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.RecycleViewSrollEvent;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.famous.CourseCenterAgencyItemView;
import net.quatenex.netstudy.pad.business.famous.contract.CourseCenterNearbyAgencyPadContract;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;
import net.quatenex.netstudy.pad.business.famous.presenter.CourseCenterAgencyPadPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 课程中心 机构列表
 */
public class CourseCenterNearbyAgencyPadFragment extends BaseFragment<CourseCenterAgencyPadPresenter> implements CourseCenterNearbyAgencyPadContract.View {

    /**
     * initView and setUserVisibleHint can arrive in either order. Whichever comes second, with the
     * other's flag already set, runs the first initData, and isFirstVisible stops it from running
     * again.
     */
    private boolean isViewCreated;
    private boolean isFragmentVisible;
    private boolean isFirstVisible = true;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mRefreshView)
    SmartRefreshLayout mRefreshView;
    /**
     * Rows gathered across pages. Null or empty means nothing is shown yet, and that decides
     * whether a failure gets a full-screen error or only a toast.
     */
    private JSONArray agencyArray;
    @BindView(R.id.rl_near_by_agency)
    RelativeLayout rlNearByAgency;
    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ft_course_center_nearby_agency_pad;
    }

    @Override
    protected void initView() {
        isViewCreated = true;
        // Visibility was reported before the view existed, so the first load happens here.
        if (isFragmentVisible && isFirstVisible) {
            initData();
            isFirstVisible = false;
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setAdapter(new AgencyAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change is reported with false; a pull-to-refresh reports the
                // dragging state with true instead.
                RecycleViewSrollEvent.dealScroll(CourseCenterNearbyAgencyPadFragment.this.getActivity(),newState,false);
            }
        });
        // The list ignores touches while refreshing or loading, and load-more stays off while the
        // rows don't fill the screen.
        mRefreshView.setDisableContentWhenRefresh(true);
        mRefreshView.setDisableContentWhenLoading(true);
        mRefreshView.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshView.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh passes true so a missing cached location is looked up first. Load-more
                // goes straight to the presenter for the next page.
                getDataFromServer(true);
                RecycleViewSrollEvent.dealScroll(CourseCenterNearbyAgencyPadFragment.this.getActivity(),RecyclerView.SCROLL_STATE_DRAGGING,true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPresenter.loadDataMore();
            }
        });
    }

    /**
     * The arguments carry linkUrl under the key "url".
     */
    public static CourseCenterNearbyAgencyPadFragment newInstance(String linkUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", linkUrl);
        CourseCenterNearbyAgencyPadFragment classCardFragment = new CourseCenterNearbyAgencyPadFragment();
        classCardFragment.setArguments(bundle);
        return classCardFragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CourseCenterAgencyPadPresenter(getActivity());
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // Empty, error and no-net screens are placed inside rlNearByAgency.
        return rlNearByAgency;
    }

    @Override
    protected void initData() {
        // Does nothing before binding or while hidden. Clearing agencyArray makes the refresh
        // rebuild the list, so a failed first page shows a full-screen state rather than a toast.
        if (mRefreshView != null && isFragmentVisible) {
            agencyArray = null;
            mRefreshView.autoRefresh();
        }
    }

    /**
     * With isLoacation true and no cached "location_info", it requests a location and returns. The
     * callback calls back with false, so there is at most one lookup per refresh, even when no
     * region can be cached.
     */
    private void getDataFromServer(boolean isLoacation) {
        String positionInfo =  DataUtil.getData("location_info");
        if(isLoacation && ValidateUtil.isBlank(positionInfo)){
            LocationUtil.location(new LocationUtil.LocationUtilListener() {
                @Override
                public void location(JSONObject location, boolean isCallBack) {
                    if(isCallBack){
                        String province = location.optString("province");
                        String city = location.optString("city");
                        String regionCode = location.optString("regionCode");
                        // A two-digit code is padded and then cut to four characters, e.g. "33"
                        // becomes "3300" and "330106" becomes "3301". When at least four characters
                        // are available the result is cached as "province#city#code".
                        if(regionCode != null && regionCode.length() == 2){
                            regionCode += "00";
                        }
                        if(regionCode != null && regionCode.length() >= 4){
                            regionCode = regionCode.substring(0,4);
                            DataUtil.setData("location_info",province+"#"+city+"#"+regionCode);
                        }
                    }
                    // Runs whether or not a location arrived. Without a cached region, the request
                    // goes out with no regionCode.
                    getDataFromServer(false);
                }
            });
            return;
        }
        String url = NetstudyUtil.getPage("/app/famous/recommendAgency.htm");
        final JSONObject param = new JSONObject();
        if(!ValidateUtil.isBlank(positionInfo)){
            // A cached "Zhejiang#Hangzhou#3301" splits into three parts, and only location[2],
            // "3301", is sent as regionCode. Province and city stay in the cache only.
            String[] location = positionInfo.split("#");
            try{
                param.put("regionCode",location[2]);
            }catch (JSONException e){
                LogUtil.error(e);
            }
        }
        mPresenter.getAgencyData(true, url, param, getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        if (isVisibleToUser && isViewCreated && isFirstVisible) {
            initData();
            isFirstVisible = false;
        }
    }

    @Override
    public void getAgencyDataSuccess(CourseEntity entity) {
        // Both finish calls are made because this callback serves refreshes and load-mores alike.
        mRefreshView.finishRefresh();
        mRefreshView.finishLoadMore();
        // A status above 400 or any error counts as failure. With no rows yet, a full-screen
        // screen offers a retry that reruns the location check; with rows present, they stay and a
        // toast is shown.
        if(entity.getStatus()>400 || entity.getError() != null){
            if(ValidateUtil.isEmpty(agencyArray)){
                // An HttpUtilException with code 1005 selects the no-net screen; every other
                // failure gets the generic error screen.
                if(entity.getError() instanceof HttpUtilException && 1005==((HttpUtilException)entity.getError()).getCode()){
                    getSpecialView().showNoNet().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                        @Override
                        public void onOperatorBtnClicked() {
                            getDataFromServer(true);
                        }
                    });
                }else{
                    getSpecialView().showError().setSpecialViewListener(new SpecialView.SpecialViewListener() {
                        @Override
                        public void onOperatorBtnClicked() {
                            getDataFromServer(true);
                        }
                    });
                }
            }else{
                ToastUtil.showError(getContext(),"网络请求失败！");
            }
        }else if(entity.getStatus() == 302 || entity==null){
            getSpecialView().dismiss();
            getSpecialView().showEmpty("暂无推荐网校哦~",null,null);
        }else{
            getSpecialView().dismiss();
            mRefreshView.setVisibility(View.VISIBLE);
            boolean isFirstPage = entity.isFirstPage();
            JSONArray data = entity.getData().optJSONArray("agencys");
            // A first page, or a list cleared by initData, starts a fresh array; later pages
            // append. For example, 10 agencies on page one and 10 on page two give 20 rows.
            if(isFirstPage || agencyArray == null){
                agencyArray = new JSONArray();
            }
            if(!ValidateUtil.isEmpty(data)){
                for(int i=0 ; i<data.length();i++){
                    agencyArray.put(data.optJSONObject(i));
                }
            }
            // The empty message is decided after merging, so a first page with no agencies shows
            // it.
            if(ValidateUtil.isEmpty(agencyArray)){
                getSpecialView().showEmpty("暂无推荐网校哦~",null,null);
            }else{
                getSpecialView().dismiss();
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
    @Override
    public void loadAgencyDataEnd(boolean nextPage) {
        // When there is no next page, the footer shows the no-more-data state and load-more stops.
        if (!nextPage) {
            mRefreshView.finishLoadMoreWithNoMoreData();
        }
    }
    @Override
    public void loadAgencyDataFail() {
        // Hides the list and shows the error screen. Its retry shows loading while that screen is
        // up, then auto refreshes, which reaches getDataFromServer(true) through onRefresh.
        hideLoading();
        mRefreshView.finishLoadMore();
        mRefreshView.finishRefresh();
        mRefreshView.setVisibility(View.GONE);
        mSpecialView.setVisibility(View.VISIBLE);
        mSpecialView.showError().setSpecialViewListener(new SpecialView.SpecialViewListener() {
            @Override
            public void onOperatorBtnClicked() {
                if (mSpecialView.isShowing())
                    showLoading();
                mRefreshView.autoRefresh();
            }
        });
    }



    /**
     * 机构列表adapter
     */
    private class AgencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_pad_im_course_center_agency, parent, false);
            ButterKnife.bind(itemView);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast requires the inflated item layout's root to be a
            // CourseCenterAgencyItemView. Each row is filled from the JSON object at its position.
            CourseCenterAgencyItemView courseCenterAgencyItemView = (CourseCenterAgencyItemView) holder.itemView;
            courseCenterAgencyItemView.initData(agencyArray.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter can be attached in initView before
            // any data arrives.
            return agencyArray == null?0:agencyArray.length();
        }
    }

}
