/*
 * Shows a centered, fixed-width dialog with a QR code image taken from a JSON payload. When the
 * user taps save, it downloads the shareable QR image with Glide and writes it as a PNG on
 * external storage. It then asks the media scanner to index the file and launches WeChat.
 * saveBitmapToCamera reports "saveSuccess" or "saveFail" through SaveImageBack, and the dialog
 * method turns that into "save" or "nowechat" on the caller's CommonCallBack; the close button
 * reports "cancel". The one Dialog instance is passed down so every path can dismiss it.
 */
package net.quatenex.netstudy.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.interfaces.SaveImageBack;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.BitmapUtil;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtil {
    /**
     * 原生公众号二维码弹框
     */
    public static void showOfficeAccountDialogForNative(final Activity context, final String dataStr, final CommonCallBack callback) {
        // Outside taps are ignored, so the close image and the save flow are the intended ways to
        // end the dialog.
        final Dialog dialog = new Dialog(context, R.style.kh_base_dialog);
        dialog.setCanceledOnTouchOutside(false);

        View mVCloseLayout = View.inflate(context, R.layout.kh_base_official_accounts_dialog, null);
        final View tvSingUpSuccess = mVCloseLayout.findViewById(R.id.tv_sign_up_success);
        final View lineSingUpSuccess = mVCloseLayout.findViewById(R.id.line_sign_up_success);
        final TextView tv_save_qrcode = (TextView) mVCloseLayout.findViewById(R.id.tv_save_qrcode);
        ImageView ivQrcodeImage = (ImageView) mVCloseLayout.findViewById(R.id.img_office_account_qrcode);

        dialog.setContentView(mVCloseLayout);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 280 dp converted to pixels and the height follows the content; the changed
        // attributes only take effect once they are set back on the window.
        lp.width = UiUtil.dp2px(280);// 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setAttributes(lp);
        dialog.show();

        final JSONObject dataJson;
        try {
            // The payload keys read below are isReportTip, qrUrl and qrShareUrl; missing keys give
            // false or an empty string through optBoolean and optString.
            dataJson = JsonUtil.parseJson(dataStr);
        } catch (JSONException e) {
            LogUtil.error(e);
            return;
        }
        if (dataJson == null) return;
        boolean isReportTip = dataJson.optBoolean("isReportTip");
        // Both URLs are resolved by NetstudyUtil.getUploadFileUrl: qrUrl is only displayed, while
        // qrShareUrl is the image that is downloaded and saved.
        String qrUrl = NetstudyUtil.getUploadFileUrl(dataJson.optString("qrUrl"));
        final String qrShareUrl = NetstudyUtil.getUploadFileUrl(dataJson.optString("qrShareUrl"));
        // The success heading and its divider always toggle together; a payload without
        // isReportTip hides both.
        if (isReportTip) {
            tvSingUpSuccess.setVisibility(View.VISIBLE);
            lineSingUpSuccess.setVisibility(View.VISIBLE);
        } else {
            tvSingUpSuccess.setVisibility(View.GONE);
            lineSingUpSuccess.setVisibility(View.GONE);

        }

        // The placeholder shows while loading, and the fallback is used when the model passed to
        // load is null.
        Glide.with(context)
                .load(qrUrl)
                .placeholder(R.drawable.kh_base_small_placholder)
                .fallback(R.drawable.kh_base_small_placholder)
                .into(ivQrcodeImage);

        tv_save_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tests the raw qrShareUrl field, not the resolved URL; when it is blank the
                // user gets an error toast and the dialog stays open.
                if (ValidateUtil.isBlank(dataJson.optString("qrShareUrl"))) {
                    ToastUtil.showError(context, "保存二维码失败");
                    return;
                }
                // With a null callback the tap only runs the blank check above and never downloads
                // or saves anything.
                if (callback != null) {
                    tv_save_qrcode.setText("保存成功，正跳转微信…");
                    Glide.with(context).load(qrShareUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The MD5 of the resolved share URL becomes the file name, so saving
                            // the same code twice writes to the same "<md5>.png" file.
                            String encode = MD5Util.encode(qrShareUrl);
                            saveBitmapToCamera(context, resource, encode, dialog, new SaveImageBack() {
                                @Override
                                public void back(String str, View view) {
                                    // Only "saveSuccess" continues here; on "saveFail"
                                    // saveBitmapToCamera has already dismissed the dialog and
                                    // shown the error toast.
                                    if (!ValidateUtil.isBlank(str) && str.equals("saveSuccess")) {
                                        if (AppUtil.isWeixinAvilible(context)) {
                                            PackageManager packageManager = context.getPackageManager();
                                            // The launch intent is used only for its component,
                                            // which is copied into a fresh MAIN/LAUNCHER intent
                                            // below.
                                            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                                            Intent it = new Intent(Intent.ACTION_MAIN);
                                            it.addCategory(Intent.CATEGORY_LAUNCHER);
                                            // 以微信的启动页组件在新任务中打开微信
                                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            it.setComponent(intent.getComponent());
                                            context.startActivity(it);
                                            // The dialog closes after WeChat starts, and only then
                                            // does the caller receive "save".
                                            dialog.dismiss();
                                            callback.back("save", null);
                                        } else {
                                            dialog.dismiss();
                                            ToastUtil.showError(context, "您的设备未安装微信，启动失败");
                                            callback.back("nowechat", null);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        // The close image reports "cancel" before dismissing; with a null callback it just
        // dismisses.
        mVCloseLayout.findViewById(R.id.img_dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.back("cancel", null);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Downloads imgUrl as encoded bytes and hands them to BitmapUtil.savaFileToSD under shareCode;
     * exceptions from saving are only printed, and a failed load does nothing.
     */
    private static void saveImage(final Context con, String imgUrl, final String shareCode) {
        Glide.with(con).load(imgUrl)
                .asBitmap().toBytes()
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        try {
                            BitmapUtil.savaFileToSD(con, shareCode, resource);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }
                });

    }

    /**
     * 保存bitmap到本地并通知图库更新
     */
    public static void saveBitmapToCamera(Context context, Bitmap mBitmap, String shareCode, Dialog dialog, SaveImageBack callBack) {
        // The whole image is encoded in memory first; the quality value 100 has no effect for PNG,
        // which is lossless.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The target is a single "netstudy" folder at the external storage root; mkdir creates
        // just that one level.
        File appDir = new File(sdcardPath + "/netstudy");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Example: shareCode "ab12" gives the file netstudy/ab12.png, and an existing file with
        // that name is overwritten.
        String fileName = shareCode + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            fos.close();

            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            // The broadcast lets gallery apps list the new file; success is reported only after
            // this point.
            context.sendBroadcast(intent);
            if (callBack != null) {
                callBack.back("saveSuccess", null);
            }
        } catch (Exception e) {
            // Any exception from opening or writing the file lands here, so the dialog argument
            // must not be null; the success path leaves dismissal to the caller.
            dialog.dismiss();
            if (callBack != null) {
                callBack.back("saveFail", null);
            }
            ToastUtil.showError(context, "保存二维码失败");
            e.printStackTrace();
        }
    }

}
