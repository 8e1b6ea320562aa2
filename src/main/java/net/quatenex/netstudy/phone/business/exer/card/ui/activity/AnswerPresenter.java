/*
 * Loads an answer card's details through AnswerModel and gives them to the view, then picks how to
 * show the card's document. The extension is taken from documentUrl, ignoring any query string. A
 * "pdf" extension starts a second AnswerModel download whose result goes to loadFilesuccess. Any
 * other extension sends the marker "html". Detail failures reach showFaild, while download
 * failures make no view call.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.activity;

import android.content.Context;
import android.text.TextUtils;

import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.phone.business.exer.card.model.AnswerModel;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultEditEntity;

public class AnswerPresenter extends BasePresenter<AnswerContract.View> implements AnswerContract.Presenter{
    public Context context;
    public AnswerPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void requestData(String id, int type) {
        // With no attached view no request is made.
        if(mView==null){
            return;
        }

        AnswerModel model = new AnswerModel(context,new IPresenter<ResultEditEntity.CardDetailBean>() {
            // The extension is held per callback and is overwritten on each success.
            private String subStr;

            @Override
            public void loadDataSuccess(ResultEditEntity.CardDetailBean entity) {
                if(entity!=null&&mView!=null){
                    mView.requestDataSuccess(entity);
                    String url = entity.getDocumentUrl();
                    if(!TextUtils.isEmpty(url)){
                        // Example: "files/doc.PDF?v=2" cuts to "files/doc.PDF", and the text after
                        // the last dot gives "PDF", which matches below. A "?" at position 0 is
                        // handled by the else branch.
                        int index = url.indexOf("?");
                        if(index>0){
                            String tempurl = url.substring(0,index);
                            int i = tempurl.lastIndexOf(".");
                            subStr = tempurl.substring(i + 1, index);
                        }else{
                            // If there is no dot, lastIndexOf returns -1 and substring(0) keeps
                            // the whole URL, so it will not match "pdf".
                            int i = url.lastIndexOf(".");
                            subStr = url.substring(i + 1);
                        }
                        if("pdf".equalsIgnoreCase(subStr)){
                            downFile(url);
                        }else{
                            mView.loadFilesuccess("html");
                        }
                    }

                }
            }

            @Override
            public void loadDataEnd(boolean success) {
            }

            @Override
            public void loadDataFailure(boolean noNetWork, String errorCode, String msg) {
                if(mView==null){
                    return;
                }
                mView.showFaild(noNetWork, errorCode, msg);
            }
        });
        model.requestData(id,type);
    }

    public void downFile(String url){
        // This download model takes only the callback, with no Context, unlike the details model.
        AnswerModel model=new AnswerModel(new IPresenter<String>() {
            @Override
            public void loadDataSuccess(String result) {
                if(mView==null){
                    return;
                }
                mView.loadFilesuccess(result);
            }


            @Override
            public void loadDataEnd(boolean success) {

            }

            @Override
            public void loadDataFailure(boolean noNetWork, String errorCode, String msg) {
            }
        });
        model.downLoadPdf(url);
    }
}
