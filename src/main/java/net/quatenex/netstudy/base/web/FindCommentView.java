/*
 * Provides a bottom bar for an article page inside a NetstudyWebView, with a praise button and
 * count, a share button and a comment box. setData supplies the article id, praise state, share
 * payload and page callback name, and the click handlers read them. Praise and comment require
 * login, or they open the login page with the web view's current URL as the redirect. Praise posts
 * to the server on a background thread and updates the UI on the main thread. A submitted comment
 * is passed to the page by running a JavaScript function.
 */
package net.quatenex.netstudy.base.web;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.ShareUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

import org.json.JSONObject;

public class FindCommentView extends FrameLayout {

    /**
     * Set only by the two-argument constructor; its current URL is the login redirect target and
     * it runs the comment callback script.
     */
    private NetstudyWebView mWebView;

    String mInfoId;

    /**
     * "1" means the user has already praised this item; any other value allows a praise request.
     */
    String mHasZan;

    /**
     * Kept in step with the display: incremented locally after a successful praise rather than
     * reloaded from the server.
     */
    int mGoodNum;

    /**
     * Name of the page's JavaScript function that receives submitted comments.
     */
    private String mFn;
    private String mShareJson;


    /**
     * The normal bar and the editing bar are shown one at a time; comment, cancel and focus loss
     * swap them.
     */
    @BindView(R2.id.ll_normal_view)
    LinearLayout mNormalView;
    @BindView(R2.id.ll_highlight_view)
    LinearLayout mHighlightView;

    @BindView(R2.id.ib_praise)
    ImageButton mIbPraise;
    @BindView(R2.id.tv_praise_num)
    TextView mTvPraiseNum;
    @BindView(R2.id.et_comment)
    EditText mEtComment;
    @BindView(R2.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R2.id.tv_tip)
    TextView mTvTip;


    public FindCommentView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FindCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FindCommentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FindCommentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Chains to the one-argument constructor, so the layout is inflated before the web view is
     * stored.
     */
    public FindCommentView(Context context, NetstudyWebView webView) {
        this(context);
        mWebView = webView;
    }

