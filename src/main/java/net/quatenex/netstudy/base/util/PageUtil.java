/*
 * Starts the app's screens and the system media screens. The central startActivity fills in a
 * default NavBean, sends browser-type links to an external browser, sends pages that need login to
 * the login page with the target URL encoded as redirectUrl, and builds the Intent through
 * createStartIntent. Before it starts a screen it asks WebActivityTaskUtil whether the same URL is
 * already on the web activity stack and brings that one to the top instead, unless the URL
 * contains "__ar=yes". The other helpers open the center activity, fixed asset pages and the
 * school picker, or build notification intents. Camera helpers launch only from the
 * camera-permission callback, and the album, crop and preview helpers report back through
 * onActivityResult request codes.
 */
package net.quatenex.netstudy.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.media.camera.ui.activity.CameraActivity;
import net.quatenex.netstudy.base.component.media.crop.CropActivity;
import net.quatenex.netstudy.base.component.media.preview.ImagePreviewActivity;
import net.quatenex.netstudy.base.component.singsound.model.entity.SingsoundEntity;
import net.quatenex.netstudy.base.component.singsound.ui.activity.SingsoundActivity;
import net.quatenex.netstudy.base.constant.NetstudyConstant;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.TabIndexEnum;
import net.quatenex.netstudy.base.nav.util.NavBridgeUtil;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.web.WebActivityTaskUtil;
import net.quatenex.netstudy.base.web.ThirdWebActivity;
import net.quatenex.netstudy.base.web.WebActivity;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.BrowserUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.media.PicturePick;

/**
 * page页面跳转工具
 *
 */
public class PageUtil {
    public static void startCenterActivity(Context context, TabIndexEnum tabIndex) {
        // A null context is ignored; otherwise the web activity stack is cleared before the center
        // activity starts on the given tab.
        if(context == null){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ContextUtil.getContext().getCenterActivity());
        intent.putExtra("tabIndex", tabIndex);
        WebActivityTaskUtil.getInstance().removeAllActivityFromStack();
        context.startActivity(intent);
    }

    public static void startWebActivityFromCenter(Context context, TabIndexEnum tabIndex, String webUrl) {
        // Like startCenterActivity, but also hands webUrl to the center activity to open, and does
        // not check for a null context.
        Intent intent = new Intent();
        intent.setClass(context, ContextUtil.getContext().getCenterActivity());
        intent.putExtra("tabIndex", tabIndex);
        intent.putExtra("webUrl", webUrl);
        WebActivityTaskUtil.getInstance().removeAllActivityFromStack();
        context.startActivity(intent);
    }


    /**
     * 带回调方法名打开页面
     *
     * @param context context
     * @param navBean 该导航的bean
     * @param url     跳转的url
     * @param requestFn fun
     */
    public static void startAskActivity(Context context, NavBean navBean, String url, String requestFn) {
        // A non-blank requestFn makes startActivity use startActivityForResult, so the context
        // must be an Activity.
        startActivity(context, navBean, url, null, requestFn);
    }

    /**
     * 打开页面
     *
     * @param context context
     * @param navBean 导航实体类
     * @param url     h5跳转的url
     * @param fromPage 来源页面
     */
    public static void startActivity(Context context, NavBean navBean, String url, String fromPage) {
        startActivity(context, navBean, url, fromPage, null);
    }


