/*
 * Shows a two-tab panel inside a MyCourseContentView. One tab lists courses fetched from
 * /student/course.htm, and the other pages through vods fetched from /student/vod.htm. initUI must
 * run first, to find the tab views and the grandparent MyCourseContentView; initData then picks a
 * tab by clicking it. The first click on a tab inflates its ViewStub and starts the first fetch,
 * and later clicks refetch only when a refresh was flagged. Fetches run through ThreadUtils and
 * post results back to this view, where analyCourseData and analyVodData fill the JSONArrays that
 * the two adapters read.
 */
package net.quatenex.netstudy.view.center.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.CourseTimerUtil;
import net.quatenex.netstudy.util.DebugUtil;
import net.quatenex.netstudy.util.LoginUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程-我的课程
 */
@SuppressLint("NewApi")
public class MyCourseContentCourse extends LinearLayout {

	public MyCourseContentCourse(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCourseContentCourse(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCourseContentCourse(Context context) {
		super(context);
	}

	/**
	 * Resolved in initUI as this view's grandparent; it supplies the page URL change, the loading
	 * indicator, the error and not-logged-in views, and the course timer delegate.
	 */
	private MyCourseContentView parentView;

	private LinearLayout ll_nav;
	private TextView tv_course;
	private TextView tv_vod;

	private RefreshView courseRefreshView;
	private ListView courseListView;
	private CourseAdapter courseAdapter;
	/**
	 * Replaced whole on each course response; CourseAdapter reads it directly, so
	 * notifyDataSetChanged follows each replacement.
	 */
	private JSONArray courseArray;

	private RefreshView vodRefreshView;
	private ListView vodListView;
	private VodAdapter vodAdapter;
	/**
	 * Grows across pages: a reload replaces it and each later page appends its items to it.
	 */
	private JSONArray vodArray;
	/**
	 * Copied from the server's page object after each vod response; startVerticalLoad compares
	 * them to decide whether another page can be requested.
	 */
	private int totalPage;
	private int currentPage;

	/**
	 * Keep at most one fetch per tab in flight: a request made while the flag is set returns at
	 * once. The worker's finally block clears the flag.
	 */
	private boolean isLeftLoading = false;
	private boolean isRightLoading = false;

	/**
	 * Set by initData when a refresh is asked for, and consumed the next time the matching tab is
	 * shown after its view already exists. First-time inflation fetches anyway.
	 */
	private boolean needLeftRefresh = false;
	private boolean needRightRefresh = false;

	public void initUI() {
		// Casts getParent().getParent(), so this view must be attached exactly two levels under a
		// MyCourseContentView before initUI runs, or the cast fails.
		parentView = (MyCourseContentView) getParent().getParent();

		ll_nav = (LinearLayout) findViewById(R.id.ll_nav);
		tv_course = (TextView) findViewById(R.id.tv_course);
		tv_vod = (TextView) findViewById(R.id.tv_vod);

		initEvent();
	}

	private void initEvent() {
		tv_course.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the parent which page URL is now shown; the two tab labels then swap
				// colors.
				parentView.changeUrl("/student/course.htm");

				tv_course.setTextColor(0xffDF3031);
				tv_vod.setTextColor(0xFF444444);

				// 显示左边视图
				if (courseRefreshView == null) {
					// 初始化我的课程
					initCourseData();
				} else {
					// The list already exists, so only visibility changes. Data is fetched again
					// only if initData flagged a refresh, and the flag is then cleared so the next
					// tap reuses the loaded rows.
					courseRefreshView.setVisibility(View.VISIBLE);
					// 如果需要刷新左边
					if (needLeftRefresh) {
						parentView.startLoading();
						getCourseDataFromServer();

						needLeftRefresh = false;
					}
				}
				// 隐藏右边视图
				if (vodRefreshView != null) {
					// Null until the vod tab has been opened once, hence the check.
					vodRefreshView.setVisibility(View.GONE);
				}
			}
		});
		tv_vod.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parentView.changeUrl("/student/vod.htm");

				tv_course.setTextColor(0xFF444444);
				tv_vod.setTextColor(0xffDF3031);

