/*
 * Declares the contract for the app grid: the presenter's requestData starts a load, and the view
 * receives the resulting list through requestDataSuccess.
 */
package net.quatenex.netstudy.pad.business.app.ui.fragment;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.app.model.entity.AppEntity;

interface AppContract {

    interface View extends BaseContract.View {
        void requestDataSuccess(List<AppEntity.AppBean> data);

    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData();
    }

}
