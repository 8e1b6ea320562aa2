/*
 * Fills one list row per answer file of a quick-publish entity. Each row shows the file name, the
 * size text exactly as the entity supplies it, and an icon picked from the file extension. The
 * base adapter calls convert for each row it binds, passing that row's holder and its list item.
 * The adapter keeps no state of its own beyond what the base class holds.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.QuickPublishEntity;

public class QuickPublishFileAdapter extends BaseQuickAdapter<QuickPublishEntity.AnswerFilesBean, BaseViewHolder> {


    /**
     * The layout passed here must contain tv_doc_name, tv_the_file_size and img_doc, because
     * convert looks up those ids in every row; data may be null.
     */
    public QuickPublishFileAdapter(@LayoutRes int layoutResId, @Nullable List<QuickPublishEntity.AnswerFilesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickPublishEntity.AnswerFilesBean item) {
        TextView tv_doc_name = helper.getView(R.id.tv_doc_name);
        TextView tv_the_file_size = helper.getView(R.id.tv_the_file_size);

        tv_doc_name.setText(item.getFileName());
        tv_the_file_size.setText(item.getFileSizeStr());


        ImageView img_doc = helper.getView(R.id.img_doc);
        // Extensions are compared case-insensitively with the literal as the receiver, so "pdf"
        // and "Pdf" both pick the PDF icon, and a null extension matches nothing instead of
        // throwing.
        if ("PDF".equalsIgnoreCase(item.getExtName())) {
            img_doc.setImageResource(R.drawable.kh_phone_img_file_pdf);
        } else if ("DOC".equalsIgnoreCase(item.getExtName())
                || "DOCX".equalsIgnoreCase(item.getExtName())) {
            img_doc.setImageResource(R.drawable.kh_phone_img_file_word);
        } else if ("XLS".equalsIgnoreCase(item.getExtName())
                || "XLSX".equalsIgnoreCase(item.getExtName())) {
            img_doc.setImageResource(R.drawable.kh_phone_img_file_excel);
        } else if ("PPT".equalsIgnoreCase(item.getExtName())
                || "PPTX".equalsIgnoreCase(item.getExtName())) {
            img_doc.setImageResource(R.drawable.kh_phone_img_file_ppt);
        } else if ("MP4".equalsIgnoreCase(item.getExtName())
                || "WRF".equalsIgnoreCase(item.getExtName())) {
            // MP4 and WRF share the video icon.
            img_doc.setImageResource(R.drawable.kh_phone_img_file_video);
        } else if ("MP3".equalsIgnoreCase(item.getExtName())) {
            img_doc.setImageResource(R.drawable.kh_phone_img_file_audio);
        } else if ("JPEG".equalsIgnoreCase(item.getExtName())
                || "JPG".equalsIgnoreCase(item.getExtName())
                || "GIF".equalsIgnoreCase(item.getExtName())
                || "PNG".equalsIgnoreCase(item.getExtName())
                || "BMP".equalsIgnoreCase(item.getExtName())) {
            img_doc.setImageResource(R.drawable.kh_phone_img_file_img);
        } else if ("RAR".equalsIgnoreCase(item.getExtName())
                || "ZIP".equalsIgnoreCase(item.getExtName())) {
            img_doc.setImageResource(R.drawable.kh_phone_img_file_rar);
        } else {
            // Every branch sets an image because rows are reused; an unmatched, empty or null
            // extension such as "txt" gets the generic icon rather than keeping the icon of a row
            // shown earlier.
            img_doc.setImageResource(R.drawable.kh_phone_img_file_other);
        }
    }
}
