/*
 * Opens the student study-detail page for one course when its row is clicked.
 */
package net.quatenex.netstudy.pad.business.course;

import android.view.View;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

class StudyDetailClickListener implements View.OnClickListener {

     final MyCourseContentCourseItemView itemView;
     final long courseId;

     StudyDetailClickListener(MyCourseContentCourseItemView itemView, long courseId) {
        this.itemView = itemView;
        this.courseId = courseId;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        openStudyDetail(this,v);
    }

    /**
     * Builds the URL from the course id; for example, courseId 12 gives
     * "/app/course/student/studyDetail.htm?courseId=12". The nav bean is looked up by the bare
     * path, and the item view supplies the context.
     */
    static void openStudyDetail(StudyDetailClickListener clickListener, View v) {
        String navUrl = "/app/course/student/studyDetail.htm";
        String targetUrl = navUrl + "?courseId=" + clickListener.courseId;
        NavBean navBean = NavUtil.getNavBean(navUrl);
        PageUtil.startActivity(clickListener.itemView.getContext(), navBean, NetstudyUtil.getPage(targetUrl), null);
    }
}
