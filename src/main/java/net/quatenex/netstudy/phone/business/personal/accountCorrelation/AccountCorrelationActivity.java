/*
 * Screen for linking and unlinking third-party accounts. initView sets up a RecyclerView whose
 * adapter starts with no data, and registers this activity for the adapter's bind and unbind
 * clicks. initData asks the presenter for the current state. Each click goes to the matching
 * presenter call. Every success shows a toast and fetches the whole state again through
 * bindChanged. Every failure toasts the server message, or a default text when that message is
 * null.
 */
package net.quatenex.netstudy.phone.business.personal.accountCorrelation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

/**
 * 账号关联：列出 QQ、微信的绑定状态，点击关联或取消关联，成功后重新取状态。
 */
public class AccountCorrelationActivity extends BaseActivity<AccountCorrelationPresenter>
        implements AccountCorrelationContract.View, AccountCorrelationAdapter.onBindClickListener {

    /**
     * Created in initView. Its data is replaced as a whole by setNewData every time the state
     * arrives.
     */
    private AccountCorrelationAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_account_correlation;
    }

    @Override
    protected void initPresenter() {
        // mPresenter is used by initData and by every click handler, so it has to be assigned here
        // first.
        mPresenter = new AccountCorrelationPresenter();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        NativeHeaderView headerView = (NativeHeaderView) findViewById(R.id.headerView);
        headerView.createBack();
        headerView.createTitle("账号关联");
        headerView.createBottomUnderline();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data, so the list stays empty until getAccountCorrelationStateSuccess
        // supplies rows.
        mAdapter = new AccountCorrelationAdapter(this, R.layout.kh_phone_im_account_correlation, null);
        // Without this registration, adapter clicks would never reach onQQBind, onUnBindQQ,
        // onWechatBind or onUnBindWechat.
        mAdapter.setOnBindClickIListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mPresenter.getAccountCorrelationState();
    }

    @Override
    public void getAccountCorrelationStateSuccess(AccountCorrelationEntity info) {
        // Each InfoBean in the server list becomes one row, replacing whatever the list showed
        // before.
        mAdapter.setNewData(info.getInfo());
    }

    @Override
    public void getAccountCorrelationStateFail(String msg) {
        ToastUtil.showFail(this, msg == null ? "加载失败" : msg);
    }

    /**
     * Shared success path for all four bind and unbind results. It reloads the full state from the
     * server instead of changing the row locally, so the bound flag and nickname come from the
     * server.
     */
    private void bindChanged(String tip) {
        ToastUtil.showSuccess(this, tip);
        mPresenter.getAccountCorrelationState();
    }

    @Override
    public void bindQQSuccess() {
        bindChanged("关联成功");
    }

    @Override
    public void bindQQFaile(String msg) {
        ToastUtil.showFail(this, msg == null ? "关联失败" : msg);
    }

    @Override
    public void bindWechatSuccess() {
        bindChanged("关联成功");
    }

    @Override
    public void bindWechatFaile(String msg) {
        ToastUtil.showFail(this, msg == null ? "关联失败" : msg);
    }

    @Override
    public void unBindQQSuccess() {
        bindChanged("已取消关联");
    }

    @Override
    public void unBindQQFaile(String msg) {
        ToastUtil.showFail(this, msg == null ? "取消关联失败" : msg);
    }

    @Override
    public void unBindWechatSuccess() {
        bindChanged("已取消关联");
    }

    @Override
    public void unBindWechatFaile(String msg) {
        ToastUtil.showFail(this, msg == null ? "取消关联失败" : msg);
    }

    @Override
    public void onQQBind() {
        // The bind calls pass this activity to the presenter; the unbind calls pass nothing.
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
}
