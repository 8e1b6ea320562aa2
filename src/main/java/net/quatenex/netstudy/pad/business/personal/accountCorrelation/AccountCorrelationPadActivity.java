package net.quatenex.netstudy.pad.business.personal.accountCorrelation;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.phone.business.personal.accountCorrelation.AccountCorrelationAdapter;
import net.quatenex.netstudy.phone.business.personal.accountCorrelation.AccountCorrelationContract;
import net.quatenex.netstudy.phone.business.personal.accountCorrelation.AccountCorrelationEntity;
import net.quatenex.netstudy.phone.business.personal.accountCorrelation.AccountCorrelationPresenter;

/**
 * pad 账号关联（设置页进入，卡片样式）：列出 QQ、微信的关联状态，点击关联或取消关联，成功后重新取状态
 */
public class AccountCorrelationPadActivity extends BaseActivity<AccountCorrelationPresenter>
        implements AccountCorrelationContract.View, AccountCorrelationAdapter.onBindClickListener {

    private AccountCorrelationAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_pad_ac_account_correlation;
    }

    @Override
    public int padSmallActivity() {
        return 1;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AccountCorrelationPresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) findViewById(R.id.fl_content);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.kh_center_title)).setText("账号关联");
        findViewById(R.id.kh_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AccountCorrelationAdapter(this, R.layout.kh_pad_im_account_correlation, null);
        adapter.setOnBindClickIListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        mPresenter.getAccountCorrelationState();
    }

    @Override
    public void getAccountCorrelationStateSuccess(AccountCorrelationEntity info) {
        adapter.setNewData(info.getInfo());
    }

    @Override
    public void getAccountCorrelationStateFail(String msg) {
        showFaild(true, "", msg);
    }

    @Override
    public void onQQBind() {
        mPresenter.bindQQ(this);
    }

    @Override
    public void onUnBindQQ() {
        mPresenter.unBindQQ();
    }

    @Override
    public void onWechatBind() {
        mPresenter.bindWechat(this);
    }

    @Override
    public void onUnBindWechat() {
        mPresenter.unBindWechat();
    }

    @Override
    public void bindQQSuccess() {
        ToastUtil.showSuccess(this, "关联成功");
        initData();
    }

    @Override
    public void bindQQFaile(String msg) {
        ToastUtil.showFail(this, msg);
    }

    @Override
    public void bindWechatSuccess() {
        ToastUtil.showSuccess(this, "关联成功");
        initData();
    }

    @Override
    public void bindWechatFaile(String msg) {
        ToastUtil.showFail(this, msg);
    }

    @Override
    public void unBindQQSuccess() {
        ToastUtil.showSuccess(this, "已取消关联");
        initData();
    }

    @Override
    public void unBindQQFaile(String msg) {
        ToastUtil.showFail(this, msg);
    }

    @Override
    public void unBindWechatSuccess() {
        ToastUtil.showSuccess(this, "已取消关联");
        initData();
    }

    @Override
    public void unBindWechatFaile(String msg) {
        ToastUtil.showFail(this, msg);
    }
}
