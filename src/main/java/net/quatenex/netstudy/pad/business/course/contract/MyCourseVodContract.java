/*
 * Declares the view and presenter pair for recorded courses. The presenter loads one page filtered
 * by course type and subject, and loads the subject list. The view has a separate success callback
 * for each request.
 */
package net.quatenex.netstudy.pad.business.course.contract;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseVodEntity;
import net.quatenex.netstudy.pad.business.course.model.entity.SubjectEntity;

public interface MyCourseVodContract{
    interface View extends BaseContract.View {
        void requestDataSuccess(MyCourseVodEntity entity);
        void requestSubjectListSuccess(SubjectEntity entity);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int page,String courseType,String subject,Boolean isRefreash);
        void requestSubjectList();

    }
}
