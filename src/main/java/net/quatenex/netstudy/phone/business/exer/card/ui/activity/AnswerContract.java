/*
 * Defines the presenter and view callbacks for loading an answer card's details and the document
 * shown alongside it.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.activity;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultEditEntity;

public interface AnswerContract {
    interface Presenter extends BaseContract.Presenter<View> {
        public void requestData(String id, int type);
    }
    interface View extends BaseContract.View{
        void requestDataSuccess(ResultEditEntity.CardDetailBean mCard);
        /**
         * AnswerPresenter passes either the downloaded PDF result or the literal "html".
         */
        void loadFilesuccess(String path);
    }
}