    public static void startActivity(Context context, NavBean navBean, String url, String fromPage, String requestFn) {
        // Without a NavBean, mobile pages open in WebActivity and other pages in ThirdWebActivity,
        // with back and title bits set, a white nav style, and a fade animation on pads.
        if (navBean == null) {
            navBean = new NavBean();
            navBean.setActivity(NetstudyUtil.isMobilePage(url) ? WebActivity.class : ThirdWebActivity.class);
            if (UiUtil.isPad()) {
                navBean.setAnimType(1);
            }
            navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
            navBean.setNavStyle(NavStyleEnum.White);
        }

        // A set Phone_Browser bit sends the URL to an external browser; the context is cast to
        // Activity, so it must be one.
        if((navBean.getNavType() & NavTypeOption.Phone_Browser.getValue()) > 0){
            BrowserUtil.startBrowser(url, (Activity) context);
            return;
        }

        //没登录时先跳转到登录页,登录后再重定向
        if ((navBean.getNavType() & NavTypeOption.Phone_NeedLogin.getValue()) > 0 || (navBean.getNavType() & NavTypeOption.Pad_NeedLogin.getValue()) > 0){
            // When either need-login bit is set and the user is not logged in, the target is
            // URL-encoded into a redirectUrl parameter on "/app/login.htm" and a flag is stored
            // for the login page. The method then recurses with the login page's NavBean, which
            // ends only if that NavBean has no need-login bit. If encoding fails, the original URL
            // is opened instead.
            if(!LoginUtil.isLogin(context)) {
                String relativeUrl = "/app/login.htm";
                String lastUrl;
                try {
                    lastUrl = UrlUtil.addParams(
                            relativeUrl,
                            "redirectUrl=" + URLEncoder.encode(url, "utf-8")
                    );
                } catch (UnsupportedEncodingException e) {
                    LogUtil.error(e);
                    lastUrl = url;
                }
                DataUtil.setData("loginJump2Otherpage", "true");
                navBean = NavUtil.getNavBean(relativeUrl);
                startActivity(context, navBean, lastUrl, null);
                return;
            }
        }

        Intent intent = createStartIntent(context, navBean, url, fromPage, requestFn);

        // An Application context has no task of its own, so Android needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(navBean.getIntentFlag() > 0){
            intent.addFlags(navBean.getIntentFlag());
        }
        // Pages that return data skip the stack check and answer under REQUEST_PAGE_DATA, so the
        // context must be an Activity.
        if (!ValidateUtil.isBlank(requestFn)) {
            ((Activity) context).startActivityForResult(intent, NetstudyConstant.REQUEST_PAGE_DATA);
        } else {
            if(!url.contains("__ar=yes")){//__ar=yes表示不对连续重复打开的页面做限制
                //页面已在栈中时直接弹到栈顶
                boolean isExist = WebActivityTaskUtil.getInstance().popActivityTop(url);
                if(isExist) {
                    return;
                }
            }else{
                // This branch runs only for URLs containing "__ar=yes". Opening the center
                // activity clears the whole stack, and a URL that also contains "__ar=blank" gets
                // FLAG_ACTIVITY_CLEAR_TOP.
                if(navBean.getActivity() == ContextUtil.getContext().getCenterActivity()){//打开首页时清空任务栈
                    WebActivityTaskUtil.getInstance().removeAllActivityFromStack();
                }else if(url.contains("__ar=blank")){
                    //清空上边所有的任务栈，并且将该页面推到栈顶
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
            context.startActivity(intent);
        }

        // The transition is applied after the start call and only for an Activity context: a
        // bottom-dialog slide for backType 1 and a fade for animType 1.
        if (navBean.getBackType() == 1 && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.kh_base_bottom_dialog_in, R.anim.kh_base_bottom_dialog_out);
        }
        if (navBean.getAnimType() == 1 && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private static Intent createStartIntent(Context context, NavBean navBean, String url, String fromPage, String requestFn) {
        // The null fallback here always picks WebActivity without the mobile-page test in
        // startActivity; a NavBean without an activity also falls back to WebActivity.
        if (navBean == null) {
            navBean = new NavBean();
            navBean.setActivity(WebActivity.class);
            if (UiUtil.isPad()) {
                navBean.setAnimType(1);
            }
            navBean.setNavType(NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
            navBean.setNavStyle(NavStyleEnum.White);
        }

        if(navBean.getActivity() == null){
            navBean.setActivity(WebActivity.class);
            if (UiUtil.isPad()) {
                navBean.setAnimType(1);
            }
        }

        Intent intent = new Intent();
        intent.setClass(context, navBean.getActivity());
        // The center activity gets only tabIndex and url; every other target gets the full set of
        // navigation extras from the NavBean.
        if(navBean.getActivity() == ContextUtil.getContext().getCenterActivity()){
            intent.putExtra("tabIndex", navBean.getTabIndex());
            intent.putExtra("url", url);
        }else{
            intent.putExtra("navTitle", navBean.getNavTitle());
            intent.putExtra("navType", navBean.getNavType());
            intent.putExtra("navStyle", navBean.getNavStyle());
            intent.putExtra("url", url);

            intent.putExtra("linkName", navBean.getLinkName());
            intent.putExtra("linkUrl", navBean.getLinkUrl());
            intent.putExtra("backUrl", navBean.getBackUrl());
            intent.putExtra("tabNames", navBean.getTabNames());
            intent.putExtra("backType", navBean.getBackType());
            intent.putExtra("animType", navBean.getAnimType());

            if (!ValidateUtil.isBlank(requestFn)) {
                // The extra key is spelled "requstFn", so receiving activities must read it under
                // that exact key.
                intent.putExtra("requstFn", requestFn);
            }

            // After the login or QQ login page, most targets get the Phone_BackCenter bit so that
            // back leads to the center screen; register, username and find-password pages keep
            // their own navType. The second "navType" put overwrites the first.
            if (fromPage!=null&&("/app/login.htm".equals(fromPage)||"/app/qq-login.htm".equals(fromPage))) {
                String relativeUrl = UrlUtil.getRelativeUrl(url);
                if (!"/app/register.htm".equals(relativeUrl)
                        && !"/getUserName.htm".equals(relativeUrl)
                        && !"/app/findPwd.htm".equals(relativeUrl)) {
                    intent.putExtra("navType", navBean.getNavType() | NavTypeOption.Phone_BackCenter.getValue());
                }
            }
        }
        return intent;
    }

    public static void startDefaultWebActivity(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra("navType", NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
        intent.putExtra("navStyle", NavStyleEnum.White);
        intent.putExtra("url", url);
        // The page is started only if its URL is not already on the web stack; otherwise the
        // existing page is brought to the top.
        boolean isExist = WebActivityTaskUtil.getInstance().popActivityTop(url);
        if(isExist) {
            return;
        }
        context.startActivity(intent);
    }

    public static Intent createNoticeIntent(Context context, String url) {
        // On a pad, a non-blank pad URL from NavBridgeUtil replaces the given one before the
        // NavBean is looked up by its relative URL. The Intent is returned unstarted for the
        // caller, such as a notification, to use.
        if(UiUtil.isPad()){
            String padUrl = NavBridgeUtil.getPadUrl(url);
            if(!ValidateUtil.isBlank(padUrl)){
                url = padUrl;
            }
        }
        return createStartIntent(context, NavUtil.getNavBean(UrlUtil.getRelativeUrl(url)), url, null, null);
    }

    public static void startCannotUseApp(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context; the nav shows a
        // title but no back button, and an already open copy of the asset page is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("navType", NavTypeOption.Phone_Title.getValue());
        intent.putExtra("navStyle", NavStyleEnum.White);
        intent.putExtra("url", "file:///android_asset/can_not_use_app.html");
        boolean isExist = WebActivityTaskUtil.getInstance().popActivityTop("file:///android_asset/can_not_use_app.html");
        if(isExist) {
            return;
        }
        context.startActivity(intent);
    }

    public static void startSchool(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra("navType", NavTypeOption.Phone_Back.getValue() | NavTypeOption.Phone_Title.getValue());
        intent.putExtra("navStyle", NavStyleEnum.White);
        intent.putExtra("navTitle", "选择学校");

        // The page is resolved against getDomain(), and the chosen school comes back under
        // REQUEST_CHOOSE_SCHOOL, so the context must be an Activity.
        String gotoUrl = NetstudyUtil.getPage("/school.htm");
        intent.putExtra("url", gotoUrl);
        ((Activity) context).startActivityForResult(intent, NetstudyConstant.REQUEST_CHOOSE_SCHOOL);
    }

    /**
     * 打开唱一唱页面
     *
     * @param context       上下文
     * @param type          歌曲类型
     * @param singSoundBean 歌曲实体类
     */
    public static void startSingsound(Context context, int type, SingsoundEntity singSoundBean) {
        Intent intent = new Intent(context, SingsoundActivity.class);
        intent.putExtra("sing_sound_type", type);
        intent.putExtra("sing_sound_params", singSoundBean);
        context.startActivity(intent);
    }


    public static void startSystemCamera(final Activity activity, final Uri outputUri, final int requestCode) {
        // The capture Intent is built only once the camera permission callback runs; with
        // return-data false the photo is written to outputUri instead of being returned in the
        // result.
        PermissionUtil.cameraPermission(activity, new CommonCallBack() {
            @Override
            public void back(String extra, View view) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                activity.startActivityForResult(intent, requestCode);
            }
        });

    }


    /**
     * 获取系统相册图片
     *
     * @param activity    activity
     * @param requestCode 请求码
     */
    public static void startSystemAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Lets the user pick one image from external storage; the result arrives under
        // requestCode.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSystemCrop(Activity activity, Uri imageUri, Uri outputUri,
                                       int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
        // FLAG_GRANT_READ_URI_PERMISSION lets the external crop app read imageUri, and with
        // return-data false the JPEG result is written to outputUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开图片预览界面
     *
     * @param context 上下文
     * @param urls    图片路径集合(本地/网络)
     * @param index   图片下标
     */
    public static void startImagePreview(Context context, String[] urls, int index) {
        // Opens without a result: the delete button is hidden and no requestFn is given.
        context.startActivity(ImagePreviewActivity.createIntent(context, urls, index,false,null, false));
    }

    public static void startPreview(Activity activity, ArrayList<String> urls, int index) {

        // Passes media type 3, the starting index and the URL list to PicturePick, then calls
        // pick(0).
        PicturePick.with(activity)
                .setMediaType(3)
                .setCurrentItem(index)
                .setArrayListWeakReference(urls)
                .pick(0);

    }
    /**
     * 打开图片预览界面
     *
     * @param activity 上下文
     * @param urls     图片路径集合(本地/网络)
     * @param index    图片下标
     * @param visible        删除按钮是否可见
     * @param requestCode 请求码进行 onActivityResult 回调使用
     * @param requestFn    处理方法名称
     */
    public static void startImagePreview(Activity activity, String[] urls, int index, boolean visible, int requestCode, String requestFn) {
        // Unlike the Context variant, this one waits for a result, so deletions can be reported
        // back under requestCode to requestFn.
        activity.startActivityForResult(ImagePreviewActivity.createIntent(activity, urls, index,visible,requestFn, false), requestCode);
    }

    /**
     * 跳转到裁剪页面
     *
     * @param activity     上下文
     * @param uri          原图uri
     * @param saveCropFile 截取后保存路径
     * @param requestCode  请求码进行 onActivityResult 回调使用
     */
    public static void startCrop(Activity activity, Uri uri, Uri saveCropFile, int requestCode) {
        // CropActivity saves the cropped image to saveCropFile and reports under requestCode.
        activity.startActivityForResult(CropActivity.createIntent(activity, uri, saveCropFile), requestCode);
    }

    /**
     * 打开APP内自定义相机拍照
     *
     * @param activity    上下文
     * @param maxCount    最大图片数量
     * @param requestCode 请求码进行 onActivityResult 回调使用
     * @param requestFn   处理方法名称
     * @param isCrop      是否需要裁剪
     */
    public static void startCamera(final Activity activity, final int maxCount, final int requestCode, final String requestFn,final boolean isCrop) {

        // The in-app camera starts only from the permission callback, with the image limit, crop
        // choice and requestFn passed to CameraActivity.
        PermissionUtil.cameraPermission(activity, new CommonCallBack() {
            @Override
            public void back(String extra, View view) {
                Intent intent = CameraActivity.createIntent(activity, maxCount, requestFn, isCrop);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }
}
