/*
 * Drives the answer side of a no-card exercise: loading the answer data, committing it, requesting
 * a redo and requesting a revision. Unlike the other presenters here, results go to the
 * NoCardRightView passed to the constructor rather than to the base mView. Each call builds its
 * own NoCardExerModel with an anonymous callback. Loading and revision share rightNoCardSuccess
 * and showFaild, while commit and redo have their own success and failure methods.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui.presenter;

import android.content.Context;

import java.util.Map;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.exer.nocard.model.NoCardExerModel;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardRightEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.RedoEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardRightView;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.contract.NoCardRightContract;

public class NoCardRightPresenter extends BasePresenter<NoCardRightContract.View> implements NoCardRightContract.Presenter {
    public Context context;

    /**
     * This is the target of every callback in this class and is set once in the constructor.
     */
    private NoCardRightView view;

    /**
     * The view is stored as given, and callbacks use it whenever a request completes.
     */
    public NoCardRightPresenter(NoCardRightView view,Context context) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void requestNoCardRightData(String orderId) {
        NoCardExerModel homeworkDetailModel = new NoCardExerModel(new IPresenter<NoCardRightEntity>() {
            @Override
            public void loadDataSuccess(NoCardRightEntity rightEntity) {
                view.rightNoCardSuccess(rightEntity);
            }

            @Override
            public void loadDataFailure(boolean cancel, String code, String errorMessage) {
                view.showFaild(cancel,code,errorMessage);
            }

            @Override
            public void loadDataEnd(boolean cancel) {

            }
        });
        // The order id is passed to the model unchanged, and the answer data comes back as a
        // NoCardRightEntity.
        homeworkDetailModel.requestNoCardRight(orderId);
    }

    @Override
    public void commitNoCardRightData(Map<String, Object> param) {
        // On success the view gets the server's result as a String, and on failure only the error
        // message.
        NoCardExerModel homeworkDetailModel = new NoCardExerModel(new IPresenter<String>() {
            @Override
            public void loadDataSuccess(String s) {
                if(view == null){return;}
                view.commitNoCardRightSucess(s);
            }

            @Override
            public void loadDataFailure(boolean cancel, String code, String errorMessage) {
                if(view == null){return;}
               view.commitNoCardRightfail(errorMessage);
            }

            @Override
            public void loadDataEnd(boolean cancel) {

            }
        });
        homeworkDetailModel.commitNoCardRight(param);
    }

    @Override
    public void redoRequest(String orderId, String formal) {
        // orderId and formal are passed to the model's redo unchanged, and a RedoEntity comes back
        // on success.
        NoCardExerModel homeworkDetailModel = new NoCardExerModel(new IPresenter<RedoEntity>() {
            @Override
            public void loadDataSuccess(RedoEntity redoEntity) {
                if(view == null){return;}
                view.redoSuccess(redoEntity);
            }

            @Override
            public void loadDataFailure(boolean cancel, String code, String errorMessage) {
                if(view == null){return;}
                view.redoFail(errorMessage);
            }

            @Override
            public void loadDataEnd(boolean cancel) {

            }
        });
        homeworkDetailModel.redo(orderId,formal);
    }

    @Override
    public void requestNoCardRevise(String orderId, String formal) {
        // Revision data arrives as a NoCardRightEntity and is shown through the same
        // rightNoCardSuccess as requestNoCardRightData, so the view cannot tell which request
        // produced it.
        NoCardExerModel homeworkDetailModel = new NoCardExerModel(new IPresenter<NoCardRightEntity>() {
            @Override
            public void loadDataSuccess(NoCardRightEntity rightEntity) {
                view.rightNoCardSuccess(rightEntity);
            }

            @Override
            public void loadDataFailure(boolean cancel, String code, String errorMessage) {
                view.showFaild(cancel,code,errorMessage);
            }

            @Override
            public void loadDataEnd(boolean cancel) {

            }
        });
        homeworkDetailModel.requestNoCardRevise(orderId,formal);
    }
}
