/*
 * Binds find-list entries in one of two layouts, chosen by item type: one large image or three
 * small images. It also handles taps on entries. A tap marks the entry as selected and raises its
 * view count locally. It then reports the view to the server in the background and opens either
 * the entry's own link or its detail page. mSelectPosition connects the click handler and convert:
 * the handler stores the tapped data position and repaints the old and new rows, and convert
 * colors the title of whichever row matches it.
 */
package net.quatenex.netstudy.phone.business.find.list.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.image.loader.ILoader;
import net.quatenex.netstudy.base.util.image.loader.ImageLoaderFactory;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.find.list.model.entity.FindEntity;

import org.json.JSONObject;

public class FindAdapter extends BaseMultiItemQuickAdapter<FindEntity, BaseViewHolder> {

    /**
     * Data index of the last tapped item, with header rows excluded, or -1 while nothing has been
     * tapped.
     */
    private int mSelectPosition = -1;

    public FindAdapter(List<FindEntity> data) {
        super(data);
        // Type 1 maps to the single-image layout and type 2 to the three-image layout;
        // BaseMultiItemQuickAdapter reads each FindEntity's item type to pick one.
        addItemType(1, R.layout.kh_phone_im_find_1);
        addItemType(2, R.layout.kh_phone_im_find_2);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final FindEntity item = (FindEntity) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // position counts data items only, so the header count is added back before
                // notifying. For example, with one header, moving the selection from item 2 to
                // item 5 repaints adapter rows 3 and 6.
                if (mSelectPosition != position) {
                    // 刷新之前选中的条目
                    if (mSelectPosition != -1) {
                        notifyItemChanged(mSelectPosition + getHeaderLayoutCount());
                    }

                    mSelectPosition = position;
                }

                // 刷新当前条目
                item.setViewNum(item.getViewNum() + 1);
                notifyItemChanged(position + getHeaderLayoutCount());

                // The server update runs as a scheduled task with the tapped item's id; a failure
                // is only logged, and the local count stays raised.
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject params = new JSONObject();
                            params.put("infoId", item.getId());
                            NetstudyHttpUtil.postForm(NetstudyUtil.getPage("/h5/find/updateViewNum.htm"), params,
                                    mContext);
                        } catch (Exception e) {
                            LogUtil.error(e);
                        }
                    }
                });

                String url;
                NavBean navBean;
                // linkType 0 opens the item's own linkUrl with no nav bean. Any other value opens
                // the detail page: id 42 gives /app/find/infoDetail.htm?infoId=42, and the nav
                // bean is looked up by the path without the query.
                if (item.getLinkType() == 0) {
                    url = item.getLinkUrl();
                    navBean = null;
                } else {
                    url = "/app/find/infoDetail.htm?infoId=" + item.getId();
                    navBean = NavUtil.getNavBean("/app/find/infoDetail.htm");
                }
                PageUtil.startActivity(mContext, navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, FindEntity item) {
        int type = helper.getItemViewType();

        // Header rows are subtracted so this position is comparable with mSelectPosition, which
        // the click handler stores without them.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();

        // Only the selected row gets the highlight color; every other row is reset, so recycled
        // rows don't keep an old highlight.
        if (mSelectPosition == position) {
            helper.setTextColor(R.id.tv_title, UiUtil.getColor(R.color.kh_base_color4));
        } else {
            helper.setTextColor(R.id.tv_title, UiUtil.getColor(R.color.kh_base_color1));
        }

        helper.setText(R.id.tv_title, item.getTitle());

        String categoryName = item.getCategoryName();
        helper.setText(R.id.tv_category_name, categoryName);
        // The count is shown with a suffix appended, e.g. a count of 12 shows as 12阅读.
        helper.setText(R.id.tv_view_num, item.getViewNum() + "阅读");
        List<String> imageUrls = item.getImageUrls();
        // With a null or empty URL list, no image load is started.
        if (!ValidateUtil.isEmpty(imageUrls)) {
            if (type == 1) {
                ImageLoaderFactory.getLoader().loadNet((ImageView) helper.getView(R.id.iv_pic), imageUrls.get(0),
                        new ILoader.Options(R.drawable.kh_phone_default_find_large,
                                R.drawable.kh_phone_default_find_large));
            } else if (type == 2) {
                // Type 2 fills its three small images from the first three URLs, in order.
                ImageLoaderFactory.getLoader().loadNet((ImageView) helper.getView(R.id.iv_pic1), imageUrls.get(0),
                        new ILoader.Options(R.drawable.kh_phone_default_find_small,
                                R.drawable.kh_phone_default_find_small));

                ImageLoaderFactory.getLoader().loadNet((ImageView) helper.getView(R.id.iv_pic2), imageUrls.get(1),
                        new ILoader.Options(R.drawable.kh_phone_default_find_small,
                                R.drawable.kh_phone_default_find_small));

                ImageLoaderFactory.getLoader().loadNet((ImageView) helper.getView(R.id.iv_pic3), imageUrls.get(2),
                        new ILoader.Options(R.drawable.kh_phone_default_find_small,
                                R.drawable.kh_phone_default_find_small));
            }
        }
    }

}
