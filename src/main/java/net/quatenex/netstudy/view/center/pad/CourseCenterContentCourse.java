/*
 * Shows a tablet course list that loads pages of courses from the server into a grid and filters
 * them by agency, category, subject and type through drop-down popups. initUI must run before
 * initData: it finds parentView, builds the shared dim overlay and the popups, and wires the click
 * and refresh events. Each load builds a query URL on a background thread from the shared filter
 * fields (opt, courseName, gradeCode, subjectCode, coursetype). The result is posted back to the
 * UI thread, where analyData replaces or extends courseArray and refreshes the filter sources that
 * the popups read on their next opening.
 */
package net.quatenex.netstudy.view.center.pad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.common.component.popuwindow.DoubleListPopuwindow;
import net.quatenex.netstudy.common.component.popuwindow.SingleListPopuwindow;
import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.DebugUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CourseCenterContentCourse extends LinearLayout {

	/**
	 * Label shown for the agency selector when the response's opt is "kehou"; picking this name in
	 * the agency popup sets opt back to "kehou".
	 */
	private static final String KEHOU_CENTER_NAME = "课后网总站";
	/**
	 * Replaced on a reload and appended to on a load-more; the adapter reads it directly on every
	 * getCount/getItem.
	 */
	private JSONArray courseArray;
	/**
	 * Set from the response's page object and compared in startVerticalLoad to decide whether
	 * another page exists.
	 */
	private int currentPage,totalPage;
	private CourseAdapter courseAdapter;
	private RefreshView refreshView;
	private GridView gv_course;
	private CourseCenterContentView parentView;

	private Drawable drwSchool;

	/**
	 * Dim overlay added once to the activity's content view and handed to all four popups.
	 */
	private View bgView;
	private TextView tv_agency_sel,tv_sort_sel,tv_subjects_sel,tv_type_sel;
	/**
	 * Arrow icons: dropdown_sel while a popup is open, dropdown otherwise.
	 */
	private Drawable dropdown,dropdown_sel;
	private SingleListPopuwindow agencyPw;
	private DoubleListPopuwindow sortPw;
	private SingleListPopuwindow subjectsPw;
	private SingleListPopuwindow typePw;
	/**
	 * Filter sources from the latest response; agencyArray keeps its previous value when a
	 * response has no agencyList.
	 */
	private JSONArray agencyArray,sortArray,subjectArray,coursetypeArray;
	//分类弹窗默认选中的位置
	private int leftDefaultSelIndex,rightDefaultSelIndex;

	/**
	 * Passed to every item view along with its course object.
	 */
	private String priceName;
	private String courseName;
	/**
	 * Empty strings mean the matching query parameter is left out of the URL.
	 */
	private String gradeCode,subjectCode,coursetype;


	public CourseCenterContentCourse(Context context) {
		super(context);
	}


	public CourseCenterContentCourse(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CourseCenterContentCourse(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public void initUI() {

		// Expects this view's grandparent to be a CourseCenterContentView, so the cast fails
		// unless the view is already attached under one.
		parentView = ((CourseCenterContentView)getParent().getParent());

		// The context must be an Activity for this cast to succeed.
		ViewGroup container = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
		// Guard so that calling initUI again does not add a second overlay.
		if (bgView == null) {
			bgView = new View(getContext());
			bgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			bgView.setBackgroundResource(R.drawable.kh_pad_bg_black);
			bgView.setVisibility(GONE);
			container.addView(bgView);
		}
		tv_agency_sel = (TextView) findViewById(R.id.tv_agency_sel);
		tv_sort_sel = (TextView) findViewById(R.id.tv_sort_sel);
		tv_subjects_sel = (TextView) findViewById(R.id.tv_subjects_sel);
		tv_type_sel = (TextView) findViewById(R.id.tv_type_sel);
		refreshView = (RefreshView) findViewById(R.id.refreshView);

		gv_course = (GridView) findViewById(R.id.gv_course);

		// setCompoundDrawables draws a drawable with the bounds it already has, so each icon gets
		// its intrinsic size here.
		drwSchool = getResources().getDrawable(R.drawable.kh_pad_img_school2);
		drwSchool.setBounds(0, 0, drwSchool.getMinimumWidth(),drwSchool.getMinimumHeight());

		dropdown = getResources().getDrawable(R.drawable.kh_pad_icon_dropdown);
		dropdown.setBounds(0, 0, dropdown.getMinimumWidth(),dropdown.getMinimumHeight());

		dropdown_sel = getResources().getDrawable(R.drawable.kh_pad_icon_dropdown_sel);
		dropdown_sel.setBounds(0, 0, dropdown_sel.getMinimumWidth(),dropdown_sel.getMinimumHeight());

		// Popup widths are given in dp and converted to pixels.
		agencyPw = new SingleListPopuwindow(getContext(),bgView,net.quatenex.netstudy_android_lib.R.drawable.pad_bg_list2,Util.dip2px(getContext(),210));
		sortPw = new DoubleListPopuwindow(getContext(),bgView);
		subjectsPw = new SingleListPopuwindow(getContext(),bgView,net.quatenex.netstudy_android_lib.R.drawable.pad_bg_list2,Util.dip2px(getContext(),110));
		typePw = new SingleListPopuwindow(getContext(),bgView, net.quatenex.netstudy_android_lib.R.drawable.pad_bg_list2,Util.dip2px(getContext(),110));

		// Restores the closed arrow however the popup is dismissed, including outside taps.
		agencyPw.setDismissCallBack(new SingleListPopuwindow.SingleListPopuwindowDismissCallback() {

			@Override
			public void callBack() {
				tv_agency_sel.setCompoundDrawables(drwSchool, null, dropdown, null);
			}
		});
		sortPw.setDismissCallBack(new DoubleListPopuwindow.DoubleListPopuwindowDismissCallback() {

			@Override
			public void callBack() {
				tv_sort_sel.setCompoundDrawables(null, null, dropdown, null);
			}
		});
		subjectsPw.setDismissCallBack(new SingleListPopuwindow.SingleListPopuwindowDismissCallback() {

			@Override
			public void callBack() {
				tv_subjects_sel.setCompoundDrawables(null, null, dropdown, null);
			}
		});
		typePw.setDismissCallBack(new SingleListPopuwindow.SingleListPopuwindowDismissCallback() {

			@Override
			public void callBack() {
				tv_type_sel.setCompoundDrawables(null, null, dropdown, null);

			}
		});
		DebugUtil.showVersionCode(refreshView, (int) getResources().getDimension(R.dimen.kh_pad_head_height));

		initEvent();

		// The adapter is created with no data; it reads courseArray lazily once a response
		// arrives.
		courseAdapter = new CourseAdapter();
		gv_course.setAdapter(courseAdapter);
	}

	private void initEvent() {
		initRefreshViewEvent(refreshView);
		initChooseSortEvent();
		initChooseAgencyEvent();
		initChooseSubjectsEvent();
		initChooseTypeEvent();
	}

	public void initData(String courseName) {
		this.courseName = courseName;

		loadData();
	}
	/**
	 * Clears the sort, subject and type filters and the remembered sort indices but keeps opt and
	 * courseName, then shows the parent's loading state and requests page 1.
	 */
	private  void loadData(){
		tv_sort_sel.setText("分类");
		tv_subjects_sel.setText("科目");
		tv_type_sel.setText("类型");
		//重置分类数据源
		gradeCode = "";
		//科目
		subjectCode = "";
		//类型
		coursetype = "";
		leftDefaultSelIndex = 0;
		rightDefaultSelIndex = 0;

		parentView.startLoading();
		getDataFromServer(1, true);
	}
	/**
	 * Sent with every request; set from each response and from the agency selection.
	 */
	private String opt = "";

	/**
	 * Written on the background thread and read on the UI thread, hence volatile.
	 */
	private volatile boolean isLoading = false;
	// Set when a reload arrives while a request is running; that reload runs once the request ends.
	private boolean pendingReload = false;
	/**
	 * 从服务器获取数据
	 * @param currentPage
	 * @param flag true 重新加载，false上拉加载
	 */
	private void getDataFromServer(final int currentPage, final boolean flag) {

		// Only one request runs at a time. A load-more made while another is in flight is dropped;
		// a reload is held and runs once the current request ends.
		if (isLoading) {
			if (flag) {
				pendingReload = true;
			}
			return;
		}
		isLoading = true;
		ThreadUtils.schedule(new Runnable() {

			@Override
			public void run() {
				try {


					// currentPage here is the parameter, not the field, so load-more requests the
					// page that was passed in.
					String url = NetstudyUtil.getPage("/course/courseCenter.htm?opt="+opt+"&page.currentPage="+currentPage);

					if(!TextUtils.isEmpty(courseName)){
						// Only the free-text name is URL-encoded; the filter codes are appended as
						// received from the server.
						url +="&course.name=" + URLEncoder.encode(courseName,"UTF-8");
					}
					if(!TextUtils.isEmpty(gradeCode)){
						url +="&course.gradeCode=" + gradeCode;
					}
					if(!TextUtils.isEmpty(subjectCode)){
						url +="&course.subjectCode=" + subjectCode;
					}
					if(!TextUtils.isEmpty(coursetype)){
						url +="&course.coursetype=" + coursetype;
					}

					final JSONObject json = NetstudyHttpUtil.getJson(url,getContext());
					// A null response skips analyData, but the loading indicators below are still
					// stopped.
					if (null != json) {
						post(new Runnable() {

							@Override
							public void run() {
								// A pending reload means the filters changed while this request
								// ran, so its result is dropped and the held reload supplies the
								// data instead.
								if (!pendingReload) {
									analyData(json, flag);
								}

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
				} catch (Exception e) {
					LogUtil.error(e, CourseCenterContentView.class);
					// A failed first page replaces the content with an error layout, and exception
					// code 1005 selects the no-wifi one. A failed later page only marks the load
					// as failed, so the rows already shown stay.
					if (currentPage == 1) {
						final int i;
						if(e instanceof HttpUtilException && 1005 == ((HttpUtilException) e).getCode()){
							i = R.layout.kh_common_error_no_wifi;
						}else{
							i = R.layout.kh_common_error;
						}
						post(new Runnable() {
							@Override
							public void run() {
								parentView.showSpecialView(i,parentView.errorViewDelegate);
								refreshView.stopLoading();
								parentView.stopLoading();
							}
						});
					}else{
						post(new Runnable() {

							@Override
							public void run() {
								refreshView.failVerticalLoad();
							}
						});
					}
				}finally{
					// The held reload is started from a post so it runs on the UI thread;
					// !isLoading prevents a second request if another one has already begun.
					isLoading = false;
					post(new Runnable() {
						@Override
						public void run() {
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
	 * flag true replaces the list and scrolls to the top; false appends the new page to the
	 * existing rows.
	 */
	private void analyData(JSONObject data, boolean flag) {
		//筛选项数据源
		if(data.optJSONArray("agencyList") != null){
			agencyArray = data.optJSONArray("agencyList");
		}
		sortArray = data.optJSONArray("courseSorts");
		subjectArray = data.optJSONArray("courseSubjects");
		coursetypeArray = data.optJSONArray("courseTypes");
		opt = data.optString("opt");
		// For "kehou" the agency label is fixed and the subject filter is shown; otherwise the
		// label is the response's agency name and the subject filter is hidden.
		if("kehou".equals(opt)){
			tv_agency_sel.setText(KEHOU_CENTER_NAME);
			tv_subjects_sel.setVisibility(View.VISIBLE);
		}else{
			tv_agency_sel.setText(data.optString("courseAgencyName"));
			tv_subjects_sel.setVisibility(View.GONE);
		}


		if(flag){
			courseArray = data.optJSONArray("courses");
		}else{
			// Appending assumes courseArray was set by an earlier reload.
			JSONArray coursearr = data.optJSONArray("courses");
			if (!ValidateUtil.isEmpty(coursearr)) {
				for (int i = 0; i < coursearr.length(); i++) {
					courseArray.put(coursearr.optJSONObject(i));
				}
			}
		}
		priceName = data.optString("priceName");
		JSONObject pageEntity = data.optJSONObject("page");
		if (null != pageEntity) {
			// When the response has no page object, the previous page counters are kept.
			totalPage = pageEntity.optInt("totalPage");
			currentPage = pageEntity.optInt("currentPage");
		}

		// The adapter is still notified on an empty result so that old rows disappear behind the
		// empty layout.
		if (ValidateUtil.isEmpty(courseArray)) {
			refreshView.removeSpecialView();
			refreshView.showSpecialViewResource(R.layout.kh_center_course_center_empty,null);
			courseAdapter.notifyDataSetChanged();
		}else {
			refreshView.removeSpecialView();
			courseAdapter.notifyDataSetChanged();

			if(flag){
				// Posted so the scroll to the first row happens after the grid has taken the new
				// data.
				gv_course.post(new Runnable() {
					@Override
					public void run() {
						gv_course.setSelection(0);
					}
				});
			}
			// With a single page there is nothing to load further, so the bottom loader is stopped
			// at once.
			if (totalPage == 1) {
				refreshView.stopVerticalLoad(totalPage == 1);
			}
		}

	}

	/**
	 * itemView is only a scratch reference for the row currently being bound.
	 */
	private class CourseAdapter extends BaseAdapter {
		private CourseCenterContentItemView itemView;
		@Override
		public int getCount() {
			return ValidateUtil.isEmpty(courseArray)?0:courseArray.length();
		}

		@Override
		public JSONObject getItem(int position) {
			return ValidateUtil.isEmpty(courseArray)? null :courseArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// New rows are inflated and initialised once; recycled rows skip initUI and are
				// only rebound below.
				itemView = (CourseCenterContentItemView) View.inflate(getContext(), R.layout.kh_center_course_center_item, null);
				itemView.initUI();

				convertView = itemView;
			}else{
				itemView = (CourseCenterContentItemView) convertView;
			}
			// Every binding, recycled or new, refreshes the row with its course and the current
			// priceName.
			itemView.initData(getItem(position),priceName);
			return convertView;
		}

	}

	private void initRefreshViewEvent(final RefreshView refreshView) {
		refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {

			@Override
			public void startVerticalRefresh() {
				// Pull-to-refresh takes the parent's current search text and reloads page 1,
				// keeping the filters, unlike loadData which clears them.
				courseName = parentView.getSearchName();
				getDataFromServer(1, true);
			}
			@Override
			public boolean showVerticalRefresh() {
				return true;
			}
			@Override
			public void startVerticalLoad() {
				// The next page is requested without advancing the counter. For example, currentPage
				// 2 of 5 requests page 3, and the response's page.currentPage then sets it.
				if (currentPage < totalPage) {
					refreshView.startVerticalLoad();
					getDataFromServer(currentPage + 1, false);
				}else{
					// Passes whether the result set has only one page when stopping the bottom
					// loader.
					refreshView.stopVerticalLoad(totalPage == 1);
				}
			}
			@Override
			public boolean showVerticalLoad() {
				return true;
			}
		});
	}

	/**
	 * 选择门店的事件
	 */
	private void initChooseAgencyEvent() {
		tv_agency_sel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no agency data yet, the click does nothing.
				if(agencyArray==null || agencyArray.length()==0){
					return;
				}

				tv_agency_sel.setCompoundDrawables(drwSchool, null, dropdown_sel, null);
				final List<String> agencyList = new ArrayList<String>();
				for(int i=0;i<agencyArray.length();i++){
					agencyList.add(agencyArray.optString(i));
				}

				// The highlighted row is the list position that matches the current label text.
				agencyPw.setValue(agencyList,agencyList.indexOf(tv_agency_sel.getText()));

				agencyPw.showAsDropDown(tv_agency_sel,0,Util.dip2px(getContext(), 10));
				// The item listener is replaced on every opening, so it always sees this opening's
				// agencyList.
				agencyPw.setOnItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TextView tv = (TextView) view;
						String agencyName = tv.getText().toString();
						tv_agency_sel.setText(agencyName);
						tv_agency_sel.setCompoundDrawables(drwSchool, null, dropdown, null);
						agencyPw.dismiss();
						// opt follows the chosen name, and loadData then clears the other filters
						// before reloading.
						opt = agencyName.equals(KEHOU_CENTER_NAME) ? "kehou":"";
						loadData();

					}
				});
			}
		});
	}
	/**
	 * 选择分类的事件
	 */
	private void initChooseSortEvent() {
		tv_sort_sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sortArray==null || sortArray.length()==0){
					return;
				}
				// The left column gets "全部" at index 0, so left position i maps to
				// childSortArrayList index i-1, and childAllArray flattens every child for "全部".
				// For example, parents A with 2 children and B with 3 give left [全部, A, B] and 5
				// entries in childAllArray.
				final List<String> parentSortNameList = new ArrayList<String>();
				final List<JSONArray> childSortArrayList = new ArrayList<JSONArray>();
				final JSONArray childAllArray = new JSONArray();
				parentSortNameList.add("全部");
				for(int i=0;i<sortArray.length();i++){
					JSONObject tempObject = sortArray.optJSONObject(i);
					parentSortNameList.add(tempObject.optString("typename"));
					JSONArray tempArray = tempObject.optJSONArray("itemSorts");
					childSortArrayList.add(tempArray);
					for(int j=0;j<tempArray.length();j++){
						childAllArray.put(tempArray.optJSONObject(j));
					}
				}
				sortPw.setLeftValue(parentSortNameList);
				sortPw.setLeftViewOnItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView tv = (TextView) v;
						String leftValue = tv.getText().toString();
						final int leftPosition = parentSortNameList.indexOf(leftValue);
						sortPw.changeLeftViewSel(leftPosition);
						final List<String> childSortName = new ArrayList<String>();
						final List<String> childSortCode = new ArrayList<String>();
						JSONArray temp;
						String title;
						// Only the "全部" side gets an extra first child, "全部" with an empty code,
						// so picking it clears gradeCode.
						if(leftPosition == 0){
							temp = childAllArray;
							childSortName.add("全部");
							childSortCode.add("");
							title = "全部分类";
						}else{
							temp = childSortArrayList.get(leftPosition-1);
							title = parentSortNameList.get(leftPosition)+"全部";
						}
						for(int i=0;i<temp.length();i++){
							JSONObject tempChildObject = temp.optJSONObject(i);
							childSortName.add(tempChildObject.optString("typename"));
							childSortCode.add(tempChildObject.optString("typeCode"));
						}
						// The remembered indices let the popup highlight the last confirmed
						// choice.
						sortPw.setRightValue(childSortName, leftDefaultSelIndex, rightDefaultSelIndex);
						sortPw.setRightViewTitle(title);
						sortPw.setRightViewOnItemClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TextView tv = (TextView) v;
								String sortName = tv.getText().toString();
								int rightPosition = childSortName.indexOf(sortName);
								// The indices are stored only when a right-side item is picked, so
								// browsing the left column without choosing leaves them unchanged.
								leftDefaultSelIndex=leftPosition;
								rightDefaultSelIndex=rightPosition;
								// The placeholder "分类" is shown when the chosen child is "全部".
								tv_sort_sel.setText(sortName.equals("全部")?"分类":sortName);
								tv_sort_sel.setCompoundDrawables(null, null, dropdown, null);
								gradeCode = childSortCode.get(rightPosition);
								// Reloads page 1 with the new gradeCode while keeping the subject
								// and type filters.
								getDataFromServer(1, true);
								sortPw.dismiss();
							}
						});

					}
				});
				// A simulated left click on the remembered parent fills the right column before
				// the popup is shown.
				sortPw.performLeftViewItemClick(leftDefaultSelIndex);
				tv_sort_sel.setCompoundDrawables(null, null, dropdown_sel, null);
				sortPw.showAsDropDown(tv_sort_sel, -Util.dip2px(getContext(), 150), Util.dip2px(getContext(), 10));

			}
		});
	}


	/**
	 * 选择科目的事件
	 */
	private void initChooseSubjectsEvent() {
		tv_subjects_sel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(subjectArray==null || subjectArray.length()==0){
					return;
				}
				final List<String> subjectNameList = new ArrayList<String>();
				final List<String> subjectCodeList = new ArrayList<String>();
				// Index 0 is "全部" with an empty code; names and codes are built in parallel so a
				// name's index finds its code.
				subjectNameList.add("全部");
				subjectCodeList.add("");
				for(int i=0;i<subjectArray.length();i++){
					final JSONObject subjectObject = subjectArray.optJSONObject(i);
					subjectNameList.add(subjectObject.optString("name"));
					subjectCodeList.add(subjectObject.optString("code"));
				}

				tv_subjects_sel.setCompoundDrawables(null, null, dropdown_sel, null);

				// The placeholder label "科目" maps to "全部" so that the popup highlights it.
				String s = tv_subjects_sel.getText().equals("科目")?"全部":tv_subjects_sel.getText().toString();
				subjectsPw.setValue(subjectNameList, subjectNameList.indexOf(s));
				subjectsPw.showAsDropDown(tv_subjects_sel,-Util.dip2px(getContext(),40),Util.dip2px(getContext(), 10));
				subjectsPw.setOnItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TextView tv = (TextView) view;
						String subjectName = tv.getText().toString();
						int position = subjectNameList.indexOf(subjectName);
						// The code is found by the name's first position, so duplicate names
						// resolve to the first one.
						subjectCode = subjectCodeList.get(position);
						tv_subjects_sel.setText(subjectName.equals("全部")?"科目":subjectName);
						tv_subjects_sel.setCompoundDrawables(null, null, dropdown, null);
						subjectsPw.dismiss();
						getDataFromServer(1, true);
					}
				});

			}
		});
	}
	/**
	 * 选择类型的事件
	 */
	private void initChooseTypeEvent() {
		tv_type_sel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(coursetypeArray==null || coursetypeArray.length()==0){
					return;
				}
				final List<String> typeNameList = new ArrayList<String>();
				final List<String> typeCodeList = new ArrayList<String>();
				typeNameList.add("全部");
				typeCodeList.add("");
				for(int i=0;i<coursetypeArray.length();i++){
					// Only COURSE and COMBO get display names, and only their codes are added, so
					// names and codes stay index-aligned.
					String typeCode = coursetypeArray.optString(i);
					if(typeCode.equals("COURSE")){
						typeNameList.add("单科");
					}else if(typeCode.equals("COMBO")){
						typeNameList.add("组合");
					}else{
						continue;
					}
					typeCodeList.add(typeCode);
				}

				tv_type_sel.setCompoundDrawables(null, null, dropdown_sel, null);

				// The placeholder label "类型" maps to "全部" for the highlighted row.
				String s = tv_type_sel.getText().equals("类型")?"全部":tv_type_sel.getText().toString();
				typePw.setValue(typeNameList, typeNameList.indexOf(s));

				typePw.showAsDropDown(tv_type_sel,-Util.dip2px(getContext(),40),Util.dip2px(getContext(), 10));
				typePw.setOnItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TextView tv = (TextView) view;
						String typeName = tv.getText().toString();
						int position = typeNameList.indexOf(typeName);
						// "全部" maps to an empty code, which removes the type parameter from the
						// next request.
						coursetype = typeCodeList.get(position);
						tv_type_sel.setText(typeName.equals("全部")?"类型":typeName);

						tv_type_sel.setCompoundDrawables(null, null, dropdown, null);
						typePw.dismiss();
						getDataFromServer(1, true);
					}
				});

			}
		});
	}


}
