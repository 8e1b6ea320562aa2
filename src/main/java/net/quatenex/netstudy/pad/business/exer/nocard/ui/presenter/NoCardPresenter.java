/*
 * Loads no-card exercise details and downloads its homework file. Each call builds a new
 * NoCardExerModel whose anonymous callback forwards the result to mView after a null check. Detail
 * failures go to the base showFaild, while a failed download is reported as downloadSuccess with
 * an empty string. The view therefore tells a download's success from its failure by whether the
 * path is empty.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui.presenter;

import android.content.Context;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.exer.nocard.model.NoCardExerModel;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.contract.NoCardContract;

public class NoCardPresenter extends BasePresenter<NoCardContract.View> implements NoCardContract.Presenter {
    public Context context;

    public NoCardPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void requestData(String homeworkId) {
        NoCardExerModel homeworkDetailModel = new NoCardExerModel(new IPresenter<NoCardEntity>() {
            @Override
            public void loadDataSuccess(NoCardEntity noCardEntity) {
                if(mView == null){return;}
                mView.loadSuccess(noCardEntity);
            }

            @Override
            public void loadDataFailure(boolean cancel, String code, String errorMessage) {
                if (mView==null){return;}
                // Detail failures keep the cancel flag, code and message for the base failure
                // display.
                mView.showFaild(cancel,code,errorMessage);
            }

            @Override
            public void loadDataEnd(boolean cancel) {

            }
        });
        homeworkDetailModel.requestDetail(homeworkId);
    }

    @Override
    public void downLoadFile(String fileUrl,String saveName) {
        NoCardExerModel homeworkDetailModel = new NoCardExerModel(new IPresenter<String>() {
            @Override
            public void loadDataSuccess(String savePath) {
                if(mView == null){return;}
                mView.downloadSuccess(savePath);
            }

            @Override
            public void loadDataFailure(boolean cancel, String code, String errorMessage) {
                if(mView == null){return;}
                // An empty path marks failure, and the error message and code are dropped here.
                mView.downloadSuccess("");
            }

            @Override
            public void loadDataEnd(boolean cancel) {

            }

        });
        homeworkDetailModel.downloadHomework(fileUrl,saveName);
    }
}
