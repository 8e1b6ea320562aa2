/*
 * Exposes native Android features to JavaScript running in a BaseWebView. Each
 * @JavascriptInterface method takes strings from page script and hands the work to a helper, such
 * as payments, sharing, login, QR scanning, file download, dialogs or stored key/value data. It
 * reports back by building a call to the page-supplied function name fn and running it in the same
 * WebView, either through loadUrl("javascript:...") or WebViewUtil.runJavascript. Bridge methods
 * are invoked on a background thread, so methods that touch the view or start screens post a
 * Runnable to mWebView first. Some flows register a NotifyUtil listener under a key before
 * launching another screen, and that listener later forwards the result to fn.
 */
package net.quatenex.netstudy.base.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.component.audio.AudioDialog;
import net.quatenex.netstudy.base.component.openfile.OpenFileUtil;
import net.quatenex.netstudy.base.component.qrCode.QrActivity;
import net.quatenex.netstudy.base.component.qrCode.QrScanUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.dialog.DialogUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.service.AlipayService;
import net.quatenex.netstudy.base.service.QQService;
import net.quatenex.netstudy.base.util.CakeUtil;
import net.quatenex.netstudy.base.util.ClearCacheUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.PermissionUtil;
import net.quatenex.netstudy.base.util.RegionUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.ShareUtil;
import net.quatenex.netstudy.base.util.TaskUtil;
import net.quatenex.netstudy.base.util.business.Bug6401Util;
import net.quatenex.netstudy.base.util.business.EditAvatarUtil;
import net.quatenex.netstudy.base.util.business.ErrorQuestionUtil;
import net.quatenex.netstudy.base.util.business.SoundRecordUtil;
import net.quatenex.netstudy.base.util.business.notice.OldNoticeUtil;
import net.quatenex.netstudy.base.util.business.video.ReviewWatchUtil;
import net.quatenex.netstudy.base.util.business.video.VodWatchUtil;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.base.util.push.PushUtil;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoCallBack;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.base.util.web.WebViewFileUtil;
import net.quatenex.netstudy.base.view.UrlInputView;
import net.quatenex.netstudy.common.libutil.AppUtil;
import net.quatenex.netstudy.common.libutil.Constant;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.NotifyUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpDNSUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.EncodeUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.VPUtils;

/**
 * 这个类，是提供给h5的jsbridge
 */
public class BaseWebAppInterface 
{
	/**
	 * Context the bridge was built with. Many methods cast it to Activity for finish(),
	 * setResult(), startActivityForResult() or helper calls, so those methods need an Activity
	 * here.
	 */
	protected Context mContext;
	/**
	 * WebView whose script calls this bridge and also receives every callback. refreshRequestId
	 * casts it to NetstudyWebView.
	 */
	protected BaseWebView mWebView;
	/**
	 * Loading dialogs opened by tips("showLoading"). They are held weakly so a dialog that is gone
	 * can be collected, and tips("closeLoading") dismisses all entries that are still showing.
	 */
	protected List<WeakReference<Dialog>> loadingList = new ArrayList<WeakReference<Dialog>>();
	
	public BaseWebAppInterface(Context context,BaseWebView webView){
		this.mContext = context;
		this.mWebView = webView;
	}

	@JavascriptInterface
	public void showToast(String msg){
		ToastUtil.showTip(mContext,msg);
	}
	
