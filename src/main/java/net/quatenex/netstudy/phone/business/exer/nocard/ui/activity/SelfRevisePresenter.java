/*
 * Serves the self-revise screen by creating a new NoCardExerModel for each request, each with its
 * own anonymous callback typed for that request. Fetch results go to NoCardReviseSuccess or
 * showFaild. Submit results are reduced to a status string for commitNoCardCallBack. Every
 * callback checks mView first, so replies arriving after the view is detached are ignored.
 */
package net.quatenex.netstudy.phone.business.exer.nocard.ui.activity;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.exer.nocard.model.NoCardExerEntity;
import net.quatenex.netstudy.phone.business.exer.nocard.model.NoCardExerModel;

public class SelfRevisePresenter extends BasePresenter<SelfReviseContract.View> implements SelfReviseContract.Presenter {
    /* 请求自主订正题目 */
    @Override
    public void requestNoCardRevise(String exerId) {
        // A new model per call keeps fetch results away from the submit callback, since each model
        // reports every outcome to its single callback.
        NoCardExerModel model = new NoCardExerModel(new IPresenter<NoCardExerEntity>(){
            @Override
            public void loadDataSuccess(NoCardExerEntity entity) {
                if (mView == null) {
                    return;
                }
                mView.NoCardReviseSuccess(entity);
            }
            
            @Override
            public void loadDataFailure(boolean isRefresh, String code, String msg) {
                if (mView == null) {
                    return;
                }
                mView.showFaild(isRefresh, code, msg);
                
            }
            
            @Override
            public void loadDataEnd(boolean isRefresh) {
                
            }
        });
        model.requestNoCardRevise(exerId);
    }
    
    /* 订正纯主观题目 */
    @Override
    public void commitNoCardData(String exerId,Map<String,Object> queryMap) {
        NoCardExerModel model = new NoCardExerModel(new IPresenter<Object>() {
            @Override
            public void loadDataSuccess(Object o) {
                if (mView == null) {
                    return;
                }
                // The save payload is ignored; the view only learns that the submit succeeded.
                mView.commitNoCardCallBack("success");
            }
            
            @Override
            public void loadDataFailure(boolean isRefresh, String code, String msg) {
                if (mView == null) {
                    return;
                }
                // The model passes the numeric error code as a string, so "400" maps to
                // "hasRevise"; any other failure sends the message itself, e.g. code "500" with
                // message "x" gives commitNoCardCallBack("x").
                if("400".equalsIgnoreCase(code)){
                    mView.commitNoCardCallBack("hasRevise");
                }else {
                    mView.commitNoCardCallBack(msg);
                }
            }
            
            @Override
            public void loadDataEnd(boolean isRefresh) {
            
            }
        });
        model.comitNoCardData(exerId,queryMap);
    }
}
