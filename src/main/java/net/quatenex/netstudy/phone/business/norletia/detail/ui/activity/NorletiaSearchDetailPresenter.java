/*
 * Takes requests from the search-detail view, passes them to a model it builds with itself as the
 * result callback, and hands the model's results back to the view. A load uses either a network
 * lookup by id, with a loading indicator, or a local lookup by search id. Every entry point
 * returns early once the view is detached, so results that arrive late are dropped.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.activity;

import android.content.Context;

import net.quatenex.netstudy.base.db.norletia.Norletia;
import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.business.norletia.detail.model.NorletiaSearchDetailModel;

class NorletiaSearchDetailPresenter extends BasePresenter<NorletiaSearchDetailContract.View> implements NorletiaSearchDetailContract.Presenter, IPresenter<Norletia> {

  private NorletiaSearchDetailModel mModel;

  NorletiaSearchDetailPresenter(Context context) {
    // The model gets this presenter as its IPresenter<Norletia> callback, so the loadData methods
    // below are the ones it calls back.
    mModel = new NorletiaSearchDetailModel(context, this);
  }

  @Override
  public void searchImage(String imageUrl) {
    mModel.searchImage(imageUrl);
  }

  @Override
  public void requestData(String id, long searchId) {
    if (mView == null) {
      return;
    }
    // A non-blank id wins. For example, id blank with searchId 5 reads from the local store, and
    // id blank with searchId -1 loads nothing and shows no indicator.
    if (!ValidateUtil.isBlank(id)) {
      mView.showLoading();
      mModel.loadData(id);
    } else if (searchId != -1) {
      // No showLoading here, though loadDataSuccess still calls hideLoading.
      mModel.loadDataFromDB(searchId);
    }
  }

  @Override
  public void shareQuestion(long searchId, NorletiaQuestion question) {
    if (mView == null) {
      return;
    }
    mModel.shareQuestion(searchId, question);
  }

  @Override
  public void removeError(long searchqId, long qId) {
    if (mView == null) {
      return;
    }
    // A separate callback keeps the removal result away from loadDataSuccess(Norletia); a failed
    // removal is silently ignored.
    mModel.removeError(searchqId, qId, new IPresenter() {
      @Override
      public void loadDataSuccess(Object data) {
        // The view can detach while the removal is pending.
        if (mView == null) {
          return;
        }
        mView.removeErrorSuccess();
      }

      @Override
      public void loadDataEnd(boolean isRefresh) {

      }

      @Override
      public void loadDataFailure(boolean isRefresh, String errCode, String error) {

      }
    });
  }

  @Override
  public void loadDataSuccess(Norletia data) {
    if (mView == null) {
      return;
    }
    mView.hideLoading();
    mView.loadDataSuccess(data);
  }

  @Override
  public void loadDataEnd(boolean isRefresh) {

  }

  @Override
  public void loadDataFailure(boolean isRefresh, String errCode, String error) {
    if (mView == null) {
      return;
    }
    // The indicator is hidden on failure as well as on success, so it never stays up after a
    // finished load.
    mView.hideLoading();
    mView.showFaild(isRefresh, errCode, error);
  }

  @Override
  public void detachView() {
    super.detachView();
  }

}
