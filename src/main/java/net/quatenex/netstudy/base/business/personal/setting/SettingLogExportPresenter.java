/*
 * Zips the directory returned by FileUtil.getFile on a task scheduled through ThreadUtils while a
 * loading dialog is shown. When the archive is ready, it posts back through UiUtil to share it
 * with OpenFileUtil and close the dialog. On an IOException it closes the dialog and shows the
 * error instead. deleteExportLog hands removal to ClearCacheUtil.
 */
package net.quatenex.netstudy.base.business.personal.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

import net.quatenex.netstudy.base.component.openfile.OpenFileUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.constant.BaseConstant;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.util.ClearCacheUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.ZipUtil;

/**
 * 日志导出的presenter类
 */
public class SettingLogExportPresenter extends BasePresenter<SettingLogExportContract.View> implements SettingLogExportContract.Presenter {
    /**
     * Used for the loading dialog, the share and the error toast, including from inside the
     * background and posted runnables.
     */
    private Context mContext;

    public SettingLogExportPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void exportLog() {
        // Shown before the work is scheduled and dismissed on both the success path and the
        // IOException path.
        Dialog loadDialog = ToastUtil.showLoading(mContext, "生成中");
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    File logFile = FileUtil.getFile("//");
                    // The archive is first written beside the source directory rather than inside
                    // it, so zipping does not pick up the partly written archive.
                    File tempZipFile = new File(logFile.getParentFile(), BaseConstant.NETSTUDY_ZIP);
                    File renameZipFile = new File(logFile, BaseConstant.NETSTUDY_ZIP);
                    // The final archive lives inside the directory being zipped, so an earlier
                    // export is deleted first; this keeps it out of the new archive and frees the
                    // name for the rename.
                    if(renameZipFile.exists()){
                        renameZipFile.delete();
                    }
                    ZipUtil.zip(logFile.getAbsolutePath(), tempZipFile.getAbsolutePath(), new ZipUtil.ZipFilter(){
                        @Override
                        public boolean filter(File file) {
                            String filePath = file.getAbsolutePath();
                            // True only for regular files whose header decodes as an image;
                            // directories always answer false.
                            return !file.isDirectory() && isImageFile(filePath);
                        }

                        public boolean isImageFile(String imgFile) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Only the header is read, so no pixel memory is allocated; outWidth
                            // stays -1 when the file cannot be decoded as an image.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imgFile, options);
                            // 根据option中的属性来判断是否是图片文件
                            return options.outWidth != -1;
                        }
                    });
                    // Moves the finished archive into the log directory under the same constant
                    // name.
                    tempZipFile.renameTo(renameZipFile);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // Sharing and dismissing are posted together, so both run only after
                            // the zip and rename have finished.
                            OpenFileUtil.getInstance().shareZip(mContext, renameZipFile.getAbsolutePath());
                            loadDialog.dismiss();
                        }
                    });
                } catch (IOException e) {
                    // The dialog is closed and the exception message is shown in place of sharing.
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.dismiss();
                            ToastUtil.showError(mContext, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void deleteExportLog() {
        ClearCacheUtil.deleteExportLog();
    }
}
