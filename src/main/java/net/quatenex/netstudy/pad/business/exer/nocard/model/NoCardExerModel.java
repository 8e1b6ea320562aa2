/*
 * Loads no-card exercise data and caches the files it needs under FileUtil.BASE_DIR. Plain
 * requests go through the pad API service and report to the presenter's loadDataSuccess or
 * loadDataFailure. The two download methods first check a local path, then fetch on a ThreadUtils
 * worker and post the outcome back through UiUtil or the main looper. Download failures are also
 * reported through loadDataSuccess, as an empty path or a failure text, so success and failure are
 * told apart by the value. The presenter is the only shared state.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.business.exer.card.model.entity.CardEditEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.NoCardRightEntity;
import net.quatenex.netstudy.pad.business.exer.nocard.model.entity.RedoEntity;
import net.quatenex.netstudy.pad.http.PadHttpUtil;

public class NoCardExerModel {

    /**
     * Shared by all callbacks, including those posted after a background download.
     */
    private IPresenter mPresenter;

    public NoCardExerModel(IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 下载作业图片
     */
    public void downloadHomework(final String imgUrl, final String titleName) {

        // The extension is taken from the URL even when titleName is given, so a title "u3" with
        // an ext of "png" gives dir + "u3.png".
        final String ext = FileUtil.getFileExt(imgUrl);
        final String dir = FileUtil.BASE_DIR + "/homework/";
        // A blank titleName falls back to the URL's file name, which is then joined to the
        // extension with ".".
        final String path = dir + (TextUtils.isEmpty(titleName) ? FileUtil.getFileName(imgUrl) : titleName) + "." + ext;

        // Rejects any name whose canonical path leaves dir, such as one with ".." segments, and
        // reports an empty path without touching the disk.
        if (!isInsideDir(dir, path)) {
            mPresenter.loadDataSuccess("");
        } else if (FileUtil.isExists(path)) {
            mPresenter.loadDataSuccess(path);
        } else {
            // The directory has to exist before the background download writes into it.
            FileUtil.mkdir(dir);

            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A blocking download on the worker thread; its return value, not path, is
                        // what the next check tests.
                        final String result = HttpUtil.downLoadFile(imgUrl, path);

                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                // The existence test uses result, but the value reported is path;
                                // an empty string marks a failed download.
                                if (FileUtil.isExists(result)) {
                                    mPresenter.loadDataSuccess(path);
                                } else {
                                    mPresenter.loadDataSuccess("");
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Any exception in the download is logged and becomes the same empty-path
                        // result as a missing file.
                        e.printStackTrace();
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.loadDataSuccess("");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Both paths are canonicalized so that "." and ".." segments and links are resolved before the
     * prefix test.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            // The trailing separator stops a sibling such as "/x/homework2/a.png" from matching
            // the base "/x/homework/".
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside, so the download is refused.
            return false;
        }
    }

    /**
     * 获取图片topic
     *
     * @param exerId
     */
    public void requestDetail(String exerId) {
        PadHttpUtil.getPadApiService().getNoCardDetail(exerId)
                .subscribe(new BaseObserver<NoCardEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<NoCardEntity> baseBean) {
                        // A null response is dropped, and the presenter gets no callback at all.
                        if (baseBean == null || baseBean == null)
                            return;
                        mPresenter.loadDataSuccess(baseBean.getData());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // Unlike the other requests here, the second argument is the error code as
                        // text rather than the error's title.
                        mPresenter.loadDataFailure(true, e.code + "", e.message);
                    }
                });
    }

    public void commitNoCardRight(Map<String, Object> map) {
    }

    public void requestNoCardRight(String exerqId) {
        // Delivers a NoCardRightEntity; a failure carries the exception's title and message.
        PadHttpUtil.getPadApiService().getNoCardRight(exerqId)
                .subscribe(new BaseObserver<NoCardRightEntity>() {

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        mPresenter.loadDataFailure(true, e.title, e.message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<NoCardRightEntity> result) {
                        mPresenter.loadDataSuccess(result.getData());
                    }
                });
    }

    /**
     * 订正
     *
     * @param exerId
     * @param homeworkId
     */
    public void requestNoCardRevise(String exerId, String homeworkId) {
        // Same entity and reporting as requestNoCardRight, but fetched by exercise id and homework
        // id.
        PadHttpUtil.getPadApiService().getRightRrvise(exerId, homeworkId)
                .subscribe(new BaseObserver<NoCardRightEntity>() {

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        mPresenter.loadDataFailure(true, e.title, e.message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<NoCardRightEntity> result) {
                        mPresenter.loadDataSuccess(result.getData());
                    }
                });
    }

    /**
     * 下载pdf
     *
     * @param url
     */
    public void downLoadPdf(final String url) {
        // Hashing the URL gives one cache name per URL, so a second request for the same URL finds
        // the file from the first download.
        final String fileName = MD5Util.encode(url);
        final String dir = FileUtil.BASE_DIR + "/pdf/";
        final String path = dir + fileName + ".pdf";

        if (FileUtil.isExists(path)) {
            // Only the marker "pdf" is delivered, not the path; the file sits at dir, plus the
            // URL's MD5, plus ".pdf".
            mPresenter.loadDataSuccess("pdf");
        } else {
            FileUtil.mkdir(dir);

            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A blocking download on the worker thread.
                        final String file = HttpUtil.downLoadFile(url, path);
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success needs both a non-null return and a file that exists at
                                // path.
                                if (file != null && FileUtil.isExists(path)) {
                                    mPresenter.loadDataSuccess("pdf");
                                } else {
                                    // A failure text is sent through loadDataSuccess; this one
                                    // ends in a single "!".
                                    mPresenter.loadDataSuccess("题干加载失败!");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This branch posts through a Handler on the main looper rather than
                        // UiUtil, and its text ends in "!!", which keeps it apart from the
                        // missing-file case.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.loadDataSuccess("题干加载失败!!");
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * 重做
     *
     * @param pageStr
     * @param exerId
     */
    public void redo(String pageStr, String exerId) {
        // pageStr goes through NetstudyUtil.getPage before it is sent with the exercise id.
        PadHttpUtil.getPadApiService().getRedo(NetstudyUtil.getPage(pageStr), exerId).subscribe(new BaseObserver<RedoEntity>() {
            @Override
            public void onSuccess(BaseResponse<RedoEntity> baseBean) {
                // A null response is dropped with no presenter callback.
                if (baseBean == null)
                    return;
                mPresenter.loadDataSuccess(baseBean.getData());
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                mPresenter.loadDataFailure(true, e.title, e.message);
            }
        });
    }

    /**
     * 获取批改结果
     *
     * @param exerid
     */
    public void requestCardRight(String exerid) {
        // Fetches through the card endpoint and delivers a CardEditEntity from the card package,
        // although the method sits in the no-card model.
        PadHttpUtil.getPadApiService()
                .getCardDetail(exerid)
                .subscribe(new BaseObserver<CardEditEntity>() {

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        mPresenter.loadDataFailure(true, e.title, e.message);
                    }

                    @Override
                    public void onSuccess(BaseResponse<CardEditEntity> result) {
                        if (result == null)
                            return;
                        mPresenter.loadDataSuccess(result.getData());
                    }
                });
    }
}
