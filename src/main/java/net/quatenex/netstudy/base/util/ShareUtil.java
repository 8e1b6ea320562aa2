/*
 * Builds share flows on top of ShareSDK's OnekeyShare from a JSON string whose keys include title,
 * url, content, imageUrl, siteName, siteUrl, platform and spmCode. shareForHtml passes the parsed
 * JSON straight to the private showShare with the platform named in it. The two native entry
 * points parse the JSON, list only the channels whose client apps are installed, and show them in
 * a horizontal RecyclerView inside a Dialog. Choosing a channel does one of three things: it calls
 * showShare for one platform, copies the url, or opens the url in a browser. When spmCode is
 * present, each choice first adds an spm parameter built from it, and each choice then dismisses
 * the dialog.
 */
package net.quatenex.netstudy.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.util.shareAdapter.ShareCourseAdapter;
import net.quatenex.netstudy.base.util.shareAdapter.ShareNativeAdapter;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.norletia.common.util.util.ActivityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享的工具类
 */

public class ShareUtil {
    //判断手机是否安装了QQ应用程序
    public static boolean isQQClientAvailable(Context context) {
        // Unlike the native dialogs, which silently drop missing apps from their lists, this check
        // also warns the user with a toast when the app is absent.
        if (AppUtil.isQQClientAvailable(context)) {
            return true;
        } else {
            ToastUtil.showWarn(context, "您还没有安装这个App");
            return false;
        }
    }

    //判断手机是否安装了微信应用程序
    public static boolean isWechatClientAvailable(Context context) {
        if (AppUtil.isWeixinAvilible(context)) {
            return true;
        } else {
            ToastUtil.showWarn(context, "您还没有安装这个App");
            return false;
        }
    }

    /**
     * Entry point for share data coming from a web page; the JSON itself names the target
     * platform, and no spm tag is added. A string that fails to parse ends the call with nothing
     * shown.
     */
    public static void shareForHtml(Context context, String shareInfo) {
        JSONObject jsonObject;
        try {
            jsonObject = JsonUtil.parseJson(shareInfo);
        } catch (JSONException e) {
            return;
        }
        // optString returns "" rather than null for a missing key, so the null check in showShare
        // never skips setPlatform on this path.
        String platform = jsonObject.optString("platform");
        showShare(jsonObject, platform, context, null);
    }

