/*
 * Presenter and view interfaces for adding a question to the error book: the presenter adds
 * addError and the view adds addErrorSuccess.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.view;

import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.base.mvp.BaseContract;

class ErrorWebViewContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void addError(long norletiaId, NorletiaQuestion question, String questionTag);
    }

    interface View extends BaseContract.View {
        void addErrorSuccess();
    }
}
