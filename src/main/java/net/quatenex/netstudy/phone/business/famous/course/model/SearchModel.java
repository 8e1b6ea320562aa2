/*
 * Runs a course search by sending the caller's parameter map to the same on-demand course endpoint
 * used for the course list. It then forwards the MyVodEntity result, or the error title and
 * message, to the presenter.
 */
package net.quatenex.netstudy.phone.business.famous.course.model;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyVodEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class SearchModel {
    /**
     * A raw IPresenter, so any presenter type may be passed; it receives both the success data and
     * the failures.
     */
    private IPresenter mPresenter;

    public SearchModel(IPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public void searchCourse(final Map<String, Object> map) {
        PhoneHttpUtil.getPhoneApiService().getVodCourseList("/app/student/vod/vod.htm", map)
                .subscribe(new BaseObserver<MyVodEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<MyVodEntity> baseResponse) {
                        mPresenter.loadDataSuccess(baseResponse.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        super.onError(e);
                        // The map must hold an Integer under "page.currentPage". A value of 1
                        // reports the failure as a first-page one; currentPage 2 gives false.
                        final int page = (Integer) map.get("page.currentPage");
                        mPresenter.loadDataFailure(page == 1, e.title, e.message);
                    }
                });
    }
}
