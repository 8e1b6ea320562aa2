/*
 * Links the topic view to TakeTopicModel. requestData starts the advertisement load. The model's
 * callback passes the returned string to the view's loadADSucess, but only while a view is still
 * attached (mView from BasePresenter).
 */
package net.quatenex.netstudy.phone.business.norletia.taketopic;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;

import org.json.JSONObject;

public class TakeTopicPresenter extends BasePresenter<TakeTopicContract.View> implements TakeTopicContract.Presenter {
    public final TakeTopicModel topicModel;

    private Context context;

    public TakeTopicPresenter(Context context ) {
        this.context = context;
        // Of the three callbacks, only loadDataSuccess reaches the view. The end and failure
        // callbacks return whether or not a view is attached, so a null string from the model
        // arrives as success.
        topicModel = new TakeTopicModel(new IPresenter<String>() {

            @Override
            public void loadDataEnd(boolean isSuccessed) {
                if (mView == null) {
                    return;
                }
            }

            @Override
            public void loadDataSuccess(String data) {
                if (mView == null) {
                    return;
                }
                mView.loadADSucess(data);
            }

            @Override
            public void loadDataFailure(boolean local, String errorCode, String errorDesp) {
                if (mView == null) {
                    return;
                }
            }
        });
    }

    @Override
    public void requestData(JSONObject jsonObject) {

        // With no view attached, no request is started, because there would be nothing to show its
        // result.
        if(null==mView){
            return;
        }
        topicModel.loadAdData(context);
    }
}
