package net.quatenex.netstudy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.activity.CenterActivity;
import net.quatenex.netstudy.activity.GuidActivity;
import net.quatenex.netstudy.activity.WebActivity;
import net.quatenex.netstudy.activity.phone.AdvertisementActivity;
import net.quatenex.netstudy.activity.phone.CourseAgencyActivity;
import net.quatenex.netstudy.activity.phone.CourseSearchActivity;
import net.quatenex.netstudy.activity.phone.KehouCenterActivity;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.enums.TabIndexEnum;
import net.quatenex.netstudy.util.nav.NavUtil;
import net.quatenex.netstudy.view.WebContentView;

public class PageUtil {
	public static int activityType = -1;

	public static void startGuid(Context context){
		final Intent intent = new Intent();
		intent.setClass(context, GuidActivity.class);
		context.startActivity(intent);

	}
	public static void startCenterActivity(Context context,TabIndexEnum tabIndex){
		final Intent intent = new Intent();
		intent.setClass(context, CenterActivity.class);
		intent.putExtra("tabIndex",tabIndex);
		// Clears ActivityTaskUtil's stack before starting, so the center screen is opened on an
		// emptied stack.
		ActivityTaskUtil.getInstance().removeAllActivityFromStack();
		context.startActivity(intent);
	}
	public static void startWebActivityFromCenter(Context context,TabIndexEnum tabIndex,String webUrl){
		final Intent intent = new Intent();
		intent.setClass(context, CenterActivity.class);
		intent.putExtra("tabIndex",tabIndex);
		intent.putExtra("webUrl", webUrl);
		ActivityTaskUtil.getInstance().removeAllActivityFromStack();
		context.startActivity(intent);
	}


