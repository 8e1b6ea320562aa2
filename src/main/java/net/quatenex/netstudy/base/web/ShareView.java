/*
 * Provides a LinearLayout share panel shown over a web page. initView inflates the layout into
 * this view, labels four tiles and attaches five click listeners (ShareView$1 to ShareView$5). The
 * data constructor stores the web view and parses the share JSON into dataJson. A tile click
 * passes dataJson and one platform name to showShare, which fills a OnekeyShare from the JSON and
 * shows it. Every listener click then removes this panel from the web view's content view. The
 * listeners read webView and dataJson straight from this instance, so those two fields are the
 * state they share.
 */
package net.quatenex.netstudy.base.web;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareView extends LinearLayout{

    /**
     * Package-private so the click listeners can read it; they cast it to NetstudyWebView to reach
     * its content view. Only the data constructor sets it.
     */
    WebView webView;
    /**
     * Stays null unless the data constructor parses non-blank data; showShare treats null as
     * nothing to share.
     */
    JSONObject dataJson;

    public ShareView(Context context) {
        super(context);
        initView(context);
    }

    public ShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * this(context) runs initView first, so the listeners exist before any data is set. webView is
     * assigned before validation, so the panel can still be dismissed when the data turns out
     * blank or unparseable.
     */
    public ShareView(Context context, String data,WebView webView) {
        this(context);
        this.webView = webView;
        // Blank data shows a tip and leaves dataJson null; tile clicks then only close the panel.
        if(ValidateUtil.isBlank(data)) {
            ToastUtil.showTip(getContext(),"分享的数据为空");
            return;
        }
        try {
            dataJson = JsonUtil.parseJson(data);
        }catch (JSONException e){
            LogUtil.error(e);
            return;
        }
        // Covers parseJson returning null without throwing.
        if(dataJson == null) {
            ToastUtil.showTip(getContext(),"数据解析失败");
            return;
        }

    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout to the ShareView and returns the ShareView
        // itself, so the rootView given to the listeners is this panel, and removing it dismisses
        // everything.
        View rootView = View.inflate(context, R.layout.kh_base_dg_share,this);
        ((TextView)rootView.findViewById(R.id.tv1)).setText("QQ");
        ((TextView)rootView.findViewById(R.id.tv2)).setText("QQ空间");
        ((TextView)rootView.findViewById(R.id.tv3)).setText("微信好友");
        ((TextView)rootView.findViewById(R.id.tv4)).setText("微信朋友圈");
        View ll1 = rootView.findViewById(R.id.ll1);
        View ll2 = rootView.findViewById(R.id.ll2);
        View ll3 = rootView.findViewById(R.id.ll3);
        View ll4 = rootView.findViewById(R.id.ll4);
        View view = rootView.findViewById(R.id.top_view);

        // The order of this array is the index contract for the tile listeners: ll1 uses 0, ll2
        // uses 1, ll3 uses 2, ll4 uses 3. It matches the tv1 to tv4 labels set above, and the same
        // array instance is shared by all four.
        String[] platforms = new String[]{QQ.NAME,QZone.NAME,Wechat.NAME, WechatMoments.NAME};
        // The top view gets a listener that only dismisses the panel, without sharing.
        view.setOnClickListener(new ShareView$1(this, rootView));
        ll1.setOnClickListener(new ShareView$2(this, platforms, context, rootView));
        ll2.setOnClickListener(new ShareView$3(this, platforms, context, rootView));
        ll3.setOnClickListener(new ShareView$4(this, platforms, context, rootView));
        ll4.setOnClickListener(new ShareView$5(this, platforms, context, rootView));

    }

    /**
     * Builds a OnekeyShare from fixed JSON keys and shows it. A null data returns before anything
     * is created. A null platform skips setPlatform. The "url" value feeds both setTitleUrl and
     * setUrl, and optString does not throw on absent keys.
     */
    static void showShare(JSONObject data,String platform ,Context context) {
        if(data == null) {return;}
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(data.optString("title"));
        // titleUrl跳转链接
        oks.setTitleUrl(data.optString("url"));
        // text是分享文本
        oks.setText(data.optString("content"));
        // Image comes from the "imageUrl" key.
        oks.setImageUrl(data.optString("imageUrl"));
        oks.setUrl(data.optString("url"));
        // site是分享此内容的网站名称
        oks.setSite(data.optString("siteName"));

        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(data.optString("siteUrl"));

        // The callback only logs the outcome; nothing is reported back to the panel or the web
        // page.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareLogin", "onComplete ----> " + " 分享成功");
                platform.getName();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareLogin", "onError ----> " + " 失败" + throwable.getStackTrace());
                Log.d("ShareLogin", "onError ----> " + " 失败" + throwable.getMessage());
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareLogin", "onCancel ----> " + " 分享取消");
            }
        });
        // 启动分享GUI
        oks.show(context);
    }
}
