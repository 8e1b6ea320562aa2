/*
 * Pairs the view's callback for a fetched entity with the presenter request that takes an optional
 * login token.
 */
package net.quatenex.netstudy.base.component.singsound.ui.activity;

import net.quatenex.netstudy.base.component.singsound.model.entity.SingsoundEntity;
import net.quatenex.netstudy.base.mvp.BaseContract;

/*package*/ class SingsoundContract {
    interface View extends BaseContract.View {

        void requestDataSuccess(SingsoundEntity entity);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(String loginToken);
    }
}
