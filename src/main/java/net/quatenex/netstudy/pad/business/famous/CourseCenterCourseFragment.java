/*
 * Shows an organisation's course list in two tabs, one for selected courses and one for on-demand
 * videos, each in a two-column grid with pull-to-refresh and load-more. Each tab keeps its own
 * page handler, its own accumulated result array and its own "needs refresh" flag, so switching
 * tabs can reuse cached rows. A tab loads when its radio button becomes checked: it swaps the
 * content adapter into the shared wrapper, rebinds the refresh callbacks and, if needed, starts a
 * first-page request. Responses are posted back to the view and merged by analyData. The subject
 * filter and a stored grade name become request parameters. Callers should change the filter
 * through initData before calling loadData.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.deprecated.ErrorView;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.http.PageHttpHandler;
import net.quatenex.netstudy.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.component.refresh.RefreshViewRecyclerWrapAdapter;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.deprecated.BusinessToastUtil;
import net.quatenex.netstudy.pad.deprecated.NetstudyInterfaces;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseCenterCourseFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener, ErrorView.ErrorViewDelegate {
	/**
	 * Tags each request and the visible tab, so analyData can tell which array a response belongs
	 * to and whether it may change what is on screen.
	 */
	private static final int SEARCH_TYPE_COURSE = 0;
	
	private static final int SEARCH_TYPE_VOD = 1;
	
	private View rootView;
	
	private TextView tv_agency_name;
	
	private CheckedTextView ctv_subject;
	
	// 精选
	private RadioButton rb_course;
	
	// 点播
	private RadioButton rb_vod;
	
	private RecyclerView recyclerView;
	
	private RefreshView refreshView;
	
	private View notLoginView;

	/**
	 * A new handler is built on every refresh with the current filter parameters, and the refresh
	 * callbacks look it up from this field when they run.
	 */
	private PageHttpHandler coursePageHandler;

	private PageHttpHandler vodPageHandler;

	/**
	 * Rows collected across pages for this tab. It is replaced on each first page and appended to
	 * on later pages, and the adapters read it directly.
	 */
	private JSONArray courseArray;

	private JSONArray vodArray;
	
	private JSONArray subjectArray;

	// 是否需要刷新
	private boolean isCourseRefresh = true;
	private boolean isVodRefresh = true;

	private RefreshViewRecyclerWrapAdapter adapter;

	private CourseAdapter courseAdapter;
	
	private VodAdapter vodAdapter;

	private String subjectName;
	
	/**
	 * Decides which tab loadData opens: any non-blank value that does not contain the course path
	 * selects the video tab.
	 */
	private String currentUrl;

	/**
	 * Holds the tab last opened; responses for the other tab still update their own array but may
	 * not show an error or empty view over this one.
	 */
	private int searchType;
	
	private CourseCenterCourseFragmentListener listener;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated once and reused, so tab state and cached rows survive the
		// fragment's view being recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.kh_pad_ft_course_center_course, container, false);
			init(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// An Android view cannot be added to a second parent, so the cached root is detached from
		// its old container before it is returned.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void init(View view) {
		tv_agency_name = view.findViewById(R.id.tv_agency_name);
		
		RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		rb_course = view.findViewById(R.id.rb_course);
		rb_vod = view.findViewById(R.id.rb_vod);
		ctv_subject = view.findViewById(R.id.ctv_subject);
		ctv_subject.setOnClickListener(this);
		refreshView = view.findViewById(R.id.refreshView);
		recyclerView = view.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
		// Inflated here but only attached over the root by loadData when no organisation id is
		// available.
		notLoginView = LayoutInflater.from(getContext()).inflate(R.layout.kh_base_vw_not_login, (ViewGroup) view, false);
		
		adapter = new RefreshViewRecyclerWrapAdapter();
		recyclerView.setAdapter(adapter);
		
		loadData(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		if (checkedId == R.id.rb_course) {	// 精选
			getCourseData();
		} else if (checkedId == R.id.rb_vod) {	// 点播
			getVodData();
		}
	}

	/**
	 * Opens the course tab. It either redisplays cached rows or starts a fresh first-page request,
	 * depending on isCourseRefresh.
	 */
	private void getCourseData() {
		currentUrl = "/course/agencyCourse.htm";
		
		searchType = SEARCH_TYPE_COURSE;
		
		if (courseAdapter == null) {
			courseAdapter = new CourseAdapter();
		}
		adapter.setContentAdapter(courseAdapter);
		
		refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
			@Override
			public boolean showVerticalRefresh() {
				return true;
			}

			@Override
			public void startVerticalRefresh() {
				// The handler may still be null if the callback fires before the first request is
				// built.
				if (coursePageHandler != null) {
					coursePageHandler.firstPage();
				}
			}

			@Override
			public boolean showVerticalLoad() {
				return true;
			}

			@Override
			public void startVerticalLoad() {
				if (coursePageHandler != null) {
					// nextPage returns false when no request was started; in that case the footer
					// is stopped only if the last page has been reached.
					if (coursePageHandler.nextPage()) {
						refreshView.startVerticalLoad();
					} else if (coursePageHandler.isLastPage()) {
						refreshView.stopVerticalLoad(coursePageHandler.isJustOnePage());
					}
				}
			}
		});
		refreshView.stopLoading();
		refreshView.removeSpecialView();
		
		// An empty cache always forces a request, even if the flag says the data is current.
		if (ValidateUtil.isEmpty(courseArray)) {
			isCourseRefresh = true;
		}
		
		if (!isCourseRefresh) {
			adapter.notifyDataSetChanged();
			// On the cached path the footer is restored to match the handler's paging state, which
			// was kept from the earlier load.
			if (coursePageHandler.isLastPage()) {
				refreshView.stopVerticalLoad(false);
			} else {
				refreshView.stopLoading();
			}
		} else {
			JSONObject params = new JSONObject();
			try {
				// Blank and 全部 both mean no filter, so subjectCode is left out and the label falls
				// back to 学科.
				if (!ValidateUtil.isBlank(subjectName) && !"全部".equals(subjectName)) {
					ctv_subject.setText(subjectName);
					params.put("subjectCode", subjectName);
				} else {
					ctv_subject.setText("学科");
				}
				String gradeName = DataUtil.getData("agency_grade_name");
				if (!ValidateUtil.isBlank(gradeName)) {
					params.put("gradeName", gradeName);
				}
			} catch (JSONException e) {
				LogUtil.error(e);
			}

			coursePageHandler = new PageHttpHandler(NetstudyUtil.getPage("/course/agencyCourse.htm"),
					params, getContext()) {
				@Override
				public void handle(final JSONObject data, final int status, final Exception error) {
					// The response is handed to analyData through refreshView.post, so list and
					// view changes happen when the view runs the posted task.
					refreshView.post(new Runnable() {
						@Override
						public void run() {
							analyData(data, status, error, SEARCH_TYPE_COURSE);
						}
					});
				}
			};
			// Cleared before the request starts, so switching back to this tab while it is loading
			// reuses the in-flight handler instead of starting another request.
			isCourseRefresh = false;
			refreshView.startLoading();
			coursePageHandler.firstPage();
		}
	}
	
	/**
	 * Same flow as getCourseData for the video tab, except that the cached path does not restore
	 * the load-more footer.
	 */
	private void getVodData() {
		currentUrl = "/course/agencyVod.htm";
		
		searchType = SEARCH_TYPE_VOD;
		
		if (vodAdapter == null) {
			vodAdapter = new VodAdapter();
		}
		adapter.setContentAdapter(vodAdapter);
		
		refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent() {
			@Override
			public boolean showVerticalRefresh() {
				return true;
			}

			@Override
			public void startVerticalRefresh() {
				if (vodPageHandler != null) {
					vodPageHandler.firstPage();
				}
			}
			
			@Override
			public boolean showVerticalLoad() {
				return true;
			}
			
			@Override
			public void startVerticalLoad() {
				if (vodPageHandler != null) {
					if (vodPageHandler.nextPage()) {
						refreshView.startVerticalLoad();
					} else if (vodPageHandler.isLastPage()) {
						refreshView.stopVerticalLoad(vodPageHandler.isJustOnePage());
					}
				}
			}
		});
		refreshView.stopLoading();
		refreshView.removeSpecialView();
		
		if (ValidateUtil.isEmpty(vodArray)) {
			isVodRefresh = true;
		}
		
		if (!isVodRefresh) {
			adapter.notifyDataSetChanged();
		} else {
			JSONObject params = new JSONObject();
			try {
				if (!ValidateUtil.isBlank(subjectName) && !"全部".equals(subjectName)) {
					ctv_subject.setText(subjectName);
					params.put("subjectCode", subjectName);
				} else {
					ctv_subject.setText("学科");
				}
				String gradeName = DataUtil.getData("agency_grade_name");
				if (!ValidateUtil.isBlank(gradeName)) {
					params.put("gradeName", gradeName);
				}
			} catch (JSONException e) {
				LogUtil.error(e);
			}

			vodPageHandler = new PageHttpHandler(NetstudyUtil.getPage("/course/agencyVod.htm"),
					params, getContext()) {
				@Override
				public void handle(final JSONObject data, final int status, final Exception error) {
					refreshView.post(new Runnable() {
						@Override
						public void run() {
							analyData(data, status, error, SEARCH_TYPE_VOD);
						}
					});
				}
			};
			isVodRefresh = false;
			refreshView.startLoading();
			vodPageHandler.firstPage();
		}
	}

	/**
	 * Merges one page into the array for its tab and picks what the shared refresh view shows. On
	 * any failure or empty result it sets that tab's refresh flag again, so the next visit
	 * retries.
	 */
	private void analyData(JSONObject data, int status, Exception e, int type) {
		boolean isCourseSearch = type == SEARCH_TYPE_COURSE;
		
		PageHttpHandler pageHandler = isCourseSearch ? coursePageHandler : vodPageHandler;
		
		JSONArray dataArray = isCourseSearch ? courseArray : vodArray;
		
		refreshView.stopLoading();
		refreshView.removeSpecialView();
		
		// A status above 400 or an exception counts as a failure. The full error layout is used
		// only when nothing is cached and the tab is still visible; otherwise a toast keeps the
		// existing rows on screen.
		if (status > 400 || e != null) {
			if (ValidateUtil.isEmpty(dataArray) && searchType == type) {
				int errorId;
				// Error code 1005 from HttpUtilException selects the no-network layout; every
				// other failure uses the generic one, with this fragment as the retry delegate.
				if (e instanceof HttpUtilException && 1005 == (((HttpUtilException)e).getCode())) {
					errorId = R.layout.kh_base_vw_error_no_wifi;
				} else {
					errorId = R.layout.kh_base_vw_error;
				}
				refreshView.showSpecialViewResource(errorId, this);
			} else {
				ToastUtil.showError(getContext(), "网络请求失败！");
			}
			if (isCourseSearch) {
				isCourseRefresh = true;
			} else {
				isVodRefresh = true;
			}
			
			return;
		} 
		
		// A 302 status or missing body shows the empty view, whose button asks the listener to
		// open the nearby organisation screen.
		if (status == 302 || data == null) {
			View view = View.inflate(getContext(), R.layout.kh_pad_vw_course_center_course_empty, null);
			view.findViewById(R.id.btn2nearby).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.toNearbyAgencyFragment();
					}
				}
			});
			refreshView.showSpecialView(view, null);

			if (isCourseSearch) {
				isCourseRefresh = true;
			} else {
				isVodRefresh = true;
			}
			return;
		} 
		
		boolean isFirstPage = pageHandler.isFirstPage(data);
		if (isFirstPage) {
			JSONObject agency = data.optJSONObject("agency");
			if (agency != null) {
				tv_agency_name.setText(agency.optString("name"));
			}
		}
		
		JSONArray items = data.optJSONArray("courses");
		// A first page replaces the array object and stores it back in the field, because the
		// local variable alone would not change what the adapters read. Example: a first page of
		// 10 rows gives length 10, and a second page of 10 appends to 20.
		if (isFirstPage || dataArray == null) {
			dataArray = new JSONArray();
			
			if (isCourseSearch) {
				courseArray = dataArray;
			} else {
				vodArray = dataArray;
			}
		}
		if (!ValidateUtil.isEmpty(items)) {
			for (int i = 0; i < items.length(); i++) {
				dataArray.put(items.optJSONObject(i));
			}
		}
		
		// The empty view is shown only for the visible tab; a hidden tab just keeps its empty
		// array until it is opened.
		if (ValidateUtil.isEmpty(dataArray) && searchType == type) {
			View view = View.inflate(getContext(), R.layout.kh_pad_vw_course_center_course_empty, null);
			view.findViewById(R.id.btn2nearby).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.toNearbyAgencyFragment();
					}
				}
			});
			refreshView.showSpecialView(view, null);
		} else {
			// Notifies the wrapper adapter set in init, which wraps whichever content adapter is
			// active.
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// The checked state blocks a second dialog while one is open or while subjects are
		// loading; every exit path clears it again.
		if (v == ctv_subject && !ctv_subject.isChecked()) {
			ctv_subject.setChecked(true);
			JSONArray datas = subjectArray;
			if(datas == null){
				// With no subjects yet, they are fetched with autoPopu=true, which clicks this
				// view again once the list arrives.
				getSubjectData(true);
			}else {
				for(int i=0;i<datas.length();i++){
					JSONObject item = datas.optJSONObject(i);
					try {
						// The dialog reads key and value, so both are copied from each subject's
						// name.
						item.put("key", item.optString("name"));
						item.put("value", item.optString("name"));
					} catch (Exception e) {
					}
				}

				String s = ValidateUtil.isBlank(subjectName)?"全部":subjectName;
				BusinessToastUtil.showGradeDialog(datas, getContext(),
						s, ctv_subject, new NetstudyInterfaces.ToastEvent() {
							@Override
							public void onClick(JSONObject result) {
								ctv_subject.setChecked(false);
								// A chosen subject marks both tabs stale through initData, then
								// reloads the current tab without fetching subjects again.
								subjectName = result.optString("key");
								initData(null, true);
								loadData(false);
							}

							@Override
							public void onCancel() {
								ctv_subject.setChecked(false);
							}
						}, 0.8f, UiUtil.dp2px(-220));//宽高比，相对于自身的y轴偏移量
			}
		}
	}


	/**
	 * Matches only these two exact relative paths and needs a non-null argument.
	 */
	public static boolean isTargetUrl(String relativeUrl) {
		return relativeUrl.equals("/course/agencyCourse.htm") || relativeUrl.equals("/course/agencyVod.htm");
	}

	/**
	 * Can only raise the refresh flags: a flag that is already true stays true. Example: with
	 * isCourseRefresh true, initData(null, false) leaves it true, so a pending reload is never
	 * cancelled here. A blank url leaves currentUrl unchanged.
	 */
	public void initData(String url, boolean isRefresh) {
		if (!ValidateUtil.isBlank(url)) {
			currentUrl = url;
		}
		if (!isVodRefresh) {
			isVodRefresh = isRefresh;
		}
		if (!isCourseRefresh) {
			isCourseRefresh = isRefresh;
		}
	}

	public void loadData(boolean loadSubject) {
		// Returns early until onCreateView has inflated the view and run init.
		if (rootView == null) { return; }

		// With no organisation id the not-login overlay is added once, since the parent check
		// stops a second add, and nothing is requested.
		if (ValidateUtil.isBlank(NetstudyUtil.getAid())) {
			if (notLoginView.getParent() == null) {
				((ViewGroup)rootView).addView(notLoginView);
			}
		} else {
			((ViewGroup)rootView).removeView(notLoginView);

			if (!ValidateUtil.isBlank(currentUrl) && !currentUrl.contains("/course/agencyCourse.htm")) {
				// If the target tab is already checked, setChecked would not fire
				// onCheckedChanged, so the tab is loaded directly.
				if (rb_vod.isChecked()) {
					getVodData();
				} else {
					if (rb_vod.isActivated()) {
						rb_vod.setChecked(true);
					} else {
						// A button that is not activated is checked after a one-second delay
						// instead of immediately.
						rootView.postDelayed(new Runnable() {
							@Override
							public void run() {
								rb_vod.setChecked(true);
							}
						}, 1000);
					}
				}
			} else {
				if (rb_course.isChecked()) {
					getCourseData();
				} else {
					if (rb_course.isActivated()) {
						rb_course.setChecked(true);
					}else {
						rootView.postDelayed(new Runnable() {
							@Override
							public void run() {
								rb_course.setChecked(true);
							}
						}, 1000);
					}
				}
			}
			
			if(loadSubject) {getSubjectData(false);}
		}
	}

	@Override
	public void refreshPage() {
		initData(null, true);
		loadData(true);
	}

	/**
	 * Fetches the subject list through ThreadUtils.schedule using a blocking postForm call, and
	 * posts every view change back through refreshView. The cached list is replaced only when the
	 * response contains a non-empty courseSubjects array.
	 */
	private void getSubjectData(final boolean autoPopu){
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("courseAgencyId", NetstudyUtil.getAid());
					String gradeName = DataUtil.getData("agency_grade_name");
					if (!ValidateUtil.isBlank(gradeName)) {
						param.put("gradeName", gradeName);
					}
					JSONObject data = NetstudyHttpUtil.postForm(NetstudyUtil.getPage("/course/courseSubjects.htm"), param, getContext());
					if(data != null && !ValidateUtil.isEmpty(data.optJSONArray("courseSubjects"))){
						subjectArray = data.optJSONArray("courseSubjects");
						if (autoPopu) {
							refreshView.post(new Runnable() {
								@Override
								public void run() {
									// Unchecking first is required, because onClick ignores clicks
									// while the view is checked.
									ctv_subject.setChecked(false);
									ctv_subject.performClick();
								}
							});
						}
					} else if(autoPopu){
						refreshView.post(new Runnable() {
							@Override
							public void run() {
								ctv_subject.setChecked(false);
								ToastUtil.showError(getContext(), "未查询到学科信息！");
							}
						});
					}
				} catch (Exception e) {
					LogUtil.error(e);
					if (autoPopu) {
						refreshView.post(new Runnable() {
							@Override
							public void run() {
								ctv_subject.setChecked(false);
							}
						});
					}
				}
			}
		});
	}
	
	public String getCurrentUrl() {
		return currentUrl;
	}

	public interface CourseCenterCourseFragmentListener {
		void toNearbyAgencyFragment();
	}
	
	public void setCourseCenterCourseFragmentListener(CourseCenterCourseFragmentListener l) {
		this.listener = l;
	}
	
	private class CourseAdapter extends RecyclerView.Adapter {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_pad_im_course_center_course, parent, false);
			// Each content adapter casts holder.itemView to its own item view class, so the root
			// of its item layout must be that class. The adapters read the current array field
			// each time they bind a row.
			ButterKnife.bind(view);
			return new RecyclerView.ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			CourseCenterCourseItemView itemView = (CourseCenterCourseItemView) holder.itemView;
			itemView.initData(courseArray.optJSONObject(position));
		}

		@Override
		public int getItemCount() {
			return courseArray == null ? 0 : courseArray.length();
		}
	}
	
	private class VodAdapter extends RecyclerView.Adapter {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh_pad_im_course_center_vod, parent, false);
			ButterKnife.bind(view);
			return new RecyclerView.ViewHolder(view) {
			};
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			CourseCenterVodItemView itemView = (CourseCenterVodItemView) holder.itemView;
			itemView.initData(vodArray.optJSONObject(position));
		}
		
		@Override
		public int getItemCount() {
			return vodArray == null ? 0 : vodArray.length();
		}
	}
}
