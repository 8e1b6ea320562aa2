/*
 * Tracks one image through a question search. searchImageQuestion shrinks large images, starts a
 * 30-second timeout on the main looper and asks ABCPaiTiManager for answers. The outcome comes
 * back through onFail or onAnswerData, and the answers may pass through a caller-supplied
 * NorletiaImageResultHandler whose reply sets the final status. getImageQuestion may come before
 * or after the result: executeCallBack does nothing until a callback is stored, so whichever of
 * the two arrives last delivers the outcome. retrySearchImageQuestion moves a finished or failed
 * search back to STATUS_DOING or replays stored answers.
 */
package net.quatenex.netstudy.base.component.norletia.module;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.norletia.answer.ABCPaiTiManager;
import com.norletia.callback.ABCFileCallBack;
import com.norletia.callback.ABCPaiTiAnswerListener;
import com.norletia.model.PaitiResultModel;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import net.quatenex.netstudy.base.component.norletia.NorletiaImageResultCallBack;
import net.quatenex.netstudy.base.component.norletia.NorletiaImageResultHandler;
import net.quatenex.netstudy.base.component.norletia.NorletiaImageResultHandlerCallBack;
import net.quatenex.netstudy.base.component.norletia.NorletiaManager;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.BitmapUtil;
import net.quatenex.netstudy.common.util.ImageUtil;
import net.quatenex.netstudy.common.util.ImageUtils;

import static net.quatenex.netstudy.base.component.norletia.NorletiaImageResultCallBack.STATUS_DOING;
import static net.quatenex.netstudy.base.component.norletia.NorletiaImageResultCallBack.STATUS_ERROR_IMAGE_SUCCESS_HANDLE_FAIL;
import static net.quatenex.netstudy.base.component.norletia.NorletiaImageResultCallBack.STATUS_ERROR_OVERTIME;
import static net.quatenex.netstudy.base.component.norletia.NorletiaImageResultCallBack.STATUS_ERROR_UPLOAD_FAIL;
import static net.quatenex.netstudy.base.component.norletia.NorletiaImageResultCallBack.STATUS_IMAGE_SUCCESS;
import static net.quatenex.netstudy.base.component.norletia.NorletiaImageResultCallBack.STATUS_TOTAL_SUCCESS;

/**
 * 笔神处理结果的模块，同一个图片生命周期模块
 */

public class NorletiaImagehandleModule implements ABCPaiTiAnswerListener, ABCFileCallBack<String> {

    /**
     * 30 * 1000 = 30 000 ms; if the search is still STATUS_DOING after this, the timeout marks it
     * STATUS_ERROR_OVERTIME.
     */
    private final int OVERTIME_DELAY=30*1000;

    /**
     * Starts as the caller's path and is replaced by the compressed copy's path when the image is
     * shrunk; retries query with the current value.
     */
    private String path;
    /**
     * The last answer set from the SDK. executeCallBack returns it, and a retry after a handler
     * failure replays it without a new query.
     */
    private PaitiResultModel.AnswerModelWrapper answerModelWrapper;
    /**
     * Bound to the main looper, so the timeout runnable always runs on the main thread.
     */
    private Handler mhandler;
    /**
     * Volatile because onFail and onAnswerData read it outside the lock.
     */
    private volatile int status=STATUS_DOING;
    /**
     * True while resultHandler is processing answers; together with STATUS_DOING, it makes
     * getImageQuestion and retries wait.
     */
    private volatile boolean isHanderDoing;

    private NorletiaImageResultHandler resultHandler;
    /**
     * Set by getImageQuestion. While it is null, executeCallBack returns early and the outcome
     * stays stored for later.
     */
    private NorletiaImageResultCallBack callBack;
    /**
     * Text sent with the result; it stays null until an upload failure, a timeout or the handler's
     * reply sets it.
     */
    private String message;


    public NorletiaImagehandleModule(String path) {
        this.path=path;
        mhandler=new Handler(Looper.getMainLooper());
    }

    @Override
    public void onUploadProgress(String s, float v) {
    }

    @Override
    public void onSuccess(String s, String s1) {
        LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.ABCFileCallBack.onSuccess>图片上传笔神成功");
    }

