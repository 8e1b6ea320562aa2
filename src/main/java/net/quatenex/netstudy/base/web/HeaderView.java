/*
 * Builds a page header bar: a RelativeLayout that adds its own bottom divider and, on request, a
 * back or close button, a centered title and a two-tab bar. Size and font values are static,
 * shared by all headers and computed once from the header height resource. Setters store URL,
 * style, type and title, which the create methods and the first layout then read. Back button
 * clicks pass through SingleClickAspect into onClick_aroundBody0, which hides the keyboard and
 * then opens backUrl, runs it as script, finishes the activity or opens the center page, while
 * lowering the shared actionNum counter.
 */
package net.quatenex.netstudy.base.web;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.FontUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HeaderView extends RelativeLayout implements View.OnClickListener {
	/**
	 * -1 marks the sizes as not yet computed; initSize fills all of them when the first header is
	 * built, and later headers reuse them.
	 */
	protected static int headerHeight = -1;
	protected static int padding = -1;
	protected static int vFontSmallSize = -1;
	protected static int fontSmallSize = -1;
	protected static int lFontSmallSize = -1;
	protected static int lfontLargeSize = -1;
	protected static int fontLargeSize = -1;
	/**
	 * Set at class load, unlike the other sizes, so it does not depend on the header height
	 * resource.
	 */
	protected static int paddingLeft = UiUtil.dp2px(20);

	public interface OnTabbarClickListener {
		public void onTabbarClick();
	}

	protected String url;
	protected NavStyleEnum navStyle;
	protected int backgroundId;
	protected String backUrl;
	protected long navType;
	protected String navTitle;
	protected View lineView;
	protected Button linkBtn;
	protected Activity activity;
	public boolean goBack = false;

	/**
	 * A value of 1 picks the alternate back icon and label color in createBack and takes
	 * precedence over navStyle; it is read only when the button is created.
	 */
	public int backBtnColor = 0;
	protected TextView titleView;
	public ImageButton backBtn;
	/**
	 * Makes onLayout apply the background only on the first layout pass.
	 */
	private boolean inited = false;
	private int backType;
	/**
	 * Derives every size as a fraction of headerHeight. A 100 px header gives padding 16 and
	 * passes 40, 47, 50, 52 and 55 px to FontUtil.getFontSize; the int casts truncate, so a 99 px
	 * header gives padding 15.
	 */
	private void initSize(){
		if (headerHeight<=0){
			headerHeight =  (int) this.getResources().getDimension(R.dimen.kh_base_header_height);
			padding = (int) (headerHeight*0.16);
			vFontSmallSize = FontUtil.getFontSize((int) (headerHeight*0.4));
			fontSmallSize = FontUtil.getFontSize((int)(headerHeight*0.47));
			lFontSmallSize = FontUtil.getFontSize((int) (headerHeight*0.5));
			lfontLargeSize = FontUtil.getFontSize((int) (headerHeight*0.52));
			fontLargeSize = FontUtil.getFontSize((int) (headerHeight*0.55));
		}
	}
	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be an Activity, or this cast throws ClassCastException; the activity is
		// later used to hide the keyboard and to finish the page.
		activity = (Activity) context;
		// Must run before any create method, because the button, title and tab sizes read these
		// values.
		initSize();
		createBottomLine();

	}

	public HeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeaderView(Context context) {
		this(context, null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (inited)
			return;
		inited = true;
		// The background is chosen at first layout, so setNavStyle and setBackgroundResource calls
		// made after construction still count. An id already recorded by setBackgroundResource is
		// kept; otherwise it is white, or red when navStyle is Red.
		if (backgroundId <= 0) {
			backgroundId = R.color.kh_base_nav_color_white;
			if (navStyle == NavStyleEnum.Red)
				backgroundId = R.color.kh_base_nav_color_red;
		}
		setBackgroundResource(backgroundId);
	}

	public void onResume() {
	}

	public void initUI() {
	}

	private void createBottomLine() {
		lineView = new View(getContext());
		// Line one dp high, spanning the full width and pinned to the bottom edge.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT ,UiUtil.dp2px(1));

		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lineView.setLayoutParams(lp);
		lineView.setBackgroundResource(R.color.kh_base_line1);
		addView(lineView);
	}

	/**
	 * Adds the left button as a square 0.85 × headerHeight, e.g. 85 px for a 100 px header.
	 * iconType 0 is back and 1 is close; any other value leaves the button without an image.
	 * backBtn is reassigned on each call, so it refers to the button created last.
	 */
	public void createBack(int iconType) {
		int bh = (int) (headerHeight * 0.85);
		backBtn = new ImageButton(getContext());
		backBtn.setId(R.id.kh_base_header_back);
		LayoutParams lp = new LayoutParams(bh, bh);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(0, 0, 0, 0);
		backBtn.setPadding(paddingLeft, padding, padding, padding);
		backBtn.setLayoutParams(lp);

		if (iconType == 0) {// 0--返回
			if (backBtnColor == 1) {
				backBtn.setImageResource(R.drawable.kh_base_icon_back3);
			} else {
				if (navStyle == NavStyleEnum.Red) {
					backBtn.setImageResource(R.drawable.kh_base_icon_back2);
				} else {
					backBtn.setImageResource(R.drawable.kh_base_icon_back1);
				}
			}
		} else if (iconType == 1) {// 1--关闭
			backBtn.setImageResource(R.drawable.kh_base_icon_close);
		}

		backBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
		backBtn.setBackgroundResource(0);
		// Icon clicks go to this header's onClick, which acts only when the view is backBtn.
		backBtn.setOnClickListener(this);
		this.addView(backBtn);
		// On tablets a back text label is added 30 dp from the left, and its clicks are forwarded
		// to backBtn. Its color is chosen first by backBtnColor 1, then black for the White style
		// and white for any other style, including null.
		if(UiUtil.isPad() && iconType == 0){//pad
			TextView tv = new TextView(getContext());
			tv.setText("返回");
			if (backBtnColor == 1) {
				tv.setTextColor(0xFF712C2B);
			} else {
				if(navStyle == NavStyleEnum.White) {
					tv.setTextColor(0xFF000000);
				}else{
					tv.setTextColor(0xFFFFFFFF);
				}
			}
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSmallSize);
			LayoutParams bclp = new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
			bclp.addRule(RelativeLayout.CENTER_VERTICAL);
			bclp.setMargins(UiUtil.dp2px(30), 0, 0, 0);
			tv.setLayoutParams(bclp);
			tv.setPadding(paddingLeft, padding, padding, padding);
			tv.setOnClickListener(new BackButtonClickListener(this));
			this.addView(tv);
		}
	}

	/**
	 * 更新返回按钮图标
	 * @param iconType
	 */
	public void changeBackType(int iconType) {
		// Looks the button up by id, so it works after createBack or createCloseBtn and does
		// nothing if neither ran. Type 0 always sets the plain back icon, without the navStyle or
		// backBtnColor choice that createBack makes.
		ImageButton ib = (ImageButton)this.findViewById(R.id.kh_base_header_back);
		if (ib == null)
			return;
		if (iconType == 0) {// 0--返回
			ib.setImageResource(R.drawable.kh_base_icon_back1);
		} else if (iconType == 1) {// 1--关闭
			ib.setImageResource(R.drawable.kh_base_icon_close);
		}
	}

	/**
	 * True while the shared actionNum counter is positive; each back action in onClick decrements
	 * it.
	 */
	public boolean canBack() {
		return (ContextUtil.getContext().actionNum > 0 ? true : false);
	}

	/**
	 * Same layout as createBack, but 0.75 × headerHeight (75 px for a 100 px header), always the
	 * close icon, and no tablet label.
	 */
	public void createCloseBtn() {
		int bh = (int) (headerHeight * 0.75);
		backBtn = new ImageButton(getContext());
		backBtn.setId(R.id.kh_base_header_back);
		LayoutParams lp = new LayoutParams(bh, bh);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(0, 0, 0, 0);
		backBtn.setPadding(paddingLeft, padding, padding, padding);
		backBtn.setLayoutParams(lp);

		backBtn.setImageResource(R.drawable.kh_base_icon_close);

		backBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
		backBtn.setBackgroundResource(0);
		backBtn.setOnClickListener(this);

		this.addView(backBtn);
	}


	/**
	 * Uses navTitle as it is at this moment; later setNavTitle calls update the view. The title is
	 * one line of at most 12 ems, cut with an ellipsis, in black for the White style and white
	 * otherwise.
	 */
	public void createTitle() {
		titleView = new TextView(getContext());
		titleView.setMaxLines(1);
		titleView.setMaxEms(12);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setText(navTitle);
		if (navStyle == NavStyleEnum.White)
			titleView.setTextColor(0xFF000000);
		else
			titleView.setTextColor(0xFFFFFFFF);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lfontLargeSize);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(lp);

		this.addView(titleView);
	}

	TextView tabLeftView;
	TextView tabRightView;

	/**
	 * Two tabs in a row centered in the header, each with a 13 dp margin toward the other and 8 dp
	 * side padding. The selected tab gets red text and the underline drawable, the other gets
	 * black text. Clicks swap these and call the matching OnTabbarClickListener.
	 */
	protected void createTabbar(String leftText, String rightText, boolean isLeftSelected) {

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout ll = new LinearLayout(getContext());
		ll.setLayoutParams(lp);

		LinearLayout.LayoutParams leftlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.MATCH_PARENT);
		leftlp.rightMargin = UiUtil.dp2px(13);
		tabLeftView = new TextView(getContext());
		tabLeftView.setText(leftText);
		tabLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lfontLargeSize);
		tabLeftView.setPadding(UiUtil.dp2px(8), 0, UiUtil.dp2px(8), 0);
		tabLeftView.setGravity(Gravity.CENTER);
		ll.addView(tabLeftView, leftlp);

		LinearLayout.LayoutParams rightlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.MATCH_PARENT);
		rightlp.leftMargin = UiUtil.dp2px(13);
		tabRightView = new TextView(getContext());
		tabRightView.setText(rightText);
		tabRightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lfontLargeSize);
		tabRightView.setPadding(UiUtil.dp2px(8), 0, UiUtil.dp2px(8), 0);
		tabRightView.setGravity(Gravity.CENTER);
		ll.addView(tabRightView, rightlp);
		if(isLeftSelected){
			tabLeftView.setBackgroundResource(R.drawable.kh_base_btn_bottom_red_line);
			tabLeftView.setTextColor(0xFFDF3031);
			tabRightView.setTextColor(0xFF000000);
		}else{
			tabRightView.setBackgroundResource(R.drawable.kh_base_btn_bottom_red_line);
			tabRightView.setTextColor(0xFFDF3031);
			tabLeftView.setTextColor(0xFF000000);
		}

		tabLeftView.setOnClickListener(new TabLeftClickListener(this));
		tabRightView.setOnClickListener(new TabRightClickListener(this));
		this.addView(ll);
	}

	/**
	 * Read by the tab click listeners at click time; while null, a tab click only changes the
	 * tabs' look.
	 */
	OnTabbarClickListener mOnLeftTabbarClickListener;
	OnTabbarClickListener mOnRightTabbarClickListener;
	public void setOnLeftTabbarClickListener(OnTabbarClickListener onLeftTabbarClickListener) {
		this.mOnLeftTabbarClickListener = onLeftTabbarClickListener;
	}
	public void setOnRightTabbarClickListener(OnTabbarClickListener onRightTabbarClickListener) {
		this.mOnRightTabbarClickListener = onRightTabbarClickListener;
	}

	/**
	 * Static description of onClick's execution, built once by the static initializer and shared
	 * by every JoinPoint made in onClick.
	 */
	private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static /* synthetic */ void ajc$preClinit() {
		Factory factory = new Factory("HeaderView.java", HeaderView.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.base.web.HeaderView", "android.view.View", "v", "", "void"), 316);
	}

	/**
	 * Wraps the header, the view and a new JoinPoint in HeaderViewAjcClosure1 and passes it to
	 * SingleClickAspect.aroundJoinPoint; the handler runs only if that advice runs the closure.
	 * Anything it throws passes through rethrow$ unchanged.
	 */
	@Override
	@SingleClick
	public void onClick(View v) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
			SingleClickAspect.aspectOf().aroundJoinPoint(new HeaderViewAjcClosure1(new Object[] { this, v, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Acts only on backBtn; any other view is ignored here.
	 */
	static final /* synthetic */ void onClick_aroundBody0(HeaderView headerView, View v, JoinPoint joinPoint) {
		if (v == headerView.backBtn) {
			//关闭键盘
			if (headerView.activity != null) {
				InputMethodManager inputManager = (InputMethodManager) headerView.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard only when some view has focus, because its window token
				// is needed; a missing service or no focus skips this step.
				if (inputManager != null && inputManager.isActive() && headerView.activity.getCurrentFocus() != null) {
					inputManager.hideSoftInputFromWindow(headerView.activity.getCurrentFocus().getWindowToken(), 0);
				}
			}
			// A non-blank backUrl decides the target. If ".htm" occurs after the first character,
			// e.g. "list.htm" (index 4), that page opens as a new activity and this one finishes.
			// Otherwise backUrl runs as JavaScript, but only in a WebHeaderView's web view, and
			// the counter is left alone.
			if(!ValidateUtil.isBlank(headerView.backUrl)){
				if(headerView.backUrl.indexOf(".htm")>0){
					ContextUtil.getContext().actionNum --;
					NavBean navBean = NavUtil.getNavBean(headerView.backUrl);
					String requestUrl = NetstudyUtil.getPage(headerView.backUrl);
					PageUtil.startActivity(headerView.getContext(), navBean, requestUrl,null);
					headerView.activity.finish();
				}else{
					if(headerView instanceof  WebHeaderView){
						WebViewUtil.runJavascript(((WebHeaderView)headerView).getWebView(), headerView.backUrl);
					}
				}
			}else{
				// Without a backUrl, the page just finishes when the counter allows going back and
				// navType's Phone_BackCenter bit is clear; otherwise the center page opens before
				// finishing. Both paths decrement actionNum.
				if (headerView.canBack()&&(headerView.navType&NavTypeOption.Phone_BackCenter.getValue()) <=0) {
					ContextUtil.getContext().actionNum --;
					headerView.activity.finish();
				} else {
					ContextUtil.getContext().actionNum --;
					PageUtil.startCenterActivity(headerView.getContext(),null);
					headerView.activity.finish();
				}
			}

		}

	}

	// 把受检异常原样抛出
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T lets a checked Throwable leave onClick, which declares none; the return
		// type lets callers write throw rethrow$(...).
		throw (T) thrown;
	}

	/**
	 * Takes the same path as a user tap, including SingleClickAspect; does nothing before a button
	 * exists.
	 */
	public void backPage() {
		if (backBtn != null)
			backBtn.performClick();
	}

	public void refreshHeader() {

	}
	public void setUrl(String url) {
		this.url = url;
	}

	public void setNavType(long navType) {
		this.navType = navType;
	}
	public void setNavStyle(NavStyleEnum navStyle) {
		this.navStyle = navStyle;
	}
	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
	public void setBackType(int backType) {
		this.backType = backType;
	}
	public void setNavTitle(String navTitle) {
		this.navTitle = navTitle;
		// Updates the view if createTitle already ran; otherwise the text is picked up when it
		// runs.
		if (titleView != null) {
			titleView.setText(navTitle);
		}
	}
	/**
	 * Records the id so that onLayout keeps it instead of choosing the default color.
	 */
	@Override
	public void setBackgroundResource(int backgroundId) {
		this.backgroundId = backgroundId;
		super.setBackgroundResource(backgroundId);
	}

}
