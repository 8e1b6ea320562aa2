/*
 * Shows the video list as a paged grid inside a pull-to-refresh view. initUI must run first: it
 * finds the parent CourseCenterContentView two levels up and wires the adapter and refresh events.
 * initData and pull-down refresh fetch page 1 and replace the list; pull-up loading fetches
 * currentPage+1 and appends to it. Each fetch runs on a background thread through ThreadUtils, and
 * parsing, stopping the spinners and showing error views are posted back to the view's thread.
 */
package net.quatenex.netstudy.view.center.pad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.DebugUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * PAD课程中心内容（视频中心）
 * 
 */
public class CourseCenterContentVod extends RefreshView {

	private CourseCenterContentView parentView;
	private GridView gv_vod;
	private MyAdapter adapter;

	private JSONArray vodArray; 	//视频中心列表
	private String priceName; 		//标价名称
	private String vodName; 		//搜索视频名称
	private String courseAgencyName; 	//课程机构

	private int totalPage; 			//总页数
	private int currentPage; 		//当前页数
	/**
	 * Allows one fetch at a time; a request made while another is running is dropped, not queued.
	 */
	private boolean isLoading = false; 	//是否正在加载数据

	public CourseCenterContentVod(Context context) {
		super(context);
	}

	public CourseCenterContentVod(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CourseCenterContentVod(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initUI() {
		//获取父布局
		parentView = (CourseCenterContentView) getParent().getParent();

		gv_vod = (GridView) findViewById(R.id.gv_vod);

		DebugUtil.showVersionCode(this, (int)getResources().getDimension(R.dimen.kh_pad_head_height));

		//加载RefreshView
		initRefreshViewEvent(this);

		adapter = new MyAdapter();
		gv_vod.setAdapter(adapter);
	}

	public void initData(String vodName) {
		this.vodName = vodName;
		parentView.startLoading();
		getDataFromServer(1, true);
	}

	/**
	 * 从服务获取数据
	 *
	 * @param currentPage page
	 * @param isReload isReload
     */
	private void getDataFromServer(final int currentPage, final boolean isReload) {
		if (!isLoading) {
			isLoading = true;

			ThreadUtils.schedule(new Runnable() {
				@Override
				public void run() {
					try {
						// For example, page 2 with search "math" builds
						// "...vodCenter.htm?page.currentPage=2&vodName=math"; a blank name leaves
						// the parameter out.
						String url = NetstudyUtil.getPage("/course/vodCenter.htm?page.currentPage=" + currentPage);

						if(!ValidateUtil.isBlank(vodName)) url += "&vodName=" + URLEncoder.encode(vodName, "UTF-8");


						final JSONObject json = NetstudyHttpUtil.getJson(url, getContext());

						// A null response skips parsing, but the post below still stops both
						// spinners.
						if (json != null) {
							post(new Runnable() {
								@Override
								public void run() {
									analyData(json, isReload);
								}
							});
						}

						post(new Runnable() {
							@Override
							public void run() {
								stopLoading();
								parentView.stopLoading();
							}
						});
					} catch (Exception e) {
						LogUtil.error(e, CourseCenterContentVod.class);
						
						// A failure on page 1 replaces the content with an error layout, where
						// code 1005 from HttpUtilException selects the no-network layout. A
						// failure on a later page only marks the load as failed, so the rows
						// already shown stay.
						if (currentPage == 1) {

							int errorLayoutId;
							if (e instanceof HttpUtilException && 1005 == ((HttpUtilException)e).getCode()) {
								errorLayoutId = R.layout.kh_common_error_no_wifi;
							} else {
								errorLayoutId = R.layout.kh_common_error;
							}

							final int finalErrorLayoutId = errorLayoutId;
							post(new Runnable() {
								@Override
								public void run() {
									parentView.showSpecialView(finalErrorLayoutId, parentView.errorViewDelegate);
									stopLoading();
									parentView.stopLoading();
								}
							});
						} else {
							post(new Runnable() {
								@Override
								public void run() {
									failVerticalLoad();
								}
							});
						}
					} finally {
						// Cleared on the worker thread, possibly before the posted runnables have
						// run.
						isLoading = false;
					}
				}
			});
		}
	}

	/**
	 * 解析数据
	 *
	 * @param jsonObject jsonObject
	 * @param isReload isReload
     */
	private void analyData(JSONObject jsonObject, boolean isReload) {
		// A reload replaces the array; a later page is appended item by item.
		if (isReload) {
			vodArray = jsonObject.optJSONArray("courses");
		} else {
			JSONArray jsonArray = jsonObject.optJSONArray("courses");
			if (!ValidateUtil.isEmpty(jsonArray)) {
				for (int i = 0; i < jsonArray.length(); i++) {
					vodArray.put(jsonArray.optJSONObject(i));
				}
			}
		}

		priceName = jsonObject.optString("priceName");
		courseAgencyName = jsonObject.optString("courseAgencyName");

		JSONObject jsonNextPage = jsonObject.optJSONObject("page");
		// If the response has no page object, the previous totalPage and currentPage are kept.
		if(jsonNextPage != null){
			totalPage = jsonNextPage.optInt("totalPage");
			currentPage = jsonNextPage.optInt("currentPage");
		}

		// An empty list shows the empty-state layout in place of the grid.
		if (ValidateUtil.isEmpty(vodArray)) {
			removeSpecialView();
			showSpecialViewResource(R.layout.kh_center_course_center_empty, null);
			adapter.notifyDataSetChanged();
		} else {
			removeSpecialView();
			adapter.notifyDataSetChanged();

			if(isReload) gv_vod.post(new Runnable() {
				@Override
				public void run() {
					gv_vod.setSelection(0);
				}
			});

			// With only one page, the load-more footer is stopped right away.
			if(totalPage == 1) stopVerticalLoad(totalPage == 1);
		}
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Holds only the row bound most recently; each getView call reassigns it.
		 */
		private VodCenterContentItemView itemView;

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
				itemView = (VodCenterContentItemView) View.inflate(getContext(), R.layout.kh_center_vod_center_item, null);
				itemView.initUI();
				convertView = itemView;
			} else {
				itemView = (VodCenterContentItemView) convertView;
			}

			// Every row gets the same priceName and courseAgencyName, taken from the latest
			// response.
			itemView.initData(getItem(position), priceName, courseAgencyName);

			return convertView;
		}
	}

	/**
     * 初始化RefreshView事件
     *
     * @param refreshView  : RefreshView
     */
    private void initRefreshViewEvent(final RefreshView refreshView) {
		refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
			@Override
			public void startVerticalRefresh() {

				// Pull-to-refresh reads the search text again through the parent before fetching
				// page 1.
				vodName = parentView.getSearchName();
				getDataFromServer(1, true);
			}

			@Override
			public boolean showVerticalRefresh() {
				return true;
			}

			@Override
			public void startVerticalLoad() {
				// For example, currentPage 2 of totalPage 3 requests page 3; at 3 of 3 the loader
				// is stopped instead.
				if (currentPage < totalPage) {
					refreshView.startVerticalLoad();
					getDataFromServer(currentPage + 1, false);
				} else {
					refreshView.stopVerticalLoad(totalPage == 1);
				}
			}

			@Override
			public boolean showVerticalLoad() {
				return true;
			}
		});
   }

}
