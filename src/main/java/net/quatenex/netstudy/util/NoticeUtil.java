package net.quatenex.netstudy.util;

import android.app.Activity;
import android.view.View;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.util.List;

import net.quatenex.netstudy.activity.CenterActivity;
import net.quatenex.netstudy.common.component.dialog.ConfirmView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.db.service.NoticeService;
import net.quatenex.netstudy.enums.NoticeTypeEnum;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.view.NetstudyWebView;
import net.quatenex.netstudy.view.center.BaseCenterView;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeUtil {
	/**
	 * Set before the num check, so the first call uses up the tip even with num 0. A first call
	 * with num 0 and a later one with num 3 show nothing.
	 */
	private static boolean hasStartTip = false;
	private static NoticeService noticeService = new NoticeService();
	/**
	 * Fetches the unread summary through ThreadUtils.schedule. A failed request or parse is only
	 * logged, and hasNew is not called.
	 */
	public static void showNotice(final BaseCenterView baseCenterView){
		ThreadUtils.schedule(new Runnable(){
			@Override
			public void run(){
				try{
					JSONObject noticeJson = NetstudyHttpUtil.getJson(NetstudyUtil.getPage("/notice/hasNews.htm"),baseCenterView.getContext(), true);
					showNotice(baseCenterView,noticeJson);
				}catch(Exception e){
					LogUtil.error(e, NoticeUtil.class);
				}
			}
		});
	}
	public static void appStartTip(final Activity activity, final int num){
		if(!hasStartTip){
			hasStartTip = true;
			if(num>0){
				final ConfirmView confirm = new ConfirmView(activity);
				confirm.setTitleMsg("消息提醒");
				confirm.setContentMsg("您有"+num+"条未读的机构消息！");
				confirm.setOkBtnName("查看");
				confirm.setCancelBtnName("关闭");
				confirm.setOkBtnListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						confirm.dismiss();
						PageUtil.startNoticeDetail(activity, "/notice/agency.htm");
					}
				});
				confirm.setCancelBtnListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						confirm.dismiss();
					}
				});
				confirm.show();
			}
		}
	}

	/**
	 * Priority is agency, then system, then course. The first type with something unread sets
	 * hasNew(true) and returns. hasNew(false) is set only when nothing is unread or the JSON is
	 * null.
	 */
	private static void showNotice(BaseCenterView baseCenterView, JSONObject noticeJson){

		if(noticeJson!=null){
			JSONArray agencyIds = noticeJson.optJSONArray("agency");
			if(agencyIds!=null){
				String[] aids = new String[agencyIds.length()];
				for(int i=0;i<agencyIds.length();i++){
					aids[i] = agencyIds.optString(i);
				}
				// getNotice returns the ids already stored as read, so fewer results than
				// requested means some are unread. A null list counts as all unread.
				List<Long> noticeIds = noticeService.getNotice(aids, NoticeTypeEnum.Agency.getValue());
				if(noticeIds==null||(noticeIds!=null && noticeIds.size() < agencyIds.length())){
					baseCenterView.hasNew(true);
					final Activity activity = (Activity)baseCenterView.getContext();
					// Unread count is requested minus read. For example, 5 agency ids with 2 read
					// gives num 3.
					final int num = noticeIds!=null?agencyIds.length()-noticeIds.size():agencyIds.length();
					// The tip is delayed 2000 ms and goes through appStartTip, so it still appears
					// at most once per process.
					baseCenterView.postDelayed(new Runnable(){
						@Override
						public void run(){
							appStartTip(activity,num);
						}
					},2000);
					return;
				}
			}
			// optString gives "" for a missing key, which the blank check skips.
			String systemId = noticeJson.optString("system");
			if(!ValidateUtil.isBlank(systemId)){
				List<Long> noticeIds = noticeService.getNotice(new String[]{systemId}, NoticeTypeEnum.System.getValue());
				if(noticeIds==null||(noticeIds!=null && noticeIds.size() <= 0)){
					baseCenterView.hasNew(true);
					return;
				}
			}
			String courseId = noticeJson.optString("course");
			if(!ValidateUtil.isBlank(courseId)){
				List<Long> noticeIds = noticeService.getNotice(new String[]{courseId}, NoticeTypeEnum.Course.getValue());
				if(noticeIds==null||(noticeIds!=null && noticeIds.size() <= 0)){
					baseCenterView.hasNew(true);
					return;
				}
			}
			baseCenterView.hasNew(false);
		}else{
			baseCenterView.hasNew(false);
		}

	}
	public static interface NoticeUtilCallBack{
		public void callBack(boolean showAgency,boolean showSystem);
	}
	/**
	 * Unlike showNotice, both checks always run and the callback gets both results. An empty
	 * agency array is skipped here.
	 */
	public static void showIndexNotice(JSONObject noticeJson, NoticeUtilCallBack callBack){
		boolean showAgency = false;
		boolean showSystem = false;
		// optLong returns 0 when the key is missing, so after boxing this is never null. The > 0
		// test is what filters out a missing id.
		Long systemId = noticeJson.optLong("system");
		if(systemId!=null&&systemId>0){
			List<Long> noticeIds = noticeService.getNotice(new String[]{systemId+""}, NoticeTypeEnum.System.getValue());
			if(noticeIds== null || (noticeIds!=null && noticeIds.size() <= 0)){
				showSystem = true;
			}
		}

		JSONArray agencyIds = noticeJson.optJSONArray("agency");
		if(agencyIds!=null && agencyIds.length() >0){
			String[] aids = new String[agencyIds.length()];
			for(int i=0;i<agencyIds.length();i++){
				aids[i] = agencyIds.optString(i);
			}
			List<Long> noticeIds = noticeService.getNotice(aids, NoticeTypeEnum.Agency.getValue());
			if(ValidateUtil.isEmpty(noticeIds)||(noticeIds!=null && noticeIds.size() < agencyIds.length())){
				showAgency = true;
			}
		}
		callBack.callBack(showAgency,showSystem);
	}

	/**
	 * Agency ids are stored only if not already present, so the same id is never added twice.
	 * System and course ids are looked up by type alone.
	 */
	public static void updateNotice(JSONObject noticeJson, NoticeTypeEnum type){
		if(type == NoticeTypeEnum.Agency){
			Long newAgencyId = noticeJson.optLong("data");

			List<Long> noticeIds = noticeService.getNotice(new String[]{newAgencyId+""}, type.getValue());
			if(noticeIds== null || (noticeIds!=null && noticeIds.size() <= 0)){
				noticeService.addNotice(newAgencyId, type.getValue());
			}
		}else{
			Long id = noticeJson.optLong("data");
			Long eId = noticeService.getNotice(type.getValue()+"");
			if(eId!=null&&eId!=id){
				noticeService.updateNotice(id, type.getValue());
			}else{
				noticeService.addNotice(id, type.getValue());
			}
		}
	}

	public static void getReadedAgencyNoticeIds(JSONObject noticeJson,	final NetstudyWebView webView, String fn){
		JSONArray agencyIds = noticeJson.optJSONArray("agency");
		if(agencyIds!=null){
			String[] aids = new String[agencyIds.length()];
			for(int i=0;i<agencyIds.length();i++){
				aids[i] = agencyIds.optString(i);
			}
			List<Long> noticeIds = noticeService.getNotice(aids, NoticeTypeEnum.Agency.getValue());
			if(noticeIds!=null && noticeIds.size() > 0){
				// Builds a JS array literal from the read ids. For example, [12,40], or [12] when
				// a single id is both first and last.
				String params = "[]";
				for(int i=0;i<noticeIds.size();i++){
					Long agencyId = noticeIds.get(i);
					if(i==0){
						params = "["+agencyId;
					}else{
						params+=","+agencyId;
					}
					if(i==noticeIds.size()-1){
						params+="]";
					}
				}
				// Nothing is sent when no ids are read. loadUrl is posted to the view, and its
				// exceptions are ignored.
				final String js = "javascript:"+jsFunctionRef(fn)+"("+params+");";
				if(webView!=null){
					webView.post(new Runnable(){
						@Override
						public void run(){
							try{
								webView.loadUrl(js);
							}catch(Exception e){
							}
						}
					});
				}
			}
		}

	}
	/**
	 * Turns a dotted name into bracket access. For example, "a.b" becomes window["a"]["b"], and a
	 * null fn becomes window["null"]. % is escaped because a javascript: URL is percent-decoded
	 * before it runs.
	 */
	private static String jsFunctionRef(String fn){
		StringBuilder ref = new StringBuilder("window");
		for(String name : String.valueOf(fn).split("\\.")){
			ref.append('[').append(JSONObject.quote(name).replace("%", "\\u0025")).append(']');
		}
		return ref.toString();
	}
	public static void showNoticeStatus(JSONObject noticeJson,final NetstudyWebView webView){
		// "show" does no operation and only allows the refresh below.
		if(!"show".equals(noticeJson.optString("operate"))){
			if("index".equals(noticeJson.optString("operate"))){
				showIndexNotice(noticeJson, new NoticeUtilCallBack(){
					@Override
					public void callBack(boolean showAgency, boolean showSystem){
						final String js = "javascript:window.showNotice("+showAgency+","+showSystem+");";
						if(webView!=null){
							webView.post(new Runnable(){
								@Override
								public void run(){
									try{
										webView.loadUrl(js);
									}catch(Exception e){
									}
								}
							});
						}
					}
				});
			}else if("updateCourse".equals(noticeJson.optString("operate"))){
				updateNotice(noticeJson, NoticeTypeEnum.Course);
			}else if("updateSystem".equals(noticeJson.optString("operate"))){
				updateNotice(noticeJson, NoticeTypeEnum.System);
			}else if("updateAgency".equals(noticeJson.optString("operate"))){
				updateNotice(noticeJson, NoticeTypeEnum.Agency);
			}else if("getReadedIds".equals(noticeJson.optString("operate"))){
				getReadedAgencyNoticeIds(noticeJson,webView,noticeJson.optString("fn"));
			}
		}
		// webView must be non-null here whenever refresh is "true". The refresh runs only inside a
		// CenterActivity.
		if("true".equals(noticeJson.optString("refresh"))&&webView.getContext() instanceof CenterActivity){
			BaseCenterView contentView = (BaseCenterView) ((CenterActivity)webView.getContext()).findViewById(R.id.kh_center_content_my_notice);
			showNotice(contentView);
		}
	}

}