	@JavascriptInterface
	public String attachJs() {
		// Returns a script snippet for the page to evaluate; it defines a global domain string and
		// an isApp flag. The domain is placed inside single quotes, so a domain of abc yields var
		// domain = 'abc';var isApp = true;.
		return "var domain = '"+ContextUtil.getContext().getDomain() +"';" +
			   "var isApp = true;";
	}
	@JavascriptInterface
	public void clipboard(String text){
		// copy() clipboard
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// The version check skips API levels below HONEYCOMB (11), where
			// android.content.ClipboardManager does not exist; on those levels the call does
			// nothing.
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager)ContextUtil.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
	}
    @JavascriptInterface
	public void changeUrl() {
    	// No-callback overload: the address dialog is shown and no script function is called
    	// afterwards.
    	changeUrl(null);
	}
    /**
     * 设置url页面的功能
     */
    @JavascriptInterface
	public void changeUrl(final String fn) {
		// Shows a dialog for entering an address. When the dialog reports one and the WebView
		// already has a page, the typed url is not used; the current page's relative path is
		// rebuilt through NetstudyUtil.getPage, so the same page reloads under the address getPage
		// builds. The typed url is loaded as-is only when no current url is known.
		UrlInputView urlInputView = new UrlInputView(mContext, null);
		urlInputView.setUrlListener(new UrlInputView.UrlListener() {
			public void url(final String url) {
				ContextUtil.post(new Runnable() {
					public void run() {
						String relativeUrl = UrlUtil.getRelativeUrl(mWebView.getUrl());
						// The login page is matched by its relative path taken from getUrl() and
						// is reloaded under the address getPage builds for it.
						if(relativeUrl !=null && relativeUrl.equals("/app/login.htm")) {
							String newUrl = NetstudyUtil.getPage(relativeUrl);
							mWebView.loadUrl(newUrl);
						}else if(mWebView.getCurrentUrl()!=null) {
							relativeUrl = UrlUtil.getRelativeUrl(mWebView.getCurrentUrl());
							// A local file page is not rebuilt from its path. The course list page
							// /pad/course/myCourse.htm is opened through changePage instead.
							if(relativeUrl.indexOf("file:///") == 0) {
								String pageUrl = NetstudyUtil.getPage("/pad/course/myCourse.htm");
								mWebView.changePage(mWebView, pageUrl);
							}else {
								String newUrl = NetstudyUtil.getPage(relativeUrl);
								mWebView.loadUrl(newUrl);
							}
						}else {
							mWebView.loadUrl(url);
						}
					}
				});
			}
		});
		urlInputView.show();
		// fn is called right after the dialog is shown, not after an address is entered. Posting
		// moves the loadUrl onto the WebView's UI thread.
		mWebView.post(new Runnable() {
			public void run() {
				if(fn != null) {
					String url = "javascript:"+fn+"();void(0);";
					mWebView.loadUrl(url);
				}
			}
		});
	}
    /**
     * 启动vizpower
     * @param json 传递json
     * @param fn 回调
     */
    @JavascriptInterface
    public void startPelbezo(String json,final String fn) {
    	try {
    		// Parses the request and hands it to PelbezoUtil. Each callback from PelbezoUtil
    		// becomes fn("type","data"). An exception while parsing or starting becomes
    		// fn("fail","message"), and the message text may be null.
    		JSONObject jObj = JsonUtil.parseJson(json);
    		JSONObject operateJson = jObj.optJSONObject("operateJson");
    		if(operateJson !=null) {
    			// The live Context object is put into operateJson under "activity", so PelbezoUtil
    			// receives it together with the parameters. JSONObject.put accepts any object
    			// value.
    			operateJson.put("activity", mContext);
    		}
    		PelbezoUtil.start(jObj, new PelbezoCallBack() {
				public void run(String type,String data) {
					WebViewUtil.runJavascript(mWebView, fn+"("+"\""+type+"\",\""+data+"\")");
				}
			});
    		
    	}catch(Exception e) {
    		WebViewUtil.runJavascript(mWebView, fn+"("+"\"fail\",\""+e.getMessage()+"\")");
    	}
    }
    /**
     * 启动视频播放器
     */
    @JavascriptInterface
	public void startVideo(String type,String params,String videoType,String fn) {
    	// vod with wrf goes to startPelbezo with the same params and fn. Any other vod videoType
    	// goes to VodWatchUtil, and review goes to ReviewWatchUtil. Any other type does nothing,
    	// and fn is used only on the wrf path.
    	if("vod".equals(type)) {
    		if("wrf".equals(videoType)) {
    			startPelbezo(params,fn);
    		}else {
    			VodWatchUtil.vodWatch(mContext,params);
    		}
    	}else if("review".equals(type)) {
    		ReviewWatchUtil.reviewWatch(mContext,params);
    	}
    }
    /**
     * 启动音频播放器
     * @param title
     * @param url
     */
    @JavascriptInterface
	public void startAudio(String type,final String title,final String url) {
    	// The dialog is built on the UI thread with the WebView's own context. The type argument
    	// is not read.
    	mWebView.post(new Runnable() {
    		public void run() {
    	    	new AudioDialog(mWebView.getContext()).show(title,url);
    		}
    	});
    }
    /**
     * 启动二维码扫描
     */
    @JavascriptInterface
	public void startQrCode(final String fn) {
    	// Inside the permission callback, QrActivity is started for a result with request code
    	// Constant.REQUEST_CODE_JS_QR_CALL, and fn travels in the "fn" extra. The result therefore
    	// returns to mContext's onActivityResult under that code.
    	PermissionUtil.cameraPermission((Activity)mWebView.getContext(), new CommonCallBack() {
			
			public void back(String action, View viewSource) {
				Intent i = new Intent();
			    i.setClass(mContext, QrActivity.class);
			    // CLEAR_TOP closes the activities above an existing QrActivity in the task instead
			    // of stacking a second scanner.
			    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    i.putExtra("fn",fn);
			    
			    ((Activity)mContext).startActivityForResult(i, Constant.REQUEST_CODE_JS_QR_CALL);
		        ToastUtil.showTip(mContext, "启动二维码");
			}
		});
    }
    /**
     * 启动支付
     * @param data 支付订单信息
     * @param isTest 是否测试
     */
    @JavascriptInterface
	public void alipay(final String data,final String isTest,final String fn) {
    	try {
    		// isTest is passed as text, and only the exact string "true" selects test mode.
    		// Exceptions are only printed, so this method sends nothing to fn when pay throws.
    		AlipayService.pay(data, "true".equals(isTest), fn,(Activity) mContext,mWebView);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    /**
     * 启动微信支付
     */
    @JavascriptInterface
	public void wechatPay(final String payInfo,final String fn) {
    	// On the UI thread this checks that the WeChat app is installed and recent enough for
    	// payment; both failures report status "uninstalled" to fn, with different msg texts.
    	// Otherwise it builds a PayReq from payInfo, sends it, and registers a listener that
    	// forwards the status and msg later published under PAY_WECHAT to fn.
    	mWebView.post(new Runnable() {
    		public void run() {
    			try {
    				JSONObject jsonObj = JsonUtil.parseJson(payInfo);
	    			IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
	
	    			if(!api.isWXAppInstalled()) {
	    				WebViewUtil.runJavascript(mWebView, fn + "({\"status\":\"uninstalled\",\"msg\":\"微信未安装\"})");
	    				return ;
	    			}
	    			if(api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
	    				WebViewUtil.runJavascript(mWebView, fn + "({\"status\":\"uninstalled\",\"msg\":\"微信版本不支持支付\"})");
	    				return ;
	    			}
	            	api.registerApp(jsonObj.optString("appid"));
	            	// The appid from payInfo is used three times: to register the app, in the
	            	// static WXPayEntryActivity.appId, and on the request itself.
	            	WXPayEntryActivity.appId = jsonObj.optString("appid");
	            	PayReq req = new PayReq();
	                // PayReq fields come from the lower-case payInfo keys partnerid, prepayid,
	                // package, noncestr, timestamp and sign. A missing key becomes an empty string
	                // through optString.
	                req.appId = jsonObj.optString("appid");
	                req.partnerId = jsonObj.optString("partnerid");
	                req.prepayId = jsonObj.optString("prepayid");
	                req.packageValue = jsonObj.optString("package");
	                req.nonceStr = jsonObj.optString("noncestr");
	                req.timeStamp = jsonObj.optString("timestamp");
	                req.sign =  jsonObj.optString("sign");
	               
	                api.sendReq(req);
	            	
	                // Unlike the listener in qqLogin, this one is registered under a fixed key and
	                // does not remove itself when it fires.
	                NotifyUtil.getInstance().register("PAY_WECHAT", new NotifyUtil.NotifyListen() {
					
						@Override
						public void run(Map<String, Object> obj) {
							String status = (String) obj.get("status");
							String msg = (String) obj.get("msg");
							WebViewUtil.runJavascript(mWebView, fn + "({\"status\":\""+status+"\",\"msg\":\""+msg+"\"})");
						}
					});
    			} catch(JSONException e) {
    				e.printStackTrace();
    			}
    		}
    	});
    }
    /**
     * qq登录<br>
     * 返回 登录数据 || cancel || error
     */
    @JavascriptInterface
    public void qqLogin(final String fn) {
    	// The key is qq_ followed by the current time in milliseconds, which ties this login
    	// attempt to its own listener. QQService receives the same key.
    	final String key = "qq_"+System.currentTimeMillis();
    	try {
    		QQService.getInstance().qqLogin((Activity) mContext,key);
    	} catch(Exception e) {
    		// If the login cannot start, fn('error') is sent at once and no listener is
    		// registered.
    		LogUtil.error(e.getMessage());
    		String url = "javascript:"+fn+"('error');void(0);";
    		mWebView.loadUrl(url);
    		return;
    	}
		
    	// The listener is registered after qqLogin is called and removes its own key on first
    	// delivery, so it handles one result per attempt.
    	NotifyUtil.getInstance().register(key, new NotifyUtil.NotifyListen() {
			@Override
			public void run(Map<String, Object> obj) {
				NotifyUtil.getInstance().remove(key);
				// On 1000, the data JSONObject's text is placed unquoted in the call as an object
				// literal. On 1001 and 1002, string literals are passed. Any other code leaves fn
				// uncalled.
				Integer status = (Integer) obj.get("status");
				// 1000 成功 1001 失败 1002 取消
				if(status.intValue() == 1000) {
					JSONObject json = (JSONObject) obj.get("data");
					String url = "javascript:"+fn+"("+json.toString()+");void(0);";
					mWebView.loadUrl(url);
					
				} else if(status.intValue() == 1001) {
					String url = "javascript:"+fn+"('error');void(0);";
					mWebView.loadUrl(url);
				} else if(status.intValue() == 1002) {
					String url = "javascript:"+fn+"('cancel');void(0);";
					mWebView.loadUrl(url);
				}
				
			}
		});
    }
    /**
     * @param url 页面地址
     * @param fn 获取返回值处理的回调方法
     */
    @JavascriptInterface
    public void startPage(String url,final String fn) {
    	// A blank url returns before any listener is registered or page started.
    	if(ValidateUtil.isBlank(url)) {
    		return;
    	}
    	// 注册获取回调方法
    	if(!ValidateUtil.isBlank(fn)) {
	    	// Registered under the fixed key notifyPageData before the page is started. The data
	    	// string reaches fn wrapped in single quotes.
	    	NotifyUtil.getInstance(mContext).register("notifyPageData", new NotifyUtil.NotifyListen() {
				@Override
				public void run(Map<String, Object> obj) {
					String data =(String) obj.get("data");
					String url = "javascript:"+fn+"('"+data+"');void(0);";
					mWebView.loadUrl(url);
				}
			});
    	}
    	final String _url = url;
    	mWebView.post(new Runnable() {
    		public void run() {
    			// Nav settings are looked up by relative path. The raw url, not passed through
    			// getPage, goes to startAskActivity together with fn.
    			NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(_url));
    			PageUtil.startAskActivity(mContext,navBean, _url, fn);
    		}
    	});
    			
    }
    /**
     * @param json json对象 {url,target}
     * @param fn 回调js
     */
    @JavascriptInterface
	public void openPage(String json,final String fn) {
    	// json is parsed on the calling thread, so a bad string fails at once with a toast and
    	// nothing is posted.
    	final JSONObject dataJson;
    	try {
    		dataJson = JsonUtil.parseJson(json);
    	}catch (JSONException e) {
    		ToastUtil.showError(mContext, "json解析失败");
    		return;
    	}
    	
    	mWebView.post(new Runnable() {
    		
			public void run() {
				String url = dataJson.optString("url");
				String target = dataJson.optString("target");
				if(ValidateUtil.isBlank(url)) {
					ToastUtil.showError(mContext, "url为空");
					return;
				}
				// getPage turns the given url into a full page address before the nav lookup and
				// the load.
				url = NetstudyUtil.getPage(url);
				NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
				// _self 在当前页加载
				if("_self".equals(target)) {
					mWebView.loadUrl(url);
				}else {
					// Any other target, including an empty one, starts a new activity and finishes
					// the current one, so the new page replaces this screen.
					PageUtil.startActivity(mContext, navBean, url, null);
					((Activity) mContext).finish();
				}
			}
		});
    }
    /**
     * 作为 startForResult 回调的结果
     * @param data 传递的字符串
     */
    @JavascriptInterface
    public void closePage(final String data) {
    	// Finishes the screen with result code 7 and the string under "data" in the extras, after
    	// decrementing actionNum on the shared context. chooseSchool uses code 6, so a caller can
    	// tell the two results apart.
    	mWebView.post(new Runnable() {
    		public void run() {
                // 设置页面返回结果
                ContextUtil.getContext().actionNum--;
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                i.putExtras(bundle);
                ((Activity)mContext).setResult(7, i);
                
                ((Activity)mContext).finish();
    		}
    	});
    }
    /**
     * 选择学校  当前通过回调选择学校
     */
    @JavascriptInterface
    public void selectSchool(final String fn) {
    	// Registers notifySelectSchool before the school picker opens. The listener inserts id
    	// unquoted and name in single quotes, so id 12 and name A give fn(12,'A').
    	NotifyUtil.getInstance(mContext).register("notifySelectSchool", new NotifyUtil.NotifyListen() {
			@Override
			public void run(Map<String, Object> obj) {
				String id = (String) obj.get("id");
				String name = (String)obj.get("name");
				String url = "javascript:"+fn+"("+id+",'"+name+"');void(0);";
				mWebView.loadUrl(url);
			}
		});
    	mWebView.post(new Runnable() {
    		public void run() {
    			PageUtil.startSchool(mContext);
    		}
    	});
    }
    /**
     * 内部页面使用 选择用户所选择的学校进行回调
     */
    @JavascriptInterface
    public void chooseSchool(final String id,final String name) {
    	// Finishes the current activity with result code 6, with id and name as string extras.
    	mWebView.post(new Runnable() {
    		public void run() {
    			// 设置页面返回结果
    			Intent i = new Intent();
    			Bundle bundle = new Bundle();
    			bundle.putString("id", id);
    			bundle.putString("name", name);
    			i.putExtras(bundle);
    			((Activity)mContext).setResult(6, i);
    			
    			((Activity)mContext).finish();
    		}
        });
    }

    /**
     * 更新机构通知状态
     */
    @JavascriptInterface
  	public void updateAgencyNoticeStatus() {
  		// 机构通知是否已经读了 先取cake 再取cookie
  		String cakeValue = CakeUtil.getCake("AGENCY_BULLENTIN_BEEN_READ", NetstudyUtil.getDomain());
  		// If neither the cake nor the cookie has a value, the stored id is left unchanged.
  		if(ValidateUtil.isBlank(cakeValue)) {
  			cakeValue = CookieUtil.getCookie("AGENCY_BULLENTIN_BEEN_READ", NetstudyUtil.getDomain(), mWebView.getContext());
  		}
  		if(ValidateUtil.isBlank(cakeValue)) {
  			return;
  		}
  		String id = DataUtil.getData("AGENCY_BULLENTIN_BEEN_READ");
  		// The value is written only when the stored id is blank or different, so repeated calls
  		// with the same value cause no write.
  		if(ValidateUtil.isBlank(id) || !id.equals(cakeValue)) {
  			DataUtil.setData("AGENCY_BULLENTIN_BEEN_READ", cakeValue);
  		}
  	}
    /**
     * 重新加载首页
     */
    @JavascriptInterface
    public void toReload() {
    	mWebView.post(new Runnable() {
    		public void run() {
    			mWebView.toReload();
    		}
    	});
    }
    /**
     * 下载程序
     */
    @JavascriptInterface
    public void downloadApk() {
    	// Opens the site domain in whatever app handles ACTION_VIEW for that address.
    	Uri uri = Uri.parse(NetstudyUtil.getDomain());
    	Intent it =new Intent(Intent.ACTION_VIEW, uri  ); 
    	mContext.startActivity(it); 
    }
    /**
     * 卸载程序
     */
    @JavascriptInterface
    public void unInstallApk() {
    	AppUtil.uninstall(mContext, "com.net.quatenex.netstudy.netstudy_v5_mobile_app");
    }
    /**
     * 刷新配置
     */
    @JavascriptInterface
    public void refreshConfig() {
        // Clearing hasInit first lets startAync run the init task again; config("refresh") runs
        // the same pair of steps.
        TaskUtil.hasInit = false;
        TaskUtil.startAync((Activity) mContext,false);
    }
     
    /**
     * 更新通知状态
     */
    @JavascriptInterface
    public void updateNoticeStatus(String data) {
    	if(data != null) {
    		try {
    			// A null data string is ignored, and invalid JSON is only logged.
    			OldNoticeUtil.showNoticeStatus(JsonUtil.parseJson(data),mWebView);
    		} catch(JSONException e) {
    			LogUtil.error(e);
    		}
    	}
    }
    /**
     * 分享功能
     * @param data
     */
    @JavascriptInterface
    public void share(String from,String data,final String fn) {
    	// from selects the share path. html goes to shareForHtml with data as-is. welfare and
    	// common use the native course share, whose callback sends fn('success') or fn('cancel').
    	// native and bottom use the common native share at the window width with mode 1 or 2. fn
    	// is answered only on the welfare and common path.
    	if("html".equals(from)) {
    		ShareUtil.shareForHtml(mWebView.getContext(),data);
		}else if("welfare".equals(from) || "common".equals(from)) {
			ShareUtil.shareCourseInfoForNative(mContext, data,fn,from, new CommonCallBack() {
				public void back(String type, View viewSource) {
					if(type.equals("success")) {
		                WebViewUtil.runJavascript(mWebView, fn + "('success')");
		            }else {
		                WebViewUtil.runJavascript(mWebView, fn + "('cancel')");
		            }
				}
			});
		}else if("native".equals(from)) {
			ShareUtil.shareInfoCommonForNative(mWebView.getContext(),data, Util.getWindowWidth(mWebView.getContext()),1);
		}else if("bottom".equals(from)) {
			ShareUtil.shareInfoCommonForNative(mWebView.getContext(),data, Util.getWindowWidth(mWebView.getContext()),2);
		}
    }
    /**
     * 页面返回 <br>
     * 返回页面带参可以使用 {@link #closePage}
     */
    @JavascriptInterface
    public void pageBack() {
    	// The activity finished is the one from the WebView's own context, not mContext.
    	if(mWebView != null) {
    		((Activity)mWebView.getContext()).finish();
    	}
    }
    
    /**
     * qq加群<br>
     * @param id 群key
     * @param fn 回调 true || false
     */
    @JavascriptInterface
    public void qqJoinGroup(String key,String id,final String fn) {
		// Only id is used as the group key, and the key argument is not read. startActivity throws
		// when no app handles the mqqopensdkapi scheme; that case sends fn(false), and a
		// successful start sends fn(true).
		final String groupKey = id;
		mWebView.post(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+groupKey));
				String result = "false";
				try {
					mWebView.getContext().startActivity(intent);
					result = "true";
				}catch(Exception e) {}
				String url = "javascript:"+fn+"("+result+");void(0);";
				mWebView.loadUrl(url);
			}
		});
	}
    
    /**
     * 拨打电话
     * @param phone
     */
    @JavascriptInterface
    public void telCall(final String phone,final String fn) {
    	// Acts only when the permission callback reports "ok"; any other action leaves fn
    	// uncalled. ACTION_CALL places the call directly. fn(false) is sent if starting the call
    	// throws, and fn(true) otherwise.
    	PermissionUtil.phonePermission((Activity)mWebView.getContext(), new CommonCallBack() {
			public void back(String action, View viewSource) {
				if ("ok".equals(action)) {
					String result = "false";
					try {
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mWebView.getContext().startActivity(intent);
						result = "true";
					} catch (Exception e) {}
					String url = "javascript:"+fn+"("+result+");void(0);";
					mWebView.loadUrl(url);
				}
			}
		});
    }
    /**
     * 测试
     * @param fn 处理函数
     */
    @JavascriptInterface
    public void test(String title,String content,String fn) {
    	// Shows title and content joined without a separator, then calls fn with no arguments on
    	// the UI thread.
    	ToastUtil.showTip(mContext,title+content);
    	
    	final String url = "javascript:"+fn+"();void(0);";
		mWebView.post(new Runnable() {
    		public void run() {
    			mWebView.loadUrl(url);
    		}
    	});
    }
    
    // 省份 或 地区
    @JavascriptInterface
    public void loadRegion(final String functionName) {
    	// Blank region data leaves the function uncalled. Otherwise data is inserted unquoted, so
    	// it has to be a script literal such as a JSON array or object.
    	RegionUtil.loadRegion(new RegionUtil.RegionUtilListener() {
			@Override
			public void region(String data) {
				if(!ValidateUtil.isBlank(data)) {
					final String url = "javascript:"+functionName+"("+data+");void(0);";
					mWebView.post(new Runnable() {
			    		public void run() {
			    			mWebView.loadUrl(url);
			    		}
			    	});
				}
			}
		});
    }
    /**
     * 启动加载效果
     */
    @JavascriptInterface
    public void startLoading() {
        mWebView.startLoading();
    }
    /**
     * 停止加载效果
     */
    @JavascriptInterface
    public void stopLoading() {
        mWebView.endLoading();
    }
    
    /**
     * 加载错误页面
     * status|data
     */
    @JavascriptInterface
    public void loadError(final String status,final String data) {
    	mWebView.post(new Runnable() {
    		public void run() {
    			// Replaces the page with the bundled asset 404.html and shows status and data
    			// joined by an underscore, so 500 and timeout display as 500_timeout.
    			mWebView.loadUrl("file:///android_asset/404.html");
    			
    			ToastUtil.showAlert(mContext, "错误提示", status + "_" + data);
    		}
    	});
    }
    /**
     * content 表单的名称 param 参数
     */
    @JavascriptInterface
    public void getHtmlContent(String content,String param){
    	// A script value of undefined reaches a String parameter as the text "undefined", so it is
    	// treated like a blank value and stored as null.
    	if(ValidateUtil.isBlank(param) || param.equals("undefined") ){
    		param = null;
    	}
        WebViewUtil.setContent(content, param);
    }

    @JavascriptInterface
    public void login(String username, String password,String page){
      LoginUtil.login(mWebView, username, password, page);
    }

    @JavascriptInterface
    public void logout(){
      LoginUtil.logout((Activity)mContext);
    }
    
    /**
     * 异步ajax 携带cookie
     * @param url	请求地址 会自动添加domain
     * @param data post数据
     * @param method 
     * @param fn 响应JS函数
     * 结果 fn('status','base64编码的字符串')
     */
    @JavascriptInterface
    public void ajax(final String url,final String data,String method,final String fn) {
    	// The request runs on ThreadUtils' scheduler, away from the UI thread, and only the
    	// callback is posted back. The options object carries the cookies for the url's domain,
    	// the app identification as user agent, the mac, the cake and redirect permission. It adds
    	// data only when that is not blank, and it marks the call as ajax.
    	ThreadUtils.schedule(new Runnable() {
			public void run() {
				// 异步请求
				String status = "";
				String result = "";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("cookie", CookieUtil.getAllCookies(UrlUtil.getDomain(url),ContextUtil.getApplication()));
					jsonObj.put("userAgent", ContextUtil.getContext().getAppIdentification());
					jsonObj.put("appMac", ContextUtil.getContext().getAppMac(false));
					jsonObj.put("cake", ContextUtil.getContext().getAppCake());
					jsonObj.put("canRedirect", true);
					if(!ValidateUtil.isBlank(data)) {
						jsonObj.put("data", data);
					}
					jsonObj.put("sendType", "ajax");
					// HttpUtil.post receives the full address from getPage and the options object.
					// A null body is turned into an empty string.
					result = HttpUtil.post(NetstudyUtil.getPage(url), jsonObj);
					
					if(result == null) {
						result = "";
					}
					// 存储返回的cakes
					List returnCakes = (List) jsonObj.opt("returnCakes");
					CakeUtil.saveHttpCakes(returnCakes);
					status = "success";
					// The body is Base64 encoded (UTF-8, NO_WRAP) so it fits inside the
					// single-quoted script string; a body of ok becomes b2s=. An empty body stays
					// empty and still reports success.
					if(!ValidateUtil.isBlank(result)) {
						result = Base64.encodeToString(result.getBytes("UTF-8"),Base64.NO_WRAP);
					}
				} catch (JSONException e) {
					// On failure, result holds the exception message unencoded, and status is
					// fail.
					status="fail";
					result = e.getMessage();
				} catch (Exception e) {
					status="fail";
					result = e.getMessage();
				}
				final String url = "javascript:"+fn+"('"+status+"','"+result+"');void(0);";
				mWebView.post(new Runnable() {
		    		public void run() {
		    			mWebView.loadUrl(url);
		    		}
		    	});
			}
		});
    }
    
    /**
     * 判断是否开启httpDNS
     * @param url 页面地址
     * @param fn 回调 true || false
     */
    @JavascriptInterface
    public void isOpenHttpDNS(String url,String fn) {
    	// The lookup runs on the calling thread. Only the callback load is posted, and it passes a
    	// bare true or false.
    	final String jsUrl = "javascript:"+fn+"("+(HttpDNSUtil.isOpenHttpDNS(NetstudyUtil.getPage(url))?"true":"false")+");void(0);";
		mWebView.post(new Runnable() {
    		public void run() {
    			mWebView.loadUrl(jsUrl);
    		}
    	});
    }
    
    
    /**
     * 启动输入框录入<br>
     * object data = {
     * 		data:'初始化的数据',
     * 		tip:'输入提示',
     * 		maxScore:xx 最大评分
     * }
     * @param cmd
     * @param json data
     * @param fn 回调 json
     * 		json = {
     * 			status:cancel||ok
     * 			score:'result'
     * 		}
     */
    @JavascriptInterface
    public void openInputView(final String cmd,String json,final String fn) {
    	// A parse failure shows a toast and returns without calling fn.
    	final JSONObject jsonObj;
    	try {
    		jsonObj = JsonUtil.parseJson(json);
    	}catch (JSONException e) {
    		ToastUtil.showError(mContext, "json解析失败");
    		return;
    	}
    	
		final String data = jsonObj.optString("data");
		final String tip = jsonObj.optString("tip");
		final String maxScore = jsonObj.optString("maxScore");
		ToastUtil.showInputScoreDialog((Activity)mContext,tip,data, new ToastUtil.ScoreCallBack() {
			@Override
			public void ok(String result) {
				// An empty entry is ignored and nothing is reported to fn.
				if(TextUtils.isEmpty(result)) {
					return;
				}
				// 满分限制
				if(cmd.equals("score")) {
					// On ok, only the score command is answered. The entry is parsed as a float
					// and rejected with a toast when above maxScore. With maxScore 100, an entry
					// of 105 shows the range message, and 95 sends
					// fn('{"status":"ok","score":"95"}'). Other cmd values send nothing on ok.
					float scoreValue = Float.parseFloat(result);
					if(scoreValue > Float.parseFloat(maxScore)) {
						ToastUtil.showError(mContext, "评分必须是[0-"+maxScore+"]之间的数字");
						return;
					}
		        	JSONObject jsonObj = new JSONObject();
		        	try {
						jsonObj.put("status", "ok");
			            jsonObj.put("score", result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        	
		        	WebViewUtil.runJavascript(mWebView, fn+"('"+jsonObj.toString()+"')");
				}
			}
			
			@Override
			public void cancel(String result) {
	        	// Cancel is reported for every cmd, with whatever text the dialog passes as score.
	        	JSONObject jsonObj = new JSONObject();
	        	try {
					jsonObj.put("status", "cancel");
		            jsonObj.put("score", result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	
	        	WebViewUtil.runJavascript(mWebView, fn+"('"+jsonObj.toString()+"')");
			}
		});
    }
    /**
     * 语音录制开始<br>
     * @param fn 回调
     */
    @JavascriptInterface
    public void startVoice(String fn) {
    	SoundRecordUtil.startRecord(fn, mWebView);
    }
    /**
     * 语音录制停止
     * @param text 录音文本
     * @param fn
     */
    @JavascriptInterface
    public void stopVoice(String text,String fn) {
    	SoundRecordUtil.stopRecord(text, fn, mWebView);
    }
    /**
     * 错题处理
     * @param status
     * takePhoto fn data
     * editPhoto fn data
     * reupload fn data
     * errorStatus fn data
     * @param data
     * @param fn 回调
     */
    @JavascriptInterface
    public void error(final String status,final String data,final String fn) {
    	// status picks the action. Only takePhoto waits for camera permission first, and an
    	// unknown status does nothing.
    	mWebView.post(new Runnable() {
    		public void run() {
    			 if("takePhoto".equals(status)) {
    				 PermissionUtil.cameraPermission((Activity)mWebView.getContext(), new CommonCallBack() {
						
						@Override
						public void back(String action, View viewSource) {
							ErrorQuestionUtil.takePhoto(fn,data,mWebView.getContext(),mWebView);
						}
					});
    			 }else if("editPhoto".equals(status)) {
    				 ErrorQuestionUtil.editPhoto(fn, data, mWebView);
     			 }else if("reupload".equals(status)) {
     				ErrorQuestionUtil.reupload(fn, data, mWebView);
	   			 }else if("errorStatus".equals(status)) {
	   				ErrorQuestionUtil.setErrorStatus(fn, data, mWebView);
	   			 }
    		}
    	});
    }
    
    /**
     * 设置页面信息处理
     * @param cmd 指令 setting || role || about
     * @param fn 接收回调 json 字符串 {'key1':'value1','key2':'value2'}
     * 设置界面 isTeacher phone turnOnPush
     * 
     * @return object 
     * {
     * isTeacher:boolean,
     * phone:'手机号码'
     * turnOnPush:boolean
     * }
     */
    @JavascriptInterface
    public void setting(String cmd,String fn) {
    	// Collects values for one screen into jsonObj and always ends by calling fn with its text
    	// in single quotes. An unknown cmd sends '{}', and a failed put just leaves that key out.
    	JSONObject jsonObj = new JSONObject();
    	if("setting".equals(cmd)) {
    		try {
    			jsonObj.put("isTeacher",LoginUtil.isTeacher(mContext));
    			// 获取电话号码
    			jsonObj.put("phone", LoginUtil.getPhone());
    			jsonObj.put("turnOnPush", PushUtil.isOpen());
    		} catch (JSONException e) {
    			
    		}
    	}else if("role".equals(cmd)) {
    		// 老师 学生 添加
    		JSONObject user3Json = LoginUtil.getUserJson();
    		// Without a logged-in user object, the role answer is '{}'.
    		if(user3Json != null) {
	    		JSONObject teacherJson = user3Json.optJSONObject("teacher");
	    		JSONObject studentJson = user3Json.optJSONObject("student");
	    		if(teacherJson != null) {
	    			try {
	    				jsonObj.put("teacher", teacherJson.optString("schoolName"));
	    			} catch (JSONException e) {
	    				
	    			}
	    		}
	    		// schoolName + " " + section + className
	    		if(studentJson != null) {
	    			try {
	    				// The student text is schoolName plus a space, then section and className
	    				// with no separator. Each part is skipped when it is null or absent, so
	    				// school S, section 3 and class A give "S 3A".
	    				String content = "";
	    				if(!studentJson.isNull("schoolName")) {
	    					content = studentJson.optString("schoolName")+" ";
	    				}
	    				if(!studentJson.isNull("section")) {
	    					content += studentJson.optString("section");
	    				}
	    				if(!studentJson.isNull("className")) {
	    					content += studentJson.optString("className");
	    				}
	    				jsonObj.put("student", content);
	    			} catch (JSONException e) {
	    				
	    			}
	    		}
    		}
        }else if("about".equals(cmd)) {
        	try {
        		// The tinker version is added only when the context reports one.
        		jsonObj.put("version", VersionManager.getLocalVersion());
        		jsonObj.put("innerVersion", VersionManager.getLocalInnerVersion());
        		jsonObj.put("wxbVersion", VPUtils.getAppVersionCode(mContext));
        		String value = ContextUtil.getContext().getTinkerVersion();
        		if(value != null) {
        			jsonObj.put("tinkerVersion", value);
        		}
    		} catch (JSONException e) {
    			LogUtil.error(e);
    		}
    	}
		WebViewUtil.runJavascript(mWebView, fn + "('"+jsonObj.toString()+"')");
    }
    /**
     * 配置相关 <br>
     * 包括属性的设置修改等<br>
     * @param cmd refresh || appUpdate || get || set
     * @param json {'key':'xxxx','value':'xxxx'}
     * @param fn 回调
     */
    @JavascriptInterface
    public void config(String cmd,String json,String fn) {
    	// refresh reruns the init task like refreshConfig. appUpdate forwards the update fields
    	// through VersionManager.sendBroadcast, with innerVersion defaulting to 0. get and set
    	// read and write DataUtil entries. An unknown cmd calls nothing.
    	if("refresh".equals(cmd)) {
    		// 刷新配置
	    	TaskUtil.hasInit = false;
	        TaskUtil.startAync((Activity)mContext,false);
    	}else if("appUpdate".equals(cmd)) {
    		try {
    			JSONObject jsonData = JsonUtil.parseJson(json);
    			String url = jsonData.optString("apkUrl");
    			String summary = jsonData.optString("updateInfo");
    			long innerVersion = jsonData.optLong("innerVersion",0);
    			String singleVersion = jsonData.optString("forceVersion");
    			String apkMd5        = jsonData.optString("apkMd5");
    			LogUtil.debug("update",innerVersion+"--basewebappinterface--"+apkMd5);
    			VersionManager.sendBroadcast(mWebView.getContext(),url,summary,innerVersion,singleVersion,apkMd5);
    		} catch (JSONException e) {
    			LogUtil.error(e);
			}
        }else if("get".equals(cmd)) {
        	try {
				JSONObject  jsonData =JsonUtil.parseJson(json);
				String value  = DataUtil.getData(jsonData.optString("key"));
				JSONObject resultJson = new JSONObject();
				resultJson.put("status", "success");
				resultJson.put("data", value);
				// The get result is passed unquoted, as in fn({"status":"success","data":"v"}). A
				// null value is dropped by JSONObject.put, so data is then absent.
				WebViewUtil.runJavascript(mWebView, fn + "("+resultJson.toString()+")");
			} catch (JSONException e) {
				WebViewUtil.runJavascript(mWebView, fn + "({'status':'fail'})");
			}
        }else if("set".equals(cmd)) {
        	// Writes are allowed only when isNetstudyUrl accepts the current page; get has no such
        	// check.
        	if(!NetstudyUtil.isNetstudyUrl(mWebView.getCurrentUrl())) {
        		WebViewUtil.runJavascript(mWebView, fn + "({'status':'fail'})");
        		return ;
        	}
        	try {
				JSONObject  jsonData =JsonUtil.parseJson(json);
				DataUtil.setData(jsonData.optString("key"), jsonData.optString("value"));
				WebViewUtil.runJavascript(mWebView, fn + "({'status':'success'})");
			} catch (JSONException e) {
				WebViewUtil.runJavascript(mWebView, fn + "({'status':'fail'})");
			}
        }
    }
    /**
     * 消息推送开关
     * @param key
     * @param fn
     */
    @JavascriptInterface
    public void turnOnPush(String key,String fn) {
        // Any key other than "true" turns push off, and fn('success') is sent either way.
        if("true".equals(key)) {
            PushUtil.turnOn((Activity)mContext);
        }else {
            PushUtil.turnOff((Activity)mContext);
        }
        WebViewUtil.runJavascript(mWebView, fn + "('success')");
    }
    /**
     * 清除缓存
     */
    @JavascriptInterface
    public void clearCache(String fn) {
    	ClearCacheUtil.clearCache();
        WebViewUtil.runJavascript(mWebView, fn + "('success')");
    }
    /**
     * 启动应用 或 6410
     * @param data json|ios protocol
     */
    @JavascriptInterface
    public void startApp(String data,String fn) {
    	Bug6401Util.start6410((Activity)mContext, data, mWebView,fn);
    }
    /**
     * 判断是否安装
     * @param data json|ios protocol
     * @param fn
     */
    @JavascriptInterface
    public void isInstall(String data,String fn) {
    	// fn receives a bare true or false.
    	String result = Bug6401Util.hasInstall6410((Activity)mContext, data)?"true":"false";
    	WebViewUtil.runJavascript(mWebView, fn + "("+result+")");
    }
    /**
     * 打开浏览器
     */
    @JavascriptInterface
	public void openBroswer(String url) {
    	
		if(ValidateUtil.isBlank(url)) {
			url = NetstudyUtil.getDomain();
		}
    	
    	Uri uri = Uri.parse(url);
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
    	mContext.startActivity(it);
    }
    /**
     * 图片预览功能实现
     * @param json 预览图片地址组 images 及当前预览的是第几个 index
     */
    @JavascriptInterface
    public void imagePreview(String json,String fn) {
    	// Blank input or bad JSON returns without doing anything. fn is never used, and index
    	// defaults to 0 when missing.
    	if(ValidateUtil.isBlank(json)) {
    		return;
    	}
    	JSONObject obj = null;
		try {
			obj = JsonUtil.parseJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	if(obj == null) {
    		return ;
    	}
    	JSONArray array = obj.optJSONArray("images");
    	final int index = obj.optInt("index");
    	final String[] imgs = JsonUtil.jsonArr2StringArr(array);
    	// imgs[index] is read directly, so index has to lie within the images array.
    	if(ValidateUtil.isEmpty(imgs) || imgs[index] == null){
    		return;
    	}
    	mWebView.post(new Runnable() {
			public void run() {
				PageUtil.startImagePreview(mContext,imgs,index);
			}
		});
    }
    /**
     * 二维码扫描
     */
    protected QrScanUtil.QrScanCallBack mQrScanCallBack;
    @JavascriptInterface
    public void qrScan(final String fn) {
    	PermissionUtil.cameraPermission((Activity)mWebView.getContext(), new CommonCallBack() {
			@Override
			public void back(String action, View viewSource) {
				mWebView.post(new Runnable() {
		    		public void run() {
		    			// The callback is also stored in mQrScanCallBack, so the field refers to
		    			// the latest scan's callback. A null result is sent to fn as ''.
		    			QrScanUtil.openScan((Activity)mContext, mQrScanCallBack = new QrScanUtil.QrScanCallBack() {
		    				private String httpResult = null;
		    				
		    				@Override
		    				public void qr(String url) {
		    					if(url == null) {
		    						url = "";
		    					}
		    					WebViewUtil.runJavascript(mWebView, fn + "('"+url+"')");
		    				}
		    			});
		    		}
				});
			}
		});
    	
    }
    
    @JavascriptInterface
    public void setData(String data,String fn) {
    	// Only pages accepted by isNetstudyUrl may write. fn receives error_authority, error_json,
    	// error_data_dismiss (key or value missing or JSON null) or success.
    	if(!NetstudyUtil.isNetstudyUrl(mWebView.getCurrentUrl())) {
    		WebViewUtil.runJavascript(mWebView, fn + "('error_authority')");
    		return ;
    	}
    	
    	JSONObject obj = null;
		try {
			obj = JsonUtil.parseJson(data);
		} catch (JSONException e) {
			WebViewUtil.runJavascript(mWebView, fn + "('error_json')");
			return ;
		}
    	
		if(obj == null || obj.isNull("key") || obj.isNull("value")) {
			WebViewUtil.runJavascript(mWebView, fn + "('error_data_dismiss')");
			
			return ;
		}
    	DataUtil.setData(obj.optString("key"), obj.optString("value"));
    	WebViewUtil.runJavascript(mWebView, fn + "('success')");
    }
    /** 
     * 修改头像
     */
    @JavascriptInterface
    public void editAvatar(final String methodCode,final String avatarPath,final String fn) {
    	mWebView.post(new Runnable() {
    		public void run() {
    	        EditAvatarUtil.doEdit((Activity)mContext,methodCode,avatarPath,new EditAvatarUtil.EditAvatarCallBack() {
    				@Override
    				public void result(List<String> path) {
    					// path needs at least three entries. They are passed to fn as a three-item
    					// string array.
    					WebViewUtil.runJavascript(mWebView, fn+"(['"+path.get(0)+"','"+path.get(1)+"','"+path.get(2)+"'])");
    				}
    			});
    		}
    	});
    }
    /**
     * 方案 md5(classId+userId+netstudy);
     * @param classId
     * @param userId
     * @param fn
     */
    @JavascriptInterface 
    public void createSmsSign(String classId,String userId,String fn) {
    	// The signature is Util.md5 over classId, userId and the text netstudy joined with no
    	// separators, so 12 and 34 hash "1234netstudy". Blank inputs or a blank hash give
    	// fn('fail','').
    	if(ValidateUtil.isBlank(classId) || ValidateUtil.isBlank(userId)) {
    		WebViewUtil.runJavascript(mWebView, fn + "('fail','')");
    		return;
    	}
    	
    	String smsSign = Util.md5(classId+userId+"netstudy");
    	if(ValidateUtil.isBlank(smsSign)) {
    		WebViewUtil.runJavascript(mWebView, fn + "('fail','')");
            return ;
		}
		WebViewUtil.runJavascript(mWebView, fn + "('success','"+smsSign+"')");
    }
    
    /**
     * 错题回顾数据处理<br>
     * @param cmd  get||set||load||open
     * @param data set时为数据 load/open时为文件地址
     */
    @JavascriptInterface
    public void errorReview(final String cmd,final String data,final String fn) {
    	// get and set use the DataUtil key error_review. load downloads data after cnToEncode, on
    	// a background thread, into /exer/ under its own name and extension, then sends the saved
    	// path. open passes the absolute path of data to OpenFileUtil.
    	if(mWebView != null) {
	    	mWebView.post(new Runnable() {
				public void run() {
					if("get".equals(cmd)) {
						String reviewId = DataUtil.getData("error_review");
						if(ValidateUtil.isBlank(reviewId)) {
							WebViewUtil.runJavascript(mWebView, fn + "('fail','')");
							return;
						}
						WebViewUtil.runJavascript(mWebView,fn+"('success','"+reviewId+"')");
					}else if("set".equals(cmd)) {
						DataUtil.setData("error_review", data);
						WebViewUtil.runJavascript(mWebView,fn+"('success')");
					}else if("load".equals(cmd)) {
						ThreadUtils.schedule(new Runnable() {
							@Override
							public void run() {
								try {
									// The target name is rebuilt from getFileName and getFileExt
									// of data, joined by a dot.
									String path = HttpUtil.downLoadFile(EncodeUtil.cnToEncode(data),"/exer/"+FileUtil.getFileName(data)+"."+FileUtil.getFileExt(data));
									// This callback runs on the scheduler thread, not on the UI
									// thread.
									WebViewUtil.runJavascript(mWebView,fn+"('success','"+path+"')");
								}catch(Exception e) {
									WebViewUtil.runJavascript(mWebView,fn+"('fail',null)");
								}
							}
						});
					}else if("open".equals(cmd)) {
						try {
							OpenFileUtil.getInstance().open(mWebView.getContext(), FileUtil.getAbsolutePath(data));
							WebViewUtil.runJavascript(mWebView, fn+"('success')");
						}catch(Exception e) {
							WebViewUtil.runJavascript(mWebView, fn+"('fail')");
							return;
						}
					}
				}
			});
    	}
    }
    /**
     * 个人中心
     */
    @JavascriptInterface
    public void backCenter() {
    	mWebView.post(new Runnable() {
			public void run() {
				PageUtil.startCenterActivity(mWebView.getContext(), null);
			}
		});
    }
    // 打开微信
    @JavascriptInterface
    public void openWechat(String jsonStr) {
    	try {
			// Copies wechatId to the clipboard on HONEYCOMB and later. It then shows a confirm
			// dialog that names the id, and the dialog's open button is a WechatOpenListener
			// holding this bridge. Bad JSON is only printed.
			JSONObject jsonObj = new JSONObject(jsonStr);
			final String wechatId = jsonObj.optString("wechatId");
			if (android.os.Build.VERSION.SDK_INT >= 
					android.os.Build.VERSION_CODES.HONEYCOMB) {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager)ContextUtil.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(wechatId);
			}
			ToastUtil.showConfirm(mContext, "微信号"+wechatId+"已复制到剪切板", "打开微信->[添加朋友]页面粘贴搜索", "打开微信", new WechatOpenListener(this), null, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    @JavascriptInterface
    public void fileOperate(final String cmd,final String url,final String fn) {
    	mWebView.post(new Runnable() {
    		public void run() {
    			if("load".equals(cmd)) {
    				WebViewFileUtil.loadFile(url,fn,mWebView);
    			}else if("open".equals(cmd)) {
    				WebViewFileUtil.openFile(url,fn,mWebView);
    			}
    		}
    	});
    }
    
    /**
     * 刷新requestId
     */
    @JavascriptInterface
    public void refreshRequestId() {
    	((NetstudyWebView)mWebView).getContentView().requestId = RequestUtil.getNewestRequestId(mContext);
    }
    
    @JavascriptInterface
    public void tips(String command,String json,final String fn) {
    	// A blank command or json returns silently, and command is matched ignoring case. btnOk
    	// and btnCancel fall back to the built-in labels when blank. alert and confirm answer
    	// fn('ok'), confirm's second button answers fn('cancle') with that spelling, and only a
    	// JSON error sends fn('fail').
    	if(TextUtils.isEmpty(command) || TextUtils.isEmpty(json)) {
    		return ;
    	}
    	
    	try {
    		JSONObject obj = new JSONObject(json);
    		String title = obj.optString("title");
    		String msg = obj.optString("msg");
    		
    		String btnOk = obj.optString("btnOk");
    		btnOk =  ValidateUtil.isBlank(btnOk)?"确定":btnOk;
    		String btnCancel = obj.optString("btnCancel");
    		btnCancel = ValidateUtil.isBlank(btnCancel)?"取消":btnCancel;
    		
    		if(command.equalsIgnoreCase("alert")) {
    			ToastUtil.showAlert(mWebView.getContext(), title, msg, btnOk, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebViewUtil.runJavascript(mWebView, fn + "('ok')");
					}
				});
    		}else if(command.equalsIgnoreCase("showInfo")) {
    			ToastUtil.showInfo(mWebView.getContext(), msg);
    		}else if(command.equalsIgnoreCase("error")) {
    			ToastUtil.showFail(mWebView.getContext(), msg);
    		}else if(command.equalsIgnoreCase("confirm")) {
    			ToastUtil.showConfirm(mWebView.getContext(), title, msg, btnOk, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebViewUtil.runJavascript(mWebView, fn + "('ok')");
					}
				}, btnCancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebViewUtil.runJavascript(mWebView, fn + "('cancle')");
					}
				});
    		}else if(command.equalsIgnoreCase("showLoading")) {
    			Dialog dialog = ToastUtil.showLoading(mWebView.getContext(), msg);
    			// Each loading dialog is tracked weakly so closeLoading can dismiss all of them
    			// together.
    			loadingList.add(new WeakReference<Dialog>(dialog));
    		}else  if(command.equalsIgnoreCase("closeLoading")) {
				if(!ValidateUtil.isEmpty(loadingList)) {
					for (WeakReference<Dialog> loadingWeakReference : loadingList) {
						Dialog dialog = loadingWeakReference.get();
						// Skips dialogs already collected or hidden, and dismisses nothing while
						// the activity is finishing.
						if(dialog !=null && dialog.isShowing() && !((Activity)mWebView.getContext()).isFinishing()) {
							dialog.dismiss();
						}
					}
				}
			} else if(command.equalsIgnoreCase("showSuccess")) {
				ToastUtil.showSuccess(mWebView.getContext(), msg);
			}else if(command.equalsIgnoreCase("toast")) {
				ToastUtil.showTip(mWebView.getContext(), msg);
			}
    	}catch(JSONException e) { 
    		WebViewUtil.runJavascript(mWebView, fn + "('fail')");
    		e.printStackTrace();
    	}
    }
    
    @JavascriptInterface
    public void showWechatSubscription(final String data,final String fn) {
    	mWebView.post(new Runnable() {
			@Override
			public void run() {
				// Empty data returns without calling fn. data is parsed only to check that it is
				// JSON, and the raw string goes to the dialog.
				if(TextUtils.isEmpty(data)) {
					return;
				}
				try {
					// 校验json格式
					new JSONObject(data);
					
					DialogUtil.showOfficeAccountDialogForNative((Activity)mContext, data, new CommonCallBack() {
						public void back(String action, View viewSource) {
							// save or cancel answer fn('') at once.
							if(action.equals("save") | action.equals("cancel")) {
								WebViewUtil.runJavascript(mWebView, fn + "('')");
							}
							
							// nowechat answers fn('') after a 2000 ms delay.
							if(action.equals("nowechat")) {
								UiUtil.postDelayed(new Runnable() {
									public void run() {
										WebViewUtil.runJavascript(mWebView, fn + "('')");
									}
								}, 2000);
							}
						}
					});
				} catch (JSONException e1) {
					WebViewUtil.runJavascript(mWebView, fn + "('fail')");
		    		e1.printStackTrace();
				}
			}
		});
    }
}
