/*
 * Declares the view and presenter pair for a course list filtered by course type: the presenter's
 * requestData takes the type, page and reload flag, and the view receives the answer through
 * requestDataSuccess.
 */
package net.quatenex.netstudy.pad.business.course.contract;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseViewEntity;

public interface MyCourseViewContract {
    interface View extends BaseContract.View{
        void requestDataSuccess(MyCourseViewEntity entity);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(String courseType,int page,boolean isReload);
    }
}
