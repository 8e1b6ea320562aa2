/*
 * Shows a chat photo picked from the album or just taken, turned upright from its EXIF orientation
 * and scaled to about 640 by 480, lets the user rotate it or go back to pick again, then saves it
 * and uploads it under a random uppercase UUID name. onCreate starts the upload thread with
 * m_UploadHandler as its callback, and the thread reports back through that handler on the UI
 * thread. m_bmpPhotoRes is the one bitmap shared by display, rotation and saving, and each step
 * that replaces it recycles the old one. On upload success the handler chooses public or private
 * chat from the user's rights, sends a message naming the file and closes the activity, and
 * finish() releases the bitmap and stops the thread.
 */
package pelbezo.imeeting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

import pelbezo.chat.ChatFileUploadThread;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;

public class ChatUploadImageActivity extends BaseActivity {
    private Bitmap m_bmpPhotoRes = null;
    private int m_nAlbumType = 0;    //0相册，1拍照
    private boolean m_bChatToPub = false;  //全员
    public static final String ChatFileName = "chattemp.jpg";  //本地临时文件名
    /**
     * Created and started in onCreate, then stopped and set to null in finish(); sendPic relies on
     * it being non-null.
     */
    private ChatFileUploadThread m_chatFileUploadThread = null;
    /**
     * Chosen once per activity, so an upload retried after a failure reuses the same name; it is
     * both the upload name and the text of the chat message.
     */
    private String m_strUploadFileName = null;
    /**
     * Blocks repeated sends: cleared when an upload starts and set again only when the upload
     * thread reports failure (message 2).
     */
    private boolean m_bCanClikSendBtn = true;
    //上传前图片的尺寸上限
    private static final int UPPIC_MAXLONG = 640;       //图片最长边
    private static final int UPPIC_MAXSHORT = 480;      //图片最短边

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.log("start");
        m_bCanClikSendBtn = true;
        this.setContentView(R.layout.chatuploadimage);

        Intent intent = getIntent();
        m_nAlbumType = intent.getIntExtra("AlbumType", 0);  //相册 or 拍照
        m_bChatToPub = intent.getBooleanExtra("ChatToPub", false);   //公聊or私聊

        // The handler was created during construction on the main thread, so messages from the
        // upload thread are handled there.
        m_chatFileUploadThread = new ChatFileUploadThread(m_UploadHandler);
        m_chatFileUploadThread.start();

        //生成一个新的上传文件名
        String strNewFileName = UUID.randomUUID().toString();
        strNewFileName = strNewFileName.toUpperCase();  //  大写一下
        m_strUploadFileName = strNewFileName + ".jpg";

