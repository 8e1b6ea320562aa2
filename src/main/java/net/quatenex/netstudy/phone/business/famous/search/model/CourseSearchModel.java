/*
 * Runs the famous-course search request off the main thread and reports the outcome back to the
 * presenter on the main thread. loaData schedules a job that posts the search text, grade name,
 * search type and page number as a form to the courseSearch page. It then converts the JSON reply
 * into a PhoneCourseSearchEntity and calls loadDataSuccess with it. A blank reply, a failed
 * conversion or any exception ends in loadDataFailure instead, carrying isFirstPage and empty code
 * and message strings.
 */
package net.quatenex.netstudy.phone.business.famous.search.model;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.business.famous.search.entity.PhoneCourseSearchEntity;
import net.quatenex.netstudy.phone.business.famous.search.presenter.CourseSearchPresenter;

import org.json.JSONObject;

public class CourseSearchModel {

    /**
     * Receives every callback; it is set once in the constructor and never changed.
     */
    private CourseSearchPresenter presenter;

    public CourseSearchModel(CourseSearchPresenter presenter){
        this.presenter=presenter;
    }

    /**
     * Returns at once; one of the presenter callbacks is later run on the main thread with the
     * outcome of this call.
     */
    public void loaData(final boolean isFirstPage, final String searchContent, final String gradeName, final String searchType, final int page) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = NetstudyUtil.getPage("/app/famous/courseSearch.htm");
                    JSONObject params = new JSONObject();
                    params.put("searchContent", searchContent);
                    params.put("course.gradeName", gradeName);
                    params.put("searchType", searchType);
                    params.put("page.currentPage", page);
                    JSONObject jsonObject = NetstudyHttpUtil.postForm(url, params, ContextUtil.getApplication());
                    // A null reply throws on toString here and is handled by the catch below, so
                    // it also becomes a failure.
                    if (ValidateUtil.isBlank(jsonObject.toString())) {
                        UiUtil.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadDataFailure(isFirstPage ,"","");
                            }
                        });
                        return;
                    }
                    final PhoneCourseSearchEntity searchEntity = JsonUtil.json2Entity(jsonObject.toString(), PhoneCourseSearchEntity.class);
                    UiUtil.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null entity means the reply could not be mapped, and it is
                            // reported the same way as a blank reply.
                            if(searchEntity==null){
                                presenter.loadDataFailure(isFirstPage ,"","");
                            }else{
                                presenter.loadDataSuccess(searchEntity);
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Network, JSON and conversion errors all take this path; the cause is not
                    // passed to the presenter.
                    UiUtil.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadDataFailure(isFirstPage ,"","");
                        }
                    });
                }

            }
        });
    }

}
