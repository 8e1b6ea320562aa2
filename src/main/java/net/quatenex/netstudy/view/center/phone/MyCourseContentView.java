/*
 * Hosts a two-tab page below a header switch. The left tab shows a schedule view and the right tab
 * shows a course list view; each is inflated from its ViewStub the first time its tab is chosen,
 * and after that it is only shown or hidden. pageUrl records which tab the page is on, and
 * setDefaultSwitch is told whether that is the schedule path. reloadPage sets both stale flags so
 * the next display of each tab reloads its data. The timer and error-view delegates call
 * reloadPage, and so does onResume when the url has changed or the request id check passes.
 */
package net.quatenex.netstudy.view.center.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.util.CalendarUtil;
import net.quatenex.netstudy.common.util.DataUtil;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.util.CourseTimerUtil;
import net.quatenex.netstudy.util.RequestUtil;
import net.quatenex.netstudy.view.center.BaseCenterView;
import net.quatenex.netstudy.view.common.ErrorView;
import net.quatenex.netstudy.view.header.HeaderView;

public class MyCourseContentView extends BaseCenterView {

	/**
	 * Null until createBody runs init; it forwards timer callbacks, posting and page refreshes
	 * back to this view.
	 */
	public CourseTimerUtil.CourseTimerUtilDelegate courseTimerUtilDelegate;
	public ErrorView.ErrorViewDelegate errorViewDelegate;

	// 列表刷新
	private boolean needLeftRefresh = false;
	private boolean needRightRefresh = false;
	private LinearLayout grideView;
	private ViewGroup container;
	/**
	 * Holds -1 only until the constructor stores the newest request id; onResume passes it to
	 * RequestUtil.validateRequestId and replaces it with the newest id whenever that check passes.
	 */
	private long mRequestId = -1;

