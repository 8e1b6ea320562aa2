/*
 * Shows a photo-search home screen whose layout depends on a stored flag, loads a banner ad
 * through the presenter, and routes taps to the camera, QR scan, search records, the error book
 * and the login page. initPresenter builds the presenter, initData asks it for data, and the reply
 * arrives in loadADSucess, which stores linkUrl and pathFormat for later use by banner and
 * takePhoto. Camera-based actions first go through a camera-permission callback. A scanned QR text
 * is checked against the server with up to three HTTP attempts, then the UI thread either shows
 * the server's message or opens the scanned page.
 */
package net.quatenex.netstudy.phone.business.norletia.taketopic;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.base.component.qrCode.QrScanUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.PermissionUtil;
import net.quatenex.netstudy.base.util.business.ErrorQuestionUtil;
import net.quatenex.netstudy.base.util.image.ImageUtil;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.base.util.spm.SpmUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.ScreenUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.widget.WaveView;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.R2;
import net.quatenex.netstudy.phone.util.PhonePageUtil;
import net.quatenex.netstudy.phone.util.ThirdAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeTopicFragment extends BaseFragment<TakeTopicContract.Presenter> implements TakeTopicContract.View{


    public static TakeTopicFragment newInstance() {
        return new TakeTopicFragment();
    }
    /**
     * Set from "advise.linkUrl" in loadADSucess; banner() does nothing while it is still null or
     * empty.
     */
    private String linkUrl;
    /**
     * Replaced by a new callback on every openScan call, and that same instance is handed to
     * QrScanUtil.openScan.
     */
    private QrScanUtil.QrScanCallBack qrScanCallBack;//扫描
    /**
     * Read from the top-level "pathFormat" of the ad JSON; org.json's optString gives "" for a
     * missing key, which takePhoto treats as blank.
     */
    private String pathFormat;

    @BindView(R2.id.kh_phone_answer_tv)
    TextView khPhoneAnswerTv;//速查找答案
    @BindView(R2.id.kh_phone_banner)
    ImageView khPhoneBanner;//banner广告位
    @BindView(R2.id.kh_phone_mywrong_tv)
    TextView khPhoneMywrongTv;
    @BindView(R2.id.kh_phone_mywrong_tv1)
    TextView khPhoneMywrongTv1;
    @BindView(R2.id.wave_view)
    WaveView waveView;//闪动背景
    @BindView(R2.id.kh_phone_scan)
    ImageView khPhoneScan;//扫一扫
    @BindView(R2.id.kh_phone_wrong_tv)
    TextView khPhoneWrongTv;
    @BindView(R2.id.onlyphoto_fr)
    FrameLayout onlyphotoFr;//拍照搜索按钮
    @BindView(R2.id.bottom_iv)
    ImageView bottomIv;

    /**
     * Light status bar text on the orange bar; the window resizes for the keyboard, and the
     * keyboard stays hidden when the screen opens.
     */
    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                .statusBarColor(R.color.kh_phone_take_topic_orange)
                .fitsSystemWindows(true);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return net.quatenex.netstudy.phone.R.layout.kh_phone_ft_take_topic;
    }

    @Override
    protected void initPresenter() {
        // initData and takePhoto call mPresenter, so they rely on this having run first.
        mPresenter = new TakeTopicPresenter(getActivity());
    }

    @Override
    protected void initView() {
        // Only the exact string "true" shows the norletia layout. A missing or any other value shows
        // the photo-search layout with the animated background.
        if("true".equals(DataUtil.getData("user_show_abcpens"))) {
            bottomIv.setVisibility(View.VISIBLE);
            khPhoneAnswerTv.setVisibility(View.VISIBLE);
            khPhoneWrongTv.setVisibility(View.VISIBLE);
            khPhoneMywrongTv.setVisibility(View.VISIBLE);

            onlyphotoFr.setVisibility(View.GONE);
            khPhoneMywrongTv1.setVisibility(View.GONE);
        }else{
            bottomIv.setVisibility(View.GONE);
            khPhoneAnswerTv.setVisibility(View.GONE);
            khPhoneWrongTv.setVisibility(View.GONE);
            khPhoneMywrongTv.setVisibility(View.GONE);

            onlyphotoFr.setVisibility(View.VISIBLE);
            khPhoneMywrongTv1.setVisibility(View.VISIBLE);

            //背景闪动
            final ViewTreeObserver vto = waveView.getViewTreeObserver();
            // The wave starts only after the first global layout, when the view has its measured
            // size; the listener removes itself so later layouts don't restart it.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    // The deprecated remove method is used up to API 16, and the newer one, added
                    // in API 16, above that.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        waveView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        waveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    waveView.start();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read again on each resume and pause, so these checks use the stored value at
        // that moment rather than the one initView saw.
        if("true".equals(DataUtil.getData("user_show_abcpens"))) {
            waveView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if("true".equals(DataUtil.getData("user_show_abcpens"))) {
            waveView.stop();
        }
    }

    @Override
    protected void initData() {
        // The reply comes back through loadADSucess, which fills pathFormat and linkUrl.
        mPresenter.requestData(null);
    }

    @Override
    public void loadADSucess(String jSon) {
        // INVISIBLE rather than GONE keeps the banner's space in the layout, so the screen does
        // not shift.
        if(TextUtils.isEmpty(jSon)){
            khPhoneBanner.setVisibility(View.INVISIBLE);
        }else{
            try {
                JSONObject result = new JSONObject(jSon);
                pathFormat = result.optString("pathFormat");
                JSONObject advise = result.optJSONObject("advise");
                // With no "advise" object, linkUrl and the banner's visibility are left as they
                // were; pathFormat is still updated above.
                if(advise != null){
                    linkUrl = advise.optString("linkUrl");
                    String imageUrl = advise.optString("imageUrl");
                    if(TextUtils.isEmpty(imageUrl)){
                        khPhoneBanner.setVisibility(View.INVISIBLE);
                    }else{
                        // The existing ratio comment in numbers: 375:128 on a 750 px wide screen
                        // gives a banner 256 px tall.
                        khPhoneBanner.setVisibility(View.VISIBLE);
                        //根据屏幕宽度、需要的宽高比、和屏幕适配参照图宽度对应的图片View的高度
                        ImageUtil.scaleViewHeight(khPhoneBanner, ScreenUtil.getScreenWidth(), 375, 128);
                        ImageLoaderFactory.getLoader().loadNet(khPhoneBanner,imageUrl,
                                new ILoader.Options(R.drawable.kh_phone_takepic_default, R.drawable.kh_phone_takepic_default));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Only the JSONObject constructor can throw here, so on malformed JSON, pathFormat
                // and linkUrl keep their earlier values.
                khPhoneBanner.setVisibility(View.INVISIBLE);
            }
        }
    }

    @SingleClick
    @OnClick(R2.id.kh_phone_scan)
    void scan(View view){
        final TakeTopicFragment fragment = this;
        PermissionUtil.cameraPermission(fragment.getActivity(), new CommonCallBack() {
            @Override
            public void back(String result, View v) {
                // Any result other than "ok" ends the tap without scanning.
                if("ok".equals(result)){
                    // 有相机权限后开始扫描
                    openScan();
                }

            }
        });
    }

    @SingleClick
    @OnClick(2131494081)
    void record(View view){
        // Opens the search record page with no login or permission check.
        PhonePageUtil.startSearchRecordActivity(getActivity());
    }

    @SingleClick
    @OnClick(R2.id.kh_phone_banner)
    void banner(View view){
        // The target page is picked from linkUrl's relative path, while the opened URL also
        // carries an spm tag for the "khapp.srch7700.adv" position 1.
        if (!TextUtils.isEmpty(linkUrl)) {
            final NavBean bean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(linkUrl));
            String spm = SpmUtil.createSpmTag("khapp.srch7700.adv", 1);
            String url = UrlUtil.addParams(linkUrl, "spm="+spm);
            PageUtil.startActivity(getActivity(), bean, NetstudyUtil.getPage(url),null);
        }
    }

    @SingleClick
    @OnClick(2131494084)
    void takepic(View view){
        final TakeTopicFragment fragment = this;
        PermissionUtil.cameraPermission(getActivity(), new CommonCallBack() {
            @Override
            public void back(String result, View v) {
                // This callback does not look at the result string, unlike scan; takePhoto then
                // makes its own login and pathFormat checks.
                fragment.takePhoto();
            }
        });

    }

    @SingleClick
    @OnClick(R2.id.kh_phone_wrong_tv)
    void takePic(View view){
        final TakeTopicFragment fragment = this;
        PermissionUtil.cameraPermission(getActivity(), new CommonCallBack() {
            @Override
            public void back(String result, View v) {
                // Same flow as takepic, reached from the error-question text view.
                fragment.takePhoto();
            }
        });
    }

    @SingleClick
    @OnClick(R2.id.kh_phone_answer_tv)
    void search(View view){
        // Opens the camera-crop page directly, without going through the permission callback.
        PhonePageUtil.startNorletiaCameraCrop(getActivity());
    }

    @SingleClick
    @OnClick({R2.id.kh_phone_mywrong_tv, R2.id.kh_phone_mywrong_tv1})
    void ctb(View view){
        // Logged-out users go to the login page with a URL-encoded redirectUrl, e.g.
        // "/app/question/advise.htm" becomes "%2Fapp%2Fquestion%2Fadvise.htm"; if encoding throws,
        // the login page opens without a redirect.
        if (!LoginUtil.isLogin(getActivity())) {

            String page = NetstudyUtil.getPage("/app/login.htm");
            try {
                page = UrlUtil.addParams(page, "redirectUrl="+ URLEncoder.encode("/app/question/advise.htm", "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            PageUtil.startActivity(getActivity(), NavUtil.getNavBean("/app/login.htm"), page, null);
        } else {
            // Only logged-in users reach ThirdAppUtil.openCtb.
            ThirdAppUtil.openCtb(getActivity());
        }
    }

    /**
     * Login is checked first, using the same login redirect as ctb; only a logged-in user with a
     * known pathFormat reaches ErrorQuestionUtil.takePhoto.
     */
    public void takePhoto(){
        if(!LoginUtil.isLogin(getActivity())){
            String page = NetstudyUtil.getPage("/app/login.htm");
            try {
                page = UrlUtil.addParams(page, "redirectUrl="+ URLEncoder.encode("/app/question/advise.htm", "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e);
            }
            PageUtil.startActivity(getActivity(), NavUtil.getNavBean("/app/login.htm"), page, null);
        }else{
            // A blank pathFormat means no ad data has been parsed yet; the data is requested
            // again, so a later tap can succeed once loadADSucess stores it.
            if(ValidateUtil.isBlank(pathFormat)){
                mPresenter.requestData(null);
                ToastUtil.showError(this.getContext(), "打开失败，请稍候再试！");
            }else{
                ErrorQuestionUtil.takePhoto(pathFormat, this.getContext());
            }
        }
    }

    /**
     * 开始扫描
     */
    final void openScan() {
        // The callback's qr method receives the scanned text, hands validation to
        // ThreadUtils.schedule, and posts the outcome back with runOnUiThread.
        qrScanCallBack = new QrScanUtil.QrScanCallBack() {
            private String httpResult = null;
            @Override
            public void qr(final String result) {
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // A blank scan ends silently, with no toast or navigation.
                        if (ValidateUtil.isBlank(result)) {
                            return;
                        }

                        String page = NetstudyUtil.getPage("/validateScan.htm");
                        try {
                            // The text is URL-encoded into the content parameter, e.g. "a b"
                            // becomes "a+b"; if encoding throws, the request goes out without that
                            // parameter.
                            page += "?content="+ URLEncoder.encode(result, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        //校验扫描结果，失败时最多尝试三次
                        for (int i = 0; i < 3; i++)
                        {
                            // A success breaks out at once; each failed attempt stores the failure
                            // message, so after three failures that message is shown as a tip.
                            try {
                                httpResult = HttpUtil.getString(page);
                                break;
                            } catch (Exception e) {
                                httpResult = "网址校验失败！";
                            }
                        }


                        // The fragment may have been detached while the request ran; then nothing
                        // is shown.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-blank reply other than the literal "null" is a message for
                                // the user; only a blank or "null" reply lets the scanned page
                                // open.
                                if (!ValidateUtil.isBlank(httpResult) && !"null".equals(httpResult)) {
                                    ToastUtil.showTip(getContext(), httpResult);
                                }else{
                                    if (!ValidateUtil.isBlank(result)) {
                                        String url = result;
                                        String relativeUrl = UrlUtil.getRelativeUrl(result);
                                        // A scanned "/redirect.htm" link is swapped for the advise
                                        // page, and "__ar=no" is added to whichever URL is opened.
                                        if(relativeUrl.equals("/redirect.htm")){
                                            url = "/app/question/advise.htm";
                                        }
                                        url = UrlUtil.addParams(url, "__ar=no");
                                        final NavBean bean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
                                        PageUtil.startActivity(getActivity(), bean, url,null);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        };
        // getContext is cast to Activity, so the fragment must be attached to an Activity when
        // scanning starts.
        QrScanUtil.openScan((Activity) getContext(), qrScanCallBack);
    }

}
