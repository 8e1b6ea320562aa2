/*
 * Fetches one page of the user's course list from the phone API and reports the outcome to an
 * IPresenter. loadData sends the request, and its observer sends success data to loadDataSuccess
 * and errors to loadDataFailure, flagging whether the failed page was the first.
 */
package net.quatenex.netstudy.phone.business.famous.course.model;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyCourseEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

public class MyCourseModel {
    /**
     * Receives every result of loadData; it is set once in the constructor.
     */
    private final IPresenter<MyCourseEntity> mPresenter;

    public MyCourseModel(Context context, IPresenter<MyCourseEntity> mPresenter) {
        this.mPresenter = mPresenter;
    }

    public void loadData(final int page) {
        PhoneHttpUtil.getPhoneApiService().getMyCourse("/app/course/myCourse.htm",page)
                .subscribe(new BaseObserver<MyCourseEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<MyCourseEntity> baseResponse) {
                        mPresenter.loadDataSuccess(baseResponse.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        super.onError(e);
                        // page==1 tells the presenter the failure happened on a first-page load:
                        // loadData(1) failing passes true, and loadData(3) failing passes false.
                        mPresenter.loadDataFailure(page==1, e.title, e.message);
                    }
                });
    }
}
