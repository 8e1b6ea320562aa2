/*
 * Connects the processing screen to ProcessingModel. requestData passes a path to the model, which
 * is built with this presenter. The model's IPresenter callbacks are forwarded to the view while
 * it is attached.
 */
package net.quatenex.netstudy.base.component.photoprocess.ui;

import android.content.Context;

import net.quatenex.netstudy.base.component.photoprocess.model.ProcessingModel;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;

public class ProcessingPresenter extends BasePresenter<ProcessingContract.View> implements ProcessingContract.Presenter,IPresenter<String> {

    private ProcessingModel mModel;


    ProcessingPresenter(Context context, boolean isSearchQuestion) {
        mModel = new ProcessingModel(context, this);
    }

    @Override
    public void loadDataEnd(boolean needRefresh) {}

    @Override
    public void loadDataSuccess(String data) {
        // mView is null once the view is detached, so late results are dropped.
        if(mView == null)return;
        mView.loadDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean isNetError, String msg, String code) {
        if(mView == null)return;

        // Failures go to the view's showFaild with the same three values.
        mView.showFaild(isNetError, msg, code);
    }

    @Override
    public void requestData(String path) {
        mModel.loadData(path);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

}
