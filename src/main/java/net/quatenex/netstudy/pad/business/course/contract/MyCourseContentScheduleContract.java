/*
 * Declares the view and presenter pair for the recent-schedule list: the presenter's requestData
 * loads a page, and the view receives the result through requestDataSuccess.
 */
package net.quatenex.netstudy.pad.business.course.contract;

import net.quatenex.netstudy.base.mvp.BaseContract;
import net.quatenex.netstudy.pad.business.course.model.entity.MyCourseScheduleEntity;

public interface MyCourseContentScheduleContract {

    interface View extends BaseContract.View{
        void requestDataSuccess(MyCourseScheduleEntity entity);
    }

    interface Presenter extends BaseContract.Presenter<View>{
        void requestData(int page,boolean isReload);
    }
}
