/*
 * Pairs the self-revise screen's presenter and view. The presenter fetches an exercise and submits
 * a revision by exercise id; the view receives the fetched entity or a status string from the
 * submit.
 */
package net.quatenex.netstudy.phone.business.exer.nocard.ui.activity;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.phone.business.exer.nocard.model.NoCardExerEntity;

public interface SelfReviseContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void requestNoCardRevise(String exerId);
        void commitNoCardData(String exerId,Map<String,Object> queryMap);
    }
    
    interface View extends BaseContract.View {
        void NoCardReviseSuccess(NoCardExerEntity entity);
        /**
         * SelfRevisePresenter sends "success", "hasRevise" or the server's error message here.
         */
        void commitNoCardCallBack(String satus);
    }
}
