/*
 * MVP contract for the find tab. The presenter loads the list with loadData (used for refresh) or
 * loadMoreData (next page). The view receives list pages, the end-of-list signal, and banner and
 * app-grid results or failures.
 */
package net.quatenex.netstudy.phone.business.find.list.ui.fragment;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.AdBean;
import net.quatenex.netstudy.phone.business.find.app.model.entity.AppEntity;
import net.quatenex.netstudy.phone.business.find.list.model.entity.FindEntity;

interface FindContract {

    interface View extends BaseContract.View {

        void loadDataSuccess(List<FindEntity> list);

        void loadDataEnd(boolean isEndPage);

        void loadBannerSuccess(AdBean adBean);

        void loadBannerFaild();

        void loadAppSuccess(List<AppEntity> list);

        void loadAppFaild();

    }

    interface Presenter extends BaseContract.Presenter<View> {

        void loadData();

        void loadMoreData();

    }
}
