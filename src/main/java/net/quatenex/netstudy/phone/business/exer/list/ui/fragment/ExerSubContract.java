package net.quatenex.netstudy.phone.business.exer.list.ui.fragment;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.exer.list.model.entity.ExerEntity;

/**
 * Declares the MVP pair for an exercise sub-list. The presenter's requestData takes a type, an
 * index and a page number, and the view receives the loaded ExerEntity through requestDataSuccess.
 */
interface ExerSubContract {
    interface View extends BaseContract.View {

        void requestDataSuccess(ExerEntity exerEntity);
    }
    interface Presenter extends BaseContract.Presenter<ExerSubContract.View> {

        void requestData(String type,int index,int page);
    }
}
