/*
 * A pull-to-refresh view that pages through the student's video-on-demand list from the server and
 * shows it in a grid. initUI must run before initData, because it finds the enclosing
 * MyCourseContentView two parents up, sets the grid adapter and registers the refresh events.
 * getDataFromServer fetches one page on a background thread and posts the result back to the
 * view's thread. There analyData replaces or extends the shared vodArray and updates the page
 * counters that the load-more handler reads. A failure on page 1 shows a full-screen error view,
 * while a failure on a later page only ends the load-more.
 */
package net.quatenex.netstudy.pad.business.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.pad.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCourseContentVod extends RefreshView {

	private MyCourseContentView parentView;

	private GridView gvVod;
	private MyAdapter adapter;

	/**
	 * Read by the adapter and written only in posted runnables: replaced on a reload, appended to
	 * on a load-more.
	 */
	private JSONArray vodArray;
	private int totalPage;
	private int currentPage;
	/**
	 * Drops any fetch requested while one is in flight. It is cleared in the worker's finally
	 * block, which can run before the posted UI runnables do.
	 */
	private boolean isLoading = false;
	
	public MyCourseContentVod(Context context) {
		super(context);
	}

	public MyCourseContentVod(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCourseContentVod(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void initUI(){
		// Assumes this view sits exactly two levels below a MyCourseContentView; any other layout
		// fails the cast.
		parentView = (MyCourseContentView) getParent().getParent();
		
		gvVod = (GridView) findViewById(R.id.gv_vod);
		
		initRefreshViewEvent(this);
		
		adapter = new MyAdapter();
		gvVod.setAdapter(adapter);
	}
	
	public void initData(){
		parentView.startLoading();
		
		getDataFromServer(1,true);
	}
	
	/**
	 * The currentPage parameter shadows the field, and the field changes only when analyData reads
	 * the response.
	 */
	private void getDataFromServer(final int currentPage,final boolean isReload){
		if(!isLoading){
			isLoading = true;
			final String url = NetstudyUtil.getPage("/app/student/vod/vod.htm?page.currentPage="+currentPage);
			
			ThreadUtils.schedule(new Runnable() {
				
				@Override
				public void run() {
					try {
						final JSONObject json = NetstudyHttpUtil.getJson(url, getContext());
						// A null response skips analyData, but the loading indicators are still
						// stopped below.
						if(json!=null){
							post(new Runnable() {
								
								@Override
								public void run() {
									analyData(json,isReload);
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
					} catch (final Exception e) {
						
						LogUtil.error(e);
						if(currentPage==1){
							final int errorId;
							// Error code 1005 selects the no-network layout; any other failure on
							// page 1 uses the generic error layout.
							if(e instanceof HttpUtilException && 1005==((HttpUtilException) e).getCode()){
								 errorId = R.layout.kh_base_vw_error_no_wifi;
							}else{
								 errorId = R.layout.kh_base_vw_error;
							}
							
							post(new Runnable() {
								
								@Override
								public void run() {
									parentView.showSpecialView(errorId,parentView);
									stopLoading();
									parentView.stopLoading();
								}
							});
						}else{
							// For later pages the list already shown is kept, and only the
							// load-more footer reports the failure.
							post(new Runnable() {
								
								@Override
								public void run() {
									failVerticalLoad();
								}
							});
						}
					}finally{
						isLoading = false;
					}
				}
			});
		}
		
	}
	
	private void analyData(JSONObject data,boolean isReload){
		
		// optBoolean defaults to false, so a response without isLogin shows the not-logged-in view
		// and leaves the list as it was.
		if(!data.optBoolean("isLogin")){
			parentView.showSpecialView(R.layout.kh_base_vw_not_login, null);
		}else{
			parentView.removeSpecicalView();
			if(isReload){
				vodArray = data.optJSONArray("vods");
			}else{
				JSONArray courseArr = data.optJSONArray("vods");
				if(courseArr != null && courseArr.length()>0){
					for(int i=0;i<courseArr.length();i++){
						// Appends each item of the new page to the list built by earlier loads.
						vodArray.put(courseArr.optJSONObject(i));
					}
				}
			}
			
			JSONObject pageObj = data.optJSONObject("page");
			if(pageObj != null){
				// The counters change only when the response has a page object; otherwise the
				// previous values stay.
				totalPage = pageObj.optInt("totalPage");
				currentPage = pageObj.optInt("currentPage");
			}
			// An empty list shows an empty-state view. Teachers get no course-centre button, and
			// everyone else gets one that opens the agency VOD page.
			if(ValidateUtil.isEmpty(vodArray)){
				removeSpecialView();
				View noDataView = View.inflate(getContext(), R.layout.kh_pad_vw_my_course_empty, null);
				if(LoginUtil.isTeacher(parentView.getContext())){
					noDataView.findViewById(R.id.btv_course_center).setVisibility(View.GONE);
				}else{
					noDataView.findViewById(R.id.btv_course_center).setVisibility(View.VISIBLE);
					noDataView.findViewById(R.id.btv_course_center).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
				            String url = "/course/agencyVod.htm";
							NavBean navBean = NavUtil.getNavBean(url);
			                PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
						}
					});
				}
				showSpecialView(noDataView,null);
				adapter.notifyDataSetChanged();
			}else{
				removeSpecialView();
				adapter.notifyDataSetChanged();
				if(isReload){
					// Posted so the selection runs after the grid has taken the new data, which
					// puts a reload back at the top.
					gvVod.post(new Runnable() {
						
						@Override
						public void run() {
							gvVod.setSelection(0);
						}
					});
					
				}
				// A single-page result ends load-more at once, calling stopVerticalLoad(true).
				if(totalPage == 1){
					stopVerticalLoad(totalPage==1);
				}
			}
		}
		
	}
	
	private void initRefreshViewEvent(final RefreshView refreshView){
		refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent(){

			  //加载更多事件的实现方法
			@Override
			public void startVerticalLoad() {

				// Both counters start at 0, so before the first page arrives this test fails and
				// the footer is stopped with false.
				if(currentPage<totalPage){
					refreshView.startVerticalLoad();
					// For example, currentPage 2 with totalPage 3 requests page 3. The field
					// changes only when the response sets it to the server's value.
					getDataFromServer(currentPage + 1,false);
				} else{
					refreshView.stopVerticalLoad(totalPage==1);
				}
			}
			@Override
			public boolean showVerticalLoad() {
				return true;
			}
			
			@Override
			public void startVerticalRefresh() {
				getDataFromServer(1,true);
			}
			
			@Override
			public boolean showVerticalRefresh() {
				return true;
			}
		});
	}

	private class MyAdapter extends BaseAdapter{

		/**
		 * Only a scratch reference for the row being bound in getView.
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

			// Recycled rows are rebound only, while new rows are inflated and initialised once.
			if(convertView==null){
				itemView = (MyCourseContentVodItemView)View.inflate(getContext(), R.layout.kh_pad_vw_my_course_vod,null);
				itemView.initUI();
				convertView = itemView;
			}else{
				itemView = (MyCourseContentVodItemView)convertView;
			}
			
			itemView.initData(getItem(position));
			
			return convertView;
		}
		
	}

}
