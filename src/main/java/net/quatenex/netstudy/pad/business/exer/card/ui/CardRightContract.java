/*
 * Declares the right pane's view and presenter pair. The presenter loads card data from a url and
 * submits a url with an answer string. The view receives either a CardEditEntity or a
 * NoCardRightEntity.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.exer.card.model.entity.CardEditEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardRightEntity;

public interface CardRightContract {

    interface View extends BaseContract.View {

        void rightCardSuccess(CardEditEntity card);

        void rightReviseSucess(NoCardRightEntity card);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void requestCardRightData(String url);

        void requestRevise(String url, String answer);
    }

}
