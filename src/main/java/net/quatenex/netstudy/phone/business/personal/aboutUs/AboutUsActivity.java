package net.quatenex.netstudy.phone.business.personal.aboutUs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.common.util.VersionUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

/**
 * 关于我们：应用版本，以及服务器返回的机构名称、logo、简介、客服电话、网址、版权。
 * 没有的项不显示；点客服电话拨号。
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * These view fields stay null until initView binds them, so show must not run before initView.
     */
    ImageView ivLogo;
    TextView tvVersion;
    TextView tvAgencyName;
    TextView tvIntro;
    TextView tvPhone;
    TextView tvWebsite;
    TextView tvCopyright;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_about_us;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        NativeHeaderView headerView = (NativeHeaderView) findViewById(R.id.headerView);
        headerView.createBack();
        headerView.createTitle("关于我们");
        headerView.createBottomUnderline();
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvAgencyName = (TextView) findViewById(R.id.tv_agency_name);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvWebsite = (TextView) findViewById(R.id.tv_website);
        tvCopyright = (TextView) findViewById(R.id.tv_copyright);
        // The version name gets a "V" prefix, so a version name of 2.1 is shown as "V2.1".
        tvVersion.setText("V" + VersionUtil.getVersionName());
        show(null);
    }

    @Override
    protected void initData() {
        // On error only the base handling runs, so the rows stay hidden as show(null) left them.
        PhoneHttpUtil.getPhoneApiService().getAboutInfo().subscribe(new BaseObserver<PhoneAboutEntity>() {
            @Override
            public void onSuccess(BaseResponse<PhoneAboutEntity> response) {
                // A response with null data is treated like show(null).
                show(response.getData());
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException e) {
                super.onError(e);
            }
        });
    }

    /**
     * A null about hides every text row. The logo is loaded only when a logo file is present;
     * otherwise the logo view keeps whatever it already shows.
     */
    void show(PhoneAboutEntity about) {
        if (about != null && !ValidateUtil.isBlank(about.getLogoFile())) {
            GlideLoader.loadRoundPic(this, about.getLogoFile(), R.drawable.kh_base_small_placholder, 6, ivLogo);
        }
        setText(tvAgencyName, about == null ? null : about.getAgencyName());
        setText(tvIntro, about == null ? null : about.getIntro());
        setText(tvWebsite, about == null ? null : about.getWebsite());
        setText(tvCopyright, about == null ? null : about.getCopyright());
        final String phone = about == null ? null : about.getServicePhone();
        // The label is added only after the blank check, so an empty number hides the row instead
        // of showing the label alone; for example, phone "12345" gives "客服电话：12345".
        setText(tvPhone, ValidateUtil.isBlank(phone) ? null : "客服电话：" + phone);
        // Clearing the listener when there is no number stops an earlier listener from dialing a
        // stale value; phone is final so the anonymous listener can capture it.
        tvPhone.setOnClickListener(ValidateUtil.isBlank(phone) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
    }

    /**
     * Toggles visibility as well as text. VISIBLE must be set again because an earlier call, such
     * as show(null), may already have set the view to GONE.
     */
    private static void setText(TextView view, String text) {
        if (ValidateUtil.isBlank(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
