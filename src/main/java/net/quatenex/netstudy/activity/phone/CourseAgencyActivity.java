/*
 * Shows the course-subject selection list for the URL passed in the "url" extra, under a white
 * header titled 选课中心. loadData wraps that URL and the agency row layout into JSON for
 * CourseListView. When the list reports data back through courseDataBack, the current subject name
 * is shown and CourseTimerUtil is scheduled with this activity as its delegate. The delegate keeps
 * that timer through setCourseTimer and hands it back through getCourseTimer, and refreshPage
 * repeats the same load.
 */
package net.quatenex.netstudy.activity.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.activity.WebBaseActivity;
import net.quatenex.netstudy.common.component.statusbar.StatusManager;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.util.CourseTimerUtil;
import net.quatenex.netstudy.util.DebugUtil;
import net.quatenex.netstudy.view.center.phone.CourseListView;
import net.quatenex.netstudy.phone.business.widget.NormalHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: [课目选择] </p>
 * 
 */
public class CourseAgencyActivity extends WebBaseActivity implements CourseListView.CourseListViewEvent,CourseTimerUtil.CourseTimerUtilDelegate{
	private String url;
	/**
	 * 课程列表
	 */
	private CourseListView courseListView;
	/**
	 * 课程定时器
	 */
	private CourseTimerUtil courseTimer;

	/** 页面标题 */
	private NormalHeaderView headerView;

	/** 当前课目 */
	private TextView agencyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kh_course_agency_view);
		View statusBarView = new View(this);
		statusBarView.setBackgroundResource(R.color.kh_web_nav_color_white);
		StatusManager.initStatusBar(this, true, statusBarView, true, false);
		
		courseListView = (CourseListView)findViewById(R.id.courseListView);
		courseListView.setCourseListViewEvent(this);
		DebugUtil.showVersionCode(courseListView, (int)getResources().getDimension(R.dimen.kh_content_header_height));
		// 标题栏
		headerView = (NormalHeaderView) findViewById(R.id.headerView);
		headerView.setNavTitle("选课中心");
		headerView.setNavStyle(NavStyleEnum.White);
		headerView.initUI();
		agencyName = (TextView) findViewById(R.id.agencyName);
		
		// getExtras() must not be null here, so the caller has to supply the "url" extra before
		// loadData runs.
		url = this.getIntent().getExtras().getString("url");
		loadData();
	}
	
	private void loadData(){
		JSONObject json = new JSONObject();
		try {
			json.put("url", url);
			// The list request carries the agency row layout id along with the url.
			json.put("itemId", R.layout.kh_center_course_center_agency_item);
		} catch (JSONException e) {
			LogUtil.error(e.getMessage());
		}
		courseListView.loadData(json);
	}
	
	@Override
	public void courseDataBack(JSONObject json,boolean isReload) {
		// isNull is true for a missing key or a JSON null, and in both cases the label keeps its
		// earlier text. Below, optLong yields 0 for a missing timer time or delay, and isReload is
		// passed straight through from the list.
		if (!json.isNull("courseAgencyName")) {
			agencyName.setText("当前："+json.optString("courseAgencyName"));
		}
		// 启动课程定时器
		CourseTimerUtil.schedule(this, json.optLong("courseTimerTime"), json.optLong("courseTimerDelay"), isReload);
	}
	
	@Override
	public void setCourseTimer(CourseTimerUtil courseTimerUtil) {
		this.courseTimer = courseTimerUtil;
	}
	
	@Override
	public CourseTimerUtil getCourseTimer() {
		return this.courseTimer;
	}

	@Override
	public void refreshPage() {
		loadData();
	}
}
