/*
 * Fetches css and script templates from the server and stores each non-blank one under the keys
 * that WebViewCaptureUtil reads when filling its capture template.
 */
package net.quatenex.netstudy.base.util.business;

import android.content.Context;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import org.json.JSONObject;

/**
 * Description :代批改模板util（css and script）
 */
public class NorletiaTemplateUtil {

    public static void loadNorletiaTemplate(Context mContext) throws Exception {
        JSONObject templateObj = NetstudyHttpUtil.getJson(NetstudyUtil.getPage("/app/question/norletiaTemplate.htm"),mContext);
        // A null response leaves the stored values unchanged.
        if(templateObj == null) return;

        String css = templateObj.optString("css");
        String script = templateObj.optString("script");
        // Blank fields do not overwrite a value stored earlier.
        if(!ValidateUtil.isBlank(css)) {
            DataUtil.setData("NORLETIA_TEMPLATE_CSS", css);
        }
        if(!ValidateUtil.isBlank(script)) {
            DataUtil.setData("NORLETIA_TEMPLATE_SCRIPT", script);
        }
    }
}
