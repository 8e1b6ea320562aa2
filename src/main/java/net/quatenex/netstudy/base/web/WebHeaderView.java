/*
 * Builds the header bar above a NetstudyWebView, adding back, close, title, link, share and
 * two-tab controls according to the bit flags in navType. The setters store the web view, link
 * names, link URLs and tab names, and initUI reads them, so they must be set before initUI runs.
 * Link buttons sit in one right-aligned row: a click either switches page or runs the URL string
 * as JavaScript in the web view. The share button reads sharing data from the page, and a back
 * click can be handed to the page's own GoBack script.
 */
package net.quatenex.netstudy.base.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.ShareUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebHeaderView extends HeaderView {

	/**
	 * Link names found here become icon buttons with a number badge; any other name becomes a text
	 * button. The map is static and mutable, so every header shares it.
	 */
	public static HashMap<String, Integer> linkResourceIdMap = new HashMap<String, Integer>();
	static {
		linkResourceIdMap.put("exer_edit", R.drawable.kh_base_selector_icon_edit);
		linkResourceIdMap.put("exer_del", R.drawable.kh_base_selector_icon_del);
		linkResourceIdMap.put("share", R.drawable.kh_base_selector_icon_share);
		linkResourceIdMap.put("exer_person", R.drawable.kh_base_selector_icon_person);
	}

	protected NetstudyWebView webView;
	private int backType;

    protected String[] linkName;
    protected String[] linkUrl;
    /**
     * Starts empty rather than null, which means no badges until changeLinkNum supplies counts.
     */
    protected String[] linkNums = new String[0];

	/**
	 * A non-empty array marks the links as already built, and createLink returns early. It lines
	 * up index for index with linkName, with null where a name was blank.
	 */
	private View[] linkBtns;
    /**
     * Scratch value reused by each pass of the loop in createLink.
     */
    private String linknum;
	
	private String[] tabNames;

	/**
	 * Holds the callback passed by the most recent share click.
	 */
	WebViewUtil.WebViewContentCallBack webViewContentCallBack;
	
	public WebHeaderView(Context context) {
		this(context, null);
	}
	
	public WebHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public WebHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initUI() {
		super.initUI();
		
		// Back is added only when its flag is set and canBack() allows it. On a pad, with backType
		// 0 and the HidePadClose flag clear, a close label is added next to it.
		if ((navType & NavTypeOption.Phone_Back.getValue()) > 0 && canBack()) {// 返回
            createBack(backType);
			
			if (UiUtil.isPad() && backType == 0 &&
					 (navType & NavTypeOption.Phone_HidePadClose.getValue()) <= 0) {// 平板上返回右侧添加关闭按钮
				createPadClose();
			}
		}
		
		if ((navType & NavTypeOption.Phone_Close.getValue()) > 0) {// 关闭
			createCloseBtn();
		}
		
		if ((navType & NavTypeOption.Phone_Title.getValue()) > 0) {// 标题
			createTitle();
		}
		
		if ((navType & NavTypeOption.Phone_Link.getValue()) > 0) {// 按钮
			createLink();
		}
		
		if ((navType & NavTypeOption.Phone_Share.getValue()) > 0) {// 分享按钮
			createShare();
		}
		
		// Needs exactly two tab names; each side calls window.tabLeft() or window.tabRight() in
		// the page.
		if ((navType & NavTypeOption.Phone_Tabbar.getValue()) > 0 && tabNames != null && tabNames.length == 2) {// Tabbar
			setOnLeftTabbarClickListener(new OnTabbarClickListener() {
				@Override
				public void onTabbarClick() {
					WebViewUtil.runJavascript(webView, "window.tabLeft()");
				}
			});
			setOnRightTabbarClickListener(new OnTabbarClickListener() {
				@Override
				public void onTabbarClick() {
					WebViewUtil.runJavascript(webView, "window.tabRight()");
				}
			});
			// The style flag is true when url is blank or is the class listen statistics page.
			boolean tabbarStyle = ValidateUtil.isBlank(url) || url.contains("/app/teacher/classListenStatBySeq.htm");
			createTabbar(tabNames[0], tabNames[1], tabbarStyle);
		}
	}

	public void createLink() {
		// Stops a second row being added when refreshHeader calls again, and does nothing without
		// names.
		if (!ValidateUtil.isEmpty(linkBtns) || ValidateUtil.isEmpty(linkName)) {
			return;
		}
		LinearLayout linkLy = new LinearLayout(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 2, 0, 2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		linkLy.setLayoutParams(lp);
		linkLy.setGravity(Gravity.CENTER_VERTICAL);
		linkLy.setOrientation(LinearLayout.HORIZONTAL);
		addView(linkLy);
		
		linkBtns = new View[linkName.length];
		int leftImgXMargin = Util.dp2px(getContext(), 15);
		// A lone button gets 15dp of side padding, and two or more get 8dp. Example: ["Save"]
		// gives 15dp; ["Save","share"] gives 8dp; ["Save",""] still gives 15dp.
		if (linkName.length >= 2 && !ValidateUtil.isBlank(linkName[1])) {//两个及以上按钮
			leftImgXMargin = Util.dp2px(getContext(), 8);
		}
		for (int i = 0; i < linkName.length; i++) {
			// Blank names leave a null slot, so each button keeps the index of its entry in
			// linkUrl.
			if (ValidateUtil.isBlank(linkName[i])) {
				continue;
			}
			// Badge counts are matched by index; a missing count becomes "", which hides the
			// badge.
			if (!ValidateUtil.isEmpty(linkNums) && i<linkNums.length) {
                linknum = linkNums[i];
            } else {
			    linknum = "";
            }
			final int index = i;
			View linkBtn = createLinkButton(linkName[i], leftImgXMargin,linknum);
			linkBtn.setOnClickListener(new OnClickListener() {
				@SingleClick
				@Override
				public void onClick(View v) {
					// linkUrl is read at click time, so changeLinkUrl takes effect without
					// rebuilding the buttons.
					if (ValidateUtil.isEmpty(linkUrl) || linkUrl.length <= index) {
						return;
					}
					// A URL containing ".htm" is treated as a page change; any other string runs
					// as JavaScript.
					if (linkUrl[index].contains(".htm")) {//js切换或原生切换
						webView.changePage(webView, NetstudyUtil.getPage(linkUrl[index]));
					} else {//js方法
						WebViewUtil.runJavascript(webView, linkUrl[index]);
					}
				}
			});
			linkBtns[i] = linkBtn;
			linkLy.addView(linkBtn);
		}
	}

	//创建按钮
	private View createLinkButton(String linkName, int pad, String num) {
		RelativeLayout.LayoutParams lp;
		Integer resId = linkResourceIdMap.get(linkName);
		// A name missing from linkResourceIdMap gets a text button that shows the name itself.
		if (resId == null) {
			TextView linkButton = new TextView(getContext());
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			linkButton.setLayoutParams(lp);
			linkButton.setPadding(pad, 0, pad, 0);
			linkButton.setBackgroundResource(backgroundId);
			linkButton.setGravity(Gravity.CENTER);
			linkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSmallSize);
			linkButton.setText(linkName);
			if (navStyle == NavStyleEnum.White) {
				linkButton.setTextColor(getResources().getColorStateList(R.color.kh_base_btn_text_color));
			} else {
				linkButton.setTextColor(Color.WHITE);
			}
			return linkButton;
		} else {
			// An icon button is a RelativeLayout that overlays the badge on the image.
			RelativeLayout relativeLayout = new RelativeLayout(getContext());
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			relativeLayout.setLayoutParams(lp);

			ImageView linkImg = new ImageView(getContext());
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			linkImg.setLayoutParams(lp);
			linkImg.setPadding(pad, 0, pad, 0);
			linkImg.setBackgroundResource(backgroundId);
			linkImg.setImageDrawable(getResources().getDrawable(resId));
			relativeLayout.addView(linkImg);

			TextView numView = new TextView(getContext());
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Places the badge 11dp further in than the icon padding and 3dp down from the top.
			lp.setMargins(pad + UiUtil.dp2px(11), UiUtil.dp2px(3), 0, 0);
			numView.setLayoutParams(lp);
			ViewGroup.LayoutParams layoutParams = numView.getLayoutParams();
			// A non-blank count must parse as an integer. Below 9 the badge is 14dp wide and 9 to
			// 99 is 20dp. Above 99 it is 26dp and shows "99+". Example: "5" gives 14dp, "42" gives
			// 20dp, "150" gives "99+".
			if (ValidateUtil.isBlank(num)){
				numView.setVisibility(GONE);
			}else {
                if(Integer.parseInt(num) < 9){
                	layoutParams.width = UiUtil.dp2px(14);
                }else if(Integer.parseInt(num) <= 99){
                	layoutParams.width = UiUtil.dp2px(20);
                }else{
                    layoutParams.width = UiUtil.dp2px(26);
                    num = "99+";
                }
            }
			numView.setGravity(Gravity.CENTER);
			numView.setText(num);
			numView.setTextColor(Color.WHITE);
			numView.setTextSize(10);
			numView.setBackgroundResource(R.drawable.kh_base_circle_red_bg);
			relativeLayout.addView(numView);

			return relativeLayout;
		}
	}

    /**
     * Only stores the counts. The badges change at the next build, which needs changeLinkName, so
     * call this before it.
     */
    public void changeLinkNum(JSONArray jArr) {
        linkNums = JsonUtil.jsonArr2StringArr(jArr);
    }

	public void changeLinkName(JSONArray jArr) {
		linkName = JsonUtil.jsonArr2StringArr(jArr);
		// Every button shares one parent row, so removing the first non-null button's parent
		// removes them all.
		if (!ValidateUtil.isEmpty(linkBtns)) {
			for (View v : linkBtns) {
				if (v != null) {
					View parent = (View)v.getParent();
					removeView(parent);
					break;
				}
			}
			// Clearing this lets the createLink guard pass, so the row is rebuilt from the new
			// names.
			linkBtns = null;
		}
		createLink();
	}

	public void changeLinkUrl(JSONArray jArr) {
		// Takes effect on the next click, because the click handlers read linkUrl then.
		linkUrl = JsonUtil.jsonArr2StringArr(jArr);
	}

    public void createShare() {
        // The button side is 85% of the header height, cut down to whole pixels: 48px gives 40.8,
        // so 40px.
        int tSize = (int) (headerHeight * 0.85);
        final ImageButton rightBtn = new ImageButton(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tSize, tSize);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBtn.setLayoutParams(lp);
        rightBtn.setPadding(padding, padding, padding, padding);
        rightBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rightBtn.setBackgroundResource(backgroundId);
        rightBtn.setImageResource(R.drawable.kh_base_icon_share);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                // If the current URL is blank or found in the nav configuration, the page's
                // window.shareJson is shared as it is. Otherwise a share JSON is built from
                // document.title and fixed text.
                if (ValidateUtil.isBlank(webView.getCurrentUrl())
                        || NavUtil.getNavBean(UrlUtil.getRelativeUrl(webView.getCurrentUrl())) != null) {//url为空或者在导航配置中时，使用页面提供的分享内容
                    WebViewUtil.getContent(webView, "window.shareJson", webViewContentCallBack = new WebViewUtil.WebViewContentCallBack() {
                        @Override
                        public void getContent(final String shareInfoStr) {
                            // post hands the share call to the view's message queue, so it runs on
                            // the UI thread.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    ShareUtil.shareInfoCommonForNative(webView.getContext(), shareInfoStr, Util.getWindowWidth(webView.getContext()), 2);
                                }
                            });
                        }
                    });
                } else{
                    WebViewUtil.getContent(webView, "document.title", webViewContentCallBack = new WebViewUtil.WebViewContentCallBack() {
                        @Override
                        public void getContent(String content) {
                            try {
                                // A blank page title falls back to the fixed slogan.
                                String title = ValidateUtil.isBlank(content) ? "汇聚名校名师，打造精品课堂" : content;
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("title", title);
                                jsonObject.put("content", "全国一线名师授课，在线互动课堂，让每一个孩子卓越成长！");
                                jsonObject.put("imageUrl", NetstudyUtil.getUploadFileUrl("mobile/images/logo.png"));
                                jsonObject.put("url", webView.getCurrentUrl());
                                ShareUtil.shareInfoCommonForNative(webView.getContext(),
                                        String.valueOf(jsonObject), Util.getWindowWidth(webView.getContext()), 2);
                            } catch (JSONException e) {
                                LogUtil.error(e);
                            }
                        }
                    });
                }

            }
        });
        addView(rightBtn);
    }

	public void createPadClose() {
		TextView tv = new TextView(getContext());
		tv.setText("关闭");
		if (navStyle == NavStyleEnum.White) {
			tv.setTextColor(Color.BLACK);
		} else {
			tv.setTextColor(Color.WHITE);
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSmallSize);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// The label sits 80dp from the left edge of the header, centred vertically.
		lp.setMargins(UiUtil.dp2px(80), 0, 0, 0);
		tv.setLayoutParams(lp);
		tv.setPadding(padding, padding, padding, padding);
		tv.setOnClickListener(new OnClickListener() {
			@SingleClick
			@Override
			public void onClick(View view) {
				// Opens the center activity with no extra data.
				PageUtil.startCenterActivity(getContext(), null);
			}
		});

		addView(tv);
	}
	
	@Override
	public void onClick(View v) {
		// A set goBack flag is used up by one click, which hands back navigation to the page's
		// window.App.GoBack.run(); later clicks go to the parent handler.
		if (goBack) {
			goBack = false;
			webView.loadUrl("javascript:window.App.GoBack.run();void(0);");
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	public void refreshHeader() {
		// Rebuilds links only when none exist, because of the guard in createLink.
		if ((navType & NavTypeOption.Phone_Link.getValue()) > 0) {
			createLink();
		}
	}
	
	@Override
	public void setBackType(int backType) {
		// initUI passes this to createBack, and only 0 allows the pad close label.
		this.backType = backType;
	}
	
	public void setLinkName(String[] linkName) {
		this.linkName = linkName;
	}
	
	public void setLinkUrl(String[] linkUrl) {
		this.linkUrl = linkUrl;
	}
	
	public void setWebView(NetstudyWebView webView) {
		this.webView = webView;
	}

	public void setTabNames(String[] tabNames) {
		this.tabNames = tabNames;
	}

	public NetstudyWebView getWebView() {
		return webView;
	}

}