	/**
	 * navType is a bit set tested with &. Browser takes precedence over NeedLogin. The default
	 * used when navBean is null is activity type 1 with Back and Title on a White style.
	 */
	public static void startActivity(Context context, NavBean navBean,String url,String oldUrl,String fn){
		//无导航配置时使用默认配置
		if(navBean==null){
			navBean = new NavBean();
			navBean.setActivityType(1);
			navBean.setNavType(NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue());
			navBean.setNavStyle(NavStyleEnum.White);
		}
		//当前浏览器打开
		if ((navBean.getNavType()&NavTypeOption.Browser.getValue())>0){
			BrowserUtil.startBrowser(url, (Activity)context);
			return;
		//非登录跳转
		}else if((navBean.getNavType()&NavTypeOption.NeedLogin.getValue())>0&&!LoginUtil.isLogin(context)){
			String newUrl = url;
			try {
				// The target url is carried to the login page URL-encoded in redirectUrl.
				newUrl = UrlUtil.addParams("/toLogin.htm","redirectUrl="+URLEncoder.encode(url, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				LogUtil.error(e, PageUtil.class);
			}
			startActivity(context,NavUtil.getNavBean("/toLogin.htm"),newUrl,null);
			return;
		//系统原生跳转
		}else{
			final Intent intent = new Intent();
			// Type 0 opens a CenterActivity tab. Any other type opens navBean's activity, with
			// WebActivity filled in when none is set. That fill-in changes the navBean passed in.
			if(navBean.getActivityType()==0){
				intent.setClass(context, CenterActivity.class);
				intent.putExtra("tabIndex",navBean.getTabIndex());
				intent.putExtra("url", url);
			}else{
				if(navBean.getActivity()==null){
					navBean.setActivity(WebActivity.class);
				}
				intent.setClass(context, navBean.getActivity());
				intent.putExtra("navTitle", navBean.getNavTitle());
				intent.putExtra("navType", navBean.getNavType());
				intent.putExtra("navStyle", navBean.getNavStyle());
				intent.putExtra("url", url);
				intent.putExtra("linkName", navBean.getLinkName());
				intent.putExtra("linkUrl", navBean.getLinkUrl());
				intent.putExtra("backUrl", navBean.getBackUrl());
				intent.putExtra("tabNames", navBean.getTabNames());
				if(!ValidateUtil.isBlank(fn)){
					intent.putExtra("requstFn",fn);
				}
				// Pages reached from the login pages get BackCenter added. Register, getUserName
				// and findPwd do not, since they stay within the login flow.
				if(oldUrl!=null&&("/toLogin.htm".equals(oldUrl)||"/qq-login.htm".equals(oldUrl))){
					String relativeUrl = UrlUtil.getRelativeUrl(url);
					if(!"/register.htm".equals(relativeUrl)&&!"/getUserName.htm".equals(relativeUrl)&&!"/findPwd.htm".equals(relativeUrl)){
						intent.putExtra("navType", navBean.getNavType()|NavTypeOption.BackCenter.getValue());
					}
				}


			}
			// With fn, context must be an Activity. The result arrives under request code 7, and
			// the stack pop or clear below is skipped.
			if(!ValidateUtil.isBlank(fn)){
				((Activity)context).startActivityForResult(intent,7);
			}else{
				// If popActivityTop returns true for this url, no new activity is started.
				if(navBean.getActivity()==WebActivity.class){
					boolean popActivity = ActivityTaskUtil.getInstance().popActivityTop(url);
					if(popActivity) return;
				}else if(navBean.getActivity()==CenterActivity.class){
					ActivityTaskUtil.getInstance().removeAllActivityFromStack();
				}
				context.startActivity(intent);
			}
		}
	}
	public static void startAskActivity(Context context, NavBean navBean,String url,String fn){
		startActivity(context, navBean, url, null,fn);
	}

	public static void startActivity(Context context, NavBean navBean,String url,String oldUrl){
		startActivity(context, navBean, url, oldUrl,null);
	}

	public static void startDefaultWebActivity(Context context,String url){
		final Intent intent = new Intent();
		intent.setClass(context, WebActivity.class);
		intent.putExtra("navType", NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue());
		intent.putExtra("navStyle", NavStyleEnum.White);
		intent.putExtra("url", url);
		boolean popActivity = ActivityTaskUtil.getInstance().popActivityTop(url);
		if(!popActivity){
			context.startActivity(intent);
		}
	}
	public static void startNotice(Context context){
		final Intent intent = new Intent();
		intent.setClass(context, WebActivity.class);
		intent.putExtra("navType", NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.Notice.getValue());
		intent.putExtra("navStyle", NavStyleEnum.White);
		String url = NetstudyUtil.getPage("/notice/index.htm");
		intent.putExtra("url", url);
		boolean popActivity = ActivityTaskUtil.getInstance().popActivityTop(url);
		if(!popActivity){
			context.startActivity(intent);
		}
	}
	/**
	 * Set through setCurrentPage. startNoticeDetail compares it with the relative url to reload in
	 * place.
	 */
	private static String currentPage = null;

	/**
	 * 跳转到消息详情
	 * @param context
	 * @param url
	 */
	public static void startNoticeDetail(Context context,String url){
		// Blank or unknown urls fall back to the MyCourse tab.
		if(ValidateUtil.isBlank(url)){
			startCenterActivity(context,TabIndexEnum.MyCourse);
			return;
		}
		String relativeUrl = UrlUtil.getRelativeUrl(url);
		NavBean navBean = NavUtil.getNavBean(relativeUrl);
		if(navBean==null){
			// 未找到url对应的信息，跳转到首页
			startCenterActivity(context,TabIndexEnum.MyCourse);
		}else{
			// A type-1 page already showing in this WebActivity is reloaded in its web view rather
			// than stacked again. It returns even when no web view exists.
			if(navBean.getActivityType()==1&&relativeUrl.equals(currentPage)&&(context instanceof WebActivity)){
				WebContentView contentView = ((WebActivity)context).getContentView();
				if(contentView!=null&&contentView.getWebView()!=null){
					contentView.getWebView().loadUrl(url);
				}
				return;
			}
			startActivity(context, navBean, url, null);
		}
	}
	public static void startCourseSearch(Context context, boolean kehouSearch, boolean vodSearch) {
		final Intent intent = new Intent();
		intent.setClass(context, CourseSearchActivity.class);
		// kehouSearch wins when both flags are true.
		intent.putExtra("opt", kehouSearch?"kehouSearch":(vodSearch?"vodSearch":"search"));
		context.startActivity(intent);
	}
	public static void startReinsallApk(Context context){
		final Intent intent = new Intent();
		intent.setClass(context, WebActivity.class);
		// NEW_TASK lets this start from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("navType", NavTypeOption.Title.getValue());
		intent.putExtra("navStyle", NavStyleEnum.White);
		String url = "file:///android_asset/error_reinstall_apk.html";
		intent.putExtra("url", url);
		boolean popActivity = ActivityTaskUtil.getInstance().popActivityTop(url);
		if(!popActivity){
			context.startActivity(intent);
		}
	}
	public static void startSchool(Context context){
		final Intent intent = new Intent();
		intent.setClass(context, WebActivity.class);
		intent.putExtra("navType", NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue());
		intent.putExtra("navStyle", NavStyleEnum.White);
		intent.putExtra("navTitle","选择学校");
		intent.putExtra("url", NetstudyUtil.getPage("/school.htm"));
		((Activity)context).startActivityForResult(intent, 6);
	}
	public static void startCourseCenter(Context context,String url) {
		// Adds __ar=no at most once. A null url is passed through unchanged.
		if(url!=null&&url.indexOf("__ar=no")==-1){
			url = UrlUtil.addParams(url, "__ar=no");
		}
		final Intent intent = new Intent();
		intent.setClass(context, CourseAgencyActivity.class);
		intent.putExtra("navType", NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.CanReload.getValue());
		intent.putExtra("navStyle", NavStyleEnum.White);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	public static void startKehouCenter(Context context) {
		final Intent intent = new Intent();
		intent.setClass(context, KehouCenterActivity.class);
		intent.putExtra("navType", NavTypeOption.Back.getValue()|NavTypeOption.Title.getValue()|NavTypeOption.Search.getValue()|NavTypeOption.KehouSearch.getValue());
		intent.putExtra("navStyle", NavStyleEnum.White);
		intent.putExtra("navTitle", "课后网总站");
		context.startActivity(intent);
	}
	public static void setCurrentPage(String currentPage) {
		PageUtil.currentPage = currentPage;
	}

	public static void startAdvertisement(Context context) {
		final Intent intent = new Intent();
		intent.setClass(context, AdvertisementActivity.class);
		context.startActivity(intent);
	}


}