    @Override
    public void onFail(String s, String s1) {
        // A failure that arrives after the timeout is dropped, so it does not replace the timeout
        // result already reported.
        if(status==STATUS_ERROR_OVERTIME){
            LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.ABCFileCallBack.onFail>超时舍弃："+s1);
            return;
        }
        LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.ABCFileCallBack.onFail>图片上传笔神失败："+s1);
        // Drops the queued timeout post; the runnable would skip anyway once status is no longer
        // STATUS_DOING.
        mhandler.removeCallbacks(overTimeRunnable);
        status=STATUS_ERROR_UPLOAD_FAIL;
        message="图片上传失败了~";
        executeCallBack();
    }

    @Override
    public void onAnswerData(String path, String s, PaitiResultModel.AnswerModelWrapper answerModelWrapper) {
        // Answers that arrive after the timeout are ignored; a retry is needed to accept new ones.
        if(status==STATUS_ERROR_OVERTIME){
            LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.ABCPaiTiAnswerListener.onAnswerData>超时放弃执行");
            return;
        }

        // Leaving STATUS_DOING under the lock stops the timeout runnable, which checks under the
        // same lock, from marking this search overtime.
        synchronized (this) {
            status = STATUS_IMAGE_SUCCESS;
        }
        mhandler.removeCallbacks(overTimeRunnable);

        // Without a handler, the raw answers go straight to the callback. Status stays
        // STATUS_IMAGE_SUCCESS, so isSuccess is reported as false even though the answers are
        // passed.
        if(resultHandler==null){
            LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.ABCPaiTiAnswerListener.onAnswerData>resultHandler不存在");
            this.answerModelWrapper=answerModelWrapper;
            executeCallBack();
            return;
        }

        // Set before handle() runs, so a getImageQuestion or a retry during processing waits
        // instead of reading an unfinished result.
        synchronized (this) {
            isHanderDoing = true;
        }
        LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.ABCPaiTiAnswerListener.onAnswerData>resultHandler.handle>执行");
        this.answerModelWrapper=answerModelWrapper;
        resultHandler.handle(path, answerModelWrapper==null?null:answerModelWrapper.result, new NorletiaImageResultHandlerCallBack() {
            @Override
            public void handleResult(boolean isSuccess, String message) {
                synchronized (NorletiaImagehandleModule.this) {
                    isHanderDoing = false;
                    // For example, handleResult(true, m) gives STATUS_TOTAL_SUCCESS and isSuccess
                    // true. handleResult(false, m) gives STATUS_ERROR_IMAGE_SUCCESS_HANDLE_FAIL,
                    // which a retry replays through the handler.
                    status = isSuccess ? STATUS_TOTAL_SUCCESS : STATUS_ERROR_IMAGE_SUCCESS_HANDLE_FAIL;
                }
                LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.ABCPaiTiAnswerListener.onAnswerData>resultHandler.handle>执行结束_isSuccess:"+isSuccess);
                NorletiaImagehandleModule.this.message=message;
                executeCallBack();
            }
        });
    }

    /**
     * Reports the current state to the stored callback. isSuccess is true only for
     * STATUS_TOTAL_SUCCESS, and the answers come from the stored wrapper, or null if there is
     * none. The lock orders it against getImageQuestion replacing the callback.
     */
    private void executeCallBack(){
        synchronized (this){
            if(this.callBack==null){
                return;
            }

            LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.executeCallBack>返回执行结果_"+message);
            this.callBack.callBack(status==STATUS_TOTAL_SUCCESS, message, answerModelWrapper==null?null:answerModelWrapper.result);
        }
    }

