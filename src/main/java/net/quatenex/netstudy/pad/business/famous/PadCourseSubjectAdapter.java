/*
 * Renders each subject as a text button and styles it by comparing its name to the subject given
 * at construction, which never changes afterwards.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.base.entity.GradeSelectEntity;
import net.quatenex.netstudy.pad.R;

/**
 * 课程中心的学科选择：每个学科一个按钮，和当前学科同名的按钮高亮；没有当前学科时高亮第一个
 */
public class PadCourseSubjectAdapter extends BaseQuickAdapter<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean, BaseViewHolder> {
    private final String subject;

    public PadCourseSubjectAdapter(@LayoutRes int layoutResId,
                                   @Nullable List<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean> data,
                                   String subject) {
        super(layoutResId, data);
        this.subject = subject;
    }

    @Override
    protected void convert(BaseViewHolder helper, GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean item) {
        TextView btn = helper.getView(R.id.text);
        String name = item.getSubjectName();
        btn.setText(name);
        // Example: with subject "Math", a button named math is highlighted. With a null or empty
        // subject only position 0 is. A null name never matches a non-empty subject.
        if ((TextUtils.isEmpty(subject) && helper.getAdapterPosition() == 0) || (name != null && name.equalsIgnoreCase(subject))) {
            btn.setBackgroundResource(R.drawable.kh_pad_toast_util_view1_item_btn_sel);
            btn.setTextColor(Color.parseColor("#ffffff"));
        } else {
            btn.setBackgroundResource(R.drawable.kh_pad_toast_util_view1_item_btn);
            // Uses a color state list so the text color follows the button's pressed state from
            // the resource.
            btn.setTextColor(mContext.getResources().getColorStateList(R.color.kh_pad_red_press_white_nomal));
        }
    }
}
