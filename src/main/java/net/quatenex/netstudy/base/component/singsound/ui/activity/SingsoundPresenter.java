/*
 * Connects SingsoundModel and the activity. It forwards requestData to the model, and as the
 * model's IPresenter it relays success or failure to the attached view.
 */
package net.quatenex.netstudy.base.component.singsound.ui.activity;

import android.content.Context;

import net.quatenex.netstudy.base.component.singsound.model.SingsoundModel;
import net.quatenex.netstudy.base.component.singsound.model.entity.SingsoundEntity;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;

/*package*/ class SingsoundPresenter extends BasePresenter<SingsoundContract.View> implements
        SingsoundContract.Presenter, IPresenter<SingsoundEntity> {

    private SingsoundModel mModel;

    /*package*/ SingsoundPresenter(Context context) {
        mModel = new SingsoundModel(context, this);
    }

    @Override
    public void loadDataSuccess(SingsoundEntity entity) {
        // The model answers asynchronously, so a result can arrive when no view is attached. In
        // that case it is dropped without any callback.
        if (mView == null) {
            return;
        }
        mView.requestDataSuccess(entity);
    }

    @Override
    public void loadDataFailure(boolean flag, String code, String msg) {
        if (mView == null) {
            return;
        }
        mView.showFaild(flag, code, msg);
    }

    @Override
    public void loadDataEnd(boolean flag) {

    }

    @Override
    public void requestData(String loginToken) {
        mModel.requestData(loginToken);
    }
}
