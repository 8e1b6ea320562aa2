/*
 * A hidden-by-default overlay that is switched into a server-error, custom-error, no-network,
 * empty-content or login-required state. Each show method makes it visible, chooses which of the
 * image, title, subtitle and button appear, picks a phone or tablet image (tablets also get a
 * 230x140 dp image box), and returns this for chaining. The one button goes to mLoginListener when
 * a login state set one, otherwise to the caller's mListener. Every non-login state and
 * setSpecialViewListener clear mLoginListener, so the login action lasts only until another state
 * is shown.
 */
package net.quatenex.netstudy.base.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.R2;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

/**
 * 特殊页面展示，几个场景：
 * 1、错误页面
 * 2、数据空页面
 * 3、无网络页面
 */
public class SpecialView extends RelativeLayout {

    /**
     * Filled by ButterKnife.bind in initView; R2 ids are used because annotations need constant
     * ids.
     */
    @BindView(R2.id.imageView)
    ImageView mImageView;
    @BindView(R2.id.titleView)
    TextView mTitleView;
    @BindView(R2.id.subtitleView)
    TextView mSubtitleView;
    @BindView(R2.id.operatorBtn)
    Button mOperatorBtn;

    /**
     * The caller's action for the button in non-login states.
     */
    private SpecialViewListener mListener;
    /**
     * Set only by the showNotLogin methods; when non-null it takes priority over mListener.
     */
    private SpecialViewListener mLoginListener;

