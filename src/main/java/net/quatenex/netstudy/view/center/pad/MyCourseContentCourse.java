/*
 * Shows the user's courses in a grid with three tabs, "wait", "recent" and "finish". Each tab has
 * its own JSONArray, current and total page counts, and a needs-refresh flag. initUI must run
 * after the view is inflated and placed two levels under a MyCourseContentView. initData then
 * marks every tab stale and clicks the active one. A tab click either starts a page-1 request or
 * redraws the data already held with reloadPage. getDataFromServer fetches one page off the UI
 * thread and posts analyData, which stores or appends it and ends in reloadPage, while the adapter
 * reads whichever array matches the current courseType.
 */
package net.quatenex.netstudy.view.center.pad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.DebugUtil;
import net.quatenex.netstudy.util.LoginUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程内容页-课程页
 * 
 */
@SuppressLint("NewApi")
public class MyCourseContentCourse extends LinearLayout {

	// 当前页面
	private String courseType = "wait";

	// ui
	private BorderRelativeLayout brl_nav;
	private TextView tv_wait, tv_recent, tv_finish;
	private RefreshView refreshView;
	private GridView gv_course;
	private MyCourseContentView parentView;
	// 数据
	private MyAdapter adapter;
	/**
	 * One array per tab; the adapter only reads an array after ValidateUtil.isEmpty reports that
	 * it has items.
	 */
	private JSONArray waitArray, recentArray, finishArray;
	/**
	 * Page counters are set only from the server's "page" object in analyData and start at 0;
	 * load-more compares current against total, so with both at 0 no further page is requested.
	 */
	private int waitCurrentPage, recentCurrentPage, finishCurrentPage, waitTotalPage, recentTotalPage, finishTotalPage;
	/**
	 * Set when a request starts and cleared in its finally block; while true, getDataFromServer
	 * drops new calls rather than queueing them.
	 */
	private boolean isLoading = false;

	// 是否需要重新刷新
	private boolean needWaitRefresh = false;
	/**
	 * A stale tab's flag stays true if its click arrives during another request, so the post in
	 * getDataFromServer's finally block can click that tab again once the request ends.
	 */
	private boolean needRecentRefresh = false;
	private boolean needFinishRefresh = false;

	public MyCourseContentCourse(Context context) {
		super(context);
	}

