/*
 * Shows a list of after-class courses that can be narrowed by three dropdown filters: category
 * (stored as a grade code), subject and course type. onCreate finds the views, attaches the
 * dropdown listeners and registers a callback on CourseListView before the first loadData call.
 * loadData builds a request URL from the three current codes. Each response refills the option
 * arrays the dropdowns read and schedules the course countdown. Choosing an item in a dropdown
 * stores its code and reloads, and the countdown's refreshPage reloads with the same filters.
 */
package net.quatenex.netstudy.activity.phone;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.activity.BaseActivity;
import net.quatenex.netstudy.common.component.popuwindow.SingleListPopuwindow;
import net.quatenex.netstudy.common.component.statusbar.StatusManager;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.CourseTimerUtil;
import net.quatenex.netstudy.view.center.phone.CourseListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课后中心
 * @ClassName KehouCenterActivity
 */
public class KehouCenterActivity extends BaseActivity implements CourseTimerUtil.CourseTimerUtilDelegate{
	
	/**
	 * Its selection is written to gradeCode, so the category filter is sent as course.gradeCode.
	 */
	private SingleListPopuwindow sortPw;//分类
	private SingleListPopuwindow subjectsPw;//科目
	private SingleListPopuwindow typePw;//类型
	
	/**
	 * Arrow shown on a filter label while its popup is closed; dropdown_sel is shown while the
	 * popup is open.
	 */
	private Drawable dropdown;
    private Drawable dropdown_sel;
	
	private LinearLayout ll_sort_sel;
	private TextView tv_sort_sel;
	private LinearLayout ll_subjects_sel;
    private TextView tv_subjects_sel;
    private LinearLayout ll_type_sel;
    private TextView tv_type_sel;
    
    /**
     * One overlay view passed to all three popups.
     */
    private View bgView;//背景遮罩
    
    private CourseListView courseListView;
    private ContextUtil netstudyApplication;
    private CourseTimerUtil courseTimer;//课程倒计时组件
    
