/*
 * Hosts a pad screen with two tabs, a course list and a video list, plus one collapsible search
 * box shared by both. Each list is inflated from a ViewStub the first time its tab is shown. Tab
 * clicks, the clear button, the keyboard search key and onResume all end in loadPage, which
 * simulates a click on the tab that matches pageUrl. Before calling loadPage, callers set the
 * needLeftRefresh/needRightRefresh flags and searchName, so the tab's click handler knows whether
 * an already inflated list must call initData again and with which search text. init must run
 * before any handler, because it finds the views the listeners use.
 */
package net.quatenex.netstudy.view.center.pad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.util.SoftInputUtil;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.util.RequestUtil;
import net.quatenex.netstudy.view.common.ErrorView;

/**
 * 课程中心内容
 */
public class CourseCenterContentView extends PadBaseCenterView {
	private LinearLayout inflateView; 		//加载的视图

	private EditText et_search; 		//搜索框
	private Button btn_clean; 			//清空搜索内容
	private TextView tv_course; 		//课程中心
	private TextView tv_vod; 			//视频中心
	private TextView tv_search; 		//搜索
	private LinearLayout ll_search; 	//搜索框布局

	private Drawable switchLine; 		//切换线

	private CourseCenterContentCourse courseView; 	//课程中心
	private CourseCenterContentVod vodView; 	//视频中心

	/**
	 * Set when the course list must reload the next time it is shown; the course tab handler
	 * clears it after calling initData.
	 */
	private boolean needLeftRefresh = false; 	//是否需要通知左边刷新数据
	private boolean needRightRefresh = false; 	//是否需要通知右边刷新数据

	//记录当前搜索视频名称（视频名称）
	private String searchName;
	
	//记录当前现实页面地址
	private String pageUrl;

	public ErrorView.ErrorViewDelegate errorViewDelegate;

	/**
	 * Request id snapshot. When RequestUtil.validateRequestId returns true in onResume, the newest
	 * id is stored and both lists are reloaded.
	 */
	private long mRequestId = -1;

