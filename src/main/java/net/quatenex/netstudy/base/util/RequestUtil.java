package net.quatenex.netstudy.base.util;

import android.content.Context;

import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

public class RequestUtil{
    
    /**
     * Returns true when requestId is zero or negative, or when it differs from the stored
     * request-id cookie. Returns false only when they match.
     */
    public static boolean validateRequestId(long requestId, Context context){
        if(requestId<=0){
            return true;
        }
        String cookieRequestId= CookieUtil.getCookie("request-id",NetstudyUtil.getDomain(),context);
        if(ValidateUtil.isBlank(cookieRequestId)){
            // When no cookie is present, this seeds one with the current time.
            cookieRequestId= getNewestRequestId(context)+"";
        }
        if(ValidateUtil.isBlank(cookieRequestId)){
            return false;
        }
        return Long.parseLong(cookieRequestId)!=requestId;
    }
    
    /**
     * Sets the cookie to the current millis on first use. A non-numeric cookie makes
     * Long.parseLong throw.
     */
    public static long getNewestRequestId(Context context){
        String cookieRequestId=CookieUtil.getCookie("request-id",NetstudyUtil.getDomain(),context);
        if (ValidateUtil.isBlank(cookieRequestId)) {
            cookieRequestId= System.currentTimeMillis()+"";
            CookieUtil.setCookie("request-id",cookieRequestId,NetstudyUtil.getDomain(),context);
        }
        return Long.parseLong(cookieRequestId);
    }
    
    public static void refreshWebView(BaseWebView webView,String currentUrl,String preUrl){
        if(webView==null){
            return;
        }

        // A url under the app domain loads as is. Any other url is replaced by preUrl, or by the
        // course page when preUrl is blank.
        if(!ValidateUtil.isBlank(currentUrl)){
            if(currentUrl.startsWith(NetstudyUtil.getDomain())){
                webView.loadUrl(currentUrl);
            }else{
                if(ValidateUtil.isBlank(preUrl)){
                    preUrl="/pad/course/myCourse.htm";
                }
                // preUrl is made relative unless it already starts with the domain. getPage then
                // builds the final address from it.
                if(!preUrl.startsWith(NetstudyUtil.getDomain())){
                    preUrl=UrlUtil.getRelativeUrl(preUrl);
                }
                webView.loadUrl(NetstudyUtil.getPage(preUrl));
            }
        }else if (!ValidateUtil.isBlank(preUrl)) {
            webView.loadUrl(NetstudyUtil.getPage(preUrl));
        }else{
            // With neither url given, the current page reloads.
            webView.reload();
        }
    }

}
