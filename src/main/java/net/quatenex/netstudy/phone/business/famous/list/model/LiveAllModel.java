/*
 * Loads the paged famous-course listing and flattens each response into typed CourseItem rows for
 * the presenter. The constructor builds one PageHttpHandler whose handle method parses the
 * response, keeps the pageType and nextPage cursor in model fields, and posts success or failure
 * to the presenter on the main thread. loaData starts from the first page without cursor
 * parameters. loadMoreData sends the stored cursor back to fetch the next page, so it relies on an
 * earlier response having filled that cursor.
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
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.monitor.MonitorUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.LiveAllItemEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveAllModel {

    private boolean courseHidePrice;
    private String pageType;
    private int nextPage;
    private IPresenter<List<LiveAllItemEntity.CourseItem>> presenter;
    private PageHttpHandler pageHttpHandler;

    public LiveAllModel(JSONObject jsonArray, IPresenter<List<LiveAllItemEntity.CourseItem>> presenter, Context context) {
        this.presenter = presenter;

        // The handler is built once here, so every later loaData or loadMoreData call reuses the
        // same URL and jsonArray object.
        pageHttpHandler = new PageHttpHandler(NetstudyUtil.getPage("/app/famous/course.htm"), jsonArray, context) {
            private JSONArray infos;
            private JSONArray kehouCourses;
            private JSONArray hotCourses;

            @Override
            public void handle(JSONObject data, int status, Exception error) {
                MonitorUtil.write("LiveAllModel->LiveAllModel()->PageHttpHandler.handle");
                // A null body, a status above 400 or any error counts as failure. The callback is
                // posted to the main looper and reports whether the first page was being loaded.
                if (data == null || status > 400 || error != null) {
                    MonitorUtil.write("LiveAllModel->LiveAllModel()->PageHttpHandler.handle->data == null || status > 400 || error != null");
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
                hotCourses = data.optJSONArray("hotCourses");
                // These two values are the server's paging cursor; loadMoreData sends them back as
                // request parameters.
                pageType = data.optString("pageType");
                nextPage = data.optInt("nextPage");
                courseHidePrice = data.optBoolean("courseHidePrice");
                // Saves the flag through DataUtil as the string "true" or "false", replacing the
                // value stored by any earlier page.
                if (courseHidePrice) {
                    DataUtil.setData("courseHidePrice","true");
                } else {
                    DataUtil.setData("courseHidePrice","false");
                }
                // item types: 0 = one regular course, 1 = all hot courses, 2 = one kehou course
                final List<LiveAllItemEntity.CourseItem> items = new ArrayList<>();
                items.clear();
                // Rows come in this order: regular courses, then one block of hot courses, then
                // kehou courses. For example, courses [A,B], hotCourses [H1,H2] and kehouCourses
                // [K] yield (0,[A]), (0,[B]), (1,[H1,H2]), (2,[K]). A missing or empty array adds
                // nothing.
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
                if (hotCourses !=null){
                    List<LiveAllItemEntity.CoursesBean> hotCoursesList = JsonUtil.json2EntityList(hotCourses.toString(),
                            new TypeToken<List<LiveAllItemEntity.CoursesBean>>() {
                            });
                    if (!ValidateUtil.isEmpty(hotCoursesList)) {
                        items.add(new LiveAllItemEntity.CourseItem(1, hotCoursesList));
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
                // Posting keeps presenter callbacks on the main thread whichever thread runs
                // handle; items is final so the Runnable can capture it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MonitorUtil.write("LiveAllModel->LiveAllModel()->PageHttpHandler.handle->Handler.run");
                        presenter.loadDataSuccess(items);
                    }
                });
            }
        };
    }

    public void loaData() {
        // Dropping the cursor parameters makes the request start from the first page instead of
        // continuing from the last response.
        pageHttpHandler.removeParams("pageType");
        pageHttpHandler.removeParams("nextPage");
        pageHttpHandler.firstPage();
    }

    public void loadMoreData() {
        if (pageHttpHandler == null) {
            presenter.loadDataFailure(false, null, "出错啦！");
            return;
        }
        // At the last page the presenter gets loadDataEnd instead of another request.
        if (pageHttpHandler.isLastPage()) {
            presenter.loadDataEnd(false);
            return;
        }
        // Adds the cursor saved by the latest handle call. A load-more issued before any response
        // would send a null pageType and nextPage 0.
        pageHttpHandler.addParams("pageType", pageType);
        pageHttpHandler.addParams("nextPage", nextPage);
        pageHttpHandler.nextPage();
    }
}