    public SpecialView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SpecialView(@NonNull Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpecialView(@NonNull Context context, @Nullable  AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SpecialView(@NonNull Context context, @Nullable  AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Being clickable, the overlay consumes touches so they do not reach views underneath.
        setClickable(true);
        setBackgroundColor(context.getResources().getColor(R.color.kh_base_bg1));
        // attachToRoot true puts the layout's children directly under this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.kh_base_vw_special, this, true);
        // Binding has to follow inflation because the bound ids live in the inflated layout.
        ButterKnife.bind(this);
        // Starts hidden; a show method makes it visible.
        setVisibility(GONE);
    }

    /**
     * Every child is made visible again because an earlier show call may have hidden some. The
     * caller's button listener is used again, so after showNotLogin the retry button no longer opens login.
     */
    public SpecialView showError() {
        mLoginListener = null;
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        mSubtitleView.setVisibility(VISIBLE);
        mOperatorBtn.setVisibility(VISIBLE);
        // On tablets the image box is resized and a tablet image is used; phones keep the layout's
        // size.
        if (UiUtil.isPad()) {
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.width = UiUtil.dp2px(230);
            layoutParams.height = UiUtil.dp2px(140);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setImageResource(R.drawable.kh_base_img_empty_errors_pad);
        } else {
            mImageView.setImageResource(R.drawable.kh_base_img_empty_errors);
        }
        mTitleView.setText("服务器君累趴下了");
        mSubtitleView.setText("亲，请稍后再试哈~");
        mOperatorBtn.setText("重新加载");
        return this;
    }

    public SpecialView showError(String errorString) {
        // -1 means no image was given, so the default error image is used.
        return showError(errorString, -1);
    }

    public SpecialView showError(String errorString, @DrawableRes int imageId) {
        mLoginListener = null;
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        // A non-blank message becomes the title and hides subtitle and button, so this state
        // offers no reload; a blank or null message falls back to the texts of showError().
        if (!ValidateUtil.isBlank(errorString)) {
            mSubtitleView.setVisibility(GONE);
            mOperatorBtn.setVisibility(GONE);
            mTitleView.setText(errorString);
        } else {
            mSubtitleView.setVisibility(VISIBLE);
            mOperatorBtn.setVisibility(VISIBLE);
            mTitleView.setText("服务器君累趴下了");
            mSubtitleView.setText("亲，请稍后再试哈~");
            mOperatorBtn.setText("重新加载");
        }
        if (UiUtil.isPad()) {
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.width = UiUtil.dp2px(230);
            layoutParams.height = UiUtil.dp2px(140);
            mImageView.setLayoutParams(layoutParams);
            // -1 picks the default error image for the device type; any other id is used on both
            // phones and tablets.
            if(imageId == -1){
                mImageView.setImageResource(R.drawable.kh_base_img_empty_errors_pad);
            }else {
                mImageView.setImageResource(imageId);
            }
        } else {
            if(imageId == -1){
                mImageView.setImageResource(R.drawable.kh_base_img_empty_errors);
            }else {
                mImageView.setImageResource(imageId);
            }
        }
        return this;
    }

    public SpecialView showNoNet() {
        mLoginListener = null;
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        mSubtitleView.setVisibility(VISIBLE);
        mOperatorBtn.setVisibility(VISIBLE);
        // Tablet texts leave out the mention of a phone that the phone texts carry.
        if (UiUtil.isPad()) {
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.width = UiUtil.dp2px(230);
            layoutParams.height = UiUtil.dp2px(140);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setImageResource(R.drawable.kh_base_img_empty_network_pad);
            mTitleView.setText("网络不流畅哦");
            mSubtitleView.setText("请检查是否联网");
            mOperatorBtn.setText("重新加载");
        } else {
            mImageView.setImageResource(R.drawable.kh_base_img_empty_network);
            mTitleView.setText("你的手机网络不流畅哦");
            mSubtitleView.setText("请检查手机是否联网");
            mOperatorBtn.setText("重新加载");
        }
        return this;
    }

    public SpecialView showEmpty(String titleText, String subtitleText, String buttonText) {
        mLoginListener = null;
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        // Each text child is hidden when its text is blank, so a null or empty buttonText leaves a
        // state with image and text only.
        mTitleView.setVisibility(ValidateUtil.isBlank(titleText) ? GONE : VISIBLE);
        mSubtitleView.setVisibility(ValidateUtil.isBlank(subtitleText) ? GONE : VISIBLE);
        mOperatorBtn.setVisibility(ValidateUtil.isBlank(buttonText) ? GONE : VISIBLE);
        if (UiUtil.isPad()) {
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.width = UiUtil.dp2px(230);
            layoutParams.height = UiUtil.dp2px(140);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setImageResource(R.drawable.kh_base_img_empty_course_pad);
        } else {
            mImageView.setImageResource(R.drawable.kh_base_img_empty_course);
        }
        // Texts are set even on hidden children, which has no visible effect.
        mTitleView.setText(titleText);
        mSubtitleView.setText(subtitleText);
        mOperatorBtn.setText(buttonText);
        return this;
    }

    public SpecialView showEmpty(@DrawableRes int imageId, String titleText, String subtitleText, String buttonText) {
        mLoginListener = null;
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(ValidateUtil.isBlank(titleText) ? GONE : VISIBLE);
        mSubtitleView.setVisibility(ValidateUtil.isBlank(subtitleText) ? GONE : VISIBLE);
        mOperatorBtn.setVisibility(ValidateUtil.isBlank(buttonText) ? GONE : VISIBLE);
        if (UiUtil.isPad()) {
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.width = UiUtil.dp2px(230);
            layoutParams.height = UiUtil.dp2px(140);
            mImageView.setLayoutParams(layoutParams);
        }
        // Unlike the other overload, the caller's image is used on phones and tablets alike.
        mImageView.setImageResource(imageId);
        mTitleView.setText(titleText);
        mSubtitleView.setText(subtitleText);
        mOperatorBtn.setText(buttonText);
        return this;
    }

    /**
     * Makes the button open the login page instead of the caller's listener until another state is shown.
     */
    public SpecialView showNotLogin(String redirectUrl) {
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        // The subtitle is hidden in login states; its earlier text is left in place.
        mSubtitleView.setVisibility(GONE);
        mOperatorBtn.setVisibility(VISIBLE);
        if (UiUtil.isPad()) {
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.width = UiUtil.dp2px(230);
            layoutParams.height = UiUtil.dp2px(140);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setImageResource(R.drawable.kh_base_img_empty_login_pad);
        } else {
            mImageView.setImageResource(R.drawable.kh_base_img_empty_login);
        }
        mTitleView.setText("请先登录哦~");
        mOperatorBtn.setText("登录/注册");
        // A new listener is built on each call and captures redirectUrl.
        mLoginListener = new SpecialViewListener() {
            @Override
            public void onOperatorBtnClicked() {
                // With a non-blank redirectUrl it is UTF-8 URL-encoded and appended as a
                // redirectUrl parameter, e.g. a/b?c=1 becomes a%2Fb%3Fc%3D1.
                String signin = NetstudyUtil.getPage("/app/login.htm");
                if (!ValidateUtil.isBlank(redirectUrl)) {
                    try {
                        signin = UrlUtil.addParams(signin, "redirectUrl=" + URLEncoder.encode(redirectUrl, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                NavBean loginNavBean = NavUtil.getNavBean("/app/login.htm");
                PageUtil.startActivity(getContext(), loginNavBean, signin, null);
            }
        };
        return this;
    }

    /**
     * Unlike the String overload, no redirect is passed and the image box is not resized on
     * tablets.
     */
    public SpecialView showNotLogin(@DrawableRes int imageId) {
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        mSubtitleView.setVisibility(GONE);
        mOperatorBtn.setVisibility(VISIBLE);
        mImageView.setImageResource(imageId);
        mTitleView.setText("请先登录哦~");
        mOperatorBtn.setText("登录/注册");
        mLoginListener = new SpecialViewListener() {
            @Override
            public void onOperatorBtnClicked() {
                String signin = NetstudyUtil.getPage("/app/login.htm");
                NavBean loginNavBean = NavUtil.getNavBean("/app/login.htm");
                PageUtil.startActivity(getContext(), loginNavBean, signin, null);
            }
        };
        return this;
    }

    /**
     * Called through the generated binding; with neither listener set the click does nothing.
     */
    @SingleClick
    @OnClick(R2.id.operatorBtn)
    public void onOperatorBtnClicked(View view) {
        if (mLoginListener != null) {
            mLoginListener.onOperatorBtnClicked();
        } else if (mListener != null) {
            mListener.onOperatorBtnClicked();
        }
    }

    /**
     * Only hides the view; texts and listeners remain until the next show call.
     */
    public SpecialView dismiss() {
        setVisibility(GONE);
        return this;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Clearing mLoginListener here means setting a listener while a login state is shown turns the
     * button back to the caller's action.
     */
    public void setSpecialViewListener(SpecialViewListener listener) {
        mListener = listener;
        mLoginListener = null;
    }

    public interface SpecialViewListener {
        void onOperatorBtnClicked();
    }

}