	/* Init */
	public MyCourseContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRequestId = RequestUtil.getNewestRequestId(getContext());
	}

	@Override
	protected void createBody() {
		init();
	}

	private void init() {

		// With a null parent, the root's XML layout params are not applied, so full-size
		// RelativeLayout params are set by hand before the view is added.
		LinearLayout _MyCourseContentViewContent = (LinearLayout) View
				.inflate(getContext(), R.layout.kh_center_my_course, null);
		_MyCourseContentViewContent.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		this.addView(_MyCourseContentViewContent);

		courseTimerUtilDelegate = new CourseTimerUtil.CourseTimerUtilDelegate() {

			@Override
			public void setCourseTimer(CourseTimerUtil courseTimerUtil) {
				MyCourseContentView.this.setCourseTimer(courseTimerUtil);
			}

			@Override
			public void refreshPage() {
				MyCourseContentView.this.reloadPage();
			}

			@Override
			public boolean post(Runnable action) {
				return MyCourseContentView.this.post(action);
			}

			@Override
			public CourseTimerUtil getCourseTimer() {
				return MyCourseContentView.this.getCourseTimer();
			}
		};

		errorViewDelegate = new ErrorView.ErrorViewDelegate() {
			@Override
			public void refreshPage() {
				MyCourseContentView.this.reloadPage();
			}
		};

		headerView = (HeaderView) _MyCourseContentViewContent
				.findViewById(R.id.headerView);

		// A blank url falls back to the schedule path, so a fresh page opens on the left tab.
		pageUrl = ValidateUtil.isBlank(url) ? "/student/schedule.htm"
				: url;

		headerView.setDefaultSwitch(pageUrl
				.equals("/student/schedule.htm"));
	}

	@Override
	public void changeHeaderSwitch(boolean isLeft) {
		if (isLeft) {
			url = "/student/schedule.htm";
			pageUrl = "/student/schedule.htm";
			// A ViewStub can inflate only once and is replaced in the hierarchy, so later switches
			// must reuse the cached scheduleView instead of looking the stub up again.
			if (scheduleView == null) {
				scheduleView = (MyCourseContentSchedule) ((ViewStub) findViewById(R.id.scheduleViewStub))
						.inflate();
				scheduleView.initUI();
				scheduleView.initData();
			} else {
				scheduleView.setVisibility(View.VISIBLE);
				// Reloads when reloadPage marked the tab stale, or when the schedule's stored
				// begin time no longer equals the current Monday, for example when the view stays
				// alive into a new week.
				if (needLeftRefresh
						|| !scheduleView.getBeginTime().equals(
								CalendarUtil.getCurrentMonday())) {
					scheduleView.initData();
					needLeftRefresh = false;
				}
			}

			if (courseView != null) {
				courseView.setVisibility(View.GONE);
			}
		} else {
			// A vod path is kept as it is, so the course view is given it; any other page is reset
			// to the course path.
			if (!"/student/vod.htm".equals(UrlUtil.getRelativeUrl(pageUrl))) {
				url = "/student/course.htm";
				pageUrl = "/student/course.htm";
			}

			if (courseView == null) {
				courseView = (MyCourseContentCourse) ((ViewStub) findViewById(R.id.courseViewStub))
						.inflate();
				courseView.initUI();
				courseView.initData(false,pageUrl);
			} else {
				courseView.setVisibility(View.VISIBLE);
				// initData receives true only on the first right-tab display after reloadPage;
				// every other display passes false.
				if (needRightRefresh) {
					courseView.initData(true,pageUrl);
					needRightRefresh = false;
				}else{
					courseView.initData(false,pageUrl);
				}
			}
			if (scheduleView != null) {
				scheduleView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Marks both tabs stale and re-applies the header switch for the current pageUrl.
	 */
	private void reloadPage() {
		needLeftRefresh = true;
		needRightRefresh = true;
		headerView.setDefaultSwitch(pageUrl.equals("/student/schedule.htm"));
	}

	private MyCourseContentSchedule scheduleView;
	private MyCourseContentCourse courseView;

	private String pageUrl;

	/**
	 * Shows a full-screen overlay with an image until the user taps it; the tap removes it and
	 * stores the readTip flag, so it is never shown again. activity must already be set, because
	 * the overlay is attached to its content view.
	 */
	public void scheduleGuid() {
		String str = DataUtil.getData("readTip");
		if (!"true".equals(str)) {
			if (container == null)
				container = (ViewGroup) activity
						.findViewById(android.R.id.content);
			if (grideView == null) {
				grideView = new LinearLayout(getContext());
				grideView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				grideView
						.setBackgroundResource(R.drawable.kh_pad_bg_black);
				grideView.setGravity(Gravity.CENTER_HORIZONTAL);

				ImageView iv = new ImageView(getContext());
				iv.setImageResource(R.drawable.kh_img_calendar);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The top margin is the header height dimension plus 20dp converted to pixels, so
				// the image sits just below the header.
				lp.setMargins(
						0,
						(int) getResources().getDimension(
								R.dimen.kh_content_header_height)
								+ Util.dip2px(getContext(), 20), 0, 0);
				iv.setLayoutParams(lp);
				grideView.addView(iv);
				grideView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						container.removeView(grideView);
						DataUtil.setData("readTip", "true");
					}
				});
			}
			// Removing first keeps addView from throwing when the cached overlay still has a
			// parent from an earlier call.
			container.removeView(grideView);
			container.addView(grideView);
		}
	}

	@Override
	public void onResume() {
		// Case one: the url and pageUrl are both set and differ, so pageUrl follows the url. It
		// reloads only if the request id check passes; otherwise it just re-applies the switch.
		// Case two: the check passes, so it reloads. Case three: specialView is set, so it reloads
		// without touching the request id.
		if (!ValidateUtil.isBlank(url) && !ValidateUtil.isBlank(pageUrl)
				&& !UrlUtil.getRelativeUrl(url).equals(pageUrl)) {
			pageUrl = UrlUtil.getRelativeUrl(url);
			if (RequestUtil.validateRequestId(mRequestId, getContext())) {
				mRequestId = RequestUtil.getNewestRequestId(getContext());
				reloadPage();
			} else {
				headerView.setDefaultSwitch(pageUrl
						.equals("/student/schedule.htm"));
			}
		} else if (RequestUtil.validateRequestId(mRequestId, getContext())) {
			if (!ValidateUtil.isBlank(url)) {
				pageUrl = UrlUtil.getRelativeUrl(url);
			}
			mRequestId = RequestUtil.getNewestRequestId(getContext());
			reloadPage();
		} else if (specialView != null) {
			if (!ValidateUtil.isBlank(url)) {
				pageUrl = UrlUtil.getRelativeUrl(url);
			}
			reloadPage();
		}
		super.onResume();
	}
	
	/**
	 * Stores the given url in both fields without reducing it to a relative path, unlike onResume.
	 */
	public void changeUrl(String url){
		this.url = url;
		this.pageUrl = url ;
	}
}
