/*
 * Declares the view and presenter pair for the answer side of a no-card exercise: loading its
 * data, committing it, and requesting a redo or a revision, each answered by a view callback.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui.contract;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardRightEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.RedoEntity;

public interface NoCardRightContract {
   interface View extends BaseContract.View{
       void rightNoCardSuccess(NoCardRightEntity rightEntity);

       void commitNoCardRightSucess(String result);

       void commitNoCardRightfail(String message);

       void redoSuccess(RedoEntity redoEntity);

       void redoFail(String errorMessage);
   }

    interface Presenter extends BaseContract.Presenter<View>{
       void requestNoCardRightData(String orderId);

       void commitNoCardRightData(Map<String,Object> param);

       void redoRequest(String orderId,String formal);

       /**
        * NoCardRightPresenter delivers the revise result through rightNoCardSuccess, the same
        * callback used by requestNoCardRightData.
        */
       void requestNoCardRevise(String orderId,String formal);
   }
}
