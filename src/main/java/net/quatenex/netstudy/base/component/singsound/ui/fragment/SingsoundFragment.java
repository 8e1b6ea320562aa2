/*
 * Shows a full-page state for the singsound screen: either a loading view, or an error panel whose
 * image, message and action button depend on an integer code passed in the fragment arguments. The
 * factory methods pack the code and message into a Bundle, and initView reads them back to choose
 * which views to reveal and which listener to put on the single action button. The 500 and 600
 * buttons call back into an optional listener set through a chaining setter. The login button
 * opens a login page, and the back paths finish the hosting activity.
 */
package net.quatenex.netstudy.base.component.singsound.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

public class SingsoundFragment extends BaseFragment {

  public static SingsoundFragment newInstance() {
    // Code 0 selects the loading branch in initView, which never reads the message, so passing
    // null here has no visible effect.
    return newInstance(0, null);
  }

  /**
   * Any code other than 0, 100, 500 or 600 falls to the default branch; for example, 404 shows the
   * message with a button that finishes the activity.
   */
  public static SingsoundFragment newInstance(int errorCode, String errorMsg) {
    SingsoundFragment fragment = new SingsoundFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("code", errorCode);
    bundle.putString("msg", errorMsg);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.kh_base_ft_singsound;
  }

  @BindView(R2.id.loadingView) LinearLayout mLoadingView;
  @BindView(R2.id.imageView) ImageView mImageView;
  @BindView(R2.id.titleView) TextView mTitleView;
  @BindView(R2.id.operatorBtn) Button mOperatorBtn;

  /**
   * Uses the four bound view fields, so they must be bound before this runs.
   */
  @Override protected void initView() {
    Bundle bundle = getArguments();
    // Without arguments no view visibility or text is changed.
    if (bundle == null) return;
    // A missing "code" key reads as 0, which shows the loading state.
    int errorCode = bundle.getInt("code");
    String errorMsg = bundle.getString("msg");

    switch (errorCode) {
      case 0://loading
        mLoadingView.setVisibility(View.VISIBLE);
        break;
      case 100://需要登录
        mImageView.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
        mOperatorBtn.setVisibility(View.VISIBLE);
        mImageView.setImageResource(R.drawable.kh_base_img_empty_login);
        mTitleView.setText(errorMsg);
        mOperatorBtn.setText("登录/注册");
        // The listener keeps the fragment so it can take its context when clicked.
        mOperatorBtn.setOnClickListener(new LoginClickListener(this));
        break;
      case 500:
        mImageView.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
        mOperatorBtn.setVisibility(View.VISIBLE);
        mImageView.setImageResource(R.drawable.kh_base_img_empty_errors);
        mTitleView.setText(errorMsg);
        mOperatorBtn.setText("重新加载");
        mOperatorBtn.setOnClickListener(new RetryOnClickListener(this));
        break;
      case 600:
        mImageView.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
        mOperatorBtn.setVisibility(View.VISIBLE);
        mImageView.setImageResource(R.drawable.kh_base_img_empty_errors);
        mTitleView.setText(errorMsg);
        mOperatorBtn.setText("重新加载");
        // The 500 and 600 branches both end in singsoundRefresh; they differ only in the listener
        // class attached.
        mOperatorBtn.setOnClickListener(new ReloadOnClickListener(this));
        break;
      default:
        mImageView.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
        mOperatorBtn.setVisibility(View.VISIBLE);
        mImageView.setImageResource(R.drawable.kh_base_img_empty_errors);
        mTitleView.setText(errorMsg);
        mOperatorBtn.setText("返回");
        mOperatorBtn.setOnClickListener(new BackOnClickListener(this));
        break;
    }
  }

  @OnClick(R2.id.ib_back) @SingleClick public void onIbBackClicked(View view) {
    getActivity().finish();
  }

  /**
   * Static nested listeners hold an explicit fragment reference rather than an implicit
   * outer-instance one.
   */
  static class LoginClickListener implements View.OnClickListener {
    final SingsoundFragment fragment;

    LoginClickListener(SingsoundFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
      String loginUrl = NetstudyUtil.getPage("/app/login.htm");
      try {
        // The return page is URL-encoded so its slashes and query characters survive as the value
        // of the redirectUrl parameter.
        loginUrl = UrlUtil.addParams(loginUrl, "redirectUrl="
            + URLEncoder.encode(NetstudyUtil.getPage("/app/find/info.htm"),"utf-8"));
      } catch (UnsupportedEncodingException e) {
        // If encoding fails, the assignment never happens and the plain login URL is opened
        // without a redirect.
        LogUtil.error(e);
      }
      PageUtil.startActivity(fragment.getContext(), NavUtil.getNavBean("/app/login.htm"), loginUrl, null);
    }
  }

  static class RetryOnClickListener implements View.OnClickListener {
    final SingsoundFragment fragment;

    RetryOnClickListener(SingsoundFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
      // Does nothing when no listener was set, so the button stays inert until
      // setSingsoundFragmentListener is called.
      if (fragment.mListener != null) {
        fragment.mListener.singsoundRefresh();
      }
    }
  }

  static class ReloadOnClickListener implements View.OnClickListener {
    final SingsoundFragment fragment;

    ReloadOnClickListener(SingsoundFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
      if (fragment.mListener != null) {
        fragment.mListener.singsoundRefresh();
      }
    }
  }

  static class BackOnClickListener implements View.OnClickListener {
    final SingsoundFragment fragment;

    BackOnClickListener(SingsoundFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
      fragment.getActivity().finish();
    }
  }

  /**
   * Stays null unless the host sets it, and only the 500 and 600 buttons read it.
   */
  SingsoundFragmentListener mListener;

  public interface SingsoundFragmentListener {
    void singsoundRefresh();
  }

  /**
   * Returns this so the call can be chained onto newInstance.
   */
  public SingsoundFragment setSingsoundFragmentListener(SingsoundFragmentListener listener) {
    mListener = listener;
    return this;
  }
}
