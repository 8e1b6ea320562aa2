/*
 * Lets page JavaScript open the native image viewer: imagePreview parses a JSON string with an
 * "images" array and an "index", then starts the preview at that position.
 */
package net.quatenex.netstudy.base.util.business.exer;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardJsInterface {

	public CardJsInterface(WebView webView) {
		this.webView = webView;
	}

	private WebView webView;

	@JavascriptInterface
	public void imagePreview(String params, String id) {
		if (ValidateUtil.isBlank(params)) {
			return;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = JsonUtil.parseJson(params);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject == null) {
			return;
		}
		JSONArray imageArray = jsonObject.optJSONArray("images");
		final String[] pathArr;
		final int index;
		// optInt gives 0 when "index" is absent, so the first image is shown.
		index = jsonObject.optInt("index");
		pathArr = JsonUtil.jsonArr2StringArr(imageArray);
		if (ValidateUtil.isEmpty(pathArr) || pathArr[index] == null) {
			return;
		}
		// JavaScript interface calls arrive off the UI thread, so starting the preview is posted
		// to the WebView.
		webView.post(new Runnable() {
			@Override
			public void run() {
				PageUtil.startImagePreview(webView.getContext(), pathArr, index);
			}
		});
	}
}
