/*
 * Builds and shows three notice dialogs: operate (an image ad), system (a title plus a confirm
 * button) and agency (one notice in detail, or a list). Each dialog has back press and outside
 * touch turned off, so it closes only through the listeners set on its buttons or image. The
 * system and agency dialogs take an extra ad entity; their close listeners, and the system confirm
 * listener, pass it to showOperateNotice, which chains the ad after the notice. Those two dialogs
 * set their window to wrap-content height, with a width of 375dp on tablets and 270dp on phones.
 */
package net.quatenex.netstudy.base.util.business.notice;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;

/**
 * Description：弹窗工具类
 */
public class NoticeDialogUtil {

    /**
     * 显示广告弹窗
     *
     * @param context     上下文对象
     */
    public static void showOperateNotice(final Context context, final NoticeEntity entity) {

        // A null entity or context ends here with no dialog. This lets chained callers pass a null
        // ad entity to mean no follow-up ad.
        if (entity == null || null == context) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.kh_base_dialog);

        View layout = LayoutInflater.from(context).inflate(R.layout.kh_base_dg_notice_operate, null);
        dialog.setContentView(layout);
        // With both flags off, neither back press nor outside touch closes the dialog; only the
        // close button or an image tap dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView adView = (ImageView) dialog.findViewById(R.id.pic);
        // Loads the entity's image with a corner value of 6, showing the small placeholder until
        // it arrives.
        GlideLoader.loadRoundPic(context, entity.getImageUrl(), R.drawable.kh_base_small_placholder, 6, adView);

        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.ib_close);
        closeButton.setOnClickListener(new OperateNoticeCloseListener(entity, dialog));

        // Tapping the image opens its link, if there is one, and always dismisses the dialog.
        adView.setOnClickListener(new OperateNoticeClickListener(entity, context, dialog));

        //设置显示居中
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }

        dialog.show();
    }

    /**
     * Shows a system notice with its title and a fixed confirm label. Both close and confirm
     * record it as read, then show adEntity through showOperateNotice. Precondition: context and
     * entity must be non-null, since unlike showOperateNotice there is no early return.
     */
    public static void showSystemNotice(final Context context, final NoticeEntity entity, final NoticeEntity adEntity) {
        Dialog dialog = new Dialog(context, R.style.kh_base_dialog);

        View layout = LayoutInflater.from(context).inflate(R.layout.kh_base_dg_notice_system, null);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        //设置显示居中
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }

        TextView titleText = (TextView) dialog.findViewById(R.id.tv_title);
        TextView confirmButton = (TextView) dialog.findViewById(R.id.tv_button);

        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.ib_close);
        closeButton.setOnClickListener(new SystemNoticeCloseListener(entity, dialog, context, adEntity));


        // Title and button are switched to VISIBLE explicitly before they are filled.
        titleText.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);

        titleText.setText(entity.getTitle());
        confirmButton.setText("知道了");
        confirmButton.setOnClickListener(new SystemNoticeConfirmListener(entity, dialog, context, adEntity));

        // Reads the window attributes, sets the height to wrap content and the width by device
        // class, then writes them back; changes to lp take effect only through setAttributes.
        WindowManager windowManager = dialogWindow.getWindowManager();
        dialogWindow.setGravity(Gravity.CENTER);
        windowManager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        // On a phone the width becomes dp2px(270), the pixel count for 270dp; on a tablet it is
        // dp2px(375).
        if (UiUtil.isPad()) {
            //平板
            lp.width = UiUtil.dp2px(375);
        } else {
            //手机
            lp.width = UiUtil.dp2px(270);

        }
        dialogWindow.setAttributes(lp);

        dialog.show();
    }


    /**
     * Shows agency notices. Exactly one entity is shown expanded, with its title, decoded HTML
     * content and a detail button. Any other count, including zero, goes into a RecyclerView list.
     * The close button shows adEntity afterwards. Precondition: entities must be non-null, because
     * size() is called on it.
     */
    public static void showAgencyNotice(final Context context, final List<NoticeEntity> entities, final NoticeEntity adEntity) {
        Dialog dialog = new Dialog(context, R.style.kh_base_dialog);

        View layout = LayoutInflater.from(context).inflate(R.layout.kh_base_dg_notice, null);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        //设置显示居中
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }

        TextView titleText = (TextView) dialog.findViewById(R.id.tv_title);
        TextView subText = (TextView) dialog.findViewById(R.id.tv_subtitle);
        TextView confirmButton = (TextView) dialog.findViewById(R.id.tv_button);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);

        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.ib_close);
        closeButton.setOnClickListener(new AgencyNoticeCloseListener(dialog, context, adEntity));

        //当通知只有一条时
        if (entities.size() == 1) {
            titleText.setVisibility(View.VISIBLE);
            subText.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);

            final NoticeEntity noticeEntity = entities.get(0);
            // The title is capped at two lines in the single-notice layout.
            titleText.setMaxLines(2);
            titleText.setText(noticeEntity.getTitle());

            // Content is URL-decoded with URLDecoder's single-argument form and then rendered as
            // HTML. Blank content leaves the subtitle text unset.
            if (!ValidateUtil.isBlank(noticeEntity.getContent())) {
                subText.setText(Html.fromHtml(URLDecoder.decode(noticeEntity.getContent())));
            }

            confirmButton.setText("查看公告详情");
            // The detail button opens the notice's page and does not chain to the ad dialog; only
            // the close button does that.
            confirmButton.setOnClickListener(new AgencyNoticeItemListener(noticeEntity, context, dialog));
        } else {
            // An empty list takes this branch too, showing no rows.
            recyclerView.setVisibility(View.VISIBLE);

            // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size,
            // so item updates can skip a full relayout.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            // The adapter receives the row layout, the entities and the dialog.
            recyclerView.setAdapter(new NoticeAdapter(R.layout.kh_base_im_notice, entities, dialog));
        }


        // Same sizing as the system dialog: wrap-content height, 375dp on tablets, 270dp on
        // phones, applied through setAttributes.
        WindowManager windowManager = dialogWindow.getWindowManager();
        dialogWindow.setGravity(Gravity.CENTER);
        windowManager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        if (UiUtil.isPad()) {
            //平板
            lp.width = UiUtil.dp2px(375);
        } else {
            //手机
            lp.width = UiUtil.dp2px(270);

        }
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

}
