/*
 * Launches the camera capture intent with an output URI for the given file and reports only
 * whether the launch was attempted.
 */
package pelbezo.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import pelbezo.imeeting.RemoteControlPadMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * 相机和相册: 用系统相机拍照存到指定文件, 结果回到当前界面的 onActivityResult(RemoteControlPadMgr.PHOTO_CODE).
 */
public class AlbumCom {

    /**
     * Returns false without launching when there is no current activity; true only means the
     * camera was started.
     */
    public static boolean doTakePhoto(String strFileName) {
        Activity act = iMeetingApp.getInstance().m_pCurrentActivity;
        if (act == null)
            return false;
        File file = new File(strFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String strAuthority = VPFileProvider.getAuthority(VPFileProvider.class.getName());
        Uri uri = strAuthority.isEmpty() ? Uri.fromFile(file) : FileProvider.getUriForFile(act, strAuthority, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        act.startActivityForResult(intent, RemoteControlPadMgr.PHOTO_CODE);
        return true;
    }
}
