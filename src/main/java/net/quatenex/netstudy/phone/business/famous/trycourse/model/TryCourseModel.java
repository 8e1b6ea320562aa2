/*
 * Loads the paged list of trial courses over HTTP and reports results to the presenter. loadData
 * creates the paging handler and requests the first page. loadMoreData relies on that handler to
 * fetch later pages or to report the end. Each response is handed to the presenter from a task
 * posted to the main looper.
 */
package net.quatenex.netstudy.phone.business.famous.trycourse.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.PageHttpHandler;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.phone.business.famous.trycourse.model.entity.TryCourseEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryCourseModel {
    private final Context mContext;
    private final IPresenter<List<TryCourseEntity>> mPresenter;
    /**
     * Null until loadData runs; each loadData call replaces it with a fresh handler.
     */
    private PageHttpHandler mPageHttpHandler;

    public TryCourseModel(Context context, IPresenter<List<TryCourseEntity>> presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    public void loadData() {
        mPageHttpHandler = new PageHttpHandler(NetstudyUtil.getPage("/app/famous/agencyAudition.htm"), null,
                mContext, true) {
            @Override
            public void handle(final JSONObject data, final int statusCode, final Exception error) {
                // Posting to the main looper means the presenter callbacks run on the UI thread,
                // whichever thread handle is called on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Status codes up to and including 400 count as success, provided data is
                        // present and no exception occurred.
                        if (data != null && statusCode <= 400 && error == null) {
                            JSONArray jsonArray = data.optJSONArray("courses");
                            // A missing or empty "courses" array is reported as a null list, not
                            // an empty one.
                            if (ValidateUtil.isEmpty(jsonArray)) {
                                mPresenter.loadDataSuccess(null);
                            } else {
                                List<TryCourseEntity> guideVideos = JsonUtil.json2EntityList(jsonArray.toString(),
                                        new TypeToken<List<TryCourseEntity>>() {
                                        });
                                mPresenter.loadDataSuccess(guideVideos);
                            }
                        } else {
                            // The first-page flag tells the presenter which request failed. The
                            // message is null when there is no exception, for example a 500
                            // response with data.
                            mPresenter.loadDataFailure(mPageHttpHandler.isFirstPage(), null, error == null ? null : error.getMessage());
                        }
                    }
                });
            }
        };
        // Starts the first request; results arrive later through handle.
        mPageHttpHandler.firstPage();
    }

    public void loadMoreData() {
        if (mPageHttpHandler == null) {
            // Called before loadData, this reports a failure with a fixed message and the
            // first-page flag false.
            mPresenter.loadDataFailure(false, null, "出错啦！");
        } else if (mPageHttpHandler.isLastPage()) {
            // On the last page no request is made; the presenter learns whether the data fit on a
            // single page.
            mPresenter.loadDataEnd(mPageHttpHandler.isJustOnePage());
        } else {
            mPageHttpHandler.nextPage();
        }
    }
}