        initView();
        initListener();
        VPLog.log("done");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copies the main activity's requested orientation so this screen turns the same way;
        // skipped when there is no main activity.
        if (null != iMeetingApp.getInstance().getMainActivity()) {
            int nChatOrient = iMeetingApp.getInstance().getMainActivity().getRequestedOrientation();
            if (this.getRequestedOrientation() != nChatOrient) {
                this.setRequestedOrientation(nChatOrient);
            }
        }
    }

    private void initView() {
        //读取拍摄照片的路径
        String strPhotoPath= ChatMgr.getChatImgDir()+ChatFileName;
        m_bmpPhotoRes= this.getPhotoBitmap(strPhotoPath);  //resize, rotate
        ImageView imgView1= (ImageView)findViewById(R.id.photoimg);
        imgView1.setImageBitmap(m_bmpPhotoRes);
    }

    private void initListener() {
        this.setListener(R.id.btn_rotation);
        this.setListener(R.id.btn_revoke);
        this.setListener(R.id.btn_photosure);
    }
    private void setListener(int nViewID) {
        View onClickButton= this.findViewById(nViewID);
        // A button missing from the layout gets no listener.
        if (onClickButton==null) {
            return;
        }
        onClickButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int nViewID = v.getId();
                if (nViewID == R.id.btn_rotation) {  //旋转
                    rotatePhoto();
                } else if (nViewID == R.id.btn_revoke) {  //重拍
                    // Values other than 0 or 1 do nothing and keep the activity open.
                    if (m_nAlbumType == 0) {  //相册
                        iMeetingApp.getInstance().getIMainActivity().getChatViewController().doIntoAlbum();
                        finish();
                    } else if (m_nAlbumType == 1) {  //拍照
                        iMeetingApp.getInstance().getIMainActivity().getChatViewController().doTakePhoto();
                        finish();
                    }
                } else if (nViewID == R.id.btn_photosure){  //发送图片
                    sendPic();
                }
            }
        });
    }

    //旋转图片
    private void rotatePhoto() {
        if (m_bmpPhotoRes == null) {
            return;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        //顺时针旋转90度
        matrix.setRotate(90, m_bmpPhotoRes.getWidth() / (float) 2, m_bmpPhotoRes.getHeight() / (float) 2);
        Bitmap bitmap = Bitmap.createBitmap(m_bmpPhotoRes, 0, 0, m_bmpPhotoRes.getWidth(), m_bmpPhotoRes.getHeight(), matrix, true);
        if (bitmap == null) {
            return;
        }
        ImageView imgView1 = (ImageView) findViewById(R.id.photoimg);
        imgView1.setImageBitmap(bitmap);
        // The old bitmap is recycled only after the view shows the new one, and only when
        // createBitmap returned a different object, since that object is now on screen.
        if (!m_bmpPhotoRes.isRecycled()) {
            if (m_bmpPhotoRes != bitmap) {
                m_bmpPhotoRes.recycle();
                m_bmpPhotoRes = null;
            }
        }
        m_bmpPhotoRes = bitmap;
    }

    //读图片的旋转的角度
    public int readPictureDegree(String path)
    {
        // Stays 0 for normal orientation, for any other EXIF value such as a mirrored one, and
        // when the metadata cannot be read.
        int degree  = 0;
        try
        {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION , ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break ;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break ;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break ;
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return degree;
    }
    private Bitmap rotaingImageView(int angle, Bitmap bitmap)
    {
        if (bitmap == null) {
            return null;
        }
        //旋转图片 动作
        android.graphics.Matrix matrix=new android.graphics.Matrix();
        // postRotate turns around the origin; createBitmap shifts the result back into view, so no
        // pivot is needed.
        matrix.postRotate(angle);

        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        // On OutOfMemoryError the unrotated bitmap is returned, so the photo still shows but keeps
        // its old orientation.
        if (resizedBitmap == null) {
            resizedBitmap = bitmap;
        }

        // The argument is recycled only when a new bitmap replaced it, so callers must keep only
        // the returned bitmap.
        if (bitmap != resizedBitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }
    //根据路径加载图片
    private Bitmap getLocalBitmap(String url, int samplesize) {
        Bitmap bmp = null;
        try {
            FileInputStream fis= new FileInputStream(url);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The requested factor applies only to larger files; below 640000 readable bytes the
            // image decodes at full size.
            options.inSampleSize = samplesize;
            if (fis.available() < 640000) {
                options.inSampleSize = 1;
            }

            bmp = BitmapFactory.decodeStream(fis ,null ,options);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();

            // Each failure doubles the factor, 5 to 10, 20, 40 and 80; at 160 it stops with null.
            int size = samplesize * 2;
            if (size < 100) {
                //重试的结果未被使用
                getLocalBitmap(url, size);
            } else {
                return null;
            }
        }
        return bmp;
    }


    private Bitmap getPhotoBitmap(String strUrl)
    {
        // Read from the file first, because the decoded bitmap has no EXIF data.
        int nDegree= readPictureDegree(strUrl);
        Bitmap bitmap= getLocalBitmap(strUrl, 5);

        bitmap= rotaingImageView(nDegree, bitmap);
        if (bitmap==null) {
            return null;
        }

        ImageView imgView= (ImageView)findViewById(R.id.photoimg);

        int bmpHeight= bitmap.getHeight();
        int bmpWidth= bitmap.getWidth();
        float fRatio= 1.0f;
        // The larger of the two side ratios is used, so both sides fit their limits: 1280x960
        // gives max(1280/640, 960/480) = 2, and 960x1280 gets 2 from the else branch.
        if (bmpWidth>bmpHeight) {
            fRatio= Math.max(1.0f*bmpWidth/UPPIC_MAXLONG, 1.0f*bmpHeight/UPPIC_MAXSHORT);
        } else {
            fRatio= Math.max(1.0f*bmpHeight/UPPIC_MAXLONG, 1.0f*bmpWidth/UPPIC_MAXSHORT);
        }
        // Subtracting 0.001 before truncating makes an exact fit one pixel smaller: 1280x960 with
        // ratio 2 gives 639x479. A ratio below 1 enlarges, so 320x240 (ratio 0.5) also ends at
        // 639x479.
        int nResizedWidth= (int)(1.0f*bmpWidth/fRatio-0.001);
        int nResizedHeight= (int)(1.0f*bmpHeight/fRatio-0.001);

        boolean bResize= false;
        if (!(bmpWidth==nResizedWidth&&bmpHeight==nResizedHeight)) {
            bResize= true;
        }
        // A very thin image can scale one side to 0, which cannot form a bitmap, so null is
        // returned.
        if (nResizedWidth==0||nResizedHeight==0) {
            return null;
        }
        Bitmap resizedBitmap= null;

        if (bResize) {
            resizedBitmap= Bitmap.createScaledBitmap(bitmap, nResizedWidth, nResizedHeight, true);
            // Recycles the unscaled source once the scaled copy exists, so only one bitmap stays
            // in memory.
            if (bitmap!=null&&bitmap!=resizedBitmap&&!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap= null;
            }
            bitmap= resizedBitmap;
        }

        return bitmap;
    }

    // 是否可以发送图片
    private boolean isCanSendPic() {
        // Checked on each tap, so rights lost after the screen opened still stop sending and show
        // a tip.
        if (!ChatMgr.getInstance().canSendPic()) {
            iMeetingApp.getInstance().showAppTips("没有发送图片的权限");
            return false;
        }

        return true;
    }

    //发送图片
    private void sendPic() {
        if (!isCanSendPic() || !m_bCanClikSendBtn) {
            return;
        }

        VPLog.log("send chat image");

        // Cleared before the save and the upload, so a second tap during the upload returns at the
        // guard above.
        m_bCanClikSendBtn = false;
        //将pic文件保存到本地文件夹
        String strPhotoPath= ChatMgr.getChatImgDir()+ChatFileName;
        // Writes the current, possibly rotated, bitmap over the file it was loaded from.
        VPUtils.saveBitmap(m_bmpPhotoRes, strPhotoPath);

        //交给上传线程上传

        upLoadPicFile(m_strUploadFileName);
    }

    //上传图片
    private void upLoadPicFile(final String filename)
    {
        // Only hands the name to the upload thread; the result comes back later as message 1 or 2
        // on m_UploadHandler.
        m_chatFileUploadThread.uploadImg(filename);
    }

    //文件上传线程消息
    private Handler m_UploadHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 上传成功
                case 1:
                {
                    // 发送聊天图片
                    if (m_bChatToPub && !ChatMgr.getInstance().canSendChatPub()) {   //想全员时没全员权限
                        m_bChatToPub= false;
                    } else if (ChatMgr.getInstance().canSendChatPub() && !ChatMgr.getInstance().canSendChatPriv()) {  //只有全员权限
                        m_bChatToPub= true;
                    }


                    // Returning here keeps the activity open without sending, and
                    // m_bCanClikSendBtn stays false.
                    if (m_bChatToPub && !ChatMgr.getInstance().canSendChatPub()) {   //想全员时没全员权限
                        iMeetingApp.getInstance().showAppTips("当前无公聊权限，不允许发送");
                        return;
                    } else if (!m_bChatToPub && !ChatMgr.getInstance().canSendChatPriv()) {  //私聊时没私聊权限
                        iMeetingApp.getInstance().showAppTips("当前无私聊权限，不允许发送");
                        return;
                    }

                    ChatPDU chatPdu = new ChatPDU();
                    ChatInfo chatInfo = new ChatInfo();
                    // The text is the uploaded name in braces, e.g. "{<uuid>.jpg}", sent with the
                    // CONIMAGE property set to "1".
                    chatInfo.m_content = "{" + m_strUploadFileName + "}";
                    chatInfo.PropMap.put(ChatPDU.CONIMAGE, "1");
                    chatPdu.ChatList.add(chatInfo);

                    ChatMgr.getInstance().sendChatInfo(chatPdu, m_bChatToPub);  //发送消息
                    finish();
                }
                break;

                // 上传失败
                case 2:
                {
                    iMeetingApp.getInstance().showAppTips("很抱歉，上传图片失败");
                    // Allows sending again; the retry uploads under the same name.
                    m_bCanClikSendBtn = true;
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void finish() {
        super.finish();
        VPLog.log("start");
        // The view is cleared before the recycle so it never draws a recycled bitmap.
        ImageView imgPhoto= (ImageView)findViewById(R.id.photoimg);
        imgPhoto.setImageBitmap(null);

        if (m_bmpPhotoRes!=null&&!m_bmpPhotoRes.isRecycled()) {
            m_bmpPhotoRes.recycle();
            m_bmpPhotoRes= null;
        }

        if (null != m_chatFileUploadThread) {
            m_chatFileUploadThread.exit();
            m_chatFileUploadThread = null;
        }

        VPLog.log("done");
    }
}
