/*
 * Binds each resolved activity in the picker grid to its label and icon, both loaded through the
 * package manager of the adapter's context.
 */
package net.quatenex.netstudy.base.component.openfile;

import android.content.pm.ResolveInfo;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.base.R;

public class ShareAppAdapter extends BaseQuickAdapter<ResolveInfo, BaseViewHolder> {
    public ShareAppAdapter(@LayoutRes int layoutResId, List<ResolveInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResolveInfo item) {
        helper.setText(R.id.tv, item.activityInfo.loadLabel(mContext.getPackageManager()));
        helper.setImageDrawable(R.id.iv, item.activityInfo.loadIcon(mContext.getPackageManager()));
    }
}
