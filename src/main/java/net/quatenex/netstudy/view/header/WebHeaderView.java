/*
 * Builds a header bar whose controls act on a NetstudyWebView page. initUI tests bits of navType
 * and adds its parts in a fixed order: back, pad close, title, link button, search, share, the
 * "更多" SMS popup and a two-tab bar. Most click handlers run JavaScript in webView or change its
 * page, reading webView, linkUrl and similar fields only when clicked. tabNames is read only when
 * initUI runs, so setTabNames has to come before it. refreshHeader re-runs createLink, so a
 * changed linkName or registration flag can show or hide the link button that already exists. A
 * back click goes once to the page's own back handler when goBack is set, and otherwise to the
 * parent class.
 */
package net.quatenex.netstudy.view.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.util.DataUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.WebViewUtil;
import net.quatenex.netstudy.view.BaseContentView;
import net.quatenex.netstudy.view.NetstudyWebView;
import net.quatenex.netstudy.view.common.ShareView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebHeaderView 用于基于网页的功能。 包含创建header所有功能，如标签（createLink），分享(createShare)。
 * 当绝大部分功能要基于网页功能的时候，就用这个类。
 *
 * 继承{@link HeaderView}
 */
public class WebHeaderView extends HeaderView {
    /**
     * Labels for the tab bar. Only entries 0 and 1 are read, and createTabbar adds nothing when
     * fewer than two are set.
     */
    private String[] tabNames;
    /**
     * Text of the link button. A blank value hides the button, and the values "注册" or "跳过" make
     * its visibility depend on the stored register flag.
     */
    protected String linkName;
    /**
     * 分享、后退、标签等操作所使用的网页
     */
    protected NetstudyWebView webView;
    /**
     * Read on each link click: a value containing ".htm" is opened as a page, and any other value
     * is run as JavaScript.
     */
    protected String linkUrl;
    /**
     * Holds the callback passed to WebViewUtil.getContent by the most recent share click. Each
     * click replaces it.
     */
    private WebViewUtil.WebViewContentCallBack webViewContentCallBack;
    /**
     * WebHeaderView构造函数
     *
     * @param context 上下文
     */
    public WebHeaderView(Context context) {
        // Passes null attributes to the two-argument constructor, which passes style 0 on to the
        // three-argument one.
        this(context, null);
    }

    /**
     * WebHeaderView构造函数
     *
     * @param context 上下文
     * @param attrs   属性参数
     */
    public WebHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * WebHeaderView构造函数
     *
     * @param context  上下文
     * @param attrs    属性参数
     * @param defStyle 默认风格
     */
    public WebHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化界面
     * <p>
     * 根据不同的navType创建不同的header组件,有后退箭头，title，关闭按钮(平板方式)，
     * 搜索栏，share等等。<p/>
     */
    @Override
    public void initUI() {
        /**
         * 初始化父类界面
         */
        super.initUI();

        // Each feature is a bit in navType, and a non-zero AND means it is enabled. The link
        // button, share button and "更多" view all align to the parent's right edge, so when several
        // are enabled they occupy the same spot.
        if ((navType & NavTypeOption.Back.getValue()) > 0) {
            /**
             * 如果可能的话，那么就创建back按钮
             */
            if (canBack()) {
                // The pad close button exists only together with a back button, and only when
                // HidePadClose is not set.
                createBack();
                /**
                 * 如果是pad并且不需要隐藏pad关闭按钮
                 */
                if (Util.isPad() && (navType & NavTypeOption.HidePadClose.getValue()) <= 0) {
                    /**
                     * 创建pad关闭按钮
                     */
                    createClose();
                }
            }
        }

        if ((navType & NavTypeOption.Title.getValue()) > 0) {
            /**
             * 创建title界面
             */
            createTitle();
        }

        if ((navType & NavTypeOption.Link.getValue()) > 0) {
            /**
             * 创建标签界面
             */
            createLink();
        }

        // The KehouSearch flag is stored before createSearch runs, so the search view built next
        // can read it.
        isKehouSearch = (navType & NavTypeOption.KehouSearch.getValue()) > 0;
        if ((navType & NavTypeOption.Search.getValue()) > 0) {
            /**
             * 创建search界面
             */
            createSearch();
        }

        if ((navType & NavTypeOption.Share.getValue()) > 0) {
            /**
             * 创建分享界面
             */
            createShare();
        }

        if ((navType & NavTypeOption.SmsSend.getValue()) > 0) {
            /**
             * 创建发短信界面
             */
            createSmsSend();
        }

        if ((navType & NavTypeOption.Tabbar.getValue()) > 0) {
            /**
             * 创建标签bar
             */
            createTabbar();
        }
    }

