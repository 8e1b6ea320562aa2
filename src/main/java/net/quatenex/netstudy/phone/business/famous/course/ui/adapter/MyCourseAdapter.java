/*
 * Binds MyCourseEntity.CourseBean items into course rows, and a tap on a whole row opens the
 * course detail page. convert fills the texts, shows the header block only on the first row, and
 * sets the action button from the item's classStatus. It also shows the study-detail and materials
 * links only to non-teachers. BaseQuickAdapter reuses holders, so each status branch sets the
 * button's enabled state and listeners explicitly. The MyCourseAdapter$2, $4 and $5 listeners are
 * created anew on each bind, holding the current item.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyCourseEntity;

public class MyCourseAdapter extends BaseQuickAdapter<MyCourseEntity.CourseBean, BaseViewHolder> {


    public MyCourseAdapter(@LayoutRes int layoutId) {
        super(layoutId);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives null for a position outside the data list, and in that case the
                // tap does nothing.
                MyCourseEntity.CourseBean item = (MyCourseEntity.CourseBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }

                // With id 7 and agency id 3 this gives
                // "/app/course/courseDetail.htm?courseId=7&courseAgencyId=3". The nav bean is
                // looked up by the path without its query.
                String url = "/app/course/courseDetail.htm?courseId=" + item.getId() + "&courseAgencyId=" + item.getCourseAgencyId();
                NavBean navBean = NavUtil.getNavBean("/app/course/courseDetail.htm");
                PageUtil.startActivity(mContext, navBean, NetstudyUtil.getPage(url), null);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyCourseEntity.CourseBean item) {
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_name, "主讲：" + item.getMteachername());
        helper.setText(R.id.sum_course, "共" + item.getTimes() + "节课");

        final String classStatus = item.getClassStatus();
        final int studiedSeq = item.getStudiedSeq();
        final String courseMsg = item.getCourseMsg();
        final TextView tvBtn = helper.getView(R.id.tv_btn);
        // setGone(id, true) makes the view visible and false makes it gone, so the head block
        // shows only at adapter position 0.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.head, true);
        }  else {
            helper.setGone(R.id.head, false);
        }
        if ("in".equals(classStatus)) {
            // For "in" the lesson number is studiedSeq as is. The "wait" and "before" branches
            // below show studiedSeq + 1, so 3 becomes "第4节课：" followed by courseMsg inside the
            // coloured font tag.
            helper.setText(R.id.tv_time, "第" + studiedSeq + "节课：");
            helper.setGone(R.id.tv_live, true);
            helper.setGone(R.id.loading_view, true);
            tvBtn.setEnabled(true);
            tvBtn.setClickable(true);
            tvBtn.setText("进入课堂");
            tvBtn.setOnClickListener(new MyCourseAdapter$2(this, item));
            tvBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so Android does not also deliver it
                    // to the click listener set above.
                    PelbezoUtil.enterCourse(mContext, item.getId(), 0, item.getCourseAgencyId(), false, false, true);
                    return true;
                }
            });

        } else if ("wait".equals(classStatus)) {
            helper.setText(R.id.tv_time, Html.fromHtml("第" + (studiedSeq + 1) + "节课：" + "<font color='#ff481d'>" + courseMsg + "</font>"));
            helper.setGone(R.id.tv_live, false);
            helper.setGone(R.id.loading_view, false);
            tvBtn.setEnabled(false);
            tvBtn.setClickable(false);
            tvBtn.setText("即将开始");
            // Listeners are cleared here because the recycled holder may have bound an "in" row
            // that set them.
            tvBtn.setOnClickListener(null);
            tvBtn.setOnLongClickListener(null);
        } else if ("before".equals(classStatus)) {
            helper.setText(R.id.tv_time, Html.fromHtml("第" + (studiedSeq + 1) + "节课：" + "<font color='#ff481d'>" + courseMsg + "</font>"));
            helper.setGone(R.id.tv_live, false);
            helper.setGone(R.id.loading_view, false);
            tvBtn.setEnabled(false);
            tvBtn.setClickable(false);
            tvBtn.setText("未开始");
            tvBtn.setOnClickListener(null);
            tvBtn.setOnLongClickListener(null);
        } else if ("after".equals(classStatus)) {
            helper.setText(R.id.tv_time, "课程已结束");
            helper.setGone(R.id.tv_live, false);
            helper.setGone(R.id.loading_view, false);
            tvBtn.setEnabled(false);
            tvBtn.setClickable(false);
            tvBtn.setText("已结束");
            tvBtn.setOnClickListener(null);
            tvBtn.setOnLongClickListener(null);
        }

        // For teachers the study-detail link, the materials link and the divider are gone;
        // everyone else sees them.
        if (LoginUtil.isTeacher(mContext)) {
            helper.setGone(R.id.tv_study_detail, false);
            helper.setGone(R.id.course_material, false);
            helper.setGone(R.id.line_view, false);
        } else {
            helper.setGone(R.id.tv_study_detail, true);
            helper.setGone(R.id.course_material, true);
            helper.setGone(R.id.line_view, true);
        }

        // These listeners are set whether or not the views are visible, but a gone view receives
        // no taps.
        helper.getView(R.id.tv_study_detail).setOnClickListener(new MyCourseAdapter$4(this, item));

        helper.getView(R.id.course_material).setOnClickListener(new MyCourseAdapter$5(this, item));
    }

}
