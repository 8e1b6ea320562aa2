/*
 * Builds the pad "my notices" screen: a column of three rows (agency, system, course) next to a
 * web view that shows the selected list. createBody inflates the layout, attaches the three row
 * listeners and runs initData. initData starts a background fetch of the notice index and
 * immediately clicks one row according to url. analyData applies the fetched result on the UI
 * thread, filling row titles, dates and new badges. initData runs again on every onResume and
 * refreshPage, so returning to the screen reloads both the index and the selected page.
 */
package net.quatenex.netstudy.pad.business.notice;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.base.deprecated.ErrorView;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.business.notice.OldNoticeUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.web.NetstudyWebView;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.main.PadBaseCenterView;

import org.json.JSONObject;

/**
 * 我的消息
 *
 *
 */
public class MyNoticeContentView extends PadBaseCenterView implements ErrorView.ErrorViewDelegate {
	/**
	 * Package-private so the three row listeners can highlight rows, retitle the page, load the
	 * web view and hide badges directly.
	 */
	BorderRelativeLayout brl_agency_notice;
	BorderRelativeLayout brl_system_notice;
	BorderRelativeLayout brl_course_notice;
	TextView tv_notice_title;
	NetstudyWebView webView;
	ImageView iv_system_new;
	ImageView iv_course_new;
	
	private TextView tv_agency_name;
	private TextView tv_system_name;
	private TextView tv_course_name;
	private ImageView iv_agency_new;
	private TextView tv_agency_time;
	private TextView tv_system_time;
	private TextView tv_course_time;
	
	/**
	 * Set before a fetch is scheduled and cleared in the worker's finally block, so an initData
	 * call made while a fetch is pending skips the fetch.
	 */
	private boolean isLoading = false;

	public MyNoticeContentView(Context context, FragmentManager fragmentManager, AttributeSet attrs) {
		super(context, fragmentManager, attrs);
	}
	@Override
	protected void createHeader() {
		super.createHeader();
	}

	@Override
	protected void createBody() {
		// Order matters: initEvent needs the rows found by initUI, and initData's performClick
		// only opens a page once the listeners are attached.
		initUI();
		initEvent();
		initData();
	}
	
