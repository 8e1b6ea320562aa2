/*
 * Binds each advise entry to a row, sizing the row's LinearLayout by how many entries the whole
 * list holds and then loading the entry's image into the row's ImageView. The screen width is read
 * once in the constructor and reused by every convert call.
 */
package net.quatenex.netstudy.phone.business.famous.list.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.base.util.image.ImageUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.ScreenUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.list.model.entity.AdBean;

/**
 * 广告展位适配器
 */
public class AdAdapter extends BaseQuickAdapter<AdBean.AdvisesBean, BaseViewHolder> {
    private final int screenWidth;

    public AdAdapter(int layoutResId) {
        super(layoutResId);
        screenWidth = ScreenUtil.getScreenWidth();
    }

    @Override
    protected void convert(BaseViewHolder helper, AdBean.AdvisesBean item) {
        final List<AdBean.AdvisesBean> data = getData();
        // With no data, nothing is bound.
        if (ValidateUtil.isEmpty(data)) {
            return;
        }
        final ImageView adImage = helper.getView(R.id.ad_iv);
        final LinearLayout container = (LinearLayout) helper.getView(R.id.ll);
        // The branch depends on the total list size, so every row shares the same sizing. For
        // example, at 1080px wide and with dp2px(20) returning 60, one entry gets 1020px and two
        // entries get (1080-60)/2=510px. Three or more entries subtract a larger margin, so
        // dp2px(35)=105 gives 487.5px.
        if (data.size() == 1) {
            final int width = screenWidth - UiUtil.dp2px(20);
            ImageUtil.scaleViewHeight(container, width, 345.0F, 80.0F, true);
        } else if (data.size() == 2) {
            final float width = (screenWidth - UiUtil.dp2px(20)) / 2.0F;
            ImageUtil.scaleViewHeight(container, width, 170.0F, 80.0F, true);
        } else {
            final float width = (screenWidth - UiUtil.dp2px(35)) / 2.0F;
            ImageUtil.scaleViewHeight(container, width, 162.0F, 80.0F, true);
        }
        GlideLoader.loadRoundPic(mContext, item.getImageUrl(), R.drawable.kh_base_small_placholder, 6, adImage);
    }
}