	public MyCourseContentCourse(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCourseContentCourse(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called once after inflation and before initData; it casts the grandparent to
	 * MyCourseContentView, so the view must sit in that hierarchy or the cast fails, and
	 * reloadPage relies on the adapter set at the end.
	 */
	public void initUI() {
		parentView = (MyCourseContentView) getParent().getParent();

		brl_nav = (BorderRelativeLayout) findViewById(R.id.brl_nav);
		tv_wait = (TextView) findViewById(R.id.tv_wait);
		tv_recent = (TextView) findViewById(R.id.tv_recent);
		tv_finish = (TextView) findViewById(R.id.tv_finish);

		refreshView = (RefreshView) findViewById(R.id.course_refreshView);
		gv_course = (GridView) findViewById(R.id.gv_course);

		DebugUtil.showVersionCode(refreshView, (int) getResources().getDimension(R.dimen.kh_pad_head_height));
		initCourseRefreshViewEvent(refreshView);

		initEvent();
		adapter = new MyAdapter();
		gv_course.setAdapter(adapter);

	}

	/**
	 * Marks all three tabs stale so each is fetched again on its next click, then clicks the
	 * active tab to load it; teachers are forced to "wait" with the tab bar hidden, so they cannot
	 * reach the other two tabs.
	 */
	public void initData() {
		needWaitRefresh = true;
		needRecentRefresh = true;
		needFinishRefresh = true;
		if (LoginUtil.isTeacher(getContext())) {
			// 教师，隐藏导航栏，只显示待学课程
			courseType = "wait";
			brl_nav.setVisibility(View.GONE);
		} else {
			brl_nav.setVisibility(View.VISIBLE);
		}

		if ("wait".equals(courseType)) {
			tv_wait.performClick();
		} else if ("recent".equals(courseType)) {
			tv_recent.performClick();
		} else {
			tv_finish.performClick();
		}
	}

	/**
	 * 事件注册
	 */
	private void initEvent() {
		// The three listeners differ only in their tab: each highlights its own label, records the
		// tab, and either fetches page 1 or redraws the stored data.
		tv_wait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_wait.setTextColor(Color.parseColor("#e12d29"));
				tv_recent.setTextColor(Color.parseColor("#666666"));
				tv_finish.setTextColor(Color.parseColor("#666666"));
				courseType = "wait";
				// 需要刷新时从服务器重新加载，否则直接刷新页面
				if (needWaitRefresh) {
					parentView.startLoading();
					// Copying isLoading clears the flag only when this click really starts a
					// request; if one is already running, getDataFromServer returns at once and
					// the flag stays true, so the finally block retries this tab.
					needWaitRefresh = isLoading;
					getDataFromServer(courseType, 1, true);
				} else {
					reloadPage(courseType);
				}

			}
		});
		tv_recent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_wait.setTextColor(Color.parseColor("#666666"));
				tv_recent.setTextColor(Color.parseColor("#e12d29"));
				tv_finish.setTextColor(Color.parseColor("#666666"));
				courseType = "recent";
				// 需要刷新时从服务器重新加载，否则直接刷新页面
				if (needRecentRefresh) {
					parentView.startLoading();
					needRecentRefresh = isLoading;
					getDataFromServer(courseType, 1, true);
				} else {
					reloadPage(courseType);
				}

			}
		});
		tv_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_wait.setTextColor(Color.parseColor("#666666"));
				tv_recent.setTextColor(Color.parseColor("#666666"));
				tv_finish.setTextColor(Color.parseColor("#e12d29"));
				courseType = "finish";
				// 需要刷新时从服务器重新加载，否则直接刷新页面
				if (needFinishRefresh) {
					parentView.startLoading();
					needFinishRefresh = isLoading;
					getDataFromServer(courseType, 1, true);
				} else {
					reloadPage(courseType);
				}

			}
		});

	}

	/**
	 * 从服务器请求数据
	 * 
	 * @return void
	 * @param currentPage
	 */
	private void getDataFromServer(final String courseType, final int currentPage, final boolean isReload) {
		// The courseType parameter, not the field, names the tab the response is stored under, so
		// a reply for one tab still lands in that tab's array even if the user has switched tabs
		// meanwhile.
		if (!isLoading) {
			isLoading = true;
			// 请求
			final String url = NetstudyUtil.getPage("/student/myCourse.htm?courseType=" + courseType + "&page.currentPage=" + currentPage);
			// The HTTP call runs in the Runnable handed to ThreadUtils.schedule, and every view
			// update is sent back with View.post, which runs it on the UI thread.
			ThreadUtils.schedule(new Runnable() {
				@Override
				public void run() {
					try {
						final JSONObject json = NetstudyHttpUtil.getJson(url, getContext());
						// A null response skips parsing, but the post below still stops both
						// loading indicators.
						if (json != null) {
							post(new Runnable() {
								@Override
								public void run() {
									analyData(courseType, json, isReload);
								}
							});
						}
						post(new Runnable() {
							@Override
							public void run() {
								refreshView.stopLoading();
								parentView.stopLoading();
							}
						});
					} catch (final Exception e) {
						LogUtil.error(e, MyCourseContentCourse.class);
						// Only a failed first page replaces the content with an error layout; a
						// failed later page keeps the courses already shown and only marks the
						// vertical load as failed.
						if (currentPage == 1) {
							int errorId = R.layout.kh_common_error;
							// An HttpUtilException with code 1005 selects the no_wifi layout
							// instead of the generic error layout.
							if (e instanceof HttpUtilException && 1005 == ((HttpUtilException) e).getCode()) {
								errorId = R.layout.kh_common_error_no_wifi;
							}
							final int layoutId = errorId;
							post(new Runnable() {

								@Override
								public void run() {
									// 显示数据获取失败界面并修改点击重试监听
									parentView.showSpecialView(layoutId, parentView);
									refreshView.stopLoading();
									parentView.stopLoading();
								}
							});
						} else {
							post(new Runnable() {

								@Override
								public void run() {
									// 停止加载，显示加载失败
									refreshView.failVerticalLoad();
								}
							});
						}
					} finally {
						// Cleared before the retry check is posted, so the check can start a new
						// request for a tab that is still stale.
						isLoading = false;
						// A tab picked while this request ran is loaded now.
						post(new Runnable() {
							@Override
							public void run() {
								String type = MyCourseContentCourse.this.courseType;
								// Posted runnables run in order, so this check follows analyData;
								// for example, if the user taps "recent" while a "wait" request
								// runs, needRecentRefresh stays true and this clicks tv_recent to
								// fetch it.
								if (!isLoading && ("wait".equals(type) ? needWaitRefresh : "recent".equals(type) ? needRecentRefresh : needFinishRefresh)) {
									("wait".equals(type) ? tv_wait : "recent".equals(type) ? tv_recent : tv_finish).performClick();
								}
							}
						});
					}

				}
			});
		}
	}

	/**
	 * 解析数据
	 * 
	 * @return void
	 * @param courseType
	 */
	private void analyData(String courseType, JSONObject data, boolean isReload) {
		// 没有登录
		if (!data.optBoolean("isLogin")) {
			// 显示需要登录页面
			parentView.showSpecialView(R.layout.kh_common_not_login_view, null);
			// Returning here leaves every stored array and page count untouched; only the
			// not-logged-in view changes.
			return;
		} else {
			parentView.removeSpecicalView();
		}
		if ("wait".equals(courseType)) {
			if (isReload) {
				// A reload replaces the array outright, so it becomes null when the response has
				// no "courseList"; a load-more appends the page's items in server order.
				waitArray = data.optJSONArray("courseList");
			} else {
				JSONArray courseArr = data.optJSONArray("courseList");
				if (courseArr != null && courseArr.length() > 0) {
					for (int i = 0; i < courseArr.length(); i++) {
						waitArray.put(courseArr.optJSONObject(i));
					}
				}
			}
			// 获取页码等信息
			JSONObject pageObj = data.optJSONObject("page");
			// Without a "page" object the counters keep their previous values, even after a
			// reload.
			if (pageObj != null) {
				waitTotalPage = pageObj.optInt("totalPage");
				waitCurrentPage = pageObj.optInt("currentPage");
			}

		} else if ("recent".equals(courseType)) {
			if (isReload) {
				recentArray = data.optJSONArray("courseList");
			} else {
				JSONArray courseArr = data.optJSONArray("courseList");
				if (courseArr != null && courseArr.length() > 0) {
					for (int i = 0; i < courseArr.length(); i++) {
						recentArray.put(courseArr.optJSONObject(i));
					}
				}
			}
			// 获取页码等信息
			JSONObject pageObj = data.optJSONObject("page");
			if (pageObj != null) {
				recentTotalPage = pageObj.optInt("totalPage");
				recentCurrentPage = pageObj.optInt("currentPage");
			}
		} else {
			if (isReload) {
				finishArray = data.optJSONArray("courseList");
			} else {
				JSONArray courseArr = data.optJSONArray("courseList");
				if (courseArr != null && courseArr.length() > 0) {
					for (int i = 0; i < courseArr.length(); i++) {
						finishArray.put(courseArr.optJSONObject(i));
					}
				}
			}
			// 获取页码等信息
			JSONObject pageObj = data.optJSONObject("page");
			if (pageObj != null) {
				finishTotalPage = pageObj.optInt("totalPage");
				finishCurrentPage = pageObj.optInt("currentPage");
			}
		}
		// Redraws the requested tab after its array and counters have been updated.
		reloadPage(courseType);
	}

	/**
	 * 刷新页面数据
	 * 
	 * @return void
	 */
	private void reloadPage(String courseType) {
		// Each branch first removes the current special view, then shows either an empty-state
		// view or the refreshed grid; notifyDataSetChanged runs in both cases so the grid drops
		// items left over from another tab.
		if ("wait".equals(courseType)) {
			if (ValidateUtil.isEmpty(waitArray)) {
				// 没有数据，显示空数据界面
				refreshView.removeSpecialView();
				View noDataView = View.inflate(getContext(), R.layout.kh_center_my_course_empty, null);
				((TextView) noDataView.findViewById(R.id.tv_no_data)).setText("您还没有要学的课程哦~");
				BorderTextView btv_course_center = (BorderTextView) noDataView.findViewById(R.id.btv_course_center);
				// Only the "wait" empty view shows the course-center button, which opens
				// /course/courseCenter.htm; the other two tabs hide the same button explicitly.
				btv_course_center.setVisibility(View.VISIBLE);
				btv_course_center.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = "/course/courseCenter.htm";
						NavBean navBean = NavUtil.getNavBean(url);
						PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);

					}
				});
				refreshView.showSpecialView(noDataView, null);
				adapter.notifyDataSetChanged();
			} else {
				// 有数据，刷新页面
				refreshView.removeSpecialView();
				adapter.notifyDataSetChanged();
				// Only on this tab, a first-page load scrolls to the top, posted so it runs after
				// the grid has applied the new data; appending a later page keeps the scroll
				// position.
				if (waitCurrentPage <= 1) {
					gv_course.post(new Runnable() {

						@Override
						public void run() {
							gv_course.setSelection(0);
						}
					});
				}
				// A single page disables load-more at once; with more pages, load-more stays
				// enabled until startVerticalLoad finds current equal to total.
				if (waitTotalPage == 1) {
					// 总页数为1，不允许再加载
					refreshView.stopVerticalLoad(waitTotalPage == 1);
				}

			}
		} else if ("recent".equals(courseType)) {
			if (ValidateUtil.isEmpty(recentArray)) {
				// 没有数据，显示空数据界面
				refreshView.removeSpecialView();
				View noDataView = View.inflate(getContext(), R.layout.kh_center_my_course_empty, null);
				((TextView) noDataView.findViewById(R.id.tv_no_data)).setText("您最近没有学过的课程");
				noDataView.findViewById(R.id.btv_course_center).setVisibility(View.GONE);
				refreshView.showSpecialView(noDataView, null);
				adapter.notifyDataSetChanged();
			} else {
				// 有数据，刷新页面
				refreshView.removeSpecialView();
				adapter.notifyDataSetChanged();
				if (recentTotalPage == 1) {
					// 总页数为1，不允许再加载
					refreshView.stopVerticalLoad(recentTotalPage == 1);
				}

			}
		} else {
			if (ValidateUtil.isEmpty(finishArray)) {
				// 没有数据，显示空数据界面
				refreshView.removeSpecialView();
				View noDataView = View.inflate(getContext(), R.layout.kh_center_my_course_empty, null);
				((TextView) noDataView.findViewById(R.id.tv_no_data)).setText("您没有学完的课程");
				noDataView.findViewById(R.id.btv_course_center).setVisibility(View.GONE);
				refreshView.showSpecialView(noDataView, null);
				adapter.notifyDataSetChanged();
			} else {
				// 有数据，刷新页面
				refreshView.removeSpecialView();
				adapter.notifyDataSetChanged();
				if (finishTotalPage == 1) {
					// 总页数为1，不允许再加载
					refreshView.stopVerticalLoad(finishTotalPage == 1);
				}

			}
		}
	}

	/**
	 * 初始化刷新界面事件
	 * 
	 * @return void
	 * @param refreshView
	 */
	private void initCourseRefreshViewEvent(final RefreshView refreshView) {
		// 顶部上拉下拉刷新事件
		refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
			@Override
			public void startVerticalRefresh() {
				// Pull-to-refresh refetches page 1 of the current tab and replaces its array,
				// whatever its needs-refresh flag says.
				getDataFromServer(courseType, 1, true);
			}

			@Override
			public boolean showVerticalRefresh() {
				// Both show methods return true, so pull-to-refresh and load-more are enabled on
				// every tab.
				return true;
			}

			@Override
			public void startVerticalLoad() {
				// 加载下一页
				if ("wait".equals(courseType)) {
					// The counter is not advanced before the request. With currentPage 1 and totalPage
					// 3, page 2 is requested, and the response then sets currentPage from the
					// server.
					if (waitCurrentPage < waitTotalPage) {
						refreshView.startVerticalLoad();
						// 从服务器上获取数据
						getDataFromServer(courseType, waitCurrentPage + 1, false);
					} else {
						// 禁止加载
						refreshView.stopVerticalLoad(waitTotalPage == 1);
					}
				} else if ("recent".equals(courseType)) {
					if (recentCurrentPage < recentTotalPage) {
						refreshView.startVerticalLoad();
						// 从服务器上获取数据
						getDataFromServer(courseType, recentCurrentPage + 1, false);
					} else {
						// 禁止加载
						refreshView.stopVerticalLoad(recentTotalPage == 1);
					}
				} else {
					if (finishCurrentPage < finishTotalPage) {
						refreshView.startVerticalLoad();
						// 从服务器上获取数据
						getDataFromServer(courseType, finishCurrentPage + 1, false);
					} else {
						// 禁止加载
						refreshView.stopVerticalLoad(finishTotalPage == 1);
					}
				}

			}

			@Override
			public boolean showVerticalLoad() {
				return true;
			}
		});
	}

	/**
	 * Reads the array for the field courseType on every call, so a tab switch followed by
	 * notifyDataSetChanged shows the other tab's courses without a new adapter.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Holds only the item view bound most recently in getView; it is shared scratch state, not
		 * a per-position cache.
		 */
		private MyCourseContentCourseItemView itemView;

		@Override
		public int getCount() {
			int i = 0;
			if ("wait".equals(courseType)) {
				if (!ValidateUtil.isEmpty(waitArray)) {
					i = waitArray.length();
				}
			} else if ("recent".equals(courseType)) {
				if (!ValidateUtil.isEmpty(recentArray)) {
					i = recentArray.length();
				}
			} else {
				if (!ValidateUtil.isEmpty(finishArray)) {
					i = finishArray.length();
				}
			}
			return i;
		}

		@Override
		public JSONObject getItem(int position) {
			JSONObject object = null;
			if ("wait".equals(courseType)) {
				if (!ValidateUtil.isEmpty(waitArray)) {
					// optJSONObject returns null for a position past the end or for an entry that
					// is not an object.
					object = waitArray.optJSONObject(position);
				}
			} else if ("recent".equals(courseType)) {
				if (!ValidateUtil.isEmpty(recentArray)) {
					object = recentArray.optJSONObject(position);
				}
			} else {
				if (!ValidateUtil.isEmpty(finishArray)) {
					object = finishArray.optJSONObject(position);
				}
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids do not follow a course across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New item views are inflated from kh_center_my_course_course and wired once with
			// initUI; recycled ones skip that and are only rebound with initData.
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