    //分享处理，在html中调用，及选择课程列表的选项中调用
    private static void showShare(JSONObject jsonObject, String platform, final Context context, String spmTag) {
        // Fills one OnekeyShare from the JSON fields and shows it. The same url, with any spm
        // parameter added, goes to both setTitleUrl and setUrl, so every platform receives the
        // tagged link. The native dialogs call this with a ShareSDK platform name and an spm tag,
        // or with null when their JSON has no spmCode.
        OnekeyShare oks = new OnekeyShare();
        // With a null platform, setPlatform is skipped and OnekeyShare is left to its own default.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(jsonObject.optString("title"));
        String url = jsonObject.optString("url");

        // The spm parameter is added only for a non-blank tag. shareForHtml always passes null
        // here, so web-initiated shares keep their url unchanged.
        if (!ValidateUtil.isBlank(spmTag)) {
            url = UrlUtil.addParams(url, "spm=" + spmTag);
            LogUtil.debug(">>>>>>>>>>>>>>>>>>>spm:" + url);
        }
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(jsonObject.optString("content"));
        oks.setImageUrl(jsonObject.optString("imageUrl"));
        oks.setUrl(url);
        // site是分享此内容的网站名称，仅在QQ空间使用，title标题，微信、QQ和QQ空间等平台使用
        oks.setSite(jsonObject.optString("siteName"));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(jsonObject.optString("siteUrl"));
        // Each outcome (completed, error, cancelled) is reported as a toast posted through
        // UiUtil.post rather than shown directly from inside the ShareSDK callback.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showTip(context, "分享成功");
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showError(context, "分享失败");
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                UiUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showTip(context, "分享取消");
                    }
                });
            }
        });
        // context must be able to host the share UI. The same context is kept by the callback for
        // the result toasts.
        oks.show(context);
    }

    //原生调用分享的入口（课程列表）
    public static void shareCourseInfoForNative(final Context context, final String shareInfo, final String tag, final String
            welfare, final CommonCallBack callBack) {
        // A blank shareInfo returns before any dialog is built, so no cancel callback is ever sent
        // for it.
        if (ValidateUtil.isBlank(shareInfo)) {
            return;
        }

        // Channel keys are strings matched by value in the removals below and handed to
        // ShareCourseAdapter. With both apps installed all six remain; without QQ, QQ and QZone
        // go; without WeChat, Wechat and WechatMoments go; with neither, only CopyUrl and
        // OpenBrowser are left.
        final List<String> shareNativeAdapters = new ArrayList<>();
        shareNativeAdapters.add("Wechat"); //微信好友
        shareNativeAdapters.add("QQ");  //QQ好友
        shareNativeAdapters.add("WechatMoments");   //微信朋友圈
        shareNativeAdapters.add("QZone");  //QQ空间
        shareNativeAdapters.add("CopyUrl");  //复制链接
        shareNativeAdapters.add("OpenBrowser"); //浏览器打开
        //判断是否安装QQ客户端
        if (!AppUtil.isQQClientAvailable(context)) {
            shareNativeAdapters.remove("QQ");
            shareNativeAdapters.remove("QZone");
        }
        if (!AppUtil.isWeixinAvilible(context)) {  //判断是否安装了微信客户端
            shareNativeAdapters.remove("Wechat");
            shareNativeAdapters.remove("WechatMoments");
        }
        JSONObject dataJson;
        try {
            dataJson = JsonUtil.parseJson(shareInfo);
        } catch (JSONException e) {
            LogUtil.error(e);
            return;
        }
        // A null result from JsonUtil.parseJson also ends the call silently, because every channel
        // handler below reads dataJson.
        if (dataJson == null) {
            return;
        }
        // An empty or missing spmCode gives "", which the handlers treat as blank and so share the
        // plain url.
        final String spmTag = dataJson.optString("spmCode");
        final Dialog shareDialog = new Dialog(context, R.style.kh_base_dialog);
        // Touching outside does not close this dialog. It closes when a channel is chosen or
        // through the dismiss image, which is the only path that reports "cancel" to callBack.
        shareDialog.setCanceledOnTouchOutside(false);
        View shareView = View.inflate(context, R.layout.kh_base_video_share_courseinfo_dialog, null);
        View shareContext = shareView.findViewById(R.id.tv_share_context);
        final SeekBar indicatorPoint = (SeekBar) shareView.findViewById(R.id.slide_indicator_point);
        // welfare must not be null here; the extra text view is shown only for the exact value
        // "welfare".
        if (welfare.equals("welfare")) {
            shareContext.setVisibility(View.VISIBLE);
        } else {
            shareContext.setVisibility(View.GONE);
        }
        View dismiss = shareView.findViewById(R.id.img_dialog_dismiss);
        RecyclerView shareRv = (RecyclerView) shareView.findViewById(R.id.rv_share_item);
        //设置初始值
        if (shareNativeAdapters.size() <= 4) {
            // The indicator is needed only when the list can scroll past four items. With four or
            // fewer, as when either app is missing, it is parked at 100 and hidden, and the scroll
            // listener's later updates stay invisible.
            indicatorPoint.setProgress(100);
            indicatorPoint.setVisibility(View.INVISIBLE);
        } else {
            indicatorPoint.setVisibility(View.VISIBLE);
            indicatorPoint.setProgress(67);
        }

        // The manager is final because the scroll listener reads its child count and first visible
        // position on every scroll.
        final LinearLayoutManager shareManager = new LinearLayoutManager(context);
        shareManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareRv.setLayoutManager(shareManager);
        final ShareCourseAdapter shareCourseAdapter = new ShareCourseAdapter(context, R.layout
                .kh_base_share_course_type_item, shareNativeAdapters, UiUtil.isPad());

        shareRv.setAdapter(shareCourseAdapter);
        // Maps the horizontal scroll position onto three indicator steps. The bar starts at 67
        // when the list begins, moves to 84 when the first visible index is 1 and the end is not
        // yet visible, and goes to 100 once the last item is on screen.
        shareRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //通过LayoutManager获取可视范围内的最后一个view和第一个view的position,然后和当前的总数比较应该是可以知道是否到底部和顶部
                int visibleItemCount = shareManager.getChildCount(); //获得显示的item数
                int totalItemCount = shareManager.getItemCount(); //获取总共的数量
                int firstVisiblePosition = shareManager.findFirstVisibleItemPosition();  //获取从哪个item开始显示
                // Example with six channels and four visible: first visible 0 gives 0+4 < 6, so
                // 67; first visible 1 gives 5 < 6, so 84; first visible 2 gives 6 >= 6, so 100.
                if (visibleItemCount + firstVisiblePosition >= totalItemCount) {
                    indicatorPoint.setProgress(100);
                } else if (firstVisiblePosition == 1 && visibleItemCount + firstVisiblePosition < totalItemCount) {
                    indicatorPoint.setProgress(84);
                } else {
                    indicatorPoint.setProgress(67);
                }
            }
        });

        //设置点击回调接口
        shareCourseAdapter.setOnBindClickIListener(new ShareCourseAdapter.onBindClickListener() {
            @Override
            public void onQQShare() {
                // The second argument to SpmUtil.createSpmTag identifies the channel, and both
                // dialogs use the same numbers: Wechat 1, QQ 2, WechatMoments 3, QZone 4, copy
                // link 5, open in browser 6.
                final Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                if (ValidateUtil.isBlank(spmTag)) {
                    showShare(dataJson, qqPlatform.getName(), context, null);
                } else {
                    showShare(dataJson, qqPlatform.getName(), context, SpmUtil.createSpmTag(spmTag, 2));
                }
                // Every dismissal casts context to Activity, so this dialog may only be opened
                // from an Activity context; any other Context fails with a ClassCastException when
                // a channel is chosen.
                ToastUtil.dismiss((Activity) context, shareDialog);
            }

            @Override
            public void onWechatShare() {
                final Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                if (ValidateUtil.isBlank(spmTag)) {
                    showShare(dataJson, wechatPlatform.getName(), context, null);
                } else {
                    showShare(dataJson, wechatPlatform.getName(), context, SpmUtil.createSpmTag(spmTag, 1));
                }
                ToastUtil.dismiss((Activity) context, shareDialog);
            }

            @Override
            public void onQzoneShare() {
                final Platform qzonePlatform = ShareSDK.getPlatform(QZone.NAME);
                if (ValidateUtil.isBlank(spmTag)) {
                    showShare(dataJson, qzonePlatform.getName(), context, null);
                } else {
                    showShare(dataJson, qzonePlatform.getName(), context, SpmUtil.createSpmTag(spmTag, 4));
                }
                ToastUtil.dismiss((Activity) context, shareDialog);
            }

            @Override
            public void onWecharCycleSahre() {
                final Platform wechatMom = ShareSDK.getPlatform(WechatMoments.NAME);
                if (ValidateUtil.isBlank(spmTag)) {
                    showShare(dataJson, wechatMom.getName(), context, null);
                } else {
                    showShare(dataJson, wechatMom.getName(), context, SpmUtil.createSpmTag(spmTag, 3));
                }
                ToastUtil.dismiss((Activity) context, shareDialog);
            }

            @Override
            public void onCopyUrl() {
                String url = dataJson.optString("url");
                // The clipboard is reached through the application context. Below HONEYCOMB
                // nothing is copied, no toast appears and the dialog stays open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboardManager = (ClipboardManager) ContextUtil.getApplication().getSystemService(Context
                            .CLIPBOARD_SERVICE);
                    if (ValidateUtil.isBlank(spmTag)) {
                        clipboardManager.setText(url);
                    } else {
                        // Only the copied text carries the spm parameter; the url stored in
                        // dataJson is left unchanged for later choices.
                        clipboardManager.setText(UrlUtil.addParams(url, "spm=" + SpmUtil.createSpmTag(spmTag, 5)));
                    }
                    ToastUtil.showTip(context, "复制成功");
                    ToastUtil.dismiss((Activity) context, shareDialog);
                }
            }

            @Override
            public void onOpenBrowser() {
                // The browser is opened with an ACTION_VIEW intent through ActivityUtils, not with
                // context, and the dialog is dismissed after the intent is started.
                String url = dataJson.optString("url");
                if (ValidateUtil.isBlank(spmTag)) {
                    Uri uri = Uri.parse(url);
                    ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    ToastUtil.dismiss((Activity) context, shareDialog);
                } else {
                    Uri uri = Uri.parse(UrlUtil.addParams(url, "spm=" + SpmUtil.createSpmTag(spmTag, 6)));
                    ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    ToastUtil.dismiss((Activity) context, shareDialog);
                }
            }
        });
        // The only handler that reports to callBack. A null callBack still lets the dialog close.
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.back("cancel", null);
                }
                ToastUtil.dismiss((Activity) context, shareDialog);
            }
        });
        shareDialog.setContentView(shareView);//设置布局
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams lp = window.getAttributes();
        // The course dialog is a fixed 280 dp wide, centred, and as tall as its content; the
        // common dialog below instead takes its width from the caller.
        lp.width = UiUtil.dp2px(280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        shareDialog.show();
    }

    //原生分享调用（公用）
    public static void shareInfoCommonForNative(final Context context, String shareInfo, int width, int type) {
        // Shared by other screens. Unlike shareCourseInfoForNative it has no close button, no page
        // indicator and no callback, and touches outside are left at the Dialog default.
        if (ValidateUtil.isBlank(shareInfo)) {
            return;
        }

        JSONObject dataJson;
        try {
            dataJson = JsonUtil.parseJson(shareInfo);
        } catch (JSONException e) {
            LogUtil.error(e);
            return;
        }
        if (dataJson == null) {
            return;
        }

        final Dialog shareDialog = new Dialog(context, R.style.kh_base_dialog);
        View shareView = View.inflate(context, R.layout.kh_base_dg_share_info, null);
        final String spmTag = dataJson.optString("spmCode");
        RecyclerView shareNativeRv = (RecyclerView) shareView.findViewById(R.id.rv_share_native_item);
        //加载具体分享平台的数据
        List<String> nativeList = new ArrayList<>();
        // type 1 offers only the two direct-chat shares plus link options, so QZone and
        // WechatMoments are never listed; every other type value offers all six channels. Either
        // way, channels for missing apps are removed by value.
        if (type == 1) {
            nativeList.add("Wechat"); //微信好友
            nativeList.add("QQ");  //QQ好友
            nativeList.add("CopyUrl");  //复制链接
            nativeList.add("OpenBrowser"); //浏览器打开
            //判断是否安装QQ客户端
            if (!AppUtil.isQQClientAvailable(context)) {
                nativeList.remove("QQ");
            }
            if (!AppUtil.isWeixinAvilible(context)) {  //判断是否安装了微信客户端
                nativeList.remove("Wechat");
            }
        } else {
            nativeList.add("Wechat"); //微信好友
            nativeList.add("QQ");  //QQ好友
            nativeList.add("WechatMoments");   //微信朋友圈
            nativeList.add("QZone");  //QQ空间
            nativeList.add("CopyUrl");  //复制链接
            nativeList.add("OpenBrowser"); //浏览器打开
            //判断是否安装QQ客户端
            if (!AppUtil.isQQClientAvailable(context)) {
                nativeList.remove("QQ");
                nativeList.remove("QZone");
            }
            if (!AppUtil.isWeixinAvilible(context)) {  //判断是否安装了微信客户端
                nativeList.remove("Wechat");
                nativeList.remove("WechatMoments");
            }

        }
        LinearLayoutManager nativeManager = new LinearLayoutManager(context);
        nativeManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareNativeRv.setLayoutManager(nativeManager);
        // ShareNativeAdapter gets the filtered list; its handlers mirror the course dialog's, with
        // the same spm channel numbers and the same Activity cast on dismiss.
        final ShareNativeAdapter shareNativeAdapter = new ShareNativeAdapter(context, R.layout.kh_base_share_native_type_item, nativeList, UiUtil.isPad());
        shareNativeRv.setAdapter(shareNativeAdapter);

        shareNativeAdapter.setOnBindClickIListener(new ShareNativeAdapter.onBindClickListener() {
            @Override
            public void onQQShare() {
                final Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                if (ValidateUtil.isBlank(spmTag)) {
                    showShare(dataJson, qqPlatform.getName(), context, null);
                } else {
                    showShare(dataJson, qqPlatform.getName(), context, SpmUtil.createSpmTag(spmTag, 2));
                }
                ToastUtil.dismiss((Activity) context, shareDialog);
            }

            @Override
            public void onWechatShare() {
                final Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                if (ValidateUtil.isBlank(spmTag)) {
                    showShare(dataJson, wechatPlatform.getName(), context, null);
                } else {
                    showShare(dataJson, wechatPlatform.getName(), context, SpmUtil.createSpmTag(spmTag, 1));
                }
                ToastUtil.dismiss((Activity) context, shareDialog);
            }

            @Override
            public void onQzoneShare() {
                final Platform qzonePlatform = ShareSDK.getPlatform(QZone.NAME);
                if (ValidateUtil.isBlank(spmTag)) {
                    showShare(dataJson, qzonePlatform.getName(), context, null);
                } else {
                    showShare(dataJson, qzonePlatform.getName(), context, SpmUtil.createSpmTag(spmTag, 4));
                }
                ToastUtil.dismiss((Activity) context, shareDialog);
            }

            @Override
            public void onWecharCycleSahre() {
                final Platform wechatMom = ShareSDK.getPlatform(WechatMoments.NAME);
                if (ValidateUtil.isBlank(spmTag)) {
                    showShare(dataJson, wechatMom.getName(), context, null);
                } else {
                    showShare(dataJson, wechatMom.getName(), context, SpmUtil.createSpmTag(spmTag, 3));
                }
                ToastUtil.dismiss((Activity) context, shareDialog);
            }

            @Override
            public void onCopyUrl() {
                String url = dataJson.optString("url");
                // Same HONEYCOMB guard as in the course dialog: on older versions the tap does
                // nothing and the dialog stays open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboardManager = (ClipboardManager) ContextUtil.getApplication().getSystemService(Context
                            .CLIPBOARD_SERVICE);
                    if (ValidateUtil.isBlank(spmTag)) {
                        clipboardManager.setText(url);
                    } else {
                        clipboardManager.setText(UrlUtil.addParams(url, "spm=" + SpmUtil.createSpmTag(spmTag, 5)));
                    }
                    ToastUtil.showTip(context, "复制成功");
                    ToastUtil.dismiss((Activity) context, shareDialog);
                }
            }

            @Override
            public void onOpenBrowser() {
                String url = dataJson.optString("url");
                if (ValidateUtil.isBlank(spmTag)) {
                    Uri uri = Uri.parse(url);
                    ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    ToastUtil.dismiss((Activity) context, shareDialog);
                } else {
                    Uri uri = Uri.parse(UrlUtil.addParams(url, "spm=" + SpmUtil.createSpmTag(spmTag, 6)));
                    ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    ToastUtil.dismiss((Activity) context, shareDialog);
                }
            }
        });
        //设置窗口大小
        shareDialog.setContentView(shareView);//设置布局
        Window window = shareDialog.getWindow();
        // Placed along the bottom edge, 82 dp tall; width is used as given, in pixels, so callers
        // must convert dp values themselves.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = UiUtil.dp2px(82);
        window.setAttributes(lp);
        shareDialog.show();
    }
}
