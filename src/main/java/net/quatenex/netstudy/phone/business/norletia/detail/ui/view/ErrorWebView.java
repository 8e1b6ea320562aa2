/*
 * Full-screen overlay, laid over an activity's content view, in which a web page picks a tag for a
 * question before it is added to the error book. openView builds and shows the overlay, attaches
 * the presenter and records the view in a static weak reference. tagSelectOver later finds it
 * there, stores the tag and the page's callback name, and submits through the presenter. Results
 * come back through the view methods: success runs the callback with 'success' and closes the
 * overlay, while failure offers retry or give up. closeView detaches the presenter and slides the
 * overlay out.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.db.norletia.NorletiaQuestion;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.web.NetstudyWebView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.business.norletia.detail.ui.activity.NorletiaSearchDetailActivity;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

/**
 * 添加错题
 */
public class ErrorWebView extends LinearLayout implements ErrorWebViewContract.View {
    @BindView(R2.id.headerView)
    NativeHeaderView mHeaderView;
    @BindView(R2.id.webView)
    NetstudyWebView mWebView;
    @BindView(R2.id.refreshView)
    SmartRefreshLayout mRefreshView;

    /**
     * Attached in openView and detached in closeView; both the submission and the model's results
     * pass through it.
     */
    private ErrorWebViewPresenter mPresenter;
    private long norletiaId;
    private String questionTag;
    private NorletiaQuestion question;
    private Dialog mLoadingView;
    /**
     * Name of the page's JavaScript callback, set by tagSelectOver. showNoNet, addErrorSuccess and
     * GiveUpClickListener call it with 'fail' or 'success'. It is package-private so that listener
     * can read it.
     */
    String fn;
    /**
     * Only the overlay opened last is reachable, because each openView overwrites this. The weak
     * reference lets a removed overlay be collected, after which tagSelectOver does nothing.
     */
    private static WeakReference<ErrorWebView> mErrorWebViewWeakReference;

    public static ErrorWebView openView(Activity activity, long norletiaId, NorletiaQuestion question) {
        ErrorWebView dialogView = new ErrorWebView(activity, norletiaId, question);
        dialogView.setBackgroundResource(R.color.bg);
        // Appended to the activity's content frame at match-parent size, so it is drawn after, and
        // over, the frame's existing children.
        dialogView.getRootView(activity).addView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialogView.mPresenter.attachView(dialogView);
        // Recorded so that the static tagSelectOver can reach this instance.
        mErrorWebViewWeakReference = new WeakReference<>(dialogView);
        dialogView.startAnimation(AnimationUtils.loadAnimation(activity, net.quatenex.netstudy.phone.R.anim.kh_base_bottom_dialog_in));
        return dialogView;
    }

