/*
 * Passes each of the view's two requests to its own new NoCardExerModel and sends the model's
 * callbacks back to the view. requestCardRightData loads a CardEditEntity for a show id and hands
 * it to rightCardSuccess. requestRevise submits an answer for a show id and hands the
 * NoCardRightEntity result to rightReviseSucess. Both requests report failures through showFaild.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.exer.card.model.entity.CardEditEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.NoCardExerModel;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardRightEntity;

public class CardRightPresenter extends BasePresenter<CardRightContract.View> implements CardRightContract.Presenter {
    /**
     * Set only by the constructor; the callbacks below read it when the model answers.
     */
    private CardRightView view;
    public Context context;

    public CardRightPresenter(CardRightView view, Context context) {
        this.view = view;
        this.context = context;

    }

    @Override
    public void requestCardRightData(String showId) {

        NoCardExerModel model = new NoCardExerModel(new IPresenter<CardEditEntity>() {
            @Override
            public void loadDataSuccess(CardEditEntity result) {
                // Drops the result when no view is held, so a missing view does not cause a crash.
                if (view == null) {
                    return;
                }
                view.rightCardSuccess(result);

            }

            @Override
            public void loadDataFailure(boolean isOwnErr, String errorNo, String message) {
                if (view == null) {
                    return;
                }
                view.showFaild(isOwnErr, errorNo, message);
            }

            // The end-of-load signal and its isBookEmpty flag are not used here.
            @Override
            public void loadDataEnd(boolean isBookEmpty) {

            }
        });

        model.requestCardRight(showId);

    }

    @Override
    public void requestRevise(String showID, String answer) {
        // Unlike requestCardRightData, these callbacks use the view without first checking it for
        // null.
        NoCardExerModel noCardExerModel = new NoCardExerModel(new IPresenter<NoCardRightEntity>() {
            @Override
            public void loadDataSuccess(NoCardRightEntity result) {
                view.rightReviseSucess(result);
            }

            @Override
            public void loadDataFailure(boolean isOwnErr, String errorNo, String message) {
                view.showFaild(isOwnErr, errorNo, message);
            }

            @Override
            public void loadDataEnd(boolean isBookEmpty) {

            }
        });
        noCardExerModel.requestNoCardRevise(showID, answer);
    }
}
