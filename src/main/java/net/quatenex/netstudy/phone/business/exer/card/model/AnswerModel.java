/*
 * Loads a card detail over HTTP and caches a PDF on disk, running the network work as a
 * ThreadUtils background task and sending each result to a presenter on the main thread. Each
 * constructor sets only the fields one method reads: the context-and-card-detail constructor
 * serves requestData, and the string-presenter constructor serves downLoadPdf. requestData reports
 * through loadDataSuccess or loadDataFailure. downLoadPdf reports every outcome, failures
 * included, through loadDataSuccess as a string.
 */
package net.quatenex.netstudy.phone.business.exer.card.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultEditEntity;

public class AnswerModel {

    private Context context;

    /**
     * The background task in requestData writes this field, and the runnable it then posts to the
     * main thread reads it. The post happens after the write, so the main thread sees the fetched
     * text.
     */
    private String response = null;
    private ResultEditEntity exerEntity = null;
    private IPresenter<String> mPresenter;

    private IPresenter<ResultEditEntity.CardDetailBean> presenter;

    public AnswerModel(Context context, IPresenter<ResultEditEntity.CardDetailBean> presenter) {
        this.context = context;
        this.presenter = presenter;
    }


    public AnswerModel(IPresenter<String> presenter) {
        this.mPresenter = presenter;
    }

    /**
     * The url goes through NetstudyUtil.getPage before it is fetched. A fetch exception reports a
     * request-failed message. Blank text reports a network-error message. A parse failure or a
     * missing card detail reports a parse-error message. Each failure passes local=true and a null
     * error code. Otherwise the parsed card detail goes to loadDataSuccess.
     */
    public void requestData(final String url, final int entry) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    response = NetstudyHttpUtil.getString(NetstudyUtil.getPage(url), context);
                } catch (final Exception e1) {
                    LogUtil.error(e1);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadDataFailure(true,null,"请求失败");
                        }
                    });
                    // Returning here stops the success-path runnable from also being posted after
                    // the failure was reported.
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ValidateUtil.isBlank(response)) {
                            presenter.loadDataFailure(true,null,"网络错误");
                            return;
                        }
                        // A parse exception is only logged, and the null checks below then choose
                        // between failure and success.
                        try {
                            exerEntity = JsonUtil.json2Entity(response, ResultEditEntity.class);
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }

                        if (exerEntity == null || exerEntity.getCardDetail() == null) {
                            presenter.loadDataFailure(true,null,"解析错误");
                        } else {
                            presenter.loadDataSuccess(exerEntity.getCardDetail());
                        }
                    }
                });
            }
        });
    }

    /**
     * The file name is the MD5 of the url, so the same url always maps to the same BASE_DIR/pdf/
     * path and that file acts as a cache. When the file exists, "pdf" is reported at once on the
     * calling thread and no download starts.
     */
    public void downLoadPdf(final String url){
        final String fileName = MD5Util.encode(url);
        String dir = FileUtil.BASE_DIR + "/pdf/";
        final String path = dir + fileName + ".pdf";
        if(FileUtil.isExists(path)){
            mPresenter.loadDataSuccess("pdf");
        }else{
            // The directory must exist before the background download writes into it.
            FileUtil.mkdir(dir);
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String file=HttpUtil.downLoadFile(url, path);
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success needs both a non-null return from downLoadFile and a
                                // file really present at the path. Otherwise the load-failed text,
                                // with one exclamation mark, is sent as the result.
                                if (file==null|| !FileUtil.isExists(path)){
                                    mPresenter.loadDataSuccess("题干加载失败!");
                                }else{
                                    mPresenter.loadDataSuccess("pdf");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // This text has two exclamation marks, which lets a caller tell a
                                // thrown exception apart from a download that returned without a
                                // file.
                                mPresenter.loadDataSuccess("题干加载失败!!");
                            }
                        });
                    }
                }
            });
        }
    }


}
