/*
 * Fetches one page of the user's courses for a given course type on a background task and passes
 * the parsed page to the presenter through UiUtil.post. The entity also carries the courseType and
 * reload flag from the request, so the presenter receives them alongside the data.
 */
package net.quatenex.netstudy.pad.business.course.model.entity;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONObject;

/**
 * 我的课程-模块
 */
public class MyCourseContentViewModel {

    /**
     * Receives the success entity or the failure message; both calls are made from runnables
     * passed to UiUtil.post.
     */
    private final IPresenter<MyCourseViewEntity> mPresenter;
    public MyCourseContentViewModel(IPresenter<MyCourseViewEntity> presenter) {
        mPresenter = presenter;
    }

    public void requestData(final String courseType, int page, final boolean isReload) {
        // Example: courseType "A" and page 3 give
        // "...myCourse.htm?courseType=A&page.currentPage=3".
        final String url = NetstudyUtil.getPage("/pad/course/myCourse.htm?courseType=" + courseType + "&page.currentPage=" + page);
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
                                MyCourseViewEntity myReservedEntity = new MyCourseViewEntity();
                                myReservedEntity.setCourseList(jsonObject.optJSONArray("courseList"));
                                myReservedEntity.setPage(jsonObject.optJSONObject("page"));
                                myReservedEntity.setLogin(jsonObject.optBoolean("isLogin"));
                                // Both values come from the request arguments, not from the
                                // server, so the presenter can tell which request this result
                                // answers.
                                myReservedEntity.setCourseType(courseType);
                                myReservedEntity.setReload(isReload);
                                mPresenter.loadDataSuccess(myReservedEntity);
                            }
                        });
                    }
                } catch (final Exception e) {
                    LogUtil.error(e);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the schedule model, the first argument here is always false,
                            // whatever page was requested.
                            mPresenter.loadDataFailure(false, e.getMessage(), e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
