package net.quatenex.netstudy.pad.business.course;

import android.view.View;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

import org.json.JSONObject;

class CourseDetailClickListener implements View.OnClickListener {

    final MyCourseContentCourseItemView itemView;
    final long courseId;
    final JSONObject course;

    CourseDetailClickListener(MyCourseContentCourseItemView itemView, long courseId, JSONObject course) {
        this.itemView = itemView;
        this.courseId = courseId;
        this.course =course;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        //进入课程详情
        openCourseDetail(this,v);
    }

    /**
     * Builds the URL from the captured id and JSON. For example, courseId 12 and courseAgencyId 5
     * give "/app/course/courseDetail.htm?courseId=12&courseAgencyId=5". A missing agency id
     * becomes 0. The nav bean is looked up by the bare path, without the query.
     */
    static void openCourseDetail(CourseDetailClickListener clickListener, View v) {
        String navUrl = "/app/course/courseDetail.htm";
        String targetUrl = navUrl + "?courseId=" + clickListener.courseId + "&courseAgencyId=" + clickListener.course.optLong("courseAgencyId");
        NavBean navBean = NavUtil.getNavBean(navUrl);
        PageUtil.startActivity(clickListener.itemView.getContext(), navBean, NetstudyUtil.getPage(targetUrl), null);
    }
}
