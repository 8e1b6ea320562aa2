/*
 * Shows one row per linked-account entry, with a platform icon, a label and a link or unlink
 * action, and passes row clicks on to a host listener. convert replaces the label with "QQ" or
 * "微信" for recognized types. It sets the action text to "取消关联" when the entry is bound and to "关联"
 * otherwise. ItemClickListener later reads both texts back to choose which onBindClickListener
 * method to call, so the shown strings also act as the row's state. Clicks do nothing until the
 * host calls setOnBindClickIListener.
 */
package net.quatenex.netstudy.phone.business.personal.accountCorrelation;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;

public class AccountCorrelationAdapter extends BaseQuickAdapter<AccountCorrelationEntity.InfoBean, BaseViewHolder> {
    Context context;
    /**
     * Set by setOnBindClickIListener and read by ItemClickListener at click time; while it is
     * null, taps have no effect.
     */
    onBindClickListener onBindClickListener;

    /**
     * The four actions a row tap can lead to: one bind and one unbind for each platform.
     */
    public interface onBindClickListener {
        void onQQBind();
        void onUnBindQQ();
        void onWechatBind();
        void onUnBindWechat();
    }

    public AccountCorrelationAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<AccountCorrelationEntity.InfoBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Holds the label of the row most recently bound; each convert overwrites it and reads it
     * right after.
     */
    private String platType;
    @Override
    protected void convert(BaseViewHolder helper, AccountCorrelationEntity.InfoBean item) {
        ImageView imgAccountCorrelationType = helper.getView(R.id.img_account_correlation_type);
        TextView tvAccountCorrelationType = helper.getView(R.id.tv_account_correlation_type);
        RelativeLayout rlAccountCorrelationItem = helper.getView(R.id.rl_account_correlation_item);
        TextView tvDoAccountCorrelation = helper.getView(R.id.tv_do_account_correlation);
        // The raw type stays as the label when it is neither QQ nor wechat (case-insensitive), and
        // such a row's tap then matches no branch in handleClick.
        tvAccountCorrelationType.setText(item.getPlatType());
        // Only the first row keeps its top divider line.
        if (helper.getAdapterPosition() != 0) {
            helper.getView(R.id.view_top_line).setVisibility(View.GONE);
        }
        if ("QQ".equalsIgnoreCase(item.getPlatType())) {
            platType = "QQ";
            imgAccountCorrelationType.setImageResource(R.drawable.kh_phone_account_correlation_qq);
            tvAccountCorrelationType.setText(platType);
        } else if ("wechat".equalsIgnoreCase(item.getPlatType())) {
            platType = "微信";
            imgAccountCorrelationType.setImageResource(R.drawable.kh_phone_account_correlation_wechat);
            tvAccountCorrelationType.setText(platType);
        }
        // ItemClickListener compares this action text with "取消关联" to decide between the unbind
        // confirmation and a direct bind.
        if (item.isIsBind()) {
            tvDoAccountCorrelation.setText("取消关联");
            tvDoAccountCorrelation.setTextColor(UiUtil.getResources().getColor(R.color.kh_base_account_corelation_gray));
        } else {
            tvDoAccountCorrelation.setText("关联");
            tvDoAccountCorrelation.setTextColor(UiUtil.getResources().getColor(R.color.kh_base_account_corelation_black));
        }
        // Each bind creates a new listener that captures this row's two text views, so a tap reads
        // whatever they show at that moment.
        rlAccountCorrelationItem.setOnClickListener(new ItemClickListener(this, tvDoAccountCorrelation, tvAccountCorrelationType));
    }

    public void setOnBindClickIListener(onBindClickListener onBindClickIListener) {
        onBindClickListener = onBindClickIListener;
    }
}
