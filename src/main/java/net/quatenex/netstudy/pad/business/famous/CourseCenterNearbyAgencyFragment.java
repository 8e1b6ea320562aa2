/*
 * Shows a paged two-column grid of recommended agencies from "/app/famous/recommendAgency.htm",
 * filtered by a region code kept in DataUtil under "location_info" as "province#city#code". When
 * that value is missing, getDataFromServer asks LocationUtil for a position first, stores a
 * four-character region code, and then calls itself with locationAgain false to send the request.
 * Responses from the PageHttpHandler are posted to the UI thread and go into analyData. analyData
 * resets or extends agencyArray, which AgencyAdapter binds, and shows error or empty views the
 * same way the course fragment does.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.deprecated.ErrorView;
import net.quatenex.netstudy.base.util.LocationUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.PageHttpHandler;
import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.component.refresh.RefreshViewRecyclerWrapAdapter;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.pad.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class CourseCenterNearbyAgencyFragment extends Fragment implements ErrorView.ErrorViewDelegate {
    private RefreshView refreshView;
    private RecyclerView recyclerView;

    private View rootView;

    private PageHttpHandler pageHandler;
    /**
     * Agencies from all pages loaded so far; AgencyAdapter reads it by position.
     */
    private JSONArray agencyArray;

    /**
     * Starts true so the first loadData always fetches; loadData clears it.
     */
    private boolean isRefresh = true;//是否需要刷新数据

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so init and its initial load run only once
        // per instance, and it is detached from any old parent before being returned.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.kh_pad_ft_course_center_nearby_agency, container, false);

            init(rootView);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void init(View view) {
        refreshView = (RefreshView) view.findViewById(R.id.refreshView);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new RefreshViewRecyclerWrapAdapter(new AgencyAdapter()));

        refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
            @Override
            public void startVerticalRefresh() {
                // Pull-down reloads the first page with the region of the last request; it does
                // nothing before any request.
                if (null != pageHandler) {
                    pageHandler.firstPage();
                }
            }

            @Override
            public boolean showVerticalRefresh() {
                return true;
            }

            @Override
            public boolean showVerticalLoad() {
                return true;
            }

            @Override
            public void startVerticalLoad() {
                if (null != pageHandler) {
                    // When no next page starts and the handler reports the last page, the
                    // load-more indicator stops with the single-page flag.
                    boolean nextPage = pageHandler.nextPage();
                    if (nextPage) {
                        refreshView.startVerticalLoad();
                    } else if (pageHandler.isLastPage()) {
                        refreshView.stopVerticalLoad(pageHandler.isJustOnePage());
                    }
                }
            }
        });

        loadData();
    }

    private void getDataFromServer() {
        getDataFromServer(true);
    }

    /**
     * With locationAgain true, the method shows the loading state and locates first if no location
     * is stored. With false, it skips both and sends the request with whatever is stored.
     */
    private void getDataFromServer(boolean locationAgain) {

        if (locationAgain) {
            refreshView.startLoading();
            refreshView.removeSpecialView();
        }

        String infoStr = DataUtil.getData("location_info");

        // Locating happens only when nothing is stored. Once a location is saved, later fetches
        // reuse it and never locate again.
        if (locationAgain && ValidateUtil.isBlank(infoStr)) {
            LocationUtil.location(new LocationUtil.LocationUtilListener() {//定位
                @Override
                public void location(JSONObject json, boolean isSuccess) {
                    if (isSuccess) {
                        String province = json.optString("province");
                        String city = json.optString("city");
                        String regionCode = json.optString("regionCode");
                        // Codes are normalised to four characters: "12" becomes "1200" and
                        // "120105" becomes "1201". Codes still shorter than four characters are
                        // not stored, so the request goes out without a region.
                        if (null != regionCode && regionCode.length() == 2) {
                            regionCode = regionCode + "00";
                        }
                        if (null != regionCode && regionCode.length() >= 4) {
                            regionCode = regionCode.substring(0, 4);//	地区编号
                            DataUtil.setData("location_info", province + "#" + city + "#" + regionCode);
                        }
                    }
                    // Called whether or not locating succeeded; false stops another location
                    // attempt, and a failure just yields an unfiltered request.
                    getDataFromServer(false);
                }
            });
        } else {

            final String url = NetstudyUtil.getPage("/app/famous/recommendAgency.htm");

            JSONObject jsonObject = new JSONObject();

            if (!ValidateUtil.isBlank(infoStr)) {
                // The region code is the third "#" field of the stored string, for example "1201"
                // from "A#B#1201".
                String[] infoStrs = infoStr.split("#");
                try {
                    jsonObject.put("regionCode", infoStrs[2]);//	地区编号
                } catch (JSONException e) {
                    LogUtil.error(e);
                }
            }

            // A new handler per fetch resets paging; handle posts to refreshView so analyData runs
            // on the UI thread.
            pageHandler = new PageHttpHandler(url, jsonObject, getContext()) {
                @Override
                public void handle(final JSONObject data, final int status, final Exception e) {
                    refreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            analyData(data, status, e);
                        }
                    });
                }
            };
            pageHandler.firstPage();
        }
    }

    private void analyData(JSONObject data, int status, Exception e) {

        refreshView.stopLoading();
        refreshView.removeSpecialView();

        // A status above 400 or an exception shows a full-page error, using the no-wifi layout for
        // HttpUtilException code 1005, when nothing is displayed yet; otherwise a toast keeps the
        // current list.
        if (status > 400 || null != e) {
            if (ValidateUtil.isEmpty(agencyArray)) {
                int errorViewResouce;
                if (e instanceof HttpUtilException && 1005 == ((HttpUtilException) e).getCode()) {
                    errorViewResouce = R.layout.kh_base_vw_error_no_wifi;
                } else {
                    errorViewResouce = R.layout.kh_base_vw_error;
                }
                refreshView.showSpecialViewResource(errorViewResouce, this);
            } else {
                ToastUtil.showError(getContext(), "网络请求失败！");
            }
        } else {
            // A 302 status or a missing body shows the agency empty layout, with this fragment as
            // its delegate as for the error views.
            if (status == HttpURLConnection.HTTP_MOVED_TEMP || null == data) {
                refreshView.showSpecialViewResource(R.layout.kh_pad_vw_course_center_agency_empty, this);
            } else {
                // A first-page response starts a new list so that a refresh replaces earlier pages
                // instead of appending to them.
                boolean isFirst = pageHandler.isFirstPage(data);
                JSONArray array = data.optJSONArray("agencys");
                if (isFirst || null == agencyArray) {
                    agencyArray = new JSONArray();
                }

                if (!ValidateUtil.isEmpty(array)) {
                    for (int i = 0; i < array.length(); i++) {
                        agencyArray.put(array.optJSONObject(i));
                    }
                }

                if (ValidateUtil.isEmpty(agencyArray)) {
                    refreshView.showSpecialViewResource(R.layout.kh_pad_vw_course_center_agency_empty, this);
                } else {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void refreshPage() {
        // Retry calls the locating variant, but it locates again only if no location is stored
        // yet.
        getDataFromServer();
    }

    /**
     * Matches only this exact path, which differs from the request path used above; url must be
     * non-null.
     */
    public static boolean isTargetUrl(String url) {
        return url.equals("/course/nearByAgency.htm");
    }

    /**
     * Can only turn the refresh flag on; once set it stays set until loadData clears it.
     */
    public void initData(boolean needRefresh) {
        if (!isRefresh) {
            isRefresh = needRefresh;
        }
    }

    /**
     * Fetches when no agencies are loaded or a refresh was requested; otherwise the current list
     * is kept.
     */
    public void loadData() {
        if (ValidateUtil.isEmpty(agencyArray) || isRefresh) {
            isRefresh = false;
            getDataFromServer();
        }
    }

    /**
     * Binds each row by casting its item view to CourseCenterAgencyItemView, so the root of the
     * item layout must be that type; the item count is 0 while agencyArray is null.
     */
    private class AgencyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_pad_im_course_center_agency, parent, false);
            ButterKnife.bind(contentView);
            return new RecyclerView.ViewHolder(contentView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            CourseCenterAgencyItemView courseCenterAgencyItemView = (CourseCenterAgencyItemView) itemView;
            courseCenterAgencyItemView.initData(agencyArray.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            return null == agencyArray ? 0 : agencyArray.length();
        }
    }
}