				// 本课程
				if (vodRefreshView == null) {
					// 初始化我的课程-本课程
					initVodData();
				} else {
					vodRefreshView.setVisibility(View.VISIBLE);
					// 如果需要刷新右边
					if (needRightRefresh) {
						// A flagged refresh restarts from page 1 in reload mode, replacing the
						// accumulated vodArray instead of appending to it.
						parentView.startLoading();
						getVodDataFromServer(1, true); // 从第1页请求
						needRightRefresh = false;
					}
				}
				// 隐藏左边视图
				if (courseRefreshView != null) {
					courseRefreshView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initCourseData() {
		// A ViewStub can be inflated only once; the null check on courseRefreshView in the click
		// handler keeps this method from running a second time.
		courseRefreshView = (RefreshView) ((ViewStub) findViewById(R.id.courseViewStub)).inflate();
		DebugUtil.showVersionCode(courseRefreshView, (int) getResources().getDimension(R.dimen.kh_content_header_height));
		// Pull-down refresh refetches the whole course list. Load-more is turned off because the
		// course request carries no page number.
		courseRefreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
			@Override
			public boolean showVerticalRefresh() {
				return true;
			}

			@Override
			public boolean showVerticalLoad() {
				return false;
			}

			@Override
			public void startVerticalRefresh() {
				getCourseDataFromServer();
			}
		});

		courseListView = (ListView) courseRefreshView.findRefreshViewById(R.id.courseListView);
		courseAdapter = new CourseAdapter();
		courseListView.setAdapter(courseAdapter);

