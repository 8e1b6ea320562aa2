/*
 * Defines the live-video screen roles: the presenter has one parameterless request, and the view
 * receives its result as a raw string through loadShoppingCarSuccess.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import net.quatenex.netstudy.base.mvp.BaseContract;

public interface LiveVideoContract {

    interface View extends BaseContract.View {
        void loadShoppingCarSuccess(String data);
    }

    interface Presenter extends BaseContract.Presenter<LiveVideoContract.View> {
        void requestData();
    }

}
