/*
 * Fetches one page of recent courses on a background task and passes the result to the presenter.
 * requestData builds the page URL and runs a blocking JSON fetch through ThreadUtils.schedule. It
 * then uses UiUtil.post to deliver either a MyCourseScheduleEntity to loadDataSuccess or the
 * exception message to loadDataFailure.
 */
package net.quatenex.netstudy.pad.business.course.model.entity;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONObject;

public class MyCourseContentScheduleModel {
    /**
     * Receives every result; both callbacks are made only from runnables passed to UiUtil.post.
     */
    private final IPresenter<MyCourseScheduleEntity> mPresenter;

    public MyCourseContentScheduleModel(IPresenter<MyCourseScheduleEntity> presenter) {
        mPresenter = presenter;
    }
    public void requestData(final int page, final boolean isReload) {
        // The page number is appended as page.currentPage, so page 2 gives
        // "...recentCourse.htm?page.currentPage=2".
        final String url = NetstudyUtil.getPage("/pad/course/recentCourse.htm?page.currentPage=" + page);
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject jsonObject = NetstudyHttpUtil.getJson(url, UiUtil.getApplicationContext());
                    // When the fetch returns null, neither callback is made.
                    if (jsonObject != null) {
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                // optJSONArray and optJSONObject return null for absent keys, and
                                // optBoolean returns false, so a response with missing fields
                                // still yields an entity.
                                MyCourseScheduleEntity myCourseScheduleEntity = new MyCourseScheduleEntity();
                                myCourseScheduleEntity.setCourseList(jsonObject.optJSONArray("courseList"));
                                myCourseScheduleEntity.setPage(jsonObject.optJSONObject("page"));
                                myCourseScheduleEntity.setLogin(jsonObject.optBoolean("isLogin"));
                                mPresenter.loadDataSuccess(myCourseScheduleEntity);
                            }
                        });
                    }
                } catch (final Exception e) {
                    LogUtil.error(e);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // The first argument is true only when page is 1, that is, when the
                            // failed request was for the first page.
                            mPresenter.loadDataFailure(page == 1, e.getMessage(), e.getMessage());
                        }
                    });
                }
            }
        });
    }


}
