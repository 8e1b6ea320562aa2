/*
 * Shows a paged list of courses fetched from a server, with pull-to-refresh and load-more.
 * loadData stores the request params and fetches page 1; the refresh event fetches page 1 again,
 * and the load event fetches the page after currentPage while it is below totalPage. Each fetch
 * runs through ThreadUtils and posts its result back to the view, where analyData replaces or
 * extends courseArray, updates the paging state and notifies CourseAdapter, which binds each row
 * through CourseListViewItemEvent. isLoading lets only one request run at a time, and
 * pendingReload holds back a reload until the running request ends.
 */
package net.quatenex.netstudy.view.center.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.view.common.ErrorView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseListView extends RefreshView implements ErrorView.ErrorViewDelegate{
	// 服务器URL
	private String url; 
	// 课程返回数据
	private JSONArray courseArray;
	// 课程列表Listview
	private ListView lv_course;
	// 课程适配器
	private CourseAdapter courseAdapter;
	// 是否正在加载数据
	private volatile boolean isLoading = false;
	// A reload asked for while a request runs; it runs once that request ends.
	private boolean pendingReload = false;
	// 当前页数
	private int currentPage;
	// 总页数
	private int totalPage;
	// 课程项目自定义View
	private int itemId;
	// 回调参数
	private JSONObject params;
	// 自定义加载数据回调事件
	private CourseListViewEvent courseListViewEvent;
	// 价格名称
	private String priceName;

	public CourseListView(Context context) {
		this(context, null);
	}

	public CourseListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other constructors chain here, so init builds the list and refresh handlers however the
	 * view is created.
	 */
	public CourseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// 初始化UI及数据
	private void init() {
		// 课程列表Listview
		lv_course = new ListView(getContext());
		lv_course.setDivider(getResources().getDrawable(R.color.kh_listview_divider));
		// The divider is 1 dp, converted to pixels for the screen density by Util.dip2px.
		lv_course.setDividerHeight(Util.dip2px(getContext(), 1));
		lv_course.setSelector(android.R.color.transparent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(lv_course, params);
		// 课程返回数据初始化
		courseArray = new JSONArray();
		// 课程适配器
		courseAdapter = new CourseAdapter();
		// The adapter reads courseArray directly, so changing that array in analyData and calling
		// notifyDataSetChanged is all it takes to update the rows.
		lv_course.setAdapter(courseAdapter);

		// 加载刷新事件
		setRefreshViewEvent(new DefaultRefreshViewEvent() {

			@Override
			public void startVerticalRefresh() {
				// Pull-to-refresh always restarts at page 1 as a reload, which replaces the list
				// instead of appending to it.
				getDataFromServer(1, true);
			}

			@Override
			public boolean showVerticalRefresh() {
				return true;
			}

			@Override
			public void startVerticalLoad() {
				// Example: with currentPage 2 and totalPage 5, the next request asks for page 3.
				// With currentPage 5 of 5, no request is made and the load footer is stopped,
				// passing true only when there is a single page.
				if (currentPage < totalPage) {
					CourseListView.this.startVerticalLoad();
					// Requests the next page; analyData sets currentPage from the value the server
					// returns.
					getDataFromServer(currentPage + 1, false);
				} else {
					CourseListView.this.stopVerticalLoad(totalPage == 1);
				}
			}

			@Override
			public boolean showVerticalLoad() {
				return true;
			}
		});
	}

	/**
	 * params must carry url and itemId. They are kept for refreshPage, so this must run before any
	 * retry from the error view.
	 */
	public void loadData(JSONObject params) {
		this.params = params;
		url = params.optString("url");
		itemId = params.optInt("itemId");
		// The loading state shown here is cleared by stopLoading once the page-1 request finishes
		// or fails.
		startLoading();
		getDataFromServer(1, true);
	}

	/**
	 * 从服务器获取课程数据
	 * @param currentPage 当前页数
	 * @param isReload 是否为重新加载
	 */
	private void getDataFromServer(final int currentPage, final boolean isReload) {
		// A request made while another is running is not sent, so refresh and load-more never
		// overlap; a reload is held and runs once the running request ends.
		if (isLoading) {
			// Only reloads are remembered; a load-more request made while another request runs is
			// dropped.
			if (isReload) {
				pendingReload = true;
			}
			return;
		}
		isLoading = true;

		ThreadUtils.schedule(new Runnable() {

			@Override
			public void run() {
				try {
					// The page number is joined on with "&", so page 3 gives url +
					// "&page.currentPage=3" before it is passed to NetstudyUtil.getPage.
					final JSONObject json = NetstudyHttpUtil.getJson(NetstudyUtil.getPage(url + "&page.currentPage=" + currentPage), getContext());
					// 得到数据的情况下
					if (json != null) {
						// 回调主线程处理数据
						post(new Runnable() {
							public void run() {
								// A reload asked for while this request ran makes its result
								// stale, so the result is dropped and the page-1 reload posted
								// from finally takes its place.
								if (pendingReload) {
									return;
								}
								removeSpecialView();
								analyData(json, isReload);
							}
						});
					}

					// 停止加载动画
					post(new Runnable() {
						@Override
						public void run() {
							// This is posted whether or not json was null, so a null response
							// stops the animation and leaves the list unchanged.
							stopLoading();
						}
					});
				} catch (final Exception e) {
					LogUtil.error(e , CourseListView.class);
					// 加载第一页出现错误
					if (currentPage == 1) {
						// wifi错误
						final int errorViewId ;
						// HttpUtilException code 1005 selects the no-wifi error layout, and any
						// other failure uses the generic one. Only a page-1 failure replaces the
						// list with an error view, and this view is passed as the delegate whose
						// refreshPage repeats the load.
						if (e instanceof HttpUtilException && 1005 == ((HttpUtilException)e).getCode()) {
							errorViewId = R.layout.kh_common_error_no_wifi;
						} else {
							errorViewId = R.layout.kh_common_error;
						}
						post(new Runnable() {
							
							@Override
							public void run() {
								showSpecialViewResource(errorViewId, CourseListView.this);
								stopLoading();
							}
						});
					} else {
						post(new Runnable() {
							
							@Override
							public void run() {
								// A failure on a later page keeps the rows already loaded and only
								// marks the load-more footer as failed.
								failVerticalLoad();
							}
						});
					}
				} finally {
					// isLoading is cleared on the worker thread before the post below, so when
					// that runnable runs, the guard in getDataFromServer lets the held reload
					// through. The field is volatile because it is read across threads.
					isLoading = false;
					post(new Runnable() {
						@Override
						public void run() {
							// isLoading is checked again because another request may have started
							// on the main thread between the clear above and this runnable.
							if (pendingReload && !isLoading) {
								pendingReload = false;
								getDataFromServer(1, true);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 分析课程数据
	 * @param data JSON课程数据
	 * @param isReload 是否为重新加载
	 */
	private void analyData(JSONObject data, boolean isReload) {
		// The listener gets the raw response on the main thread before the list is updated.
		if (courseListViewEvent != null) {
			courseListViewEvent.courseDataBack(data, isReload);
		}
		if (isReload) {
			// A reload replaces the whole array, which becomes null if the response has no courses
			// array; the adapter counts null as zero rows.
			courseArray = data.optJSONArray("courses");
		} else {
			JSONArray courseArr = data.optJSONArray("courses");
			if (courseArr != null && courseArr.length() > 0) {
				for (int i = 0 ; i < courseArr.length() ; i ++) {
					courseArray.put(courseArr.optJSONObject(i));
				}
			}
		}
		// priceName and the paging state are read from every response, so currentPage follows the
		// server's value and not the page number that was requested.
		priceName = data.optString("priceName");
		JSONObject pageObj = data.optJSONObject("page");
		if (pageObj != null) {
			totalPage = pageObj.optInt("totalPage");
			currentPage = pageObj.optInt("currentPage");
		}

		// 是否有课程数据
		if (courseArray != null && courseArray.length() > 0) {
			courseAdapter.notifyDataSetChanged();
			if (isReload) {
				// The jump back to the top is posted so it runs after the list has laid out the
				// new rows.
				lv_course.post(new Runnable() {

					@Override
					public void run() {
						lv_course.setSelection(0);
					}
				});
			}
			// 只有一页数据要处理底部加载View滚动信息
			if (totalPage == 1) {
				stopVerticalLoad(totalPage == 1);
			}
		} else {
			// 显示无相关课程
			showSpecialViewResource(R.layout.kh_center_course_center_empty, null);
			// The adapter is notified even when there are no courses, so rows from an earlier
			// result are cleared.
			courseAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @param courseListViewEvent the courseListViewEvent to set
	 */
	public void setCourseListViewEvent(CourseListViewEvent courseListViewEvent) {
		this.courseListViewEvent = courseListViewEvent;
	}

	// 回调事件
	public static interface CourseListViewEvent {
		void courseDataBack(JSONObject data, boolean isReload);
	}

	// 课程适配器
	private class CourseAdapter extends BaseAdapter {
		/**
		 * This field is shared across getView calls and reassigned on each one, so it only holds
		 * the row currently being bound.
		 */
		CourseListViewItemEvent itemView;

		@Override
		public int getCount() {
			return (courseArray != null && courseArray.length() > 0) ? courseArray.length() : 0;
		}

		@Override
		public JSONObject getItem(int position) {
			return (courseArray != null && courseArray.length() > 0) ? courseArray.optJSONObject(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Each new row inflates the itemId layout, whose root must implement
				// CourseListViewItemEvent or the cast fails. initUI runs once per inflated row,
				// while initData runs on every bind, recycled rows included.
				convertView = View.inflate(getContext(), itemId, null);
				itemView = (CourseListViewItemEvent) convertView;
				itemView.initUI();
			} else {
				itemView = (CourseListViewItemEvent) convertView;
			}

			itemView.initData(getItem(position), priceName);

			return convertView;
		}
	}

	// 课程项目事件
	public interface CourseListViewItemEvent {

		// 初始化UI
		void initUI();

		// 初始化数据
		void initData(JSONObject item, String priceName);
	}

	/* (non-Javadoc)
	 * @see net.quatenex.netstudy.view.common.ErrorView.ErrorViewDelegate#refreshPage()
	 */
	@Override
	public void refreshPage() {
		// Retrying from the error view repeats the last loadData call with the same params and
		// restarts at page 1.
		loadData(params);
	}
	
	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
