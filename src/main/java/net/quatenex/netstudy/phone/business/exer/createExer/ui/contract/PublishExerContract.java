/*
 * MVP pairing for publishing an exercise: the presenter takes a string map of request fields, and
 * the view gets a type on success or a message on failure.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.contract;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BaseContract;

public interface PublishExerContract {
    interface View extends BaseContract.View {
        void publishCallBack(String type);
        void publishCallBackFail(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void publishExer(Map<String, String> request);
    }
}
