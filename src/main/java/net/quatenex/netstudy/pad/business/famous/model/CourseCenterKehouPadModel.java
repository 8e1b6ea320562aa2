/*
 * Loads a paged list over HTTP and delivers each page to a presenter on the main thread.
 * initCourseData creates a PageHttpHandler whose handle callback stores the response's current
 * page and builds a CourseEntity from status, data and error for loadDataSuccess. If anything in
 * that step throws, it posts loadDataFailure instead. loadMoreData uses the stored handler and
 * page number to request the following page, or signals loadDataEnd at the last page, and is a
 * no-op until initCourseData has run.
 */
package net.quatenex.netstudy.pad.business.famous.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.http.PageHttpHandler;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;

import org.json.JSONObject;

public class CourseCenterKehouPadModel {

    private final IPresenter<CourseEntity> mPresenter;
    private PageHttpHandler   mPageHttpHandler;
    /**
     * Updated from each response's "page" object; optInt gives 0 when that object has no
     * currentPage.
     */
    private int               currentPage = 0;

    public CourseCenterKehouPadModel(Context context, IPresenter<CourseEntity> presenter) {
        mPresenter = presenter;
    }

    private void requestCourseData(Boolean isFirstRequest, String url, JSONObject params, Context context){
        mPageHttpHandler = new PageHttpHandler(url, params, context) {
            @Override
            public void handle(final JSONObject data, final int status, final Exception error) {
                try {
                    // A missing or non-object "page" yields null and leaves currentPage unchanged;
                    // a null data throws and falls into the catch.
                    final JSONObject page = data.optJSONObject("page");
                    if (page != null) {
                        currentPage = page.optInt("currentPage");
                    }
                    // Presenter callbacks are posted to the main Looper, so they run on the UI
                    // thread even when handle does not.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject page = data.optJSONObject("page");
                            if (page != null) {
                                currentPage = page.optInt("currentPage");
                            }
                            CourseEntity courseEntity = new CourseEntity();
                            courseEntity.setStatus(status);
                            courseEntity.setData(data);
                            courseEntity.setError(error);
                            courseEntity.setFirstPage(mPageHttpHandler.isFirstPage(data));
                            mPresenter.loadDataSuccess(courseEntity);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure call passes true, a fixed Chinese message and the caught
                            // exception's message.
                            mPresenter.loadDataFailure(true, "服务器内部错误", e.getMessage());
                        }
                    });
                }
            }
        };
        if (isFirstRequest) {
            mPageHttpHandler.firstPage();
        }
    }
    public void initCourseData(Boolean isFirstRequest, String url, JSONObject params, Context context) {
        requestCourseData( isFirstRequest,  url,  params, context);
        // Clears page.currentPage from the handler's parameters so the first-page request is not
        // tied to an earlier page number.
        mPageHttpHandler.removeParams("page.currentPage");
        mPageHttpHandler.firstPage();
    }
    public void loadMoreData() {
        if (mPageHttpHandler == null) {
            return;
        }
        // At the last page the presenter gets loadDataEnd(false) and nothing is requested.
        if (mPageHttpHandler.isLastPage()) {
            mPresenter.loadDataEnd(false);
        } else {
            // A response that reported currentPage 1 leads to a request with page.currentPage 2.
            mPageHttpHandler.addParams("page.currentPage", (currentPage + 1));
            mPageHttpHandler.nextPage();
        }
    }
}
