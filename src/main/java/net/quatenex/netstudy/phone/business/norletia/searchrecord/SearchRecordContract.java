/*
 * Pairs the search-record screen with its presenter: queryDBData loads one page of records, which
 * comes back through the view's getDataSucess together with the same page number.
 */
package net.quatenex.netstudy.phone.business.norletia.searchrecord;

import android.content.Context;

import java.util.List;

import net.quatenex.netstudy.base.mvp.BaseContract;

interface SearchRecordContract {
    interface View extends BaseContract.View {
        void getDataSucess(List<NorletiaSearchEntity> norletiaSearchEntitys,int page);

    }

    interface Presenter extends BaseContract.Presenter<SearchRecordContract.View> {
        void queryDBData(int page, Context context,String lastTime);

    }

}
