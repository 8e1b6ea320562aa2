/*
 * Exposes native features to page scripts as @JavascriptInterface methods. Most methods hand their
 * work to mWebView.post, because bridge calls arrive off the thread that owns the WebView. The
 * WebView is cast to NetstudyWebView to reach its content and header views. Results go back to the
 * page by running the JavaScript function whose name the page passes in fn. Exercise operations,
 * picture correction, third-party app launch and tag selection are passed on to their own helpers.
 */
package net.quatenex.netstudy.phone.business.web.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import net.quatenex.netstudy.base.web.BaseWebAppInterface;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.base.web.NetstudyWebView;
import net.quatenex.netstudy.base.web.WebContentView;
import net.quatenex.netstudy.base.web.WebHeaderView;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.LiuHaiScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.phone.business.norletia.detail.ui.view.ErrorWebView;
import net.quatenex.netstudy.phone.business.exer.doodle.ui.NewDoodleActivity;
import net.quatenex.netstudy.phone.business.exer.util.ExerUtil;
import net.quatenex.netstudy.phone.util.ThirdAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneWebAppInterface extends BaseWebAppInterface {
    public PhoneWebAppInterface(Context context, BaseWebView webView) {
        super(context, webView);
    }

    /** 发现详情支持点赞 */
    @JavascriptInterface
    public void fetchDiscoverDetailPraise(final String goodNum, final String infoId, final String hasZan, final String shareJson, final String fn) {
        // Everything here touches views, so the whole body runs on the WebView's thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Likes are applied only when the content view is a WebContentView that has a
                // comment view. Otherwise the call does nothing.
                if (((NetstudyWebView) mWebView).getContentView() != null && ((NetstudyWebView) mWebView).getContentView() instanceof WebContentView) {
                    WebContentView contentView = (WebContentView) ((NetstudyWebView) mWebView).getContentView();
                    if (contentView.getFindCommentView() != null) {
                        int num = 0;
                        // A count that is not numeric is logged and treated as 0, so "12" becomes
                        // 12 but "abc" or null becomes 0.
                        try {
                            num = Integer.parseInt(goodNum);
                        } catch (NumberFormatException e) {
                            LogUtil.error(e);
                        }
                        contentView.getFindCommentView().setData(num, infoId, hasZan, shareJson, fn);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void exer(final String oper, final String fn, final String obj) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The first five operations are matched case-sensitively, while finishTime,
                // noCardCorrect and cardCorrect ignore case. An unknown oper does nothing. Note
                // that spendTime and correct take fn before obj, the reverse of the other calls.
                if ("init".equals(oper)) {
                    ExerUtil.initExer();
                } else if ("nextStep".equals(oper)) {
                    ExerUtil.nextStep(obj, fn, mWebView);
                } else if ("save".equals(oper)) {
                    ExerUtil.saveExer(obj, fn, mWebView);
                } else if ("upload".equals(oper)) {
                    ExerUtil.upload(obj, fn, mWebView);
                } else if ("reupload".equals(oper)) {
                    ExerUtil.reupload(obj, fn, mWebView);
                } else if ("finishTime".equalsIgnoreCase(oper)) {
                    ExerUtil.spendTime(fn, obj, mWebView);
                } else if ("noCardCorrect".equalsIgnoreCase(oper)) {
                    // Both correction operations share ExerUtil.correct and differ only in the
                    // mode string, "nocard" or "card".
                    ExerUtil.correct(fn, obj, mWebView, "nocard");
                } else if ("cardCorrect".equalsIgnoreCase(oper)) {
                    ExerUtil.correct(fn, obj, mWebView, "card");
                }
            }
        });
    }

    /**
     * 批处理图片
     * @param imgData
     * @param callBack
     */
    @JavascriptInterface
    public void batchCorrectPicture(String imgData,String callBack){
        // This call is not posted: it starts the activity straight from the bridge thread and
        // hands over the WebView, so the result can be sent back to callBack.
        NewDoodleActivity.startActivity(mContext,imgData,callBack,mWebView);
    }

    /** 头部显示 */
    @JavascriptInterface
    public void changeHeader(final String cmd, final String param, final String fn) {
        // The header is looked up on the bridge thread before posting. Without a content view or
        // header view the whole command is dropped.
        if (((NetstudyWebView) mWebView).getContentView() != null && ((NetstudyWebView) mWebView).getContentView().getHeaderView() != null) {
            final WebHeaderView headerView = (WebHeaderView) ((NetstudyWebView) mWebView).getContentView().getHeaderView();
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // For "linkName" and "linkUrl", param must be a JSON array. Any parse error is
                    // logged, and the header is left unchanged.
                    if ("linkName".equals(cmd)) {
                        try {
                            headerView.changeLinkName(JsonUtil.parseJsonArray(param));
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }
                    } else if ("linkUrl".equals(cmd)) {
                        try {
                            headerView.changeLinkUrl(JsonUtil.parseJsonArray(param));
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }
                    } else if ("link".equals(cmd)) {
                        try {
                            // For "link", param is an object carrying three arrays, applied in the
                            // order url, num, name. A missing key gives null from optJSONArray,
                            // and that null is passed on to the header.
                            JSONObject jsonObject = JsonUtil.parseJson(param);
                            headerView.changeLinkUrl(jsonObject.optJSONArray("linkUrl"));
                            headerView.changeLinkNum(jsonObject.optJSONArray("linkNum"));
                            headerView.changeLinkName(jsonObject.optJSONArray("linkName"));
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }
                    } else if ("back".equals(cmd)) {
                        // 背景
                        try {
                            JSONObject json = JsonUtil.parseJson(param);
                            // A missing backType falls back to 0. Any other cmd value is ignored.
                            int backType = json.optInt("backType", 0);
                            headerView.changeBackType(backType);
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                            LogUtil.error(e);
                        }

                    }
                }
            });
        }
    }

    /* 返回事件 */
    @JavascriptInterface
    public void goBack() {
        // Runs on the bridge thread and only sets a flag on the content view. The cast means the
        // content view must be a WebContentView or null.
        WebContentView contentView = (WebContentView) ((NetstudyWebView) mWebView).getContentView();
        if (contentView != null) {
            contentView.setGoBack(true);
        }
    }

    /*修改标题*/
    @JavascriptInterface
    public void changeTitle(final String title) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // If the title arrives before a content view exists, it is lost.
                if (((NetstudyWebView) mWebView).getContentView() != null) {
                    ((NetstudyWebView) mWebView).getContentView().setNavTitle(title);
                }
            }
        });
    }

    /**
     * 获取手机刘海尺寸
     */
    @JavascriptInterface
    public void getNotchSize(final String fn) {
        // The size is read in pixels on the bridge thread and converted to dp only inside the
        // posted task. The page then receives it as a quoted string through fn('<dp>'), so the
        // caller has to parse it as a number.
        final int notchSize = LiuHaiScreenUtil.getPhoneNotchSize(mContext);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                WebViewUtil.runJavascript(mWebView, fn + "('" + UiUtil.px2dp(notchSize) + "')");
            }
        });
    }

    /**
     * 启动其他APP应用
     * @param linkUrl 启动对应的URL地址
     * @param appName 要启动的APP应用名称
     */
    @JavascriptInterface
    public void startUserApp(final String linkUrl,final String appName,final String bd){
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // appName and linkUrl are passed to startApp in the opposite order from this
                // method's parameters, and the last argument is always null.
                ThirdAppUtil.startApp(mContext, appName, linkUrl, null);
            }
        });
    }

    @JavascriptInterface
    public void tagSelectOver(String json,String jsFunc) {
        // Hands over both the selection JSON and the callback name to a static method on
        // ErrorWebView, without posting.
        ErrorWebView.tagSelectOver(json,jsFunc);
    }
}