    private void initView(Context context) {
        // Inflates straight into this FrameLayout, so ButterKnife can bind the child views on the
        // next line.
        LayoutInflater.from(context).inflate(R.layout.kh_base_vw_find_comment, this, true);
        ButterKnife.bind(this);

        // 拦截点击事件,防止穿透
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // 禁止输入表情符号
        InputFilter emojiFilter = new InputFilter() {
            // Blocks characters in the listed ranges.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE |
                            Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                // If any character of the inserted text matches, the whole insertion is dropped by
                // returning ""; returning null accepts it unchanged.
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // Replaces the EditText's filter array, so any filter set in the layout no longer applies.
        mEtComment.setFilters(new InputFilter[]{emojiFilter});
    }

    /**
     * Call this before the user can tap praise or share, since those handlers read these fields.
     */
    public void setData(int goodNum, String infoId, String hasZan,
                        String shareJson, String fn) {
        mGoodNum = goodNum;
        mInfoId = infoId;
        mHasZan = hasZan;
        mShareJson = shareJson;
        mFn = fn;

        setGoodNum(mGoodNum);
        setHasZan();
    }

    /**
     * Caps the label: 1000 shows "999+", 42 shows "42", and 0 or a negative count hides it.
     */
    final void setGoodNum(int goodNum) {
        if (goodNum > 0) {
            mTvPraiseNum.setVisibility(VISIBLE);
            mTvPraiseNum.setText(goodNum > 999 ? "999+" : "" + goodNum);
        } else {
            mTvPraiseNum.setVisibility(GONE);
        }
    }

    /**
     * Only ever selects the button; a value other than "1" leaves the current selection as it is.
     */
    final void setHasZan() {
        if ("1".equals(mHasZan)) {
            mIbPraise.setSelected(true);
        }
    }

    @SingleClick
    @OnClick(R2.id.tv_comment)
    void onCommentClicked(View view) {
        // A logged-out user is sent to the login page; if encoding fails, targetPageUrl stays null
        // and is passed on as is.
        if (!LoginUtil.isLogin(getContext())) {
            String targetPageUrl = null;
            try {
                targetPageUrl = "/app/login.htm?redirectUrl=" + URLEncoder.encode(mWebView.getCurrentUrl(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            NavBean navBean = NavUtil.getNavBean("/app/login.htm");
            PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(targetPageUrl), null);
            return;
        }

        // Swaps to the editing bar and focuses the field so the soft keyboard has a target.
        mNormalView.setVisibility(GONE);
        mHighlightView.setVisibility(VISIBLE);
        mEtComment.requestFocus();
        mEtComment.requestFocusFromTouch();
        KeyboardUtil.showSoftInput(mEtComment);
    }

    @SingleClick
    @OnClick(R2.id.tv_cancel)
    public void onCancelClicked(View view) {
        // Clearing focus fires onCommentFocusChange, which calls this method again; the second
        // call finds no focus to clear, so it does not loop.
        mEtComment.clearFocus();
        mNormalView.setVisibility(VISIBLE);
        mHighlightView.setVisibility(GONE);
        KeyboardUtil.hideSoftInput(mEtComment);
    }

    @SingleClick
    @OnClick(R2.id.ib_share)
    public void onShareClicked(View view) {
        ShareUtil.shareInfoCommonForNative(getContext(), mShareJson, Util.getWindowWidth(getContext()), 2);
    }

    @SingleClick
    @OnClick(R2.id.ib_praise)
    public void onPraiseClicked(View view) {
        if (!LoginUtil.isLogin(getContext())) {
            String targetPageUrl = null;
            try {
                targetPageUrl = "/app/login.htm?redirectUrl=" + URLEncoder.encode(mWebView.getCurrentUrl(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            NavBean navBean = NavUtil.getNavBean("/app/login.htm");
            PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(targetPageUrl), null);
            return;
        }

        // Stops a repeat praise on the client before any network request is made.
        if ("1".equals(mHasZan)) {
            ToastUtil.showTip(getContext(), "您已经点赞过了哦！");
            return;
        }

        // Both result branches dismiss this dialog, so it stays up until the request finishes.
        final Dialog dialog = ToastUtil.showLoading(getContext(), "点赞中，请稍后...");

        // The HTTP call runs off the main thread; every view update below is posted back with
        // UiUtil.post.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String targetPageUrl = "/app/find/zanInfo.htm";
                targetPageUrl = NetstudyUtil.getPage(targetPageUrl);
                targetPageUrl = UrlUtil.addParams(targetPageUrl, "infoId=" + mInfoId);

                JSONObject json = null;
                try {
                    json = NetstudyHttpUtil.getJson(targetPageUrl, getContext(), true);
                } catch (Exception e) {
                    LogUtil.error(e);
                }

                // A thrown exception or missing DTO leaves promptDto null, which falls into the
                // error branch with the generic network-error text.
                final JSONObject promptDto = (json != null) ? json.optJSONObject("promptMessageDto") : null;

                if (promptDto != null && promptDto.optBoolean("isSuccess")) {
                    final String promptMsg = promptDto.optString("promptMsg");
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            ToastUtil.showSuccess(getContext(), promptMsg);
                            // Pre-increment updates the field first, so a count of 5 is stored and
                            // shown as 6.
                            setGoodNum(++mGoodNum);
                            mHasZan = "1";
                            setHasZan();
                        }
                    });
                } else {
                    final String errorMsg = (promptDto == null) ? "网络错误" : promptDto.optString("errorMsg");
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            ToastUtil.showError(getContext(), errorMsg);
                        }
                    });
                }
            }
        });
    }

    @SingleClick
    @OnClick(R2.id.tv_submit)
    public void onSubmitClicked(View view) {
        // The text is percent-encoded so quotes and spaces cannot break the single-quoted
        // JavaScript literal; "a b" becomes "a+b".
        String comment = mEtComment.getText().toString();
        try {
            comment = URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e);
        }
        // Builds a call of the form fn('comment','encoded text') and runs it in the page.
        WebViewUtil.runJavascript(mWebView, mFn + "('comment','" + comment + "')");
        // Clearing the text fires onCommentTextChanged, which disables submit and hides the length
        // tip.
        mEtComment.setText(null);
        onCancelClicked(null);
    }

    @OnTextChanged(value = R2.id.et_comment, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onCommentTextChanged(Editable s) {
        // Submit is enabled only while the text has a non-blank character.
        mTvSubmit.setEnabled(!ValidateUtil.isBlank(mEtComment.getText().toString()));
        // The tip shows once the length reaches 150, the maximum kept.
        mTvTip.setVisibility((s.toString().length() >= 150) ? VISIBLE : GONE);

        // Longer text is cut to its first 150 characters and the cursor is moved to the end. For
        // example, pasting 160 characters leaves 150. The setText call runs this callback again
        // with length 150, which does not truncate again.
        if (s.toString().length() > 150) {
            String scopedString = s.toString().substring(0, 150);
            mEtComment.setText(scopedString);
            mEtComment.setSelection(scopedString.length());
        }
    }

    @OnFocusChange(R2.id.et_comment)
    void onCommentFocusChange(View v, boolean hasFocus) {
        // Losing focus in any way, such as tapping elsewhere, closes the editing bar as if cancel
        // was pressed.
        if (!hasFocus) {
            onCancelClicked(null);
        }
    }

}
