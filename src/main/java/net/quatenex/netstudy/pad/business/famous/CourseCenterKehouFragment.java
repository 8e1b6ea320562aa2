/*
 * Shows a paged two-column grid of courses from "/course/remindCourse.htm", filtered by a subject
 * and a region that the user picks from two toggle buttons. onCreateView builds the view once and
 * keeps it, and init wires the pull-to-refresh and load-more events before calling loadData.
 * getDataFromServer turns the current filters into request fields and creates a fresh
 * PageHttpHandler. That handler's responses are posted to the UI thread and go into analyData,
 * which resets or extends courseArray; KehouAdapter reads the same array. getSubjectData loads the
 * subject list on a background thread into subjectArray, and the region dialog caches its list in
 * addressArray through callbacks.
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
import android.widget.CheckedTextView;

import butterknife.ButterKnife;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.deprecated.ErrorView;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.http.PageHttpHandler;
import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.component.refresh.RefreshViewRecyclerWrapAdapter;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.deprecated.BusinessToastUtil;
import net.quatenex.netstudy.pad.deprecated.NetstudyInterfaces;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class CourseCenterKehouFragment extends Fragment implements View.OnClickListener, ErrorView.ErrorViewDelegate {

    /**
     * A checked button means its dialog is open, and onClick ignores checked buttons, so every way
     * out of a dialog must uncheck it again or the button stops responding.
     */
    private CheckedTextView ctv_subject, ctv_place;
    private RefreshView refreshView;
    private RecyclerView recyclerView;

    private View rootView;

    /**
     * Region list kept between openings of the region dialog: the dialog's cacheData callback
     * stores it here and getCacheData hands it back.
     */
    private JSONArray addressArray;

    /**
     * province and city only label the place button; regionCode is the value sent as the filter.
     * All three are set together from the dialog result or cleared together.
     */
    private String province;
    private String city;
    private String regionCode;

    /**
     * Replaced on every getDataFromServer, so paging always follows the latest filters; null until
     * the first request, which the refresh events check.
     */
    private PageHttpHandler pageHandler;
    /**
     * Stays null until getSubjectData gets a non-empty list; it is written from a background
     * thread.
     */
    private JSONArray subjectArray;
    /**
     * Sent as "subjectCode"; blank or "全部" means no subject filter.
     */
    private String subjectName;
    /**
     * Courses from all pages loaded so far; KehouAdapter binds items from this array by position.
     */
    private JSONArray courseArray;

    /**
     * Starts true so the first loadData always fetches; loadData clears it.
     */
    private boolean isRefresh = true;//是否需要刷新数据

    private CourseCenterKehouFragmentListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view survives view recreation, so init and its initial load run only once per
        // fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.kh_pad_ft_course_center_kehou, container, false);

            init(rootView);
        }

        // A view can have only one parent, so it is detached from the old container before being
        // returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void init(View view) {

        ctv_subject = (CheckedTextView) view.findViewById(R.id.ctv_subject);
        ctv_place = (CheckedTextView) view.findViewById(R.id.ctv_place);
        ctv_subject.setOnClickListener(this);
        ctv_place.setOnClickListener(this);

        refreshView = (RefreshView) view.findViewById(R.id.refreshView);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new RefreshViewRecyclerWrapAdapter(new KehouAdapter()));

        refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
            @Override
            public void startVerticalRefresh() {
                // Pull-down reloads the first page with the filters of the last request and does
                // nothing if no request has been made yet.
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
                    // If no next page is started and the handler reports the last page, the
                    // load-more indicator is stopped, passing whether there was only a single
                    // page.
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

        refreshView.startLoading();

        final String url = NetstudyUtil.getPage("/course/remindCourse.htm");

        JSONObject jsonObject = new JSONObject();
        try {
            // Each filter is added to the request only when set, and the matching button label is
            // updated in the same step, so the labels always show the filters actually sent.
            if (ValidateUtil.isBlank(subjectName) || "全部".equals(subjectName)) {
                ctv_subject.setText("学科");
            } else {
                ctv_subject.setText(subjectName);
                jsonObject.put("subjectCode", subjectName);//	科目
            }
            if (!ValidateUtil.isBlank(regionCode)) {
                // When the chosen city is "全部", the province name is shown instead.
                ctv_place.setText("全部".equals(city) ? province : city);
                jsonObject.put("regionCode", regionCode);//	地区编号
            } else {
                ctv_place.setText("地区");
            }
            // The grade stored under "agency_grade_name" narrows this request and the subject
            // request alike.
            String grade = DataUtil.getData("agency_grade_name");
            if (!ValidateUtil.isBlank(grade)) {
                jsonObject.put("gradeName", grade);
            }
        } catch (JSONException e) {
            LogUtil.error(e);
        }
        // Responses arrive through handle and are posted to refreshView so that analyData runs on
        // the UI thread.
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

    private void analyData(JSONObject data, int status, Exception e) {

        // Any old error or empty view is cleared first, so each response leaves exactly the one
        // state it chooses.
        refreshView.stopLoading();
        refreshView.removeSpecialView();

        // Failure means a status above 400 or an exception. A full-page error view is shown only
        // when no courses are displayed; otherwise a toast appears and the existing list stays. An
        // HttpUtilException with code 1005 picks the no-wifi layout.
        if (status > 400 || null != e) {
            if (ValidateUtil.isEmpty(courseArray)) {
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
            // A 302 status or a missing body counts as no results and shows the empty view, whose
            // button asks the listener, if set, to switch to the nearby-agency page.
            if (status == HttpURLConnection.HTTP_MOVED_TEMP || null == data) {
                View view = View.inflate(getContext(), R.layout.kh_pad_vw_course_center_course_empty, null);
                view.findViewById(R.id.btn2nearby).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != listener) {
                            listener.toNearbyAgencyFragment();
                        }
                    }
                });
                refreshView.showSpecialView(view, null);
            } else {

                // A first-page response starts a new list so that a refresh replaces rather than
                // appends. For example, pages of 10 and 10 give 20 courses, and a later refresh
                // leaves 10.
                boolean isFirst = pageHandler.isFirstPage(data);

                JSONArray array = data.optJSONArray("courses");
                if (isFirst || null == courseArray) {
                    courseArray = new JSONArray();
                }

                if (!ValidateUtil.isEmpty(array)) {
                    for (int i = 0; i < array.length(); i++) {
                        courseArray.put(array.optJSONObject(i));
                    }
                }

                // The list can still be empty after merging, such as a first page with no
                // "courses", which leads to the same empty view.
                if (ValidateUtil.isEmpty(courseArray)) {
                    View view = View.inflate(getContext(), R.layout.kh_pad_vw_course_center_course_empty, null);
                    view.findViewById(R.id.btn2nearby).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != listener) {
                                listener.toNearbyAgencyFragment();
                            }
                        }
                    });
                    refreshView.showSpecialView(view, null);
                } else {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ctv_subject) {
            if (!ctv_subject.isChecked()) {

                ctv_subject.setChecked(true);

                // Subjects not loaded yet: getSubjectData(true) fetches them and then clicks this
                // button again, so the dialog opens once the data arrives.
                if (null == subjectArray) {
                    getSubjectData(true);
                } else {

                    // Each entry's "name" is copied into "key" and "value" in place on the cached
                    // array; the picked entry's "key" becomes subjectName.
                    JSONArray datar = this.subjectArray;
                    int len = datar.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject json = datar.optJSONObject(i);
                        try {
                            json.put("key", json.optString("name"));
                            json.put("value", json.optString("name"));
                        } catch (Exception e) {
                        }
                    }

                    // The dialog's default entry is the current subject, or "全部" when none is
                    // chosen.
                    String temp = "全部";

                    if (!ValidateUtil.isBlank(subjectName)) {
                        temp = subjectName;
                    }

                    final String defkey = temp;

                    BusinessToastUtil.showGradeDialog(subjectArray, getContext(), defkey, ctv_subject, new NetstudyInterfaces.ToastEvent() {
                        @Override
                        public void onClick(JSONObject json) {
                            // Picking a subject unchecks the button and refetches from the first
                            // page with the new filter.
                            ctv_subject.setChecked(false);
                            subjectName = json.optString("key");
                            getDataFromServer();
                        }

                        @Override
                        public void onCancel() {
                            ctv_subject.setChecked(false);
                        }
                    }, 0.5, UiUtil.dp2px(-200));
                }
            }

        } else if (v == ctv_place) {

            if (!ctv_place.isChecked()) {
                ctv_place.setChecked(true);

                // The current province and regionCode are passed in as the dialog's starting
                // selection.
                BusinessToastUtil.showCourseCenterRegion(getContext(), province, regionCode, ctv_place, new NetstudyInterfaces.ToastRegionEvent() {
                    @Override
                    public void onClick(JSONObject data) {
                        // Both exit paths call dismiss so the button is unchecked again.
                        dismiss();

                        // A null selection clears all three region fields, which removes the
                        // region filter from the next request.
                        if (null == data) {
                            CourseCenterKehouFragment.this.province = null;
                            CourseCenterKehouFragment.this.city = null;
                            regionCode = null;
                        } else {
                            CourseCenterKehouFragment.this.province = data.optString("provinceName");
                            CourseCenterKehouFragment.this.city = data.optString("cityName");
                            regionCode = data.optString("cityCode");
                        }
                        getDataFromServer();
                    }

                    @Override
                    public void onCancel() {
                        dismiss();
                    }

                    @Override
                    public void cacheData(JSONArray dataJson) {
                        addressArray = dataJson;
                    }

                    @Override
                    public JSONArray getCacheData() {
                        return addressArray;
                    }

                    private void dismiss() {
                        ctv_place.setChecked(false);
                    }
                });
            }
        }
    }

    /**
     * Retry from the error view reloads the courses and refreshes the subject list without opening
     * the dialog.
     */
    @Override
    public void refreshPage() {
        getDataFromServer();
        getSubjectData(false);
    }

    /**
     * Compares the exact path, so query strings or a different prefix do not match; url must be
     * non-null.
     */
    public static boolean isTargetUrl(String url) {
        return url.equals("/course/remindCourse.htm");
    }

    /**
     * Can only set the flag: once it is true it stays true until loadData clears it. For example,
     * initData(true) followed by initData(false) still leaves it true.
     */
    public void initData(boolean needRefresh) {
        if (!isRefresh) {
            isRefresh = needRefresh;
        }
    }

    /**
     * Fetches when nothing is loaded or a refresh was requested; otherwise the cached list is
     * kept.
     */
    public void loadData() {
        if (ValidateUtil.isEmpty(courseArray) || isRefresh) {
            isRefresh = false;
            getDataFromServer();
            getSubjectData(false);
        }
    }

    /**
     * The work runs through ThreadUtils.schedule, and all view changes are posted back through
     * refreshView. autoPopu is true only when the request comes from a subject-button click that
     * should end with the dialog open.
     */
    private void getSubjectData(final boolean autoPopu) {

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("courseAgencyId", NetstudyUtil.getKehouAid());

                    String grade = DataUtil.getData("agency_grade_name");
                    if (!ValidateUtil.isBlank(grade)) {
                        json.put("gradeName", grade);
                    }

                    String url = NetstudyUtil.getPage("/course/courseSubjects.htm");

                    JSONObject resultJson = NetstudyHttpUtil.postForm(url, json, getContext());

                    // subjectArray is replaced only when the list is non-empty, so a failed or
                    // empty reload keeps the previous subjects.
                    if (null != resultJson && !ValidateUtil.isEmpty(resultJson.optJSONArray("courseSubjects"))) {
                        subjectArray = resultJson.optJSONArray("courseSubjects");

                        if (autoPopu) {
                            refreshView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The button is unchecked first because onClick ignores a
                                    // checked button. The re-click then finds subjectArray set and
                                    // opens the dialog.
                                    ctv_subject.setChecked(false);
                                    ctv_subject.performClick();
                                }
                            });
                        }
                    } else {
                        if (autoPopu) {
                            refreshView.post(new Runnable() {
                                @Override
                                public void run() {
                                    ctv_subject.setChecked(false);
                                    ToastUtil.showError(getContext(), "未查询到学科信息！");
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    LogUtil.error(e);
                    // On an exception the button is unchecked only for a click-driven load, so it
                    // can be pressed again.
                    if (autoPopu) {
                        refreshView.post(new Runnable() {
                            @Override
                            public void run() {
                                ctv_subject.setChecked(false);
                            }
                        });
                    }
                }
            }
        });
    }

    public void setCourseCenterKehouFragmentListener(CourseCenterKehouFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host so that the empty-state button can switch to the nearby-agency page.
     */
    public interface CourseCenterKehouFragmentListener {
        void toNearbyAgencyFragment();
    }

    /**
     * Binds each row by casting its item view to CourseCenterCourseItemView, so the root of the
     * item layout must be that type.
     */
    private class KehouAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_pad_im_course_center_course, parent, false);
            ButterKnife.bind(contentView);
            return new RecyclerView.ViewHolder(contentView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            CourseCenterCourseItemView courseCenterCourseItemView = (CourseCenterCourseItemView) itemView;
            courseCenterCourseItemView.initData(courseArray.optJSONObject(position));
        }

        @Override
        public int getItemCount() {
            // Before the first successful response courseArray is null and the grid shows nothing.
            return null == courseArray ? 0 : courseArray.length();
        }
    }
}