	public CourseCenterContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRequestId = RequestUtil.getNewestRequestId(getContext());
	}

	@Override
	protected void createBody() {
		init();
	}

	private void init() {
		inflateView = (LinearLayout) inflate(getContext(), R.layout.kh_center_course_center, null);
		inflateView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		addView(inflateView);
		tv_course = (TextView) findViewById(R.id.tv_course);
		tv_vod = (TextView) findViewById(R.id.tv_vod);
		tv_search = (TextView) findViewById(R.id.tv_search);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);

		et_search = (EditText) findViewById(R.id.et_search);
		btn_clean = (Button) findViewById(R.id.btn_clean);

		switchLine = getResources().getDrawable(R.drawable.kh_pad_line_switch);
		// Sets the underline to 100dp wide with the drawable's own height; setCompoundDrawables
		// uses the drawable's bounds, so without this the underline would not be drawn.
		switchLine.setBounds(0, 0, Util.dip2px(getContext(), 100.0F), switchLine.getMinimumHeight());
		initEvent();

		// CourseCenterContentVod passes this to showSpecialView when its first page fails; the
		// retry reloads both lists with an empty search.
		errorViewDelegate = new ErrorView.ErrorViewDelegate() {
			@Override
			public void refreshPage() {
				reloadPage();
			}
		};

		// A blank url falls back to the course center; otherwise the relative url is used, and any
		// path other than the course center path opens the video tab.
		pageUrl = ValidateUtil.isBlank(url) ? "/course/courseCenter.htm" : UrlUtil.getRelativeUrl(url);
		loadPage(pageUrl);
	}

	private void loadPage(String pageUrl) {
		if ("/course/courseCenter.htm".equals(pageUrl)) {
			tv_course.performClick();
		} else {
			tv_vod.performClick();
		}
	}

	private void initEvent() {
		tv_course.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_course.setCompoundDrawables(null, null, null, switchLine);
				tv_vod.setCompoundDrawables(null, null, null, null);

				// Only when the user switches away from the video tab with text in the box: the
				// search is cleared and both lists are flagged for reload so neither stays
				// filtered. A click made by loadPage on the tab already shown keeps the search
				// text.
				if("/course/vodCenter.htm".equals(pageUrl)){
					if(!ValidateUtil.isBlank(et_search.getText().toString())){
						et_search.setText("");
						setSearchButtonState();
						needLeftRefresh = true;
						needRightRefresh = true;
						searchName = "";
					}
				}
				
				//设置示例页面地址与初始页面地址相同
				pageUrl = url = "/course/courseCenter.htm";

				// On first show the stub is inflated once and loaded with the current search;
				// after that the list only becomes visible and reloads only if flagged.
				if (courseView == null) {
					courseView = (CourseCenterContentCourse) ((ViewStub) findViewById(R.id.courseViewStub)).inflate();
					courseView.initUI();
					courseView.initData(searchName);
				} else {
					courseView.setVisibility(View.VISIBLE);
					if (needLeftRefresh) {
						courseView.initData(searchName);
						needLeftRefresh = false;
					}
				}

				if (vodView != null) {
					vodView.setVisibility(View.GONE);
				}
			}
		});

		tv_vod.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_course.setCompoundDrawables(null, null, null, null);
				tv_vod.setCompoundDrawables(null, null, null, switchLine);

				if("/course/courseCenter.htm".equals(pageUrl)){
					if(!ValidateUtil.isBlank(et_search.getText().toString())){
						et_search.setText("");
						setSearchButtonState();
						needLeftRefresh = true;
						needRightRefresh = true;
						searchName = "";
					}
				}

				//设置示例页面地址与初始页面地址相同
				pageUrl = url = "/course/vodCenter.htm";

				// initUI must come before initData, because initData uses the parent view that
				// initUI resolves.
				if (vodView == null) {
					vodView = (CourseCenterContentVod) ((ViewStub) findViewById(R.id.vodViewStub)).inflate();
					vodView.initUI();
					vodView.initData(searchName);
				} else {
					vodView.setVisibility(View.VISIBLE);
					if (needRightRefresh) {
						vodView.initData(searchName);
						needRightRefresh = false;
					}
				}

				if (courseView != null) {
					courseView.setVisibility(View.GONE);
				}
			}
		});

		initSearchEvent();
	}

	/**
	 * 初始化搜索框事件
	 */
	private void initSearchEvent() {
		//点击搜索框外部时收起搜索框和软键盘
		inflateView.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSearchButtonState();
				return false;
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (ValidateUtil.isBlank(et_search.getText().toString())) {
					btn_clean.setVisibility(View.INVISIBLE);
				} else {
					btn_clean.setVisibility(View.VISIBLE);
				}
			}
		});
		et_search.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (ValidateUtil.isBlank(et_search.getText().toString())) {
					btn_clean.setVisibility(View.INVISIBLE);
				} else {
					btn_clean.setVisibility(View.VISIBLE);
				}
			}
		});
		//清空button点击事件
		btn_clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the current tab is flagged. loadPage then clicks that same tab again, which
				// reloads it with the now empty searchName.
				et_search.setText(null);
				if("/course/courseCenter.htm".equals(pageUrl)) {
					needLeftRefresh = true;
				} else {
					needRightRefresh = true;
				}
				searchName = "";
				setSearchButtonState();
				loadPage(pageUrl);
			}
		});

		//搜索button点击事件
		tv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_search.setVisibility(View.GONE);
				ll_search.setVisibility(View.VISIBLE);
				et_search.requestFocus();
				et_search.requestFocusFromTouch();
				SoftInputUtil.showSoftInput(getContext(), et_search);
			}
		});

		//软键盘回车按钮监听
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; returning false lets other
				// actions use default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					if("/course/courseCenter.htm".equals(pageUrl)) {
						needLeftRefresh = true;
					} else {
						needRightRefresh = true;
					}
					searchName = et_search.getText().toString();
					setSearchButtonState();
					loadPage(pageUrl);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 设置搜索button状态
	 */
	private void setSearchButtonState(){
		// The box collapses back to the search label only when empty. Focus always moves to the
		// container and the keyboard is hidden, even when text remains.
		if (TextUtils.isEmpty(et_search.getText())) {
			tv_search.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
		}
		// Moving focus to the container takes it off et_search, which fires that field's focus
		// listener and updates the clear button.
		inflateView.setFocusable(true);
		inflateView.setFocusableInTouchMode(true);
		inflateView.requestFocus();
		inflateView.requestFocusFromTouch();
		SoftInputUtil.hideSoftInput(getContext(), et_search);
	}

	/**
	 * 页面返回时调用
	 */
	@Override
	public void onResume() {
		//页面地址已变化时重新显示对应页面
		if(!ValidateUtil.isBlank(url) && !ValidateUtil.isBlank(pageUrl) && !UrlUtil.getRelativeUrl(url).equals(pageUrl)) {
			// The url changed to another page. With a valid request id, both lists are reloaded
			// with a cleared search; otherwise the matching tab is shown with its existing data.
			pageUrl = UrlUtil.getRelativeUrl(url);
			if (RequestUtil.validateRequestId(mRequestId, getContext())) {
				mRequestId = RequestUtil.getNewestRequestId(getContext());
				reloadPage();
			} else {
				loadPage(pageUrl);
			}
		} else {
			// Same page: it reloads only when the request id is valid or when a special view, such
			// as an error layout, is showing.
			if (RequestUtil.validateRequestId(mRequestId, getContext())) {
				if(!ValidateUtil.isBlank(url)) {
					pageUrl = UrlUtil.getRelativeUrl(url);
				}
				mRequestId = RequestUtil.getNewestRequestId(getContext());
				reloadPage();
			} else if(specialView != null){
				if(!ValidateUtil.isBlank(url)) {
					pageUrl = UrlUtil.getRelativeUrl(url);
				}
				reloadPage();
			}
		}
		// The parent's resume runs only after the tab has been chosen.
		super.onResume();
	}
	
	/**
	 * 重新加载课程中心/视频中心页面
	 */
	private void reloadPage() {
		// Both flags are set, so the tab shown now reloads at once and the other reloads the next
		// time it is shown.
		needLeftRefresh = true;
		needRightRefresh = true;
		searchName = "";
		loadPage(pageUrl);
	}

	/**
	 * 获取该页的搜索字
	 * 
	 * @return 搜索字
	 */
	public String getSearchName() {
		// Collapses the box and hides the keyboard, then re-reads the text, so a pull-to-refresh
		// uses whatever is typed even if search was never pressed.
		setSearchButtonState();
		searchName = et_search.getText().toString();
		return searchName;
	}
}
