/*
 * Requests a paged list over HTTP and passes each page to a presenter on the main thread.
 * initAgencyData builds a PageHttpHandler whose handle callback records the server's current page
 * and wraps status, data and error in a CourseEntity for loadDataSuccess. If building that result
 * throws, it posts loadDataFailure instead. loadMoreData reuses the same handler to request the
 * next page, or calls loadDataEnd once the handler reports the last page. Before initAgencyData
 * runs, loadMoreData does nothing.
 */
package net.quatenex.netstudy.pad.business.famous.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.http.PageHttpHandler;
import net.quatenex.netstudy.pad.business.famous.entity.CourseEntity;

import org.json.JSONObject;

public class CourseCenterAgencyPadModel {

    private final IPresenter<CourseEntity> mPresenter;
    private PageHttpHandler   mPageHttpHandler;
    /**
     * Page number read from the latest response's "page" object; optInt yields 0 when that object
     * lacks currentPage.
     */
    private int               currentPage = 0;

    public CourseCenterAgencyPadModel(Context context, IPresenter<CourseEntity> presenter) {
        mPresenter = presenter;
    }

    private void requestAgencyData(Boolean isFirstRequest, String url, JSONObject params, Context context){
        mPageHttpHandler = new PageHttpHandler(url, params, context) {
            @Override
            public void handle(final JSONObject data, final int status, final Exception error) {
                try {
                    // optJSONObject returns null when "page" is missing or not an object; if data
                    // itself is null this call throws and the catch posts a failure.
                    final JSONObject page = data.optJSONObject("page");
                    if (page != null) {
                        currentPage = page.optInt("currentPage");
                    }
                    // Posting to a Handler on the main Looper runs the presenter callbacks on the
                    // UI thread, whatever thread handle is called on.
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
                            // The first-page flag comes from the handler's own check of this
                            // response.
                            courseEntity.setFirstPage(mPageHttpHandler.isFirstPage(data));
                            mPresenter.loadDataSuccess(courseEntity);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Every exception is reported the same way: true, a fixed Chinese
                            // message, and the exception's message.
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
    public void initAgencyData(Boolean isFirstRequest, String url, JSONObject params, Context context) {
        requestAgencyData( isFirstRequest,  url,  params, context);
        // Drops any page.currentPage entry from the handler's parameters before the first page is
        // requested.
        mPageHttpHandler.removeParams("page.currentPage");
        mPageHttpHandler.firstPage();
    }
    public void loadMoreData() {
        if (mPageHttpHandler == null) {
            return;
        }
        if (mPageHttpHandler.isLastPage()) {
            mPresenter.loadDataEnd(false);
        } else {
            // After a response with currentPage 2, this adds page.currentPage 3 and requests the
            // next page.
            mPageHttpHandler.addParams("page.currentPage", (currentPage + 1));
            mPageHttpHandler.nextPage();
        }
    }
}
