/*
 * Sends the live-video screen's single request to LiveVideoModel and relays the model's string
 * result to the view through loadShoppingCarSuccess. Each callback hides the loading indicator.
 * loadDataEnd does only that, and failures go to showFaild with the model's code and message.
 * Requests and results are dropped while mView is null.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.fragment;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.famous.list.model.LiveVideoModel;

class LiveVideoPresenter extends BasePresenter<LiveVideoContract.View> implements LiveVideoContract.Presenter, IPresenter<String> {
    /**
     * Created during field initialisation with this presenter as its callback, so it exists before
     * any requestData call.
     */
    private LiveVideoModel model = new LiveVideoModel(this);

    @Override
    public void loadDataSuccess(String data) {
        if (this.mView == null) {
            return;
        }
        this.mView.hideLoading();
        this.mView.loadShoppingCarSuccess(data);
    }

    @Override
    public void loadDataEnd(boolean hasMore) {
        if (this.mView == null) {
            return;
        }
        // Only the indicator is hidden here; the end-of-data signal is not passed to this view.
        this.mView.hideLoading();
    }

    @Override
    public void loadDataFailure(boolean isRefresh, String code, String message) {
        if (this.mView == null) {
            return;
        }
        this.mView.hideLoading();
        this.mView.showFaild(isRefresh, code, message);
    }

    @Override
    public void requestData() {
        if (this.mView == null) {
            return;
        }
        this.model.loaData();
    }
}
