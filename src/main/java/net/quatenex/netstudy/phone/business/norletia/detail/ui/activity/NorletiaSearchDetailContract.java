package net.quatenex.netstudy.phone.business.norletia.detail.ui.activity;

import net.quatenex.netstudy.base.db.norletia.Norletia;
import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.base.mvp.BaseContract;

/**
 * Pairs the search-detail presenter with its view. A successful load hands the whole Norletia record
 * to the view.
 */
class NorletiaSearchDetailContract {

  interface Presenter extends BaseContract.Presenter<View> {
    void searchImage(String imageUrl);

    void requestData(String id, long searchId);

    void shareQuestion(long search_qId, NorletiaQuestion item);

    void removeError(long searchId, long questionId);
  }

  interface View extends BaseContract.View {
    void loadDataSuccess(Norletia data);

    void removeErrorSuccess();
  }
}
