/*
 * Presenter for the doodle screen. It fetches an answer's correction images through DoodleModel,
 * clears the caller-supplied path map, starts a batch download of every answer image into
 * temp/doodle/multiple, and passes the entity to the view. Each download callback records local
 * paths in a bean and adds it to the map when the key is absent, so lookups keyed by server
 * filePath can reach the local file.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.presenter;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.interfaces.ImageDownLoadSuccessCallBack;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.mvp.IPresenter;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.phone.business.exer.doodle.contract.DoodleContract;
import net.quatenex.netstudy.phone.business.exer.doodle.entity.DoodleAnswerEntity;
import net.quatenex.netstudy.phone.business.exer.doodle.entity.DoodlePathBean;
import net.quatenex.netstudy.phone.business.exer.doodle.model.DoodleModel;
import net.quatenex.netstudy.phone.business.exer.doodle.util.DoodleUtil;
import net.quatenex.netstudy.phone.business.exer.doodle.util.DooleImageDownloadUtil;

public class DoodlePresenter extends BasePresenter<DoodleContract.View> implements DoodleContract.Presenter {

    private DoodleModel doodleModel;

    private Map<String, DoodlePathBean> mImagePathMap;

    public DoodlePresenter(Context context, Map<String, DoodlePathBean> imagePathMap) {
        this.doodleModel = new DoodleModel();
        this.mImagePathMap = imagePathMap;
    }


    @Override
    public void doAnswerCorrectSave(Map<String, Object> params) {

    }

    @Override
    public void getAnswerCorrectImage(String studyAnswerId) {

        // Requests and their results are dropped while no view is attached.
        if (mView == null) {
            return;
        }

        doodleModel.getAnswerCorrectImage(studyAnswerId, new IPresenter<DoodleAnswerEntity>() {
            @Override
            public void loadDataSuccess(DoodleAnswerEntity data) {
                if (mView == null) {
                    return;
                }

                // Cleared before new beans are queued, so entries from an earlier answer are not
                // reused.
                mImagePathMap.clear();//先清空本地缓存
                //处理图片
                if (data != null) {
                    loadImagesAsny(data.getAnswers());
                }

                mView.getAnswerCorrectImageSuccess(data);
            }

            @Override
            public void loadDataFailure(boolean isShowMessage, String errorCode, String message) {
                if (mView == null) {
                    return;
                }
                mView.getAnswerCorrectImageFail(message);

            }

            @Override
            public void loadDataEnd(boolean isEnd) {
            }
        });
    }

    private void loadImagesAsny(List<DoodleAnswerEntity.AnswersBean> answers) {
        if (ValidateUtil.isEmpty(answers)) return;

        String parentDir = FileUtil.getAbsolutePath("/temp/doodle/multiple/");
        FileUtil.mkdir(parentDir);


        HashMap<String, DoodlePathBean> imagePaths = new HashMap<>();
        //批量下载
        for (DoodleAnswerEntity.AnswersBean ansersBean : answers) {
            for (DoodleAnswerEntity.AnswersBean.ImagesBean content : ansersBean.getContents()) {


                String filePathKey = content.getFilePath();

                if (ValidateUtil.isBlank(filePathKey)) {

                    continue;
                }


                // With a corrected image, the bean gets that path as localNewFilePath and
                // localPath and has no localFilePath. Otherwise the preview path derived from
                // filePath goes into localFilePath and localPath. Each completed download replaces
                // these server paths with local ones, and duplicate filePath keys keep the last
                // bean.
                if (content.getNewFilePath() != null) {
                    //表示有批改图
                    imagePaths.put(filePathKey, new DoodlePathBean(filePathKey, null, content.getNewFilePath(), content.getNewFilePath()));
                } else {
                    imagePaths.put(filePathKey, new DoodlePathBean(filePathKey, DoodleUtil.getImagePreviewPath(filePathKey), null, DoodleUtil.getImagePreviewPath(filePathKey)));
                }
            }
        }

        if (ValidateUtil.isEmpty(imagePaths)) return;

        DooleImageDownloadUtil.startMultiDownload(
                imagePaths, parentDir, new ImageDownLoadSuccessCallBack() {
            @Override
            public void success(BaseDownloadTask task) {

                // The task tag is read back as the filePath key. A non-blank localFilePath marks a
                // bean queued for the preview, so the downloaded file replaces that field;
                // otherwise it replaces localNewFilePath. localPath then points at the downloaded
                // file.
                String filePathKey = (String) task.getTag();
                String filePath = task.getPath().trim();
                DoodlePathBean doodlePathBean = imagePaths.get(filePathKey);

                if (!ValidateUtil.isBlank(doodlePathBean.getLocalFilePath())) {
                    doodlePathBean.setLocalFilePath(filePath);
                } else {
                    doodlePathBean.setLocalNewFilePath(filePath);

                }

                doodlePathBean.setLocalPath(filePath);

                // An entry already in the map for this key is kept rather than overwritten.
                if (mImagePathMap.get(filePathKey) == null) {
                    mImagePathMap.put(filePathKey, doodlePathBean);

                }

            }
        });
    }
}
