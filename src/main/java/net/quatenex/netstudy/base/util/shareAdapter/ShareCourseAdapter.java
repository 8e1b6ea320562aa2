/*
 * Shows share targets as a list of items: each String in the list is a share key ("QQ", "QZone",
 * "Wechat", "WechatMoments", "CopyUrl" or "OpenBrowser") that convert turns into an icon and a
 * Chinese label. A tap on an item calls the matching onBindClickListener method. The dispatching
 * listener is installed in the constructor and reads the tapped position's key from the list
 * passed in, while the callback object is supplied later through setOnBindClickIListener.
 */
package net.quatenex.netstudy.base.util.shareAdapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.base.R;

public class ShareCourseAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Optional; while it is null every tap is ignored, and it can be set or replaced after
     * construction because the click handler reads it at tap time.
     */
    private onBindClickListener onBindClickListener;

    public ShareCourseAdapter(Context context, @LayoutRes int i, @Nullable final List<String> data, Boolean isPad) {
        super(i, data);
        // The key is read by position from the same list handed to super, so the tapped position
        // and the shown item refer to the same entry.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A key outside the six known ones matches no branch, and the tap does nothing.
                if ("QQ".equals(data.get(position)) && onBindClickListener != null) {
                    onBindClickListener.onQQShare();
                } else if ("QZone".equals(data.get(position)) && onBindClickListener != null) {
                    onBindClickListener.onQzoneShare();
                } else if ("Wechat".equals(data.get(position)) && onBindClickListener != null) {
                    onBindClickListener.onWechatShare();
                } else if ("WechatMoments".equals(data.get(position)) && onBindClickListener != null) {
                    onBindClickListener.onWecharCycleSahre();
                } else if ("CopyUrl".equals(data.get(position)) && onBindClickListener != null) {
                    onBindClickListener.onCopyUrl();
                } else if ("OpenBrowser".equals(data.get(position)) && onBindClickListener != null) {
                    onBindClickListener.onOpenBrowser();
                }
            }
        });
    }

    /**
     * Keys are matched exactly and case-sensitively; an unknown key sets neither an image nor text
     * on the holder's views.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, String shareType) {

            ImageView imgShareType = baseViewHolder.getView(R.id.img_share_type);
            LinearLayout llShareTyps = baseViewHolder.getView(R.id.ll_share_type);
            TextView tvShareType = baseViewHolder.getView(R.id.tv_share_type);
            if ("QQ".equals(shareType)) {
                imgShareType.setImageResource(R.drawable.kh_base_course_share_qq);
                tvShareType.setText("QQ");
            } else if ("QZone".equals(shareType)) {
                imgShareType.setImageResource(R.drawable.kh_base_course_share_qq_zone);
                tvShareType.setText("QQ空间");
            } else if ("Wechat".equals(shareType)) {
                imgShareType.setImageResource(R.drawable.kh_base_course_share_wechat);
                tvShareType.setText("微信");
            } else if ("WechatMoments".equals(shareType)) {
                imgShareType.setImageResource(R.drawable.kh_base_course_share_wechat_cycle);
                tvShareType.setText("朋友圈");
            } else if ("CopyUrl".equals(shareType)) {
                imgShareType.setImageResource(R.drawable.kh_base_share_copy_url);
                tvShareType.setText("复制链接");
            } else if ("OpenBrowser".equals(shareType)) {
                imgShareType.setImageResource(R.drawable.kh_base_share_open_browser);
                tvShareType.setText("打开浏览器");
            }
    }

    public void setOnBindClickIListener(onBindClickListener listener){
        this.onBindClickListener = listener;
    }

    /**
     * Taps reach the anonymous listener registered in the constructor, and this override has an
     * empty body.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * One callback per share key; onWecharCycleSahre is the one fired for "WechatMoments".
     */
    public interface onBindClickListener {

        public void onQQShare();
        public void onQzoneShare();
        public void onWechatShare();
        public void onWecharCycleSahre();
        public void onCopyUrl();
        public void onOpenBrowser();

    }

}
