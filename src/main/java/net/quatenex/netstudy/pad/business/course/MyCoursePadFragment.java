/*
 * Hosts three course tabs in a pager, with three header texts acting as tab buttons. The selected
 * index is stored under "courseIndex" so that initData restores it; each tab click updates that
 * key, moves the underline drawable and switches the page. onResume handles a pending jump url,
 * reloads the tabs when RequestUtil reports a newer request, and switches between the pager and a
 * not-logged-in view. On early visits guideView lays a prompt overlay over the whole activity,
 * placed by the on-screen x of the course tab.
 */
package net.quatenex.netstudy.pad.business.course;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.adapter.BaseFragmentPagerAdapter;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.business.notice.NoticeUtil;
import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.phone.business.exer.util.NoScrollViewPager;

public class MyCoursePadFragment extends BaseFragment {

	@BindView(R.id.NoScrollViewPager)
	NoScrollViewPager NoScrollViewPager;
	@BindView(R.id.tv_vod)
	TextView tvVod;
	@BindView(R.id.tv_schedule)
	TextView tvSchedule;
	@BindView(R.id.tv_course)
	TextView tvCourse;
	private BaseFragmentPagerAdapter mAdapter;
	@BindView(R.id.specialView)
	SpecialView specialView;

	/**
	 * Request id seen when the tabs were last loaded. -1 means none is recorded, and onResume then
	 * skips the refresh check.
	 */
	private long mRequestId = -1;
	/**
	 * Set when a newer request is seen. It stays true while logged out, so the reload happens on
	 * the first resume after login.
	 */
	private boolean needRefresh;
	/**
	 * Screen x of the course tab, known only after layout.
	 */
	private int tvCourseX;

	/**
	 * Underline for the selected tab, created in initData with a 100dp width.
	 */
	private Drawable switchLine;

	private String targetUrl;

	@Override
	protected int getLayoutId() {
		return R.layout.kh_pad_ft_new_my_course;
	}