    /**
     * Returns the path actually sent to the SDK: the compressed copy if the image was shrunk,
     * otherwise the original path.
     */
    public String searchImageQuestion(NorletiaImageResultHandler resultHandler) {
        LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.searchImageQuestion>执行调用");
        this.resultHandler=resultHandler;

        //设置加载超时时间
        mhandler.postDelayed(overTimeRunnable, OVERTIME_DELAY);

        // The timeout is already posted at this point, so decoding and compressing count toward
        // the 30 seconds.
        int[] size = BitmapUtil.getImageSize(path);
        LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.searchImageQuestion>原始图片尺寸："+ size[0]+","+ size[1]);
        // Only images wider or taller than 1024 px are shrunk: a 3000x2000 image is compressed,
        // while a 1024x800 image is sent as it is.
        if(size[0]>1024 || size[1]>1024){
            Bitmap bitmap=null,srcBitmap=null;
            try {
                srcBitmap=ImageUtils.getBitmap(path);
                File imageFile = net.quatenex.netstudy.common.util.FileUtil.createImageFileNoSuffix(new File(FileUtil.getAbsolutePath("/temp/norletia/")), null);
                // Fits the image within 1024x1024 and saves it as a JPEG in the temp directory.
                bitmap = ImageUtil.getCompressImage(srcBitmap, 1024, 1024);
                net.quatenex.netstudy.common.util.FileUtil.saveBitmap(bitmap, imageFile.getAbsolutePath(),"jpg");
                // Later queries and retries of this module use the compressed file.
                path = imageFile.getAbsolutePath();
                LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.searchImageQuestion>压缩成功："+bitmap.getWidth()+","+ bitmap.getHeight());
            } catch (IOException e) {
                // On failure, path keeps its original value and the full-size image is searched.
                LogUtil.error(e);
            } finally {
                // Both bitmaps are recycled whether or not saving succeeded, because only the
                // saved file is used afterwards.
                if(srcBitmap!=null && !srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
                if(bitmap!=null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }
        ABCPaiTiManager.getInstance().getImageQuestionByLocalPath(path, NorletiaManager.tempDir);
        return path;
    }

    /**
     * Registers the caller's callback. If the search and the handler have already finished, it
     * reports at once; otherwise the later completion path calls executeCallBack.
     */
    public void getImageQuestion(NorletiaImageResultCallBack callBack) {
        LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.getImageQuestion>执行调用");
        synchronized (this) {
            this.callBack = callBack;
            // The callback is stored before the check, so a result that finishes just after this
            // block still finds it.
            if (isHanderDoing || status == STATUS_DOING) {
                LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.getImageQuestion>执行中，在等待");
                return;
            }
        }
        executeCallBack();
    }

    /**
     * Chooses by status. It waits while the search is running, re-reports a full success, and
     * replays stored answers through the handler after a handler failure. Any other status resets
     * the state and queries again.
     */
    public void retrySearchImageQuestion(){
        LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.retrySearchImageQuestion>尝试重新加载");
        synchronized (this) {
            if (status == STATUS_DOING || isHanderDoing) {
                LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.retrySearchImageQuestion>查询中，放弃本次操作");
                return;
            } else if (status==STATUS_TOTAL_SUCCESS) {
                LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.retrySearchImageQuestion>执行成功，放弃本次操作");
                executeCallBack();
                return;
            } else if(status==STATUS_ERROR_IMAGE_SUCCESS_HANDLE_FAIL){
                LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.retrySearchImageQuestion>图片查询成功，尝试重新执行handle");
                // The lock is re-entrant, so onAnswerData can take it again here; no new SDK
                // request is made.
                onAnswerData(path,null, answerModelWrapper);
                return;
            }

            //其他状态都需要重新设置条件并且执行

            //初始化处理
            this.message=null;
            // Reset to STATUS_DOING before the timeout is re-posted, so the new timer can fire and
            // new SDK results are accepted.
            status=STATUS_DOING;
            isHanderDoing=false;
        }
        LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.retrySearchImageQuestion>整体重新执行");
        mhandler.postDelayed(overTimeRunnable, OVERTIME_DELAY);
        ABCPaiTiManager.getInstance().getImageQuestionByLocalPath(path, NorletiaManager.tempDir);
    }

    /**
     * A single instance per module, so removeCallbacks cancels exactly the posted timeout.
     */
    private Runnable overTimeRunnable=new OverTimeRunnable(this);

    /**
     * Static and holding only a weak reference, so the 30-second post on the main looper does not
     * keep a discarded module alive.
     */
    private static class OverTimeRunnable implements Runnable{
        private WeakReference<NorletiaImagehandleModule> moduleReference;

        public OverTimeRunnable(NorletiaImagehandleModule module){
            this.moduleReference=new WeakReference<>(module);
        }

        @Override
        public void run() {
            NorletiaImagehandleModule module=this.moduleReference.get();
            // The module has already been collected, so there is nothing to report.
            if(module==null){
                return;
            }

            synchronized (module) {
                // Any status other than STATUS_DOING means a result or failure already arrived, so
                // the timeout does nothing.
                if (module.status != STATUS_DOING) {
                    LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.OverTimeRunnable.run>设置成超时失败");
                    return;
                }
                module.status = STATUS_ERROR_OVERTIME;
                module.message = "搜题请求超时";
            }
            LogUtil.debug(">>>>>>>>>NorletiaImagehandleModule.OverTimeRunnable.run>搜题请求超时");
            // Called after the lock block is left; executeCallBack takes the module lock itself.
            module.executeCallBack();
        }
    }

}