	private void initUI() {
		LinearLayout linearLayout = (LinearLayout) inflate(getContext(), R.layout.kh_pad_ft_my_notice, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(layoutParams);
		addView(linearLayout);
		
		brl_agency_notice = (BorderRelativeLayout) findViewById(R.id.brl_agency_notice);
		iv_agency_new = (ImageView) findViewById(R.id.iv_agency_new);
		tv_agency_name = (TextView) findViewById(R.id.tv_agency_name);
		tv_agency_time = (TextView) findViewById(R.id.tv_agency_time);
		
		brl_system_notice = (BorderRelativeLayout) findViewById(R.id.brl_system_notice);
		iv_system_new = (ImageView) findViewById(R.id.iv_system_new);
		tv_system_name = (TextView) findViewById(R.id.tv_system_name);
		tv_system_time = (TextView) findViewById(R.id.tv_system_time);
		
		brl_course_notice = (BorderRelativeLayout) findViewById(R.id.brl_course_notice);
		iv_course_new = (ImageView) findViewById(R.id.iv_course_new);
		tv_course_name = (TextView) findViewById(R.id.tv_course_name);
		tv_course_time = (TextView) findViewById(R.id.tv_course_time);
		
		tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
		
		SmartRefreshLayout refreshView = (SmartRefreshLayout) findViewById(R.id.refreshView);
		webView = (NetstudyWebView) findViewById(R.id.webView);
		webView.initWebView(true);
		webView.canToDown = true;
		webView.setContentView(this);
		webView.initRefreshView(refreshView);
		
	}

	private void initEvent() {
		brl_agency_notice.setOnClickListener(new MyNoticeContentView$1(this));
		brl_system_notice.setOnClickListener(new MyNoticeContentView$2(this));
		brl_course_notice.setOnClickListener(new MyNoticeContentView$3(this));
		
	}
	
	private void initData() {
		getIndexNotice();
		// For example, url "/notice/course.htm?x=1" fails the system check and matches the course
		// one; a null or empty url, or any other path, falls through to the agency row.
		if(!TextUtils.isEmpty(url) && url.indexOf("/notice/system.htm") != -1) {
			brl_system_notice.performClick();
		} else if(!TextUtils.isEmpty(url) && url.indexOf("/notice/course.htm") != -1) {
			brl_course_notice.performClick();
		} else {
			brl_agency_notice.performClick();
		}
	}
	
	private void getIndexNotice() {
		// A second call while a fetch is in flight schedules nothing, though initData still goes
		// on to click a row.
		if(isLoading) {
			return;
		}
		isLoading = true;
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject json = NetstudyHttpUtil.getJson(NetstudyUtil.getPage("/app/notice/index.htm"), getContext());
					Runnable runnable = null;
					// A null response leaves the rows as they were and shows no error view; the
					// finally block still clears isLoading and stops the loading indicator.
					if(json == null) {
						return;
					}
					runnable = new Runnable() {
						@Override
						public void run() {
							analyData(json);
							removeSpecicalView();
						}
					};
					// post hands the result to the UI thread, where analyData and
					// removeSpecicalView touch the views.
					post(runnable);
				} catch (final Exception e) {
					post(new Runnable() {
						@Override
						public void run() {
							int layoutResId = R.layout.kh_base_vw_error;
							// An HttpUtilException with code 1005 selects the no-wifi error
							// layout; any other exception gets the generic one, with this view
							// passed as the ErrorView delegate.
							if(e instanceof HttpUtilException && 1005 == ((HttpUtilException)e).getCode()) {
								layoutResId = R.layout.kh_base_vw_error_no_wifi;
							}
							showSpecialView(layoutResId, MyNoticeContentView.this);
						}
					});
				} finally {
					isLoading = false;
					post(new Runnable() {
						@Override
						public void run() {
							stopLoading();
						}
					});
				}
			}
		});
	}
	
	private void analyData(JSONObject json) {
		JSONObject result = json;
		// optJSONObject yields null for a missing key or a non-object value, which sends that row
		// to its placeholder text with the date hidden.
		JSONObject agencyBulletin = result.optJSONObject("agencyBulletin");
		JSONObject systemBulletin = result.optJSONObject("systemBulletin");
		JSONObject pushMsg = result.optJSONObject("pushMsg");
		//机构公告
		if(agencyBulletin == null) {
			tv_agency_name.setText("暂无公告");
			tv_agency_time.setVisibility(View.GONE);
		} else {
			tv_agency_name.setText(agencyBulletin.optString("title"));
			tv_agency_time.setVisibility(View.VISIBLE);
			tv_agency_time.setText(agencyBulletin.optString("createDateStr"));
		}
		//系统通知
		if(systemBulletin == null) {
			tv_system_name.setText("暂无通知");
			tv_system_time.setVisibility(View.GONE);
		} else {
			tv_system_name.setText(systemBulletin.optString("title"));
			tv_system_time.setVisibility(View.VISIBLE);
			tv_system_time.setText(systemBulletin.optString("createDateStr"));
		}
		
		if(pushMsg == null) {
			tv_course_name.setText("暂无消息");
			tv_course_time.setVisibility(View.GONE);
			iv_course_new.setVisibility(View.GONE);
		} else {
			tv_course_name.setText(pushMsg.optString("title"));
			tv_course_time.setVisibility(View.VISIBLE);
			tv_course_time.setText(pushMsg.optString("createDateStr"));
			// optInt also returns 0 when readStatus is missing, so such a message shows the new
			// badge.
			if(pushMsg.optInt("readStatus") == 0) {
				iv_course_new.setVisibility(View.VISIBLE);
			} else {
				iv_course_new.setVisibility(View.GONE);
			}
		}
		
		
		// The agency and system badges are set from OldNoticeUtil's callback, not read from this
		// JSON here; the course badge was set above.
		OldNoticeUtil.showIndexNotice(json, new OldNoticeUtil.NoticeUtilCallBack() {
			@Override
			public void callBack(boolean hasServiceNotic, boolean hasSysNotic) {
				if(hasServiceNotic) {
					iv_agency_new.setVisibility(View.VISIBLE);
				} else {
					iv_agency_new.setVisibility(View.GONE);
				}
				if(hasSysNotic) {
					iv_system_new.setVisibility(View.VISIBLE);
				} else {
					iv_system_new.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public void refreshPage() {
		// Each click stores its page in url, so this refetches the index and reselects the
		// last-clicked row.
		initData();
	}
	@Override
	public void onResume() {
		// Each resume refetches the index and reloads the page of the row that url selects.
		super.onResume();
		initData();
	}
}
