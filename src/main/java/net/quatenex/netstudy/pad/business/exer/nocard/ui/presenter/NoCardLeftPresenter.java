/*
 * Decides how the left pane shows a file from its URL. The extension is taken from the path before
 * any query string. A PDF is downloaded through NoCardExerModel and the view receives the saved
 * path, and anything else makes the view receive the literal "html".
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.pad.business.exer.nocard.model.NoCardExerModel;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.contract.NoCardLeftContract;

public class NoCardLeftPresenter extends BasePresenter<NoCardLeftContract.View> implements NoCardLeftContract.Presenter {

    public Context context;

    public NoCardLeftPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void requestLeftData(String filePath) {
        // An empty or null path does nothing, and no callback is made.
        if(!TextUtils.isEmpty(filePath)){
            // file extension, ignoring any query string
            String type;
            // For example, "a/b.pdf?t=1" gives pos 7, path "a/b.pdf" and type "pdf". A URL
            // starting with "?" has pos 0 and takes the else branch. Without a dot lastIndexOf
            // returns -1, so the type is the whole part before any query.
            int pos=filePath.indexOf("?");
            if(pos>0){
                String path=filePath.substring(0,pos);
                type=path.substring(path.lastIndexOf(".")+1,pos);
            }else{
                type =filePath.substring(filePath.lastIndexOf(".")+1);
            }
            if("pdf".equalsIgnoreCase(type)){
                downFile(filePath);
            } else {
                if(mView == null){return;}
                // A non-PDF file is not downloaded; the view only learns that it should render
                // HTML.
                mView.leftFileSuccess("html");
            }

        }
    }

    public void downFile(String url){

        NoCardExerModel homeworkDetailModel = new NoCardExerModel(new IPresenter<String>() {
            @Override
            public void loadDataSuccess(String savePath) {
                if(mView == null){return;}
                mView.leftFileSuccess(savePath);
            }

            @Override
            public void loadDataFailure(boolean cancel, String code, String errorMessage) {
                if(mView == null){return;}
                // Download failures go to the base showFaild with the cancel flag and code intact.
                mView.showFaild(cancel,code,errorMessage);
            }

            @Override
            public void loadDataEnd(boolean cancel) {

            }
        });
        homeworkDetailModel.downLoadPdf(url);
    }
}
