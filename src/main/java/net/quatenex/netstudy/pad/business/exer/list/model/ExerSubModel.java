/*
 * Loads one page of the user's exercise list and reports the outcome to a presenter. requestData
 * picks a teacher or student endpoint, fetches the page, and then passes either the data or the
 * error details to mPresenter.
 */
package net.quatenex.netstudy.pad.business.exer.list.model;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.pad.business.exer.list.model.entity.ExerEntity;
import net.quatenex.netstudy.pad.http.PadHttpUtil;

public class ExerSubModel {
    private final IPresenter<ExerEntity> mPresenter;

    public ExerSubModel(IPresenter<ExerEntity> mPresenter) {
        this.mPresenter = mPresenter;
    }

    public void requestData(final String type, int pageSize, final int page) {
        // Only the exact string "tea" picks the teacher endpoint; any other value, including null,
        // picks the student one.
        String url = "tea".equals(type)? "/pad/exer/teacher/myExer.htm" : "/pad/exer/student/myExer.htm";
        PadHttpUtil.getPadApiService().getMyExerList(url, pageSize, page)
                .subscribe(new BaseObserver<ExerEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<ExerEntity> response) {
                        mPresenter.loadDataSuccess(response.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException t) {
                        // The first argument is true only for page 1, which tells the presenter
                        // whether the initial load failed or a later page did.
                        mPresenter.loadDataFailure(page == 1, t.title, t.message);
                    }
                });
    }
}
