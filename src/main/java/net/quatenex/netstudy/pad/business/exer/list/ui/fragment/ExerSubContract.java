/*
 * Pairs the exercise list view, which gets an ExerEntity on success, with a presenter that
 * requests one page by role, type and page number.
 */
package net.quatenex.netstudy.pad.business.exer.list.ui.fragment;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.exer.list.model.entity.ExerEntity;

interface ExerSubContract {

    interface View extends BaseContract.View {
        void requestDataSuccess(ExerEntity entity);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(String role, int type, int page);
    }

}
