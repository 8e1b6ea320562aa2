/*
 * Presenter that passes a map of publish parameters to a PublishExerModel and relays the model's
 * string result or failure message to the attached view. Callbacks drop the outcome if the view
 * has detached meanwhile.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.presenter;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.exer.createExer.model.PublishExerModel;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.contract.PublishExerContract;

public class PublishExerPresenter extends BasePresenter<PublishExerContract.View> implements
		PublishExerContract.Presenter {

	private PublishExerModel publishExerModel;

	public PublishExerPresenter() {
		publishExerModel = new PublishExerModel();
	}

	@Override
	public void publishExer(Map<String, String> params) {
		// The request is sent whether or not a view is attached; only the callbacks look at mView.
		publishExerModel.publish(params, new IPresenter<String>() {
			@Override
			public void loadDataSuccess(String result) {
				if (mView == null) {
					return;
				}
				mView.publishCallBack(result);
			}

			@Override
			public void loadDataFailure(boolean isOffline, String code,
										String msg) {
				if (mView == null) {
					return;
				}
				// Only msg reaches the view; isOffline and code are not passed on.
				mView.publishCallBackFail(msg);
			}

			@Override
			public void loadDataEnd(boolean result) {
			}
		});
	}
}
