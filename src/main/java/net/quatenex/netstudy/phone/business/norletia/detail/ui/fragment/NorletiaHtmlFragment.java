/*
 * Shows one question's details in a WebView by filling an HTML template from the assets with
 * values from a JSON string passed in as the "data" argument. initView configures the WebView.
 * lazyLoadData reads the template and substitutes the question body, answer, analysis and tag,
 * plus CSS and script fetched from DataUtil. It then loads the result with the template's asset
 * folder as base URL, so relative references resolve there. onDestroyView empties and destroys the
 * WebView before the view is torn down.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.quatenex.netstudy.base.mvp.BaseLazyFragment;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NorletiaHtmlFragment extends BaseLazyFragment {

    @BindView(R.id.webView)
    WebView mWebView;

    public static NorletiaHtmlFragment newInstance(String data) {
        Bundle args = new Bundle();
        args.putString("data", data);
        NorletiaHtmlFragment fragment = new NorletiaHtmlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_norletia_html;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setSupportZoom(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        // Returning true consumes long clicks, which stops the WebView's default long-press
        // handling, such as text selection.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // On any certificate error the load is cancelled instead of continuing.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // Mixed-content mode exists only from Lollipop on; this setting lets the page load http
        // resources alongside https ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    protected void lazyLoadData() {
        // Expects the arguments set through newInstance.
        Bundle args = getArguments();
        String data = args.getString("data");
        String html = getFromAssets();
        html = formatData(html, data);
        mWebView.loadDataWithBaseURL("file:///android_asset/norletia/html/", html, "text/html", "UTF-8", null);
    }

    private String formatData(String html, String data) {
        JSONObject object = null;
        try {
            // A parse failure leaves object null, so the template is returned with its
            // placeholders untouched.
            object = JsonUtil.parseJson(data);
        } catch (JSONException e) {
        }
        if (object == null) {
            return html;
        }
        // optString returns an empty string for a missing key, so an absent body simply removes
        // its placeholder.
        String questionInfo = object.optString("question_body_html");
        String answerInfo = object.optString("question_answer");
        String answerAnalysis = object.optString("answer_analysis");
        String tag = object.optString("question_tag");
        html = html.replace("${questionInfo}", questionInfo);
        // Blank values and the text null in any letter case show as 无; for example "NULL"
        // lowercases to "null" and is replaced.
        html = html.replace("${answerInfo}", ValidateUtil.isBlank(answerInfo) || "null".equals(answerInfo.toLowerCase()) ? "无" : answerInfo);
        html = html.replace("${answerAnalysis}", ValidateUtil.isBlank(answerAnalysis) || "null".equals(answerAnalysis.toLowerCase()) ? "无" : answerAnalysis);
        html = html.replace("${tag}", ValidateUtil.isBlank(tag) || "null".equals(tag.toLowerCase()) ? "无" : tag);
        // A fixed sentence is stripped from the content wherever it appears.
        html = html.replace("登录后搜索试题查看答案无广告!!!", "");
        // Missing stored CSS or script becomes an empty string, since String.replace throws on a
        // null replacement.
        String css = DataUtil.getData("NORLETIA_TEMPLATE_CSS");
        html = html.replace("${norletia_css}", css == null ? "" : css);
        String script = DataUtil.getData("NORLETIA_TEMPLATE_SCRIPT");
        html = html.replace("${norletia_script}", script == null ? "" : script);
        return html;
    }

    private String getFromAssets() {
        try {
            // Lines are joined without separators, so the template's line breaks are lost; any
            // failure is logged and yields an empty string, which leaves an empty page.
            InputStreamReader inputReader = new InputStreamReader(getActivity().getAssets().open("norletia/html/norletia_detail.html"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder sb = new StringBuilder();
            for (String line = null; (line = bufReader.readLine()) != null; ) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return "";
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Loading an empty page stops the current content first. The WebView is detached from
            // its parent before destroy, which needs it out of the view hierarchy, and the field
            // is nulled so later calls skip this block.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
