/*
 * Lets the user search courses by name, showing past searches from CourseSearchLogService until a
 * search runs, then loading results into a CourseListView. The right-hand button's label is the
 * mode switch: the text watcher and focus listener set it to 取消 or 搜索 depending on whether the box
 * has focus and holds non-blank text. onClick then either closes the screen or builds a search URL
 * from the text and the "opt" extra. History is read and trimmed on a ThreadUtils background
 * thread and handed to the adapter through post, so searchHistory is only changed on the UI
 * thread.
 */
package net.quatenex.netstudy.activity.phone;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.activity.BaseActivity;
import net.quatenex.netstudy.common.component.statusbar.StatusManager;
import net.quatenex.netstudy.common.util.SoftInputUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.db.service.CourseSearchLogService;
import net.quatenex.netstudy.view.center.phone.CourseListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：课程搜索
 */
public class CourseSearchActivity extends BaseActivity implements
		View.OnClickListener {
	private View contentView;
	private EditText et_search_name;
	private Button btn_clean;
	private Button btn_search_cancel;
	private LinearLayout ll_search_history;
	private CourseListView courseListView;
	private ListView lv_search_history;
	private ArrayAdapter<String> historyAdapter;
	private TextView tv_clean_history;
	/** 日志数据库Service */
	private CourseSearchLogService courseSearchLogService = new CourseSearchLogService();
	private List<String> searchHistory;
	private ContextUtil netstudyApplication;
	/** 选课中心/课后辅导标识 */
	private String opt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.kh_course_search_view, null);
		setContentView(contentView);
		// 初始化状态栏
		StatusManager.initStatusBar(this, true, null, true, true);
		// 竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		netstudyApplication = ContextUtil.getContext();
		// actionNum is raised on each onCreate and lowered in onClick when 取消 closes the screen.
		netstudyApplication.actionNum++;
		initUI();
		initEvent();
		initData();
	}

	private void initUI() {
		et_search_name = (EditText) findViewById(R.id.et_search_name);
		btn_clean = (Button) findViewById(R.id.btn_clean);
		btn_search_cancel = (Button) findViewById(R.id.btn_search_cancel);
		ll_search_history = (LinearLayout) findViewById(R.id.ll_search_history);
		courseListView = (CourseListView) findViewById(R.id.courseListView);
		lv_search_history = (ListView) findViewById(R.id.lv_search_history);
		// 清空搜索历史
		tv_clean_history = new TextView(this);
		tv_clean_history.setClickable(true);
		tv_clean_history.setGravity(Gravity.CENTER);
		tv_clean_history.setText("清空搜索历史");
		tv_clean_history.setBackgroundColor(Color.WHITE);
		tv_clean_history.setTextColor(getResources().getColorStateList(R.color.btn_text_color));
		tv_clean_history.setTextSize(16);
		tv_clean_history.setWidth(LayoutParams.MATCH_PARENT);
		tv_clean_history.setHeight(Util.dip2px(this, 50));
		// The clean-history text is added as a list footer, so it scrolls after the last history
		// row instead of sitting in the layout.
		lv_search_history.addFooterView(tv_clean_history);
	}

	private void initEvent() {
		btn_search_cancel.setOnClickListener(this);
		et_search_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (btn_search_cancel == null) {
					return;
				}
				// The button reads 搜索 only while the box has focus and holds non-blank text;
				// deleting the last character switches it back to 取消 and hides the clear button.
				if (ValidateUtil.isBlank(et_search_name.getText().toString())
						|| !et_search_name.hasFocus()) {
					btn_search_cancel.setText("取消");
					btn_clean.setVisibility(View.INVISIBLE);
				} else {
					btn_search_cancel.setText("搜索");
					btn_clean.setVisibility(View.VISIBLE);
				}
			}
		});
		// 软键盘搜索按钮点击事件
		et_search_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// 搜索
					btn_search_cancel.performClick();
					return true;
				default:
					break;
				}
				return false;
			}
		});
		et_search_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (btn_search_cancel == null || !hasFocus) {
					btn_search_cancel.setText("取消");
					return;
				}
				if (ValidateUtil.isBlank(et_search_name.getText().toString())) {
					btn_search_cancel.setText("取消");
					btn_clean.setVisibility(View.INVISIBLE);
				} else {
					btn_search_cancel.setText("搜索");
					btn_clean.setVisibility(View.VISIBLE);
				}
			}
		});
		btn_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which turns the button back to 取消 and
				// hides this clear button.
				et_search_name.setText(null);
			}
		});
		// 清空搜索历史点击事件绑定
		tv_clean_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_search_history.setVisibility(View.GONE);
				// 并开启一个异步线程来进行数据库操作
				ThreadUtils.schedule(new Runnable() {
					@Override
					public void run() {
						// 清空数据库中搜索历史
						courseSearchLogService.clearAllCourseSearchLog();
					}
				});
			}
		});
		lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				et_search_name.setText(searchHistory.get(position));
				// Setting the text runs the text watcher first, so performClick acts on the label
				// it leaves.
				btn_search_cancel.performClick();
			}
		});
		// 触屏事件，软键盘隐藏时，ListView失去焦点
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch carry on to the view after focus has moved off
				// the search box.
				clearFocus();
				return false;
			}
		});
		// 触屏事件，软键盘隐藏时，ListView失去焦点
		courseListView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clearFocus();
				return false;
			}
		});
	}
	
	private void clearFocus() {
		// The root view is made focusable in touch mode so requestFocus can pull focus off the
		// EditText, and the focus listener then resets the label to 取消.
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		// 点击空白处隐藏软键盘
		SoftInputUtil.hideSoftInput(this, et_search_name);
		contentView.requestFocus();
		contentView.requestFocusFromTouch();
	}
	
	private void initData() {
		opt = this.getIntent().getStringExtra("opt");
		
		// 加载历史搜索数据
		searchHistory = new ArrayList<String>();
		// The adapter wraps searchHistory itself, so a later addAll plus notifyDataSetChanged is
		// enough to show loaded rows.
		historyAdapter = new ArrayAdapter<String>(this, R.layout.kh_course_search_history_item, searchHistory);
		lv_search_history.setAdapter(historyAdapter);
		loadHistory();
	}

	/**
	 * 从数据库中加载历史搜索记录
	 */
	private void loadHistory() {
		// 开启一个异步线程从数据库中读取数据
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				final List<String> data = courseSearchLogService
						.getCourseSearchLog();
				// With no stored searches the history panel is hidden rather than showing an empty
				// list with only the clear footer.
				if (ValidateUtil.isEmpty(data)) {
					// 更新UI
					post(new Runnable() {
						@Override
						public void run() {
							// 隐藏搜索历史
							ll_search_history.setVisibility(View.GONE);
						}
					});
					return;
				}
				// 超过20条时只保留20条
				if (data.size() > 20) {
					// The stored log is cut back through the service with a limit of 20, and the
					// loaded list is trimmed by removing index 20 until 20 remain; with 23 rows,
					// three removals leave rows 0 to 19.
					courseSearchLogService.clearCourseSearchLog(
							20);
					while (data.size() > 20) {
						data.remove(20);
					}
				}
				// 更新UI
				post(new Runnable() {
					@Override
					public void run() {
						searchHistory.addAll(data);
						// 重新渲染适配器
						historyAdapter.notifyDataSetChanged();
					}
				});
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The two checks run in turn on the same label; after finish the label still reads 取消, so
		// the search branch does not also run.
		if (v == btn_search_cancel && "取消".equals(btn_search_cancel.getText())) {
			netstudyApplication.actionNum--;
			finish();
		}
		if (v == btn_search_cancel && "搜索".equals(btn_search_cancel.getText())) {
			// 搜索
			String name = et_search_name.getText().toString();
			// The raw text is logged before URL encoding, so history rows show what the user
			// typed.
			courseSearchLogService.updateOrAddCourseSearchLog(name, new Date());
			try {
				// URLEncoder turns a space into +, so "java web" becomes "java+web".
				name = URLEncoder.encode(name, "utf-8");
			} catch (UnsupportedEncodingException e) {
				LogUtil.error(e.getMessage());
			}
			clearFocus();
			
			JSONObject json = new JSONObject();
			try {
				// vodSearch goes to the video centre with vodName, and any other opt goes to the
				// course centre with opt in the query; opt "search" and name "java" give
				// /course/courseCenter.htm?opt=search&course.name=java.
				String url;
				// 课程类别
				if ("vodSearch".equals(opt)) {
					url = "/course/vodCenter.htm";
					// A blank name leaves the filter out, so the centre's unfiltered list loads.
					if(!ValidateUtil.isBlank(name)){
						url +="?vodName="+name;
					}
				}else{
					url = "/course/courseCenter.htm?opt="+opt;
					if(!ValidateUtil.isBlank(name)){
						url +="&course.name="+name;
					}
				}
				json.put("url", url);
				
				// The row layout follows opt: search, kehouSearch and vodSearch each map to their
				// own item layout.
				if("search".equals(opt)){
					json.put("itemId", R.layout.kh_center_course_center_item);
				}else if("kehouSearch".equals(opt)){
					json.put("itemId", R.layout.kh_center_kehou_center_item);
				}else if("vodSearch".equals(opt)){
					json.put("itemId", R.layout.kh_center_vod_center_item);
				}
			} catch (JSONException e) {
				LogUtil.error(e.getMessage());
			}
			courseListView.loadData(json);
			courseListView.setVisibility(View.VISIBLE);
			// Once a search is sent, the results replace the history panel.
			ll_search_history.setVisibility(View.GONE);
		}
	}
}
