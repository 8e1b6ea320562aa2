/*
 * Pages through course.htm like LiveAllModel, but without hot courses or the price flag, and it
 * rebuilds the PageHttpHandler from the given jsonArray on each loadData call. handle flattens
 * courses and kehouCourses into CourseItem rows, stores the pageType and nextPage cursor, and
 * posts results to the presenter on the main thread. loadMoreData continues with the handler
 * created by the last loadData.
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
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveCourseSubModel {

    private PageHttpHandler pageHttpHandler;
    /**
     * Raw IPresenter, so loadDataSuccess receives the item list as an untyped value.
     */
    private IPresenter presenter;
    private Context context;
    private String pageType;
    private int nextPage;

    public LiveCourseSubModel(IPresenter presenter, Context context) {

        this.presenter = presenter;
        this.context = context;
    }

    /**
     * Each call replaces the handler, so later loadMoreData calls page through the results for
     * this jsonArray.
     */
    public void loadData(JSONObject jsonArray) {
        initRequest(jsonArray);
        // Removes any cursor parameters so the first request carries none.
        pageHttpHandler.removeParams("nextPage");
        pageHttpHandler.removeParams("pageType");
        pageHttpHandler.firstPage();
    }

    public void loadMoreData() {
        // Before any loadData there is no handler, so the call returns without notifying the
        // presenter.
        if (pageHttpHandler == null) {
            return;
        }
        // Once the handler reports the last page, the presenter receives loadDataEnd and nothing
        // is requested.
        if (pageHttpHandler.isLastPage()) {
            presenter.loadDataEnd(false);
            return;
        }
        // Sends back the cursor from the most recent response.
        pageHttpHandler.addParams("pageType", pageType);
        pageHttpHandler.addParams("nextPage", nextPage);
        pageHttpHandler.nextPage();
    }

    private void initRequest(JSONObject jsonArray) {

        pageHttpHandler = new PageHttpHandler(NetstudyUtil.getPage("/app/famous/course.htm"), jsonArray, context) {
            private JSONArray infos;
            private JSONArray kehouCourses;

            @Override
            public void handle(JSONObject data, int status, Exception error) {
                // Failure is a null body, a status above 400 or an error; the presenter is told on
                // the main thread whether the first page was loading.
                if (data == null || status > 400 || error != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadDataFailure(pageHttpHandler.isFirstPage(), null, error == null ? null : error.getMessage());
                        }
                    });
                    return;
                }
                infos = data.optJSONArray("courses");
                kehouCourses = data.optJSONArray("kehouCourses");
                pageType = data.optString("pageType");
                nextPage = data.optInt("nextPage");
                // item types: 0 = one regular course, 2 = one kehou course
                final List<LiveAllItemEntity.CourseItem> items = new ArrayList<>();
                items.clear();
                // Regular courses come first as type 0 rows, then kehou courses as type 2, one
                // course per row. For example, courses [A] and kehouCourses [K1,K2] yield (0,[A]),
                // (2,[K1]), (2,[K2]).
                if (infos != null) {
                    List<LiveAllItemEntity.CoursesBean> coursesBeanList = JsonUtil.json2EntityList(infos.toString(),
                            new TypeToken<List<LiveAllItemEntity.CoursesBean>>() {
                            });
                    if (!ValidateUtil.isEmpty(coursesBeanList)) {
                        for (int i = 0; i < coursesBeanList.size(); i++) {
                            List<LiveAllItemEntity.CoursesBean>  beanList = new ArrayList<>();
                            beanList.add(coursesBeanList.get(i));
                            items.add(new LiveAllItemEntity.CourseItem(0, beanList));
                        }
                    }
                }
                if (kehouCourses != null) {
                    List<LiveAllItemEntity.CoursesBean> kehouCoursesList = JsonUtil.json2EntityList(kehouCourses.toString(),
                            new TypeToken<List<LiveAllItemEntity.CoursesBean>>() {
                            });
                    if (!ValidateUtil.isEmpty(kehouCoursesList)) {
                        for (int i = 0; i < kehouCoursesList.size(); i++) {
                            List<LiveAllItemEntity.CoursesBean>  beanList = new ArrayList<>();
                            beanList.add(kehouCoursesList.get(i));
                            items.add(new LiveAllItemEntity.CourseItem(2, beanList));
                        }
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadDataSuccess(items);
                    }
                });
            }
        };
    }
}
