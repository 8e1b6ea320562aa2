package net.quatenex.netstudy.pad.business.personal.aboutUs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.http.PadHttpUtil;

/**
 * pad 关于我们（设置页进入，卡片样式）：机构 logo、名称、简介、客服电话、网址、版权
 */
public class AboutUsActivity extends BaseActivity {

    private ImageView ivLogo;
    private TextView tvAgencyName;
    private TextView tvIntro;
    private TextView tvServicePhone;
    private TextView tvWebsite;
    private TextView tvCopyright;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ac_about_us;
    }

    @Override
    public int padSmallActivity() {
        return 1;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) findViewById(R.id.fl_content);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.kh_center_title)).setText("关于");
        findViewById(R.id.kh_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvAgencyName = (TextView) findViewById(R.id.tv_agency_name);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        tvServicePhone = (TextView) findViewById(R.id.tv_service_phone);
        tvWebsite = (TextView) findViewById(R.id.tv_website);
        tvCopyright = (TextView) findViewById(R.id.tv_copyright);
    }

    @Override
    protected void initData() {
        showLoading();
        PadHttpUtil.getPadApiService().getAboutInfo().subscribe(new BaseObserver<PadAboutEntity>() {
            @Override
            public void onSuccess(BaseResponse<PadAboutEntity> response) {
                hideLoading();
                showAbout(response.getData());
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                hideLoading();
                showFaild(true, String.valueOf(e.code), e.message);
            }
        });
    }

    /**
     * 空字段的行不显示
     */
    void showAbout(PadAboutEntity about) {
        if (about == null) {
            return;
        }
        GlideLoader.loadRoundPic(this, about.getLogoFile(), R.drawable.kh_base_default_course_agency, 6, ivLogo);
        setRow(tvAgencyName, about.getAgencyName());
        setRow(tvIntro, about.getIntro());
        setRow(tvServicePhone, ValidateUtil.isBlank(about.getServicePhone()) ? null : "客服电话：" + about.getServicePhone());
        setRow(tvWebsite, ValidateUtil.isBlank(about.getWebsite()) ? null : "官网：" + about.getWebsite());
        setRow(tvCopyright, about.getCopyright());
    }

    private static void setRow(TextView view, String text) {
        if (ValidateUtil.isBlank(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
