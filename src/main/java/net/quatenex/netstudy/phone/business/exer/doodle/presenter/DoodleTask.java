/*
 * Runs one correction submission on the calling thread. When the type asks for an image, it first
 * compresses and uploads the doodle file, then saves the answer through DoodleModel. run() blocks
 * on a one-count latch until a success, error or cancel callback releases it. Callers read the
 * status after run() returns, and another thread may set it to STATUS_CANCEL so that pending
 * callbacks release the latch without recording an outcome. A successful upload is remembered, so
 * rerunning a failed task goes straight to the answer save.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.presenter;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.phone.business.exer.doodle.model.DoodleModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoodleTask implements Runnable {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_CANCEL = 4;// 被取消执行，不重试

    private Context context;
    private File mFile;// 上传的图片文件
    private String mExerId;
    private String mHomeWorkId;
    private String mAnswerId;
    private String mType;
    /**
     * Sent as newFilePath in the image JSON, and its root path is passed to the upload as the
     * lookup path.
     */
    private String mNewFilePath;
    private String mPicId;
    private String mScore;
    private String mAnswerMode;
    private String mRemarks;


    /**
     * DoodleTaskQueue uses this path as its key for keeping only one task per file, and the
     * manager logs it on failure.
     */
    private String mFilePath;
    private DoodleModel mDoodleModel;
    private int mStatus = STATUS_NONE;
    private long mTaskId;// 用于记录是否属于此次提交应该执行的任务
    /**
     * Three states: null means no upload has been tried yet, true means the last upload failed,
     * and false means an upload succeeded and must not be repeated.
     */
    private Boolean mIsUploadImageFail;// 用于记录上传图片是否失败
    /**
     * Each path that ends a run must count this down, otherwise run() and the manager's worker
     * thread stay blocked.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * Holds the save response text on success and the error text on failure.
     */
    private String mMessage;

    public DoodleTask(Context context, String type, File file, String imageId,
                      String mExerId, String mHomeworkId,
                      String mAnswerId,
                      String score, String answerMode, String remarks, String newFilePath, String filePath) {
        this.context = context;
        this.mType = type;
        this.mFile = file;
        this.mPicId = imageId;
        this.mExerId = mExerId;
        this.mHomeWorkId = mHomeworkId;
        this.mAnswerId = mAnswerId;
        this.mScore = score;
        this.mAnswerMode = answerMode;
        this.mRemarks = remarks;
        this.mNewFilePath = newFilePath;
        this.mFilePath = filePath;
        mDoodleModel = new DoodleModel();
    }

    @Override
    public void run() {
        // A task cancelled before it starts returns without creating a latch and keeps
        // STATUS_CANCEL.
        if (mStatus == STATUS_CANCEL) {
            return;
        }
        // A fresh latch is made on each run, so a rerun after a failure waits on its own
        // callbacks.
        mCountDownLatch = new CountDownLatch(1);
        mStatus = STATUS_RUNNING;
        // Example: on the first run the flag is null, so the image is uploaded. After a successful
        // upload the flag is false, so a rerun following a failed save goes to the else branch.
        if (needUploadImage() && (mIsUploadImageFail == null ||
                mIsUploadImageFail)) {
            uploadImage();

        } else {
            try {
                submitAnswer();
            } catch (JSONException e) {
                // No callback will arrive when the parameters cannot be built, so the latch is
                // released here.
                mStatus = STATUS_FAIL;
                mCountDownLatch.countDown();
            }
        }
        try {
            // Waits for the asynchronous callbacks. An interruption is only logged, and the status
            // stays as the callbacks left it.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            LogUtil.error(">>>>>>>>>>>>>>>>>>>>：mCountDownLatch.await失败:"
                    + e.getMessage());
        }
    }

    public void uploadImage() {

        ArrayList<String> filePathList = new ArrayList<>();
        // A compressed copy of the file is uploaded, not the file itself.
        filePathList.add(CardExerPicUploadUtil.compressImageQuality(context,mFile.getAbsolutePath(), 1024, 1024));
        String[] findPaths = new String[]{NetstudyUtil.getRootFilePath(mNewFilePath)};
        CardExerPicUploadUtil.qiniuPicUpload(context, filePathList, findPaths, 0, new CardExerPicUploadUtil.QiniuUploadDelegate<Integer>() {
            @Override
            public void uploadSuccess(String qiniuPrefix, String percent, String key, Integer index) {
                // Cancelled during the upload: the latch is released and the status is left as
                // STATUS_CANCEL, so the manager does not re-queue the task.
                if (mStatus == STATUS_CANCEL) {
                    LogUtil.debug(">>>>>>>>>DoodleTask.uploadImage>PicUploadDelegate.uploadSuccess_取消执行");
                    mCountDownLatch.countDown();
                    return;
                } else {
                    LogUtil.debug(">>>>>>>>>DoodleTask.uploadImage>PicUploadDelegate.uploadSuccess_上传成功");
                }
                // Records the successful upload so that a later rerun skips it.
                mIsUploadImageFail = false;
                try {
                    // The save is chained from the upload callback, and its own callbacks release
                    // the latch.
                    submitAnswer();
                } catch (JSONException e) {
                    mStatus = STATUS_FAIL;
                    mMessage = e.getMessage();
                    LogUtil.debug(">>>>>>>>>DoodleTask.uploadImage>PicUploadDelegate.uploadSuccess>JSONException_" + e.getMessage());
                    mCountDownLatch.countDown();
                }
            }

            @Override
            public void uploadError(String localFilePath, Integer index) {
                if (mStatus == STATUS_CANCEL) {
                    LogUtil.debug(">>>>>>>>>DoodleTask.uploadImage>PicUploadDelegate.uploadError_取消执行");
                    mCountDownLatch.countDown();
                    return;
                } else {
                    LogUtil.debug(">>>>>>>>>DoodleTask.uploadImage>PicUploadDelegate.uploadError_上传失败");
                }
                // Keeps the next run uploading again, and the FAIL status makes the manager
                // re-queue the task.
                mIsUploadImageFail = true;
                mStatus = STATUS_FAIL;
                mCountDownLatch.countDown();
            }
        });
    }

    /**
     * Builds the request parameters and starts an asynchronous save. The latch is released by the
     * callbacks below, while a JSONException reaches the caller, which must release it itself.
     */
    public void submitAnswer() throws JSONException {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", mType);
        params.put("answer.exerId", mExerId);
        params.put("answer.homeworkId", mHomeWorkId);
        params.put("answer.id", mAnswerId);
        // The mode is compared without regard to case. In NO_CARD_EXER mode the score goes as
        // gradeLevel together with the remark; other modes send the score as answerMark and no
        // remark. Blank values are left out.
        boolean isNoCard = "NO_CARD_EXER".equalsIgnoreCase(mAnswerMode);
        if (isNoCard) {
            if (!ValidateUtil.isBlank(mScore)) {
                params.put("answer.gradeLevel", mScore);
            }
            if (!ValidateUtil.isBlank(mRemarks)) {
                params.put("answer.remark", mRemarks);
            }
        } else {
            if (!ValidateUtil.isBlank(mScore)) {
                params.put("answer.answerMark", mScore);
            }
        }

        // For image types, the images parameter is a JSON array string holding one object with the
        // picture id and the new file path.
        if (needUploadImage()) {
            JSONArray imageInfos = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mPicId);
            jsonObject.put("newFilePath", mNewFilePath);
            imageInfos.put(jsonObject);
            params.put("images", imageInfos.toString());
        }
        LogUtil.debug(">>>>>>>>>DoodleTask.submitAnswer_开始执行");
        mDoodleModel.doAnswerCorrectSave(params, new IPresenter<String>() {
            @Override
            public void loadDataSuccess(String s) {
                if (mStatus == STATUS_CANCEL) {
                    LogUtil.debug(">>>>>>>>>DoodleTask.submitAnswer>loadDataSuccess_取消执行");
                    mCountDownLatch.countDown();
                    return;
                } else {
                    LogUtil.debug(">>>>>>>>>DoodleTask.submitAnswer>loadDataSuccess_提交成功");
                }
                // Success is recorded before the latch opens, so the waiting run() sees
                // STATUS_SUCCESS.
                mStatus = STATUS_SUCCESS;
                mCountDownLatch.countDown();
                mMessage = s;
            }

            @Override
            public void loadDataFailure(boolean isLocal, String code, String msg) {
                if (mStatus == STATUS_CANCEL) {
                    LogUtil.debug(">>>>>>>>>DoodleTask.submitAnswer>loadDataFailure_取消执行");
                    mCountDownLatch.countDown();
                    return;
                } else {
                    LogUtil.debug(">>>>>>>>>DoodleTask.submitAnswer>loadDataFailure_执行失败："
                            + msg);
                }
                mStatus = STATUS_FAIL;
                mMessage = msg;
                mCountDownLatch.countDown();
            }

            // Completion is signalled only through the success and failure callbacks.
            @Override
            public void loadDataEnd(boolean isLocal) {

            }
        });
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public long getTaskId() {
        return mTaskId;
    }

    public void setTaskId(long taskId) {
        mTaskId = taskId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * True when the type has at least five characters and its third character is '1'. For example,
     * "01100" gives substring(2,3) = "1", so it is true; "011" is too short, so it is false.
     */
    public boolean isAnswerSubmit() {
        return mType.length() >= 5 && mType.substring(2, 3).equals("1");
    }

    /**
     * Null-safe; only a type whose first character is '1' needs an upload.
     */
    private boolean needUploadImage() {
        return mType != null && mType.startsWith("1");
    }
}
