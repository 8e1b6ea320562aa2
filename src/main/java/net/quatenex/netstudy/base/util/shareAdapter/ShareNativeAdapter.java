/*
 * Shows each share key string as an icon with a Chinese label. Unlike the course variant, it wires
 * the tap on each item's row inside convert instead of through an item-click listener. On phones
 * it also resizes each item so four fit across the screen. The tap handler identifies the target
 * by the label text shown at click time, then calls the matching onBindClickListener method.
 */
package net.quatenex.netstudy.base.util.shareAdapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.common.util.UiUtil;

import org.norletia.common.util.util.ScreenUtils;

public class ShareNativeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private onBindClickListener onBindClickListener;
    private Context context;
    /**
     * Decides in convert whether item widths are recomputed; it is unboxed there, so it needs a
     * non-null value.
     */
    private Boolean isPad;

    public ShareNativeAdapter(Context context, @LayoutRes int i, @Nullable List<String> list, Boolean isPad) {
        super(i, list);
        this.context = context;
        this.isPad = isPad;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String shareType) {

        // On phones each item is (screen width - 40dp) / 4 wide; if dp2px(40) gives 120 on a
        // 1080-pixel screen, each item is (1080 - 120) / 4 = 240 pixels, with integer division
        // dropping any remainder. Pads keep the layout's own width.
        if (!isPad){
            ViewGroup.LayoutParams lp = baseViewHolder.getView(R.id.ll_share_type).getLayoutParams();
            lp.width = (ScreenUtils.getScreenWidth() - UiUtil.dp2px(40)) / 4;
            baseViewHolder.getView(R.id.ll_share_type).setLayoutParams(lp);
        }

        ImageView imgShareType = baseViewHolder.getView(R.id.img_share_type);
        LinearLayout llShareTyps = baseViewHolder.getView(R.id.ll_share_type);
        final TextView tvShareType = baseViewHolder.getView(R.id.tv_share_type);
        // Matching is exact; an unknown key sets neither an image nor text, so the row keeps
        // whatever it showed before.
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
        // The click listener is set again on every bind, replacing any listener left from a
        // recycled row.
        llShareTyps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dispatch compares the visible label, not shareType, so these strings must stay
                // identical to the labels set above; a label that matches none, or a null
                // listener, sends no callback.
                if ("QQ".equals(tvShareType.getText().toString()) && onBindClickListener != null) {
                    onBindClickListener.onQQShare();
                } else if ("QQ空间".equals(tvShareType.getText().toString()) && onBindClickListener != null) {
                    onBindClickListener.onQzoneShare();
                } else if ("微信".equals(tvShareType.getText().toString()) && onBindClickListener != null) {
                    onBindClickListener.onWechatShare();
                } else if ("朋友圈".equals(tvShareType.getText().toString()) && onBindClickListener != null) {
                    onBindClickListener.onWecharCycleSahre();
                } else if ("复制链接".equals(tvShareType.getText().toString()) && onBindClickListener != null) {
                    onBindClickListener.onCopyUrl();
                } else if ("打开浏览器".equals(tvShareType.getText().toString()) && onBindClickListener != null) {
                    onBindClickListener.onOpenBrowser();
                }
            }
        });
    }

    /**
     * May be called after the adapter is attached, since taps read the field only when they
     * happen.
     */
    public void setOnBindClickIListener(onBindClickListener listener){
        this.onBindClickListener = listener;
    }
    /**
     * Same callbacks as the course adapter's interface but a separate type, so an implementation
     * of one does not satisfy the other.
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