    /**
     * Detaches the presenter first so late model results are dropped; the activity must be an
     * NorletiaSearchDetailActivity or the cast fails.
     */
    public static void closeView(Activity activity, final ErrorWebView conmmentDialogView) {
        conmmentDialogView.mPresenter.detachView();
        // 用来执行刷新底部跟个错误按钮的状态
        ((NorletiaSearchDetailActivity) activity).refreshAddErrorStatus();

        // Removal waits for the exit animation to end; removing the view at once would cut the
        // animation off.
        Animation animation = AnimationUtils.loadAnimation(activity, net.quatenex.netstudy.phone.R.anim.kh_base_bottom_dialog_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                conmmentDialogView.getRootView(activity).removeView(conmmentDialogView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        conmmentDialogView.startAnimation(animation);
    }

    public ErrorWebView(@NonNull Context context, long norletiaId, NorletiaQuestion question) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflates the layout into this view with attachToRoot true, so the header, web view and
        // refresh layout become children that the binding step can find.
        LayoutInflater.from(context).inflate(net.quatenex.netstudy.phone.R.layout.kh_phone_vw_norletia_add_error, this, true);

        // Fills the three @BindView fields through ErrorWebView_ViewBinding; initView uses them,
        // so it must run after this.
        ButterKnife.bind(this, this);

        mPresenter = new ErrorWebViewPresenter(getContext());

        this.norletiaId = norletiaId;
        this.question = question;
        initView();
    }

    private void initView() {
        // The close button's listener keeps this view and closes it through closeView.
        mHeaderView.createLeftImgBtn(net.quatenex.netstudy.phone.R.drawable.kh_phone_icon_close4, net.quatenex.netstudy.phone.R.drawable.kh_phone_icon_close4_sel, new CloseClickListener(this));
        mHeaderView.createTitle("加入错题本");
        mHeaderView.createBottomUnderline();
        mWebView.initWebView(true);
        mWebView.canToDown = false;

        mWebView.initRefreshView(mRefreshView);

        try {
            // The grade comes from stored data, falling back from error_grade_name to
            // agency_grade_name. Only the part before the first '#' is sent, URL-encoded; for
            // example, "Grade 7#x" becomes gradeName=Grade+7. Each parameter is added only when
            // its value is not blank.
            String url = NetstudyUtil.getPage("/app/error/addSearchQuestionTag.htm");
            String gradeName = DataUtil.getData("error_grade_name");
            if (ValidateUtil.isBlank(gradeName)) {
                gradeName = DataUtil.getData("agency_grade_name");
            }
            if (!ValidateUtil.isBlank(gradeName)) {
                url = UrlUtil.addParams(url, "gradeName=" + URLEncoder.encode(gradeName.split("#")[0], "utf-8"));
            }
            if (!ValidateUtil.isBlank(question.getSubject())) {
                url = UrlUtil.addParams(url, "subjectName=" + URLEncoder.encode(question.getSubject(), "utf-8"));
            }
            mWebView.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * Takes an Activity, so it sits beside View.getRootView() as an overload rather than an
     * override. It returns the content frame that the overlay is added to and removed from.
     */
    private ViewGroup getRootView(Activity context) {
        return (ViewGroup) context.findViewById(android.R.id.content);
    }

    @Override
    public void showLoading() {
        mLoadingView = ToastUtil.showLoading(getContext(), "添加中，请稍候...");
    }

    @Override
    public void hideLoading() {
        // Clearing the field turns a second call into a no-op.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
            mLoadingView = null;
        }
    }

    @Override
    public void showNoNet() {
        ToastUtil.showFail(getContext(), "网络未打开");
        // Reports the failed submission to the page through its callback, in addition to the
        // toast.
        WebViewUtil.runJavascript(mWebView, fn + "('fail')");
    }

    @Override
    public void addErrorSuccess() {
        // The page receives 'success' before the close is scheduled. closeView casts the context
        // to Activity, which the activity passed to openView satisfies.
        WebViewUtil.runJavascript(mWebView, fn + "('success')");
        UiUtil.post(new Runnable() {
            @Override
            public void run() {
                closeView((Activity) getContext(), ErrorWebView.this);
            }
        });
    }

    @Override
    public void showFaild(boolean needRetry, String errorCode, final String errorMsg) {
        // Retry resubmits the stored values; give up only sends 'fail' to the page and leaves the
        // overlay open.
        ToastUtil.showConfirm(getContext(),"温馨提示","添加错题失败，请重试","重试",new RetryClickListener(this),"放弃",new GiveUpClickListener(this));
    }

    /**
     * Static entry point taking the chosen tag and callback name. It returns quietly when no
     * overlay was opened or the last one was collected; otherwise it submits at once.
     */
    public static void tagSelectOver(String questionTag, String fn) {
        if (mErrorWebViewWeakReference == null) return;
        ErrorWebView errorWebView = mErrorWebViewWeakReference.get();
        if (errorWebView == null) return;

        errorWebView.questionTag = questionTag;
        errorWebView.fn = fn;
        errorWebView.addError();
    }

    /**
     * Package-private so RetryClickListener can resubmit with the same norletiaId, question and
     * tag.
     */
    final void addError() {
        mPresenter.addError(norletiaId, question, questionTag);
    }
}