    //查询条件
    private JSONArray sortArray;
    private JSONArray subjectArray;
    private JSONArray coursetypeArray;
    /**
     * Null or blank means the filter is left out of the URL; choosing "全部" sets it to the empty
     * string.
     */
    private String gradeCode;//年级
    private String subjectCode;//科目
    private String coursetype;//类型
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kh_center_kehou_center);
		StatusManager.initStatusBar(this, true, null ,true, true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//当前页面强制竖屏
        netstudyApplication = ContextUtil.getContext();
        netstudyApplication.actionNum++;
		// Views must be found before listeners attach to them, and initData runs last so the
		// callback is registered before the first load.
		initUI();
		initEvent();
		initData();
	}
	
	private void initUI(){
		ll_sort_sel = (LinearLayout) findViewById(R.id.ll_sort_sel);
        tv_sort_sel = (TextView) findViewById(R.id.tv_sort_sel);
        ll_subjects_sel = (LinearLayout) findViewById(R.id.ll_subjects_sel);
        tv_subjects_sel = (TextView) findViewById(R.id.tv_subjects_sel);
        ll_type_sel = (LinearLayout) findViewById(R.id.ll_type_sel);
        tv_type_sel = (TextView) findViewById(R.id.tv_type_sel);
        
        courseListView = (CourseListView) findViewById(R.id.courseListView);
        
        // The overlay is added to the activity's content root rather than the layout, so it can
        // span the whole screen; it starts hidden.
        final ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        bgView = new View(this);
        bgView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        bgView.setBackgroundResource(R.drawable.kh_pad_bg_black);
        bgView.setVisibility(View.GONE);
        container.addView(bgView);
        
        dropdown = getResources().getDrawable(R.drawable.kh_arrow_1);
        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws nothing for a drawable without bounds.
        dropdown.setBounds(0, 0, dropdown.getMinimumWidth(), dropdown.getMinimumHeight());
        dropdown_sel = getResources().getDrawable(R.drawable.kh_arrow_2);
        dropdown_sel.setBounds(0, 0, dropdown_sel.getMinimumWidth(), dropdown_sel.getMinimumHeight());
        
        sortPw = new SingleListPopuwindow(this, bgView, R.color.kh_kehou_center_sel_bg, -1);
        subjectsPw = new SingleListPopuwindow(this, bgView, R.color.kh_kehou_center_sel_bg, -1);
        typePw = new SingleListPopuwindow(this, bgView, R.color.kh_kehou_center_sel_bg, -1);
        
        // Restores the closed look however the popup is dismissed, not only after an item click.
        sortPw.setDismissCallBack(new SingleListPopuwindow.SingleListPopuwindowDismissCallback() {
			@Override
			public void callBack() {
				tv_sort_sel.setCompoundDrawables(null, null, dropdown , null);
				tv_sort_sel.setTextColor(Color.DKGRAY);
			}
		});
        
        subjectsPw.setDismissCallBack(new SingleListPopuwindow.SingleListPopuwindowDismissCallback() {
			@Override
			public void callBack() {
				tv_subjects_sel.setCompoundDrawables(null, null, dropdown , null);
				tv_subjects_sel.setTextColor(Color.DKGRAY);
			}
		});
        
        typePw.setDismissCallBack(new SingleListPopuwindow.SingleListPopuwindowDismissCallback() {
			@Override
			public void callBack() {
				tv_type_sel.setCompoundDrawables(null, null, dropdown , null);
				tv_type_sel.setTextColor(Color.DKGRAY);
			}
		});
	}
	
	private void initEvent(){
		initChooseSortEvent();
		initChooseSubjectsEvent();
		initChooseTypeEvent();
	}
	
	private void initData(){
		
		//获取课程内容之后的默认返回
		courseListView.setCourseListViewEvent(new CourseListView.CourseListViewEvent() {
			@Override
			public void courseDataBack(JSONObject courseData, boolean isReload) {
				// Replaced on every response, reloads included, so the next dropdown opening lists
				// the latest options.
				sortArray = courseData.optJSONArray("courseSorts");
				subjectArray = courseData.optJSONArray("courseSubjects");
				coursetypeArray = courseData.optJSONArray("courseTypes");
				
				CourseTimerUtil.schedule(KehouCenterActivity.this, courseData.optLong("courseTimerTime"), courseData.optLong("courseTimerDelay"), isReload);
			}
		});
		
		//加载课程列表
		loadData();
	}
	
	//加载课程列表
	private void loadData(){
		
		JSONObject paramJsonObject = new JSONObject();
		
		try {
			
			// Example: gradeCode "G1", blank subjectCode and coursetype "COMBO" give
			// "/course/courseCenter.htm?opt=kehou&course.gradeCode=G1&course.coursetype=COMBO";
			// values are appended exactly as stored.
			String url = "/course/courseCenter.htm?opt=kehou";
			if(!ValidateUtil.isBlank(gradeCode))
				url += "&course.gradeCode=" + gradeCode;
			if(!ValidateUtil.isBlank(subjectCode))
				url += "&course.subjectCode=" + subjectCode;
			if(!ValidateUtil.isBlank(coursetype))
				url += "&course.coursetype=" + coursetype;
			
			paramJsonObject.put("url", url);
			// Passes the row layout resource that the list view uses for each course item.
			paramJsonObject.put("itemId", R.layout.kh_center_kehou_center_item);
			
		} catch (JSONException e) {
			LogUtil.error(e.getMessage());
		}
		
		courseListView.loadData(paramJsonObject);
	}
	
	//选择分类
	private void initChooseSortEvent(){
		ll_sort_sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(sortArray == null || sortArray.length() == 0)
					return;
				
				final List<String> sortNameList = new ArrayList<String>();
				final List<String> sortCodeList = new ArrayList<String>();
				
				// Position 0 is always "全部" with an empty code, so choosing it clears the filter.
				sortNameList.add("全部");
				sortCodeList.add("");
				
				for(int i=0; i < sortArray.length(); i++){
					
					JSONObject tmpObject = sortArray.optJSONObject(i);
					
					if(tmpObject == null)
						continue;
					
					// Categories are nested: each top-level entry holds an itemSorts array, and
					// these are flattened in order into one list. Null top-level entries are
					// skipped.
					JSONArray sArray = tmpObject.optJSONArray("itemSorts");
					
					for(int j=0; j < sArray.length(); j++){
						JSONObject sObject = sArray.optJSONObject(j);
						
						sortNameList.add(sObject.optString("typename"));
						sortCodeList.add(sObject.optString("typeCode"));
					}
					
				}
				
				tv_sort_sel.setCompoundDrawables(null, null, dropdown_sel , null);
				// Opaque highlight colour for the label while its popup is open.
				tv_sort_sel.setTextColor(0xffdf3031);
				
				// The placeholder "分类" means no filter is set, so it maps to "全部" (index 0). A
				// label missing from the new list gives index -1.
				String comparName = tv_sort_sel.getText().equals("分类") ? "全部" : tv_sort_sel.getText().toString();
				
				sortPw.setValue(sortNameList, sortNameList.indexOf(comparName));
				sortPw.showAsDropDown(ll_sort_sel, 0, 0);
				
				// Set again on every opening so the listener uses this opening's freshly built
				// lists.
				sortPw.setOnItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						TextView tmpTV = (TextView) v;
						String typename = tmpTV.getText().toString();
						
						// The item is found by its displayed text; if two categories share a name,
						// indexOf returns the first, so the code of the first one is used.
						int selectIndex = sortNameList.indexOf(typename);
						gradeCode = sortCodeList.get(selectIndex);
						
						// Choosing "全部" puts the placeholder back, and the lookup on the next
						// opening maps it back to index 0.
						tv_sort_sel.setText(typename.equals("全部") ? "分类" : typename);
						tv_sort_sel.setCompoundDrawables(null, null, dropdown , null);
						tv_sort_sel.setTextColor(Color.DKGRAY);
						
			        	sortPw.dismiss();
			        	
			        	//重新加载
			        	loadData();
					}
				});
			}
		});
	}
	
	//选择科目
	private void initChooseSubjectsEvent(){
		ll_subjects_sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(subjectArray == null || subjectArray.length() == 0)
					return;
				
				final List<String> subjectNameList = new ArrayList<String>();
				final List<String> subjectCodeList = new ArrayList<String>();
				
				subjectNameList.add("全部");
				subjectCodeList.add("");
				
				for(int i=0; i < subjectArray.length(); i++){
					JSONObject tmpObject = subjectArray.optJSONObject(i);
					// Subjects form a flat array of objects with name and code, unlike the nested
					// categories.
					subjectNameList.add(tmpObject.optString("name"));
					subjectCodeList.add(tmpObject.optString("code"));
				}
				
				tv_subjects_sel.setCompoundDrawables(null, null, dropdown_sel , null);
				tv_subjects_sel.setTextColor(0xffdf3031);
				
				// Same placeholder mapping as the category filter, with "科目" as the placeholder.
				String comparName = tv_subjects_sel.getText().equals("科目") ? "全部" : tv_subjects_sel.getText().toString();
				
				subjectsPw.setValue(subjectNameList, subjectNameList.indexOf(comparName));
				subjectsPw.showAsDropDown(ll_subjects_sel, 0, 0);
				
				subjectsPw.setOnItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView tmpTV = (TextView) v;
						String typename = tmpTV.getText().toString();
						
						int selectIndex = subjectNameList.indexOf(typename);
						subjectCode = subjectCodeList.get(selectIndex);
						
						tv_subjects_sel.setText(typename.equals("全部") ? "科目" : typename);
						tv_subjects_sel.setCompoundDrawables(null, null, dropdown , null);
						tv_subjects_sel.setTextColor(Color.DKGRAY);
						
						subjectsPw.dismiss();
						
						//重新加载
			        	loadData();
					}
				});
			}
		});
	}
	
	//选择类型
	private void initChooseTypeEvent(){
		ll_type_sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(coursetypeArray == null || coursetypeArray.length() == 0)
					return;
				
				final List<String> typeNameList = new ArrayList<String>();
				final List<String> typeCodeList = new ArrayList<String>();
				
				typeNameList.add("全部");
				typeCodeList.add("");
				
				for(int i=0; i < coursetypeArray.length(); i++){
					
					// optString gives an empty string for a missing entry, which matches neither
					// code and is skipped.
					String code = coursetypeArray.optString(i);
					
					// Only "COURSE" and "COMBO" get a display label, and a code is appended only for
					// those entries; the click handler relies on labels and codes sharing positions.
					if(code.equals("COURSE"))
						typeNameList.add("单科");
					
					else if(code.equals("COMBO"))
						typeNameList.add("组合");
					
					else
						continue;
					
					typeCodeList.add(code);
				}
				
				tv_type_sel.setCompoundDrawables(null, null, dropdown_sel , null);
				tv_type_sel.setTextColor(0xffdf3031);
				
				// "类型" is the placeholder for no type filter; the labels "单科" and "组合" are looked
				// up directly.
				String comparName = tv_type_sel.getText().equals("类型") ? "全部" : tv_type_sel.getText().toString();
				
				typePw.setValue(typeNameList, typeNameList.indexOf(comparName));
				typePw.showAsDropDown(ll_type_sel, 0, 0);
				
				typePw.setOnItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						TextView tmpTV = (TextView) v;
						String typename = tmpTV.getText().toString();
						
						int selectIndex = typeNameList.indexOf(typename);
						// Codes are the raw values "COURSE" or "COMBO", or empty for "全部".
						coursetype = typeCodeList.get(selectIndex);
						
						tv_type_sel.setText(typename.equals("全部") ? "类型" : typename);
						tv_type_sel.setCompoundDrawables(null, null, dropdown , null);
						tv_type_sel.setTextColor(Color.DKGRAY);
						
						typePw.dismiss();
						
						//重新加载
			        	loadData();
					}
				});
			}
		});
	}
	
	/************************************************倒计时 start********************************************/
	@Override
	public void setCourseTimer(CourseTimerUtil courseTimer) {
		// Holds the countdown instance so that getCourseTimer can return it.
		this.courseTimer = courseTimer;
	}
	@Override
	public CourseTimerUtil getCourseTimer() {
		return courseTimer;
	}
	@Override
	public void refreshPage() {
		//刷新页面
		loadData();
	}
	/************************************************倒计时 end********************************************/
	
}
