/*
 * Binds notice entries into a list and opens the linked page when an entry is tapped, then closes
 * the hosting dialog. Each tap records flags in VersionManager.dialogMap and DataUtil and resolves
 * a target URL and navigation entry from the entry's link type. It then starts the page and marks
 * the notice as read. Urgent titles get an inline image in front of the text.
 */
package net.quatenex.netstudy.base.util.business.notice;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;

public class NoticeAdapter extends BaseQuickAdapter<NoticeEntity, BaseViewHolder> {

    /**
     * The dialog must not be null, since every tap on a non-null item dismisses it.
     */
    public NoticeAdapter(@LayoutRes int layoutResId, @Nullable List<NoticeEntity> data, final Dialog dialog) {
        super(layoutResId, data);
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final NoticeEntity noticeEntity = (NoticeEntity) adapter.getItem(position);
                // A null item is ignored: no flags are set and no navigation happens.
                if (noticeEntity != null) {
                    VersionManager.dialogMap.put("notice", "hide");
                    DataUtil.setData("showAD", "show");
                    String true_url = null;
                    NavBean navBean = null;
                    // For link type 0 the entry's own URL is opened; any other type opens the
                    // fixed agency detail page with the notice id as a query parameter, such as
                    // id=42.
                    if (noticeEntity.getLinkType() == 0) {
                        // 链接类型 外联网址：0 内联网址：1
                        true_url = NetstudyUtil.getPage(noticeEntity.getLinkUrl());
                        navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(noticeEntity.getLinkUrl()));
                    } else {
                        String relativeUrl = "/app/notice/agency-detail.htm";
                        String params = "id=" + noticeEntity.getId();
                        true_url =  UrlUtil.addParams(NetstudyUtil.getPage(relativeUrl), params);
                        navBean = NavUtil.getNavBean(relativeUrl);
                    }
                    // The page is launched before the notice is marked read and the dialog is
                    // dismissed.
                    PageUtil.startActivity(mContext, navBean, true_url, null);
                    NoticeUtil.updateRead(noticeEntity.getId(), 0);
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeEntity item) {
        String title = item.getTitle();
        if (item.getIsUrgent()) {
            // The first character is a placeholder that the ImageSpan below covers, leaving two
            // spaces between the image and the title.
            title = "图  " + title;
            SpannableString style = new SpannableString(title);

            Drawable pic = mContext.getResources().getDrawable(
                    R.drawable.kh_base_img_prompt_jj);
            // ImageSpan draws within the drawable's bounds, so without setting them to the
            // intrinsic size the image would have no area.
            pic.setBounds(0, 0, pic.getIntrinsicWidth(), pic.getIntrinsicHeight());
            style.setSpan(new ImageSpan(pic), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            helper.setText(R.id.tv_title, style);
        } else {
            helper.setText(R.id.tv_title, title);
        }

    }
}
