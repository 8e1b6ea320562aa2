/*
 * Fetches paged course lists over HTTP and passes each page to a presenter on the main thread.
 * There are two request paths, the private requestCourseData reached through initCourseData and
 * the public requestVodData. Each builds a new PageHttpHandler whose handle callback updates
 * currentPage and wraps status, data and error in a CourseEntity for loadDataSuccess, or posts
 * loadDataFailure if that throws. Both paths write to the same mPageHttpHandler and currentPage,
 * so loadMoreData pages whichever list was requested most recently. Each step also records a trace
 * string through MonitorUtil.write.
 */
package net.quatenex.netstudy.pad.business.famous.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.http.PageHttpHandler;
import net.quatenex.netstudy.common.monitor.MonitorUtil;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;

import org.json.JSONObject;

public class CourseCenterCoursePadModel {

    private final IPresenter<CourseEntity> mPresenter;
    /**
     * Replaced on every requestCourseData or requestVodData call; any earlier handler is no longer
     * reachable from this model.
     */
    private PageHttpHandler   mPageHttpHandler;
    /**
     * Page number from the latest response's "page" object, shared by both request paths; optInt
     * gives 0 when currentPage is absent.
     */
    private int               currentPage = 0;

    public CourseCenterCoursePadModel(Context context, IPresenter<CourseEntity> presenter) {
        mPresenter = presenter;
    }

    private void requestCourseData(Boolean isFirstRequest, final String url, final JSONObject params,Context context){
        MonitorUtil.write("CourseCenterCoursePadModel->requestCourseData()");
        mPageHttpHandler = new PageHttpHandler(url, params, context) {
            @Override
            public void handle(final JSONObject data, final int status, final Exception error) {
                MonitorUtil.write("CourseCenterCoursePadModel->requestCourseData()->mPageHttpHandler.handle");
                try {
                    // If data is null this throws, and the catch below posts a failure instead of
                    // a success.
                    final JSONObject page = data.optJSONObject("page");
                    if (page != null) {
                        currentPage = page.optInt("currentPage");
                    }
                    // The presenter is called only from the main Looper's thread, so it may update
                    // views directly.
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
                            // mPageHttpHandler is read when the Runnable runs, not when the
                            // response arrived, so a request started in between supplies the
                            // handler used here.
                            courseEntity.setFirstPage(mPageHttpHandler.isFirstPage(data));
                            MonitorUtil.write("CourseCenterCoursePadModel->requestCourseData()->mPageHttpHandler.handle->mPresenter.loadDataSuccess(courseEntity)");
                            mPresenter.loadDataSuccess(courseEntity);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception leads to loadDataFailure with true, a fixed Chinese
                            // message and the exception's message.
                            mPresenter.loadDataFailure(true, "服务器内部错误", e.getMessage());
                        }
                    });
                }
            }
        };
        // Only a first request clears page.currentPage and starts at the first page; otherwise the
        // handler is built but nothing is sent.
        if (isFirstRequest) {
            mPageHttpHandler.removeParams("page.currentPage");
            mPageHttpHandler.firstPage();
        }
    }

    public void initCourseData(Boolean isFirstRequest, String url, JSONObject params, Context context) {
        requestCourseData(isFirstRequest, url,   params,context);
    }

    /**
     * Without a prior request there is no handler, and the call returns without notifying the
     * presenter.
     */
    public void loadMoreData() {
        if (mPageHttpHandler == null) {
            return;
        }
        // Once the handler reports the last page, the presenter receives loadDataEnd(false) and no
        // request is made.
        if (mPageHttpHandler.isLastPage()) {
            mPresenter.loadDataEnd(false);
        } else {
            // With currentPage 4 from the last response, this requests page 5.
            mPageHttpHandler.addParams("page.currentPage", (currentPage + 1));
            mPageHttpHandler.nextPage();
        }
    }

    /**
     * Unlike the course path, a first request here does not remove page.currentPage before calling
     * firstPage.
     */
    public void requestVodData(Boolean isFirstRequest, String url, JSONObject params, Context context) {
        MonitorUtil.write("CourseCenterCoursePadModel->requestVodData()");
        mPageHttpHandler = new PageHttpHandler(url, params, context) {
            @Override
            public void handle(final JSONObject data, final int status, final Exception error) {
                MonitorUtil.write("CourseCenterCoursePadModel->requestVodData()->mPageHttpHandler.handle");
                try {
                    final JSONObject page = data.optJSONObject("page");
                    if (page != null) {
                        currentPage = page.optInt("currentPage");
                    }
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
                            MonitorUtil.write("CourseCenterCoursePadModel->requestVodData()->mPageHttpHandler.handle->mPresenter.loadDataSuccess(courseEntity)");
                            mPresenter.loadDataSuccess(courseEntity);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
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
}
