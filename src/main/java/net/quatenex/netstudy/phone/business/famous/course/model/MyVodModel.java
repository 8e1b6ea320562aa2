/*
 * Requests on-demand course data from the phone API: loadData fetches a filtered, paged course
 * list, and getVodList fetches the subject list. Each call subscribes a BaseObserver whose success
 * and error callbacks forward to a presenter. The two constructors each fill a different presenter
 * field, so an instance built with one constructor can serve only the matching method.
 */
package net.quatenex.netstudy.phone.business.famous.course.model;

import android.content.Context;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyVodEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class MyVodModel {
    // Used by getVodList()
    private IPresenter presenter;
    // Used by loadData()
    private IPresenter<MyVodEntity> mPresenter;

    public MyVodModel(IPresenter presenter){
        this.presenter=presenter;
    }

    public MyVodModel(Context context, IPresenter<MyVodEntity> mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * The map carries the request parameters and must hold an Integer under "page.currentPage",
     * because the error path unboxes it to decide whether the first page failed.
     */
    public void loadData(final Map<String, Object> map) {
        PhoneHttpUtil.getPhoneApiService().getVodCourseList("/app/student/vod/vod.htm", map)
                .subscribe(new BaseObserver<MyVodEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<MyVodEntity> baseResponse) {

                        mPresenter.loadDataSuccess(baseResponse.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        super.onError(e);
                        final int page = (Integer) map.get("page.currentPage");
                        mPresenter.loadDataFailure(page == 1, e.title, e.message);
                    }
                });
    }

    public void getVodList() {
        PhoneHttpUtil.getPhoneApiService().getVodSubjectList("/app/student/vod/myVodSubjectList.htm")
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> baseResponse) {

                        presenter.loadDataSuccess(baseResponse.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        super.onError(e);

                        // The subject list takes no page, so its failure is always reported with
                        // isRefresh true, as a first-load failure.
                        presenter.loadDataFailure(true, e.title, e.message);
                    }
                });
    }
}
