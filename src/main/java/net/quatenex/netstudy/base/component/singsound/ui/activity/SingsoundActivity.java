/*
 * Hosts one of four library screens in R.id.frameLayout, chosen by an integer type from the launch
 * bundle. If the bundle already carries a SingsoundEntity, the screen opens at once. Otherwise a
 * SingsoundFragment placeholder is shown and the presenter fetches the entity. A response with
 * code 200 is broadcast locally, then used to configure the shared BuildConfigs singleton and open
 * the screen. Each failure path swaps in a SingsoundFragment showing a code and message, and its
 * refresh callback requests again.
 */
package net.quatenex.netstudy.base.component.singsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import com.example.ui.utils.statusbar.StatusBarUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ixnevel.dubbing.ui.DubbingFragment;
import com.ixnevel.mhomework.ui.HomeWorkFragment;
import com.ixnevel.mockexam.ui.mockexam.MockExamFragment;
import com.ixnevel.practice.ui.PracticeFragment;
import com.singsound.mrouter.callback.PayActivityCallback;
import com.singsound.mrouter.callback.TokenInvalidCallback;
import com.singsound.mrouter.core.BuildConfigs;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.singsound.model.entity.SingsoundEntity;
import net.quatenex.netstudy.base.component.singsound.ui.fragment.SingsoundFragment;
import net.quatenex.netstudy.base.component.singsound.ui.fragment.TeaHomeWorkFragment;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.base.util.LoginUtil;

/**
 * 描述：听说类型Activity
 */
public class SingsoundActivity extends BaseActivity<SingsoundPresenter> implements SingsoundContract.View, PayActivityCallback, TokenInvalidCallback, SingsoundFragment.SingsoundFragmentListener {

    /**
     * Bundle keys: the int selects the screen in initConfigAndOpenSingsound, and the parcelable
     * carries a ready SingsoundEntity that skips the network request.
     */
    public static final String SING_SOUND_TYPE = "sing_sound_type";
    public static final String SING_SOUND_PARAMS = "sing_sound_params";

    private int mType;
    private SingsoundEntity mEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_base_ac_singsound;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SingsoundPresenter(this);
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)   //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .statusBarColor(R.color.kh_base_nav_color_white)
                .fitsSystemWindows(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // A missing type defaults to -1, which matches no branch in initConfigAndOpenSingsound.
        // The library is then configured, but no screen replaces the container.
        mType = bundle.getInt(SING_SOUND_TYPE, -1);
        mEntity = bundle.getParcelable(SING_SOUND_PARAMS);
    }

    @Override
    protected void initView(Bundle bundle) {
        // This is a static field, so the setting is shared by every reader of StatusBarUtils, not
        // only this activity.
        StatusBarUtils.noControlStatusBar = true;
    }

    @Override
    protected void initData() {
        if (mEntity == null) {
            // Plain commit is used during setup. The asynchronous paths below use
            // commitAllowingStateLoss, which, unlike commit, does not throw if the activity's
            // state has already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, SingsoundFragment.newInstance()).commit();
            mPresenter.requestData(null);
        } else {
            initConfigAndOpenSingsound(mType, mEntity);
        }
    }

    private void initConfigAndOpenSingsound(int type, SingsoundEntity entity) {
        // BuildConfigs is a shared singleton, so each call overwrites the previous configuration.
        // It also registers this activity for the library's expiry and token-invalid events, which
        // lead to the error fragments below.
        BuildConfigs mBuildConfigs = BuildConfigs.getInstance();

        mBuildConfigs.setAppId(entity.getAppId());
        mBuildConfigs.setAccessToken(entity.getLoginToken());
        mBuildConfigs.setServerMode(entity.getServerMode());
        mBuildConfigs.setEngineAppKey(entity.getEngineAppKey());
        mBuildConfigs.setEngineServerUrl(entity.getEngineServerUrl());

        //支付回调
        mBuildConfigs.setPayActivityCallback(this);
        //tokenInvalid
        mBuildConfigs.setTokenInvalidCallback(this);
        mBuildConfigs.setMockExamVip(true);

        // The type chooses the screen: 0 dubbing, 1 homework, 2 practice, 3 mock exam. For type 1,
        // teachers get TeaHomeWorkFragment with the entity's URL and others get the library
        // homework screen. Any other value leaves the container unchanged.
        if (type == 0) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, DubbingFragment.newInstance(true)).commitAllowingStateLoss();
        } else if (type == 1) {
            if (LoginUtil.isTeacher(this)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, TeaHomeWorkFragment.newInstance(entity.getUrl())).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, HomeWorkFragment.newInstance(true)).commitAllowingStateLoss();
            }
        } else if (type == 2) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, PracticeFragment.newInstance(true)).commitAllowingStateLoss();
        } else if (type == 3) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, MockExamFragment.newInstance(true)).commitAllowingStateLoss();
        }
    }

    @Override
    public void requestDataSuccess(SingsoundEntity entity) {
        // A null entity gets the same code 500 retry screen as a network failure.
        if (entity == null) {
            SingsoundFragment fragment = SingsoundFragment.newInstance(500, "网络请求异常，请重试").setSingsoundFragmentListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
            return;
        }
        // Any server code other than 200 is shown as returned, with the server's message, and the
        // entity is not stored.
        if (entity.getCode() != 200) {
            SingsoundFragment fragment = SingsoundFragment.newInstance(entity.getCode(), entity.getMsg()).setSingsoundFragmentListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
            return;
        }

        mEntity = entity;

        // Sends the whole entity under the data extra to local receivers registered for this
        // action, before the screen opens.
        Intent intent = new Intent("net.quatenex.netstudy.receiver.cache.singsound.token");
        intent.putExtra("data", mEntity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        initConfigAndOpenSingsound(mType, mEntity);
    }

    @Override
    public void showFaild(boolean flag, String code, String msg) {
        SingsoundFragment fragment = SingsoundFragment.newInstance(500, "网络请求异常，请重试").setSingsoundFragmentListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void payActivityCallback() {
        // Called by the library through BuildConfigs. It shows code 104 with the message that the
        // purchased time has expired.
        SingsoundFragment fragment = SingsoundFragment.newInstance(104, "抱歉，您购买的时长已过期，重新购买后才能使用").setSingsoundFragmentListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void tokenInvalid() {
        // Called when the library rejects the token. It shows code 600 so the user can refresh,
        // which requests a new entity.
        SingsoundFragment fragment = SingsoundFragment.newInstance(600, "请求数据过期，请重试").setSingsoundFragmentListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void singsoundRefresh() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, SingsoundFragment.newInstance()).commitAllowingStateLoss();
        // Reuses the token of the last stored entity, which comes from the bundle or an earlier
        // success. Without one, the body carries only the role.
        mPresenter.requestData(mEntity == null ? null : mEntity.getLoginToken());
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

}
