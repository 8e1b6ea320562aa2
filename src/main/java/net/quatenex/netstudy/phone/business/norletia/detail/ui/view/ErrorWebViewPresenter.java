/*
 * Passes a submission from ErrorWebView to ErrorWebViewModel and turns the model's callbacks into
 * view calls, hiding the loading dialog in either outcome.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.view;

import android.content.Context;

import net.quatenex.netstudy.base.db.norletia.Norletia;
import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.norletia.detail.model.ErrorWebViewModel;

/**
 * Receives the model's results through IPresenter<Norletia> and forwards them to the attached view.
 */
class ErrorWebViewPresenter extends BasePresenter<ErrorWebViewContract.View> implements ErrorWebViewContract.Presenter, IPresenter<Norletia> {
    private ErrorWebViewModel mModel;

    ErrorWebViewPresenter(Context context) {
        // The model receives this presenter as its IPresenter<Norletia> listener, so its results
        // arrive in loadDataSuccess or loadDataFailure.
        mModel = new ErrorWebViewModel(context, this);
    }

    @Override
    public void addError(long norletiaId, NorletiaQuestion question, String questionTag) {
        // A presenter without a view neither shows loading nor calls the model.
        if (mView == null) {
            return;
        }
        // Loading is shown before the request, and both result callbacks hide it, so the dialog
        // spans one submission.
        mView.showLoading();
        mModel.addError(norletiaId, question, questionTag);
    }

    @Override
    public void loadDataSuccess(Norletia data) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        // The Norletia data is not passed on; the view only learns that the add succeeded.
        mView.addErrorSuccess();
    }

    @Override
    public void loadDataFailure(boolean showFailView, String code, String message) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showFaild(showFailView, code, message);
    }

    @Override
    public void loadDataEnd(boolean isEmpty) {
    }
}