    /**
     * 创建标签界面
     */
    public void createLink() {
        // Defaults to showing the button. Only the two names below cause "user_data_can_register"
        // to be read, and any stored value other than "1", a missing one included, hides the
        // button.
        boolean showWrite = true;
        /**
         * 因为linkName有可能是动态生成，所以必须检查linkName的内容，根据可能的用户选定进行分支。
         */
        if ("注册".equals(linkName) || "跳过".equals(linkName)) {
            /**
             * 如果标签名字是 "注册"
             * 或者 "跳过"
             * 根据user_data_can_register数据来隐藏标签
             */
            showWrite = "1".equals(DataUtil.getData("user_data_can_register"));//是否显示注册按钮,1为显示
        }

        /**
         * 如果允许显示linkBtn
         */
        if (showWrite) {

            /**
             * 之前linkBtn并没有创建过
             */
            if (null == linkBtn) {

                /** 创建标签组件 **/
                linkBtn = new Button(getContext());
                // The button is created once. Later calls, for example from refreshHeader, only
                // change its visibility and do not re-apply linkName as its text.
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutparams.setMargins(0, 0, 0, 0);
                layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                linkBtn.setLayoutParams(layoutparams);
                linkBtn.setPadding(padding, 0, padding, 0);
                // COMPLEX_UNIT_PX takes the size as raw pixels with no further scaling.
                linkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSmallSize);
                linkBtn.setBackgroundResource(backgroundId);
                linkBtn.setText(linkName);

                /**
                 * 如果标签名字为空，则隐藏该标签
                 */
                if (ValidateUtil.isBlank(linkName)) {
                    linkBtn.setVisibility(View.GONE);
                }
                // The White style uses a colour state list, so the text colour follows the
                // button's state. Other styles use fixed white.
                if (navStyle == NavStyleEnum.White) {
                    linkBtn.setTextColor(getResources().getColorStateList(R.color.btn_text_color));
                } else {
                    linkBtn.setTextColor(Color.WHITE);
                }

                addView(linkBtn);
                linkBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        /**
                         * 如果该标签点击后需要跳转新页面
                         */
                        if (linkUrl.indexOf(".htm") > -1) {
                            // linkUrl and webView are read at click time, so setLinkUrl or
                            // changeLinkUrl takes effect on the next click. For example,
                            // "list.htm?id=1" contains ".htm" and is opened through
                            // NetstudyUtil.getPage and changePage, while "window.save()" is passed
                            // to runJavascript.
                            webView.changePage(webView, NetstudyUtil.getPage(linkUrl));
                        } else {
                            /**
                             * 否则通过javascript的方式调用
                             */
                            WebViewUtil.runJavascript(webView, linkUrl);
                        }
                    }
                });
            } else {
                /**
                 * 之前linkBtn已经创建过了
                 */
                linkBtn.setVisibility(View.VISIBLE);
            }
        } else {
            /**
             * 那么就隐藏标签(如果linkBtn已经被创建过了)
             */
            if (linkBtn != null) {
                // The button is hidden rather than removed, so a later call can make it visible
                // again.
                linkBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 修改标签名字,有点类似customTitle，但是不是修改Title的名字
     *
     * @param linkName 标签名字
     */
    public void changeLinkName(String linkName) {
        /**
         * 如果名字为空，则隐藏该标签
         */
        if (ValidateUtil.isBlank(linkName)) {
            // Requires that createLink has already created linkBtn.
            linkBtn.setVisibility(View.GONE);
        } else {
            linkBtn.setVisibility(View.VISIBLE);
            linkBtn.setText(linkName);
        }
    }

    /**
     * 改变标签链接地址
     *
     * @param linkUrl
     */
    public void changeLinkUrl(String linkUrl) {
        // The link listener reads this field when clicked, so the new address applies to the next
        // click.
        this.linkUrl = linkUrl;
    }

    /**
     * 创建分享界面
     */
    public void createShare() {
        /**
         * share按钮长宽: width = headerHeight * 1
         */
        int width = headerHeight * 1;
        // The button is a square whose side equals headerHeight.
        ImageButton shareBtn = new ImageButton(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                width);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shareBtn.setLayoutParams(layoutParams);
        shareBtn.setPadding(padding, padding, padding, padding);
        // CENTER_CROP scales the icon to fill the padded square and crops whatever overflows.
        shareBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shareBtn.setBackgroundResource(backgroundId);
        shareBtn.setImageResource(R.drawable.kh_icon_share);
        shareBtn.setOnClickListener(new OnClickListener() {

            // Each click reads the page's window.shareJson through WebViewUtil.getContent. A blank
            // result does nothing, and a JSONException is printed and dropped.
            @Override
            public void onClick(View v) {

                /** 获取分享数据 */
                WebViewUtil.getContent(webView, "window.shareJson", webViewContentCallBack = new WebViewUtil.WebViewContentCallBack() {
                    @Override
                    public void getContent(String data) {

                        try {
                            if (!ValidateUtil.isBlank(data)) {
                                final JSONObject dataJson = JsonUtil.parseJson(data);

                                // post hands the view changes to the UI thread's queue, whichever
                                // thread delivers the callback.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 启动分享GUI
                                        ShareSDK.initSDK(activity);
                                        // Every successful click adds a new ShareView.
                                        ShareView shareView = new ShareView(getContext());
                                        // The panel is attached to the enclosing BaseContentView.
                                        // When the direct parent is not one, the code goes up one
                                        // level and casts that view to RelativeLayout.
                                        View rootView = (View) getParent();
                                        if (!(rootView instanceof BaseContentView)) {
                                            rootView = (View) rootView.getParent();
                                        }
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        // Full width and pinned to the bottom edge of the root
                                        // view.
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        ((RelativeLayout) rootView).addView(shareView, layoutParams);
                                        // init receives the parsed share data after the view has
                                        // been added.
                                        shareView.init(dataJson);
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        addView(shareBtn);
    }

    /**
     * 创建发信息界面
     */
    public void createSmsSend() {
        // 包含1条文本的TextView
        TextView smsSendView = new TextView(getContext());
        // Tapping this label opens the popup holding the "全部发短信" action.
        smsSendView.setText("更多");
        if (navStyle == NavStyleEnum.White) {
            smsSendView.setTextColor(Color.BLACK);
        } else {
            smsSendView.setTextColor(Color.WHITE);
        }
        smsSendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSmallSize);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        smsSendView.setLayoutParams(params);
        smsSendView.setPadding(padding, padding, padding, padding);
        addView(smsSendView);

        // 包含1条文本的TextView
        TextView sendButton = new TextView(getContext());
        sendButton.setText("全部发短信");
        sendButton.setTextColor(Color.WHITE);
        sendButton.setTextSize(16);
        sendButton.setBackgroundResource(R.drawable.kh_bg_popup_more);
        sendButton.setGravity(Gravity.CENTER);
        // The popup wraps sendButton and sizes itself to that content.
        final PopupWindow pw = new PopupWindow(sendButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Setting a background drawable together with focusable and outside-touchable lets a touch
        // outside the popup, or the back key, dismiss it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        smsSendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the popup directly below the "更多" label, with no offset.
                pw.showAsDropDown(v, 0, 0);
                pw.update();
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the fixed page function through a javascript: URL, then closes the popup
                // if it is still open.
                webView.loadUrl("javascript:window.classListenStatusDetail.sendMsgAll();");
                if (pw.isShowing()) {
                    pw.dismiss();
                }
            }
        });
    }

    /**
     * 创建标签栏界面
     */
    public void createTabbar() {
        // At least two names are needed, and any entries after the first two are ignored.
        if (tabNames == null || tabNames.length < 2) {
            return;
        }

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // The pair is centred horizontally and spans the full header height.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.setLayoutParams(params);

        LinearLayout.LayoutParams childrenParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // 包含1条文本的TextView
        final TextView tabLeftView = new TextView(getContext());
        tabLeftView.setText(tabNames[0]);
        tabLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lfontLargeSize);
        // Side padding of 8 dp, converted to pixels.
        tabLeftView.setPadding(Util.dip2px(getContext(), 8), 0, Util.dip2px(getContext(), 8), 0);
        tabLeftView.setGravity(Gravity.CENTER);
        layout.addView(tabLeftView, childrenParams);

        // 包含1条文本的TextView
        final TextView tabRightView = new TextView(getContext());
        tabRightView.setText(tabNames[1]);
        tabRightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lfontLargeSize);
        tabRightView.setPadding(Util.dip2px(getContext(), 8), 0, Util.dip2px(getContext(), 8), 0);
        tabRightView.setGravity(Gravity.CENTER);
        layout.addView(tabRightView, childrenParams);

        // Chooses the initial selection from url. A blank url, or one such as
        // ".../teacher/classListenStatByCourse.htm?id=1" that contains this path, highlights the
        // right tab; any other url highlights the left tab.
        if (ValidateUtil.isBlank(url) || url.indexOf("/teacher/classListenStatByCourse.htm") != -1) {
            tabRightView.setTextColor(Color.rgb(0xdf, 0x30, 0x31));
            tabRightView.setBackgroundResource(R.drawable.kh_btn_bottom_red_line);

            tabLeftView.setTextColor(Color.BLACK);
        } else {
            tabRightView.setTextColor(Color.BLACK);

            tabLeftView.setTextColor(Color.rgb(0xdf, 0x30, 0x31));
            tabLeftView.setBackgroundResource(R.drawable.kh_btn_bottom_red_line);
        }

        // tabLeftView点击切换到左边页面
        tabLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection exists only as text colour and background. A click clears the
                // other tab, highlights this one, and then asks the page to switch.
                tabRightView.setTextColor(Color.BLACK);
                tabRightView.setBackgroundResource(android.R.color.transparent);

                tabLeftView.setTextColor(Color.rgb(0xdf, 0x30, 0x31));
                tabLeftView.setBackgroundResource(R.drawable.kh_btn_bottom_red_line);
                // The highlight changes before the script runs, whatever the page does with the
                // call.
                WebViewUtil.runJavascript(webView, "window.tabLeft()");
            }
        });
        // tabRightView点击切换到右边页面
        tabRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the left tab's handler and calls window.tabRight instead.
                tabRightView.setTextColor(Color.rgb(0xdf, 0x30, 0x31));
                tabRightView.setBackgroundResource(R.drawable.kh_btn_bottom_red_line);

                tabLeftView.setTextColor(Color.BLACK);
                tabLeftView.setBackgroundResource(android.R.color.transparent);
                WebViewUtil.runJavascript(webView, "window.tabRight()");
            }
        });

        addView(layout);
    }

    /**
     * 创建关闭按钮界面(平板模式)
     */
    public void createClose() {
        // 包含1条文本的TextView
        TextView closeBtn = new TextView(getContext());
        closeBtn.setText("关闭");
        if (navStyle == NavStyleEnum.White) {
            closeBtn.setTextColor(Color.BLACK);
        } else {
            closeBtn.setTextColor(Color.WHITE);
        }
        closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSmallSize);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // With no horizontal alignment rule, the label sits at the left edge shifted right by an
        // 80 dp margin.
        params.setMargins(Util.dip2px(getContext(), 80), 0, 0, 0);
        closeBtn.setLayoutParams(params);
        closeBtn.setPadding(padding, padding, padding, padding);

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the center activity with a null argument instead of closing the page in
                // place.
                PageUtil.startCenterActivity(getContext(), null);
            }
        });
        addView(closeBtn);
    }

    /**
     * 点击后退键
     * <p>
     * 如果goBack为true,那么通过javascript方式调用网页自带的后退机制，否则交给父类处理
     *
     * @param view 被点击按钮
     */
    @Override
    public void onClick(View view) {
        // goBack is cleared before the page is called, so the next back click goes to
        // super.onClick unless the flag is set again.
        if (goBack) {
            /**
             * 由网页处理后退，先重置标志
             */
            goBack = false;
            /**
             * 通过loadUrl调用网页中的后退方法
             */
            webView.loadUrl("javascript:window.App.GoBack.run()");
        } else {
            // Falls back to the parent class's default back handling.
            super.onClick(view);
        }
    }

    @Override
    public void refreshHeader() {
        /**
         * 是否要显示标签?
         */
        if ((navType & NavTypeOption.Link.getValue()) > 0) {
            // Only the link button is refreshed, and all other header parts stay as they were
            // built.
            createLink();
        }
    }

    /**
     * 设置标签名字
     *
     * @param linkName 标签名称
     */
    public void setLinkName(String linkName) {
        // Does not change the text of an existing button, because createLink only toggles its
        // visibility. Use changeLinkName to update the text.
        this.linkName = linkName;
    }

    /**
     * 设置连接内容
     *
     * @param linkUrl 参数
     */
    public void setLinkUrl(String linkUrl) {
        // Same effect as changeLinkUrl: the new value is read on the next link click.
        this.linkUrl = linkUrl;
    }

    /**
     * 设置WebView
     */
    public void setWebView(NetstudyWebView webView) {
        // Every handler here reads webView when it fires, so this must be set before any header
        // control is clicked.
        this.webView = webView;
    }

    /**
     * 设置tabNames
     */
    public void setTabNames(String[] tabNames) {
        // Read only by createTabbar, so it must be set before initUI runs for the tab bar to
        // appear.
        this.tabNames = tabNames;
    }

    public NetstudyWebView getWebView() {
        // Returns whatever setWebView last stored, or null if it was never called.
        return webView;
    }
}
