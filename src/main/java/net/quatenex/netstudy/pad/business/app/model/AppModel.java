/*
 * Fetches the app list from the pad API and passes the result to the presenter given at
 * construction. Each requestData call subscribes once. On success, the apps inside the response
 * data go to loadDataSuccess. On error, the exception's title and message go to loadDataFailure
 * with true as its first argument.
 */
package net.quatenex.netstudy.pad.business.app.model;

import java.util.List;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.pad.business.app.model.entity.AppEntity;
import net.quatenex.netstudy.pad.http.PadHttpUtil;

public class AppModel {

    /**
     * Gets both the success and the failure callbacks of every request made by this model.
     */
    private final IPresenter<List<AppEntity.AppBean>> mPresenter;

    public AppModel(IPresenter<List<AppEntity.AppBean>> presenter) {
        mPresenter = presenter;
    }

    public void requestData() {
        PadHttpUtil.getPadApiService().getAppList()
                .subscribe(new BaseObserver<AppEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<AppEntity> response) {
                        mPresenter.loadDataSuccess(response.getData().getApps());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        mPresenter.loadDataFailure(true, e.title, e.message);
                    }
                });
    }
}
