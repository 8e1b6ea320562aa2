/*
 * Loads the paged VOD course listing from vod.htm and turns each response into
 * LiveVodEntity.CourseItem rows. loadVodData rebuilds the PageHttpHandler from the given json and
 * requests the first page. loadVodMoreData continues with that handler, sending back the pageType
 * and nextPage cursor that handle stored. Results and failures reach the presenter on the main
 * thread.
 */
package net.quatenex.netstudy.phone.business.famous.list.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.PageHttpHandler;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveVodEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveCourseVodModel {


    private PageHttpHandler pageHttpHandler;
    private IPresenter presenter;
    private Context context;
    private String pageType;
    /**
     * Paging cursor from the last response; it stays 0 until the first page arrives.
     */
    private int nextPage = 0;

    public LiveCourseVodModel(IPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    /**
     * The handler is replaced on every call, so more-loading follows the latest query. Cursor
     * parameters are cleared so the first request carries none.
     */
    public void loadVodData(JSONObject json) {
        initRequest(json);
        pageHttpHandler.removeParams("nextPage");
        pageHttpHandler.removeParams("pageType");
        pageHttpHandler.firstPage();
    }



    private void initRequest(final JSONObject jsonArray) {

        pageHttpHandler = new PageHttpHandler(NetstudyUtil.getPage("/app/famous/vod.htm"), jsonArray, context) {
            @Override
            public void handle(JSONObject data, int status, Exception error) {
                // Failure means a null body, a status above 400 or an error; the main-thread
                // callback says whether the first page was loading.
                if (data == null || status > 400 || error != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadDataFailure(pageHttpHandler.isFirstPage(), null, error == null ? null : error.getMessage());
                        }
                    });
                    return;
                }
                try {
                    nextPage = data.optInt("nextPage");
                    pageType = data.optString("pageType");
                    // Unlike in LiveAllModel, the hide-price flag is not stored globally here but
                    // copied into every item of this page.
                    final boolean courseHidePrice = data.optBoolean("courseHidePrice");
                    JSONArray courses = data.optJSONArray("courses");
                    JSONArray kehouCourses = data.optJSONArray("kehouCourses");
                    // item types: 0 = one regular course, 1 = one kehou course
                    final List<LiveVodEntity.CourseItem> items = new ArrayList<>();
                    items.clear();
                    // Each course becomes its own row: regular courses as type 0, then kehou
                    // courses as type 1. For example, courses [A,B] and kehouCourses [K] give
                    // (0,[A]), (0,[B]), (1,[K]), each carrying the page's courseHidePrice.
                    if (courses != null) {
                        List<LiveVodEntity.CoursesBean> coursesBeanList = JsonUtil.json2EntityList(courses.toString(),
                                new TypeToken<List<LiveVodEntity.CoursesBean>>() {
                                });
                        if (!ValidateUtil.isEmpty(coursesBeanList)) {
                            for (int i = 0; i < coursesBeanList.size(); i++) {
                                List<LiveVodEntity.CoursesBean>  beanList = new ArrayList<>();
                                beanList.add(coursesBeanList.get(i));
                                items.add(new LiveVodEntity.CourseItem(0, courseHidePrice, beanList));
                            }
                        }
                    }
                    if (kehouCourses != null) {
                        List<LiveVodEntity.CoursesBean> kehouCoursesList = JsonUtil.json2EntityList(kehouCourses.toString(),
                                new TypeToken<List<LiveVodEntity.CoursesBean>>() {
                                });
                        if (!ValidateUtil.isEmpty(kehouCoursesList)) {
                            for (int i = 0; i < kehouCoursesList.size(); i++) {
                                List<LiveVodEntity.CoursesBean>  beanList = new ArrayList<>();
                                beanList.add(kehouCoursesList.get(i));
                                items.add(new LiveVodEntity.CourseItem(1, courseHidePrice, beanList));
                            }
                        }
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadDataSuccess(items);
                        }
                    });
                } catch (Exception e) {
                    // If parsing throws, the trace is printed and no presenter callback is posted
                    // for this response.
                    e.printStackTrace();
                }
            }
        };
    }

    public void loadVodMoreData() {
        // Without an earlier loadVodData there is no handler and the call does nothing.
        if (pageHttpHandler == null) {
            return;
        }
        // At the last page the presenter gets loadDataEnd(false) rather than a new request.
        if (pageHttpHandler.isLastPage()) {
            presenter.loadDataEnd(false);
            return;
        }
        // The nextPage and pageType saved by the latest handle call continue paging from where
        // that response ended.
        pageHttpHandler.addParams("nextPage", nextPage);
        pageHttpHandler.addParams("pageType", pageType);
        pageHttpHandler.nextPage();
    }
}