		// Shows the parent's loading indicator; a runnable posted by the worker stops it on both
		// success and failure.
		parentView.startLoading();
		getCourseDataFromServer();
	}

	private void initVodData() {
		// Same one-time stub inflation as the course tab, but with both pull-down refresh and
		// load-more enabled.
		vodRefreshView = (RefreshView) ((ViewStub) findViewById(R.id.vodViewStub)).inflate();
		DebugUtil.showVersionCode(vodRefreshView, (int) getResources().getDimension(R.dimen.kh_content_header_height));
		vodRefreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
			@Override
			public boolean showVerticalLoad() {
				// 本课程
				return true;
			}

			@Override
			public boolean showVerticalRefresh() {
				// 本课程
				return true;
			}

			@Override
			public void startVerticalRefresh() {
				// 本课程
				getVodDataFromServer(1, true);
			}

			@Override
			public void startVerticalLoad() {
				// Load-more asks for the next page only while currentPage < totalPage. For
				// example, 2 of 3 requests page 3, and 3 of 3 stops loading. analyVodData then sets
				// the field from the server's page object.
				if (currentPage < totalPage) {
					vodRefreshView.startVerticalLoad();
					getVodDataFromServer(currentPage + 1, false);
				} else {
					// No further page exists, so load-more stops; the flag passed is true only
					// when there is a single page.
					vodRefreshView.stopVerticalLoad(totalPage == 1 ? true : false);
				}
			}
		});

		vodListView = (ListView) vodRefreshView.findRefreshViewById(R.id.vodListView);
		vodAdapter = new VodAdapter();
		vodListView.setAdapter(vodAdapter);

		parentView.startLoading();
		getVodDataFromServer(1, true);
	}

	/**
	 * needRefresh only sets flags: a tab that is already built refetches on the click that
	 * follows, and a tab not yet built fetches anyway when first inflated. For students, pageUrl
	 * must be non-null because equals is called on it.
	 */
	public void initData(boolean needRefresh, String pageUrl) {
		if(needRefresh) {
			needLeftRefresh = true;
			needRightRefresh = true;
		}
		
		// Teachers get no tab bar and always see the course tab. Students see the tab bar and land
		// on the course tab only for an exact /student/course.htm match; any other URL opens the
		// vod tab.
		if (LoginUtil.isTeacher(getContext())) {//是否老师
			// 显示课程
			ll_nav.setVisibility(View.GONE);

			// performClick runs the same listener as a user tap, so tab switching and fetching
			// stay in one place.
			tv_course.performClick();
		} else {
			ll_nav.setVisibility(View.VISIBLE);

			// 页面连接指定显示页面
			if (pageUrl.equals("/student/course.htm")) {
				tv_course.performClick();
			} else {
				tv_vod.performClick();
			}
		}
	}

	/**
	 * 从服务器获取我的课程数据
	 */
	private void getCourseDataFromServer() {
		if (isLeftLoading) {
			return;
		}
		isLeftLoading = true;

		final String url = NetstudyUtil.getPage("/student/course.htm");

		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the worker thread; results go back through post so that view changes
					// happen on the UI thread.
					final JSONObject json = NetstudyHttpUtil.getJson(url, getContext());
					if (json != null) {
						post(new Runnable() {
							@Override
							public void run() {
								analyCourseData(json);
							}
						});
					}

					// Posted after the data runnable, so the loading indicators stop after the
					// list has been updated; a null response still stops them.
					post(new Runnable() {
						@Override
						public void run() {
							courseRefreshView.stopLoading();
							parentView.stopLoading();
						}
					});
				} catch (Exception e) {
					LogUtil.error(e, MyCourseContentCourse.class);

					int type = R.layout.kh_common_error;
					// HttpUtilException code 1005 selects the no-wifi error layout; every other
					// failure uses the generic error layout.
					if ((e instanceof HttpUtilException) && 1005 == (((HttpUtilException) e).getCode())) {
						type = R.layout.kh_common_error_no_wifi;
					}

					// Copied into a final local so the posted anonymous Runnable can capture it.
					final int i = type;
					post(new Runnable() {
						@Override
						public void run() {
							// 显示错误界面
							parentView.showSpecialView(i, parentView.errorViewDelegate);

							courseRefreshView.stopLoading();
							parentView.stopLoading();
						}
					});
				} finally {
					isLeftLoading = false;
				}
			}
		});
	}

	private void analyCourseData(JSONObject data) {
		// A missing or false isLogin shows the not-logged-in view and leaves courseArray
		// untouched.
		if (!data.optBoolean("isLogin")) {// 是否登录
			// 显示未登录界面
			parentView.showSpecialView(R.layout.kh_common_not_login_view, null);
		} else {
			// 移除特殊显示
			parentView.removeSpecicalView();

			courseArray = data.optJSONArray("courses");
			// When ValidateUtil.isEmpty reports no courses, an empty-state view whose button opens
			// the course center page replaces the list. notifyDataSetChanged still runs, so the
			// adapter reports zero rows.
			if (ValidateUtil.isEmpty(courseArray)) {
				
				courseRefreshView.removeSpecialView();
				View noDataView = View.inflate(getContext(), R.layout.kh_center_my_course_empty, null);
				noDataView.findViewById(R.id.btv_course_center).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String url = "/course/courseCenter.htm";
						NavBean navBean = NavUtil.getNavBean(url);
						PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
					}
				});
				courseRefreshView.showSpecialView(noDataView, null);

				courseAdapter.notifyDataSetChanged();
			} else {
				// 移除无数据界面
				courseRefreshView.removeSpecialView();

				// 刷新界面
				courseAdapter.notifyDataSetChanged();
				// 滑动到第一个
				courseListView.post(new Runnable() {
					@Override
					public void run() {
						courseListView.setSelection(0);
					}
				});

				// Schedules the parent's course timer delegate with the response's courseDelay,
				// which optLong turns into 0 when the key is absent.
				CourseTimerUtil.schedule(parentView.courseTimerUtilDelegate, 0, data.optLong("courseDelay"), true);
			}
		}
	}

	/**
	 * The currentPage parameter shadows the field: it is the page being requested, while the field
	 * keeps the last page the server reported.
	 */
	private void getVodDataFromServer(final int currentPage, final boolean isReload) {
		if (isRightLoading) {
			return;
		}
		isRightLoading = true;

		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					// The URL carries the requested page; for example, currentPage 3 gives
					// /student/vod.htm?page.currentPage=3 before NetstudyUtil.getPage.
					final String url = NetstudyUtil.getPage("/student/vod.htm?page.currentPage=" + currentPage);

					final JSONObject json = NetstudyHttpUtil.getJson(url, getContext());
					if (json != null) {
						post(new Runnable() {
							@Override
							public void run() {
								analyVodData(json, isReload);
							}
						});
					}

					post(new Runnable() {
						@Override
						public void run() {
							vodRefreshView.stopLoading();
							parentView.stopLoading();
						}
					});
				} catch (Exception e) {
					LogUtil.error(e, MyCourseContentCourse.class);

					// Only a failed first page replaces the screen with an error view. A failed
					// later page just marks load-more as failed and keeps the rows already shown.
					if (currentPage == 1) {
						int type = R.layout.kh_common_error;
						if ((e instanceof HttpUtilException) && 1005 == (((HttpUtilException) e).getCode())) {
							type = R.layout.kh_common_error_no_wifi;
						}

						final int i = type;
						post(new Runnable() {
							@Override
							public void run() {
								// 显示错误界面
								parentView.showSpecialView(i, parentView.errorViewDelegate);

								vodRefreshView.stopLoading();
								parentView.stopLoading();
							}
						});
					} else {
						post(new Runnable() {
							@Override
							public void run() {
								vodRefreshView.failVerticalLoad();
							}
						});
					}
				} finally {
					isRightLoading = false;
				}
			}
		});
	}

	private void analyVodData(JSONObject data, boolean isReload) {
		if (!data.optBoolean("isLogin")) {// 是否登录
			// 显示未登录界面
			parentView.showSpecialView(R.layout.kh_common_not_login_view, null);
		} else {
			// 移除特殊显示
			parentView.removeSpecicalView();

			// A reload replaces vodArray with the response's vods; otherwise each item of the new
			// page is appended. For example, 10 rows plus a 10-row page 2 gives 20 rows.
			if (isReload) {
				vodArray = data.optJSONArray("vods");
			} else {
				final JSONArray courseArr = data.optJSONArray("vods");
				if (!ValidateUtil.isEmpty(courseArr)) {
					for (int i = 0; i < courseArr.length(); i++) {
						vodArray.put(courseArr.optJSONObject(i));
					}
				}
			}

			// 更新page信息
			final JSONObject pageObj = data.optJSONObject("page");
			// Without a page object, the previous totalPage and currentPage stay, so load-more
			// decisions use the old values.
			if (pageObj != null) {
				totalPage = pageObj.optInt("totalPage");
				currentPage = pageObj.optInt("currentPage");
			}

			if (ValidateUtil.isEmpty(vodArray)) {

				vodRefreshView.removeSpecialView();
				View noDataView = View.inflate(getContext(), R.layout.kh_center_my_course_empty, null);
				noDataView.findViewById(R.id.btv_course_center).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String url = "/course/vodCenter.htm";
						NavBean navBean = NavUtil.getNavBean(url);
						PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
					}
				});
				vodRefreshView.showSpecialView(noDataView, null);

				vodAdapter.notifyDataSetChanged();
			} else {
				// 移除无数据界面
				vodRefreshView.removeSpecialView();

				// Only a reload scrolls back to the top; appended pages keep the current scroll
				// position.
				if (isReload) {
					// 滑动到第一个
					vodListView.post(new Runnable() {
						@Override
						public void run() {
							vodListView.setSelection(0);
						}
					});
				}
				// 刷新界面
				vodAdapter.notifyDataSetChanged();
				// A single-page result ends load-more at once, since no further page can be
				// fetched.
				if (totalPage == 1) {
					vodRefreshView.stopVerticalLoad(totalPage == 1 ? true : false);
				}
			}
		}
	}

	/**
	 * Rows come from vodArray by position. getView reuses a recycled MyCourseContentVodItemView
	 * when one is given and rebinds it with initData.
	 */
	private class VodAdapter extends BaseAdapter {
		/**
		 * Holds only the row view bound most recently; each getView call overwrites it.
		 */
		private MyCourseContentVodItemView itemView;

		@Override
		public int getCount() {
			return ValidateUtil.isEmpty(vodArray) ? 0 : vodArray.length();
		}

		@Override
		public JSONObject getItem(int position) {
			return ValidateUtil.isEmpty(vodArray) ? null : vodArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				itemView = (MyCourseContentVodItemView) View.inflate(getContext(), R.layout.kh_center_my_course_vod, null);
				itemView.initUI();
				convertView = itemView;
			} else {
				itemView = (MyCourseContentVodItemView) convertView;
			}
			itemView.initData(getItem(position));
			return convertView;
		}
	}

	/**
	 * Mirrors VodAdapter over courseArray: it inflates MyCourseContentCourseItemView rows and
	 * calls initUI only when a row is first created.
	 */
	private class CourseAdapter extends BaseAdapter {
		private MyCourseContentCourseItemView itemView;

		@Override
		public int getCount() {
			return ValidateUtil.isEmpty(courseArray) ? 0 : courseArray.length();
		}

		@Override
		public JSONObject getItem(int position) {
			return ValidateUtil.isEmpty(courseArray) ? null : courseArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				itemView = (MyCourseContentCourseItemView) View.inflate(getContext(), R.layout.kh_center_my_course_course, null);
				itemView.initUI();
				convertView = itemView;
			} else {
				itemView = (MyCourseContentCourseItemView) convertView;
			}
			itemView.initData(getItem(position));
			return convertView;
		}
	}

}