	@Override
	protected void initView() {

		/**
		 * 引导页控制，及位置设定
		 */
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int[] location = new int[2];
						tvCourse.getLocationOnScreen(location);
						tvCourseX = location[0];
						guideView(tvCourseX);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				});

		mRequestId = RequestUtil.getNewestRequestId(getContext());
		mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
		NoScrollViewPager.setAdapter(mAdapter);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		super.initBundle(bundle);

		// Set before initData, so all three child fragments receive the same relative url.
		targetUrl = (String) bundle.get("url");
		targetUrl = UrlUtil.getRelativeUrl(targetUrl);
	}

	@Override
	protected void initData() {
		List<Fragment> fragments = new ArrayList<>();


		// This order fixes the indices 0, 1 and 2 used by courseIndex, the tab handlers and the
		// jumps in onResume.
		String[] titles =  new String[]{"直播课表","我的直播课","我的点播课"};

		fragments.add(MyCourseContentScheduleFragment.newInstance(targetUrl));
		fragments.add(MyCourseContentViewFragment.newInstance(targetUrl));
		fragments.add(MyCourseContentVodFragment.newInstance(targetUrl));

		mAdapter.setNewData(titles, fragments);

		String courseIndex = DataUtil.getData("courseIndex");
		// TextUtils.isEmpty already covers both null and "", so an unsaved index falls back to the
		// first tab.
		if(TextUtils.isEmpty(courseIndex)||"".equals(courseIndex)){
			courseIndex = "0";
		}
        switchLine = getResources().getDrawable(R.drawable.kh_pad_line_switch);
        // The width is forced to 100dp instead of the drawable's own width; the height stays at
        // its minimum.
        switchLine.setBounds(0, 0, UiUtil.dp2px(100), switchLine.getMinimumHeight());
		if("0".equals(courseIndex)){
			tvSchedule.setCompoundDrawables(null,null,null,switchLine);
			tvCourse.setCompoundDrawables(null,null,null,null);
			tvVod.setCompoundDrawables(null,null,null,null);
		}else if ("1".equals(courseIndex)){
			tvSchedule.setCompoundDrawables(null,null,null,null);
			tvCourse.setCompoundDrawables(null,null,null,switchLine);
			tvVod.setCompoundDrawables(null,null,null,null);
		}else if ("2".equals(courseIndex)){
			tvSchedule.setCompoundDrawables(null,null,null,null);
			tvCourse.setCompoundDrawables(null,null,null,null);
			tvVod.setCompoundDrawables(null,null,null,switchLine);
		}else{
			tvSchedule.setCompoundDrawables(null,null,null,null);
			tvCourse.setCompoundDrawables(null,null,null,null);
			tvVod.setCompoundDrawables(null,null,null,null);
		}
		NoScrollViewPager.setCurrentItem(Integer.parseInt(courseIndex));
	}

	@OnClick(R.id.tv_schedule)
	public void onTvScheduleClicked(){
		DataUtil.setData("courseIndex","0");
		tvSchedule.setCompoundDrawables(null,null,null,switchLine);
		tvCourse.setCompoundDrawables(null,null,null,null);
		tvVod.setCompoundDrawables(null,null,null,null);
		NoScrollViewPager.setCurrentItem(0);
	}

	@OnClick(R.id.tv_vod)
	public void onTvVodClicked(){
		DataUtil.setData("courseIndex","2");
		tvSchedule.setCompoundDrawables(null,null,null,null);
		tvCourse.setCompoundDrawables(null,null,null,null);
		tvVod.setCompoundDrawables(null,null,null,switchLine);
		NoScrollViewPager.setCurrentItem(2);
	}

	/**
	 * The activity's content view and the overlay. guideView creates both lazily and reuses them
	 * across calls.
	 */
	ViewGroup container;
	LinearLayout grideView;

	private void guideView(int x) {
		String my_course_read = DataUtil.getData("my_course_read_tip");
		// Only "true" suppresses the overlay, and the overlay's click listener writes that value.
		if (!"true".equals(my_course_read)) {
			if (container == null) {
				container = (ViewGroup) getActivity().findViewById(android.R.id.content);
			}
			if (grideView == null) {
				grideView = new LinearLayout(getActivity());
				grideView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				grideView.setBackgroundResource(R.drawable.kh_base_bg_black);
				ImageView imageView = new ImageView(getActivity());
				imageView.setImageResource(R.drawable.kh_pad_img_prompt);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The left margin places the prompt 100dp left of the course tab. With the tab at
				// x=600px and 100dp equal to 200px, the margin is 400px. The top margin comes from
				// Util.getStatusHeightIfNeed.
				params.setMargins(x - UiUtil.dp2px(100), Util.getStatusHeightIfNeed(getContext()), 0, 0);
				grideView.addView(imageView, params);
				grideView.setOnClickListener(new MyCoursePadFragment$2(this));
			}
			// Removing first lets repeated calls, such as those from later layout passes,
			// re-attach the same overlay instead of adding it twice. addView rejects a view that
			// already has a parent.
			container.removeView(grideView);
			container.addView(grideView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A stored jump url selects its tab through performClick, which runs the @OnClick handler
		// and so also saves courseIndex. The key is cleared only when one of the two paths
		// matches; any other url stays stored.
		if (!ValidateUtil.isBlank(DataUtil.getData("MycourseJumpUrl"))) {
			String url = DataUtil.getData("MycourseJumpUrl");
			if(url.contains("/pad/course/myCourse.htm")){
				tvCourse.performClick();
				DataUtil.setData("MycourseJumpUrl","");
			}else if(url.contains("/app/student/vod/vod.htm")){
				tvVod.performClick();
				DataUtil.setData("MycourseJumpUrl","");
			}
		}
		// 判断请求，刷新页面数据
		if (mRequestId != -1) {
			// 判断是否需要更新
			if (RequestUtil.validateRequestId(mRequestId, getContext())) {
				// 更新请求id，刷新
				mRequestId = RequestUtil.getNewestRequestId(getContext());
				// Consumed below, but only while logged in.
				needRefresh = true;
			}
		}

		if (LoginUtil.isLogin(getContext())) {
			if(needRefresh) {
				needRefresh = false;
				// initData builds new child fragments, hands them to the adapter and restores the
				// saved tab.
				initData();
			}
			NoticeUtil.padJudgeHasNewNotic(1, getActivity(), false);
			NoScrollViewPager.setVisibility(View.VISIBLE);
			specialView.setVisibility(View.GONE);
		} else {
			NoScrollViewPager.setVisibility(View.GONE);
			specialView.setVisibility(View.VISIBLE);
			// The pager stays hidden until a later resume finds the user logged in.
			specialView.showNotLogin("/pad/course/recentCourse.htm");
		}
	}

	/**
	 * Handler for the course tab, index 1. onResume also triggers it through performClick.
	 */
	@OnClick(R.id.tv_course)
	public void onViewClicked() {
		DataUtil.setData("courseIndex","1");
		tvSchedule.setCompoundDrawables(null,null,null,null);
		tvCourse.setCompoundDrawables(null,null,null,switchLine);
		tvVod.setCompoundDrawables(null,null,null,null);
		NoScrollViewPager.setCurrentItem(1);
	}
}
