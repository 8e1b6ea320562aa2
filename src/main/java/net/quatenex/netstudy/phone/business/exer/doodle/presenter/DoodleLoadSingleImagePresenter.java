/*
 * Loads one answer image as a Bitmap for a callback view. It tries the caller-supplied path map
 * first, then downloads, falling back from the corrected image to the preview and then the
 * original. loadImage chooses the starting point, and loadFromCache picks a local file from the
 * map. loadFromServer downloads on a ThreadUtils task into temp/doodle/single, then
 * loadFromServerCallBack stores the result in the map and posts success, or retries with the next
 * type. Cache hits call view.success on the calling thread; every other outcome is posted through
 * UiUtil.post.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.presenter;

import android.graphics.Bitmap;

import java.util.Map;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.business.exer.doodle.entity.DoodleAnswerEntity;
import net.quatenex.netstudy.phone.business.exer.doodle.entity.DoodlePathBean;
import net.quatenex.netstudy.phone.business.exer.doodle.util.DoodleUtil;

public class DoodleLoadSingleImagePresenter {


    /**
     * Keyed by server filePath; this is the constructor's map instance, and this class both reads
     * it and writes into it.
     */
    private Map<String, DoodlePathBean> mImagePathMap;

    public interface DoodleLoadSingleImageView {

        void fail(String message);

        void success(Bitmap bitmap);
    }

    public DoodleLoadSingleImagePresenter(Map<String, DoodlePathBean> mImagePathMap) {
        this.mImagePathMap = mImagePathMap;
    }

    /**
     * @param type  preview=预览图，doodle＝涂鸦后图片，origin=原图
     * @param image 要加载的图片
     * @param view  回调view
     */
    public void loadImage(String type, DoodleAnswerEntity.AnswersBean.ImagesBean image, DoodleLoadSingleImageView view) {


        // The server filePath is the cache key and the basis of the preview and local file names,
        // so nothing can proceed without it.
        if (ValidateUtil.isBlank(image.getFilePath())) {

            UiUtil.post(new Runnable() {
                @Override
                public void run() {

                    view.fail("图片路径不存在");

                }
            });

            return;
        }


        LogUtil.debug(">>>>>>>>>DoodleLoadSingleImagePresenter.loadImage_开始执行：type:" + type + ",filePath" + image.getFilePath());

        //TODO 从内存加载 MAP
        if (loadFromCache(type, image.getFilePath(), view)) {
            return;
        }

        //TODO 下载预览图
        if ("preview".equals(type) || ValidateUtil.isBlank(image.getNewFilePath())) {


            // An explicit preview request, or an image with no corrected version, starts at the
            // preview derived from filePath. Any other type, "origin" included, starts at the
            // corrected image when newFilePath is present.
            loadFromServer("preview", NetstudyUtil.getUploadFileUrl(DoodleUtil.getImagePreviewPath(image.getFilePath())), image.getFilePath(), view);

            //TODO 下载老师批改后的图片
        } else {
            loadFromServer("doodle", NetstudyUtil.getUploadFileUrl(image.getNewFilePath()), image.getFilePath(), view);

        }


    }

    private boolean loadFromCache(String type, String filePathKey, DoodleLoadSingleImageView view) {
        if (mImagePathMap.isEmpty()) {

            LogUtil.debug(">>>>>>>>>DoodleLoadSingleImagePresenter.loadImage>loadFromCache:没有缓存：type:" + type + ",filePath" + filePathKey);
            return false;
        }

        DoodlePathBean doodlePathBean = mImagePathMap.get(filePathKey);

        if (doodlePathBean == null) {

            LogUtil.debug(">>>>>>>>>DoodleLoadSingleImagePresenter.loadImage>loadFromCache:没有缓存：type:" + type + ",filePath" + filePathKey);
            return false;
        }

        // For the preview type, or when no corrected local file exists, localPath is pointed at
        // localFilePath; otherwise it is pointed at localNewFilePath. For example, an entry
        // written by a preview download has only localFilePath, so a later doodle request returns
        // that preview file without downloading. A blank chosen path returns false, and loadImage
        // downloads instead.
        String localNewFilePath = doodlePathBean.getLocalNewFilePath();
        if ("preview".equals(type)) {
            //设置预览图
            doodlePathBean.setLocalPath(doodlePathBean.getLocalFilePath());
        } else if (ValidateUtil.isBlank(localNewFilePath)) {
            //没有本地地址，使用预览图
            doodlePathBean.setLocalPath(doodlePathBean.getLocalFilePath());

        } else {
            doodlePathBean.setLocalPath(localNewFilePath);
        }

        LogUtil.debug(">>>>>>>>>DoodleLoadSingleImagePresenter.loadImage>loadFromCache：type:" + type + ",cache:" + doodlePathBean.toString());

        if (!ValidateUtil.isBlank(doodlePathBean.getLocalPath())) {
            view.success(ImageUtils.getBitmap(doodlePathBean.getLocalPath()));
            return true;
        }


        return false;

    }

    /**
     * @param type     doodle，preview,origin
     * @param url
     * @param fileName
     * @param view
     */
    private void loadFromServer(final String type, final String url, final String fileName, final DoodleLoadSingleImageView view) {

        String path = FileUtil.BASE_DIR + "/temp/doodle/single/";

        FileUtil.mkdir(path);

        LogUtil.debug(">>>>>>>>>DoodleLoadSingleImagePresenter.loadImage>loadFromServer_开始执行,type:" + type + ",filePath:" + fileName + ",url:" + url);
        String filePath;
        //TODO 重置名称，留出识别空间
        if (!ValidateUtil.isBlank(fileName) && fileName.lastIndexOf(".") != -1) {
            // The type plays no part in the name, so preview, corrected and original downloads of
            // one image write to the same file. For example, "answer/2/a.png" becomes
            // ".../temp/doodle/single/answer_2_a_jpg". A name without '.' falls back to the
            // current time in milliseconds.
            filePath = path + fileName.substring(0, fileName.lastIndexOf(".")).replace("/", "_") + "_jpg";
        } else {
            filePath = path + System.currentTimeMillis() + "_jpg";

        }

        final String finalFilePath = filePath;
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {


                    String imgDownPath = HttpUtil.downLoadFile(NetstudyUtil.getUploadFileUrl(url), finalFilePath);
                    // A missing downloaded file, or any exception, reaches the callback with a
                    // null local path, which triggers the next fallback.
                    if (FileUtil.isExists(imgDownPath)) {

                        LogUtil.debug(">>>>>>>>>DoodleLoadSingleImagePresenter.loadImage>loadFromServer_下载成功,type:" + type + ",filePath:" + fileName + ",url:" + url);
                        loadFromServerCallBack(type, fileName, finalFilePath, view);
                    } else {
                        loadFromServerCallBack(type, fileName, null, view);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.debug(">>>>>>>>>DoodleLoadSingleImagePresenter.loadImage>loadFromServer_下载失败,type:" + type + ",filePath:" + fileName + ",url:" + url + ",error:" + e.getMessage());
                    loadFromServerCallBack(type, fileName, null, view);

                }

            }
        });

    }


    /**
     * @param type     doodle，preview,origin
     * @param fileName
     * @param localPath
     * @param view
     */
    private void loadFromServerCallBack(String type, String fileName, String localPath, DoodleLoadSingleImageView view) {

        // Runs on the download thread. A new bean replaces any map entry for this filePath and has
        // only its type's field set: doodle fills localNewFilePath, while preview and origin fill
        // localFilePath. Bitmap decoding happens inside the posted runnable.
        if (!ValidateUtil.isBlank(localPath)) {
            DoodlePathBean bean = new DoodlePathBean();
            bean.setFilePath(fileName);
            bean.setLocalPath(localPath);
            if ("doodle".equals(type)) {
                bean.setLocalNewFilePath(localPath);
            } else {
                bean.setLocalFilePath(localPath);
            }

            mImagePathMap.put(fileName, bean);
            final String finalFilePath = localPath;
            UiUtil.post(new Runnable() {
                @Override
                public void run() {
                    view.success(ImageUtils.getBitmap(finalFilePath));
                }
            });

            return;
        }

        //TODO 假如doodle的时候失败，则需要重新调取preview
        if (type.equalsIgnoreCase("doodle")) {

            // Each failed type retries with the next, going doodle, then preview, then origin, so
            // one request downloads at most three times before the failure message is posted.
            loadFromServer("preview", NetstudyUtil.getUploadFileUrl(DoodleUtil.getImagePreviewPath(fileName)), fileName, view);


        } else if (type.equalsIgnoreCase("preview")) {
            //TODO 假如preview的时候失败，则需要重新调取origin
            loadFromServer("origin", NetstudyUtil.getUploadFileUrl(fileName), fileName, view);


        } else {
            UiUtil.post(new Runnable() {
                @Override
                public void run() {
                    view.fail("图片加载失败");
                }
            });


        }
    }

}
